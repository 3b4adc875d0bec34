package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsatec.dialog.ProtocolDialog;
import com.ralsatec.dialog.ProtocolWebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolPageTest {

    private SplashActivity splash;

    @Before
    public void start() throws Exception {
        ensureBackend();
        control("reset");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> dialog(ProtocolDialog.class) != null, 15000);
    }

    @Test
    public void agreementLinkOpensItsPageOverThePrivacyPageAndBackShowsThePrivacyPageAgain() throws Exception {
        ProtocolDialog privacy = dialog(ProtocolDialog.class);
        TextView statement = (TextView) find(privacy, "hu_agreement_statement");
        Spanned text = (Spanned) statement.getText();
        int at = text.toString().indexOf("Privacy Policy");
        // a tap on a link runs the first clickable span under it, as LinkMovementMethod does
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(statement);
        idle(300);
        ProtocolWebDialog page = dialog(ProtocolWebDialog.class);
        assertNotNull(page);
        assertTrue(text(page.getWindow().getDecorView()).contains("Privacy Policy"));
        ViewGroup body = (ViewGroup) ((ViewGroup) page.getContent()).getChildAt(0);
        WebView web = (WebView) body.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(BACKEND + "/page/privacy"));
        assertNotEquals(View.VISIBLE, privacy.getWindow().getDecorView().getVisibility());
        click(find(page, "hu_base_btn_back"));
        assertFalse(page.isShowing());
        assertTrue(privacy.isShowing());
        assertEquals(View.VISIBLE, privacy.getWindow().getDecorView().getVisibility());
    }
}
