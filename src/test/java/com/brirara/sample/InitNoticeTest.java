/*
 * Shows that a notice in the init answer reaches the player as a TipsDialog with its title and its
 * message, and that the dialog's acknowledge button closes it.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;

import com.ralsatec.dialog.TipsDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash shows the init answer's pages once per process, so each such case has its own class. */
@RunWith(RobolectricTestRunner.class)
public class InitNoticeTest {

    /**
     * The answer is set before any test starts the app, because the splash shows the init answer's
     * pages only once per process.
     */
    @BeforeClass
    public static void answer() throws Exception {
        initAnswers("{\"notice\":{\"type\":1,\"title\":\"Server notice\",\"msg\":\"Maintenance at noon\"}}");
    }

    @Test
    public void initNoticeIsShownToThePlayer() throws Exception {
        startApp(true);
        assertTrue(waitFor(() -> dialog(TipsDialog.class) != null, 5000));
        View notice = dialog(TipsDialog.class).getWindow().getDecorView();
        assertNotNull(byText(notice, "Server notice"));
        assertNotNull(byText(notice, "Maintenance at noon"));
        click(byText(notice, "我知道了"));
        assertNull(dialog(TipsDialog.class));
    }
}
