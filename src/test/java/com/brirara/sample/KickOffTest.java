/*
 * Queues code 103 as the answer to the online report and logs in so that the report is sent. It
 * then expects the kick-off dialog and not the login dialog. The dialog's button must log out,
 * which shows the logout text, and then open the login dialog again.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;

import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.dialog.KickOffDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The online report's forced kick-off (code 103); see OnlineKickTest for why it has its own class. */
@RunWith(RobolectricTestRunner.class)
public class KickOffTest {

    @Test
    public void forcedKickOffShowsKickOffDialogWhoseButtonLogsOutAndInAgain() throws Exception {
        control("reset");
        control("next", "api", "reportOnlineMsg", "json", "{\"code\":103}");
        DemoActivity2 demo = startApp(true);
        login(demo, "erin");
        // The longer wait covers the login answer and then the report's answer, since the dialog
        // comes only after both.
        assertTrue(waitFor(() -> dialog(KickOffDialog.class) != null, 10000));
        View kick = dialog(KickOffDialog.class).getWindow().getDecorView();
        assertNotNull(byText(kick, "您的账号已在其他设备登录"));
        assertNull(dialog(SimpleLoginDialog.class));
        Thread.sleep(1100); // its button logs in again, which the SDK refuses within a second of the last tap
        click(byText(kick, "我知道了"));
        assertNull(dialog(KickOffDialog.class));
        assertTrue(message(demo).contains("注销成功"));
        assertTrue(waitFor(() -> dialog(SimpleLoginDialog.class) != null, 5000));
    }
}
