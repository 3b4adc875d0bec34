package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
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
public class SplashTest {

    private SplashActivity splash;

    @Before
    public void start() throws Exception {
        ensureBackend();
        control("reset");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> dialog(ProtocolDialog.class) != null, 15000);
    }

    /** Job 1: the privacy page that the backend's init answer asks for, agree, then the demo with the init result. */
    @Test
    public void privacyPageFromTheInitAnswerThenAgreeEndsInDemoWithInitSuccess() throws Exception {
        ProtocolDialog privacy = dialog(ProtocolDialog.class);
        assertNotNull(privacy);
        assertTrue(text(privacy.getWindow().getDecorView()).contains("《Privacy Policy》"));
        assertFalse(splash.isFinishing());
        click(find(privacy, "hu_btn_agree"));
        assertTrue(waitFor(splash::isFinishing, 15000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DemoActivity2.class.getName(), next.getComponent().getClassName());
        DemoActivity2 demo = Robolectric.buildActivity(DemoActivity2.class, next).setup().get();
        assertTrue(waitFor(() -> message(demo).contains("初始化成功"), 5000));
    }
}
