/*
 * Runs one whole first start: resets the backend, builds the splash, and waits for the privacy
 * page the init answer asks for. It then agrees, follows the intent the splash started into
 * DemoActivity2, and waits for the demo to report init success.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralsatec.dialog.ProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** Job 1: the privacy page that the backend's init answer asks for, agree, then the demo with the init result. */
    @Test
    public void privacyPageFromTheInitAnswerThenAgreeEndsInDemoWithInitSuccess() throws Exception {
        control("reset");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(waitFor(() -> dialog(ProtocolDialog.class) != null, 15000));
        ProtocolDialog privacy = dialog(ProtocolDialog.class);
        // The page shows the policy title from the init answer.
        assertTrue(text(privacy.getWindow().getDecorView()).contains("《Privacy Policy》"));
        assertFalse(splash.isFinishing());
        click(find(privacy, "hu_btn_agree"));
        // Finishing means the splash has handed off; only then is its started intent read.
        assertTrue(waitFor(splash::isFinishing, 15000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DemoActivity2.class.getName(), next.getComponent().getClassName());
        // The demo is built from the splash's own intent, so it gets the same extras the splash
        // passed on.
        DemoActivity2 demo = Robolectric.buildActivity(DemoActivity2.class, next).setup().get();
        assertTrue(waitFor(() -> message(demo).contains("初始化成功"), 5000));
    }
}
