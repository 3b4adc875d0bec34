/*
 * Starts from the splash, waits for the privacy dialog, and taps the privacy link in its statement
 * to open the web page dialog over it. While the page is open it must load the backend's privacy
 * address and the privacy dialog's window must be hidden. The page's back button must close the
 * page and show the privacy dialog again.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsatec.dialog.ProtocolDialog;
import com.ralsatec.dialog.ProtocolWebDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialog stack on the real layouts: a page over the splash's privacy page, and back. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolPageTest {

    @Test
    public void agreementLinkOpensItsPageOverThePrivacyPageAndBackShowsThePrivacyPageAgain() throws Exception {
        control("reset");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(waitFor(() -> dialog(ProtocolDialog.class) != null, 15000));
        ProtocolDialog privacy = dialog(ProtocolDialog.class);
        TextView statement = (TextView) find(privacy, "hu_agreement_statement");
        Spanned text = (Spanned) statement.getText();
        int at = text.toString().indexOf("Privacy Policy");
        // a tap on a link runs the first clickable span under it, as LinkMovementMethod does
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(statement);
        idle(300);
        ProtocolWebDialog page = dialog(ProtocolWebDialog.class);
        assertTrue(text(page.getWindow().getDecorView()).contains("Privacy Policy"));
        // The WebView is the first child of the first child of the page's content view, which is
        // how the layout nests it.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.getContent()).getChildAt(0)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(BACKEND + "/page/privacy?"));
        // The privacy dialog is not dismissed; only its window is made not visible while the page
        // sits above it.
        assertNotEquals(View.VISIBLE, privacy.getWindow().getDecorView().getVisibility());
        click(find(page, "hu_base_btn_back"));
        assertFalse(page.isShowing());
        assertEquals(View.VISIBLE, privacy.getWindow().getDecorView().getVisibility());
        assertTrue(privacy.isShowing());
    }
}
