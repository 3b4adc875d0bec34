/*
 * Covers a login answer whose logoutInfo marks the account as pending deletion, which shows the
 * UnLogoutNoticeDialog instead of finishing the login. notice queues that answer and logs in under
 * the given name. It checks that the dialog names the account's UID from the login request and the
 * action time, then returns the dialog. From there a test revokes the deletion, switches account,
 * or measures the dialog's width.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import android.util.DisplayMetrics;
import android.widget.CheckBox;

import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.dialog.UnLogoutNoticeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A login answer whose logoutInfo says the account is pending deletion. */
@RunWith(RobolectricTestRunner.class)
public class PendingDeletionLoginTest {

    private DemoActivity2 demo;

    @Before
    public void start() throws Exception {
        control("reset");
        demo = startClean();
    }

    private UnLogoutNoticeDialog notice(String name) throws Exception {
        control("next", "api", "login", "json", "{\"logoutInfo\":{\"stat\":\"1\",\"actionTime\":\"2024-05-01 10:00:00\"}}");
        login(demo, name);
        assertTrue(waitFor(() -> dialog(UnLogoutNoticeDialog.class) != null, 10000));
        UnLogoutNoticeDialog notice = dialog(UnLogoutNoticeDialog.class);
        // The UID is cut from the cUid field of the last login request; the notice text must hold
        // it in the form the dialog prints.
        String uid = control("last", "api", "login").replaceAll(".*\"cUid\":\"([^\"]*)\".*", "$1");
        assertTrue(text(notice.getWindow().getDecorView()).contains("(UID:" + uid + ")已于2024-05-01 10:00:00申请注销"));
        assertFalse(message(demo).contains("登录成功"));
        return notice;
    }

    @Test
    public void revokingTheDeletionTellsTheBackendAndLogsIn() throws Exception {
        UnLogoutNoticeDialog notice = notice("dora");
        // The next button stays disabled until the protocol box is checked.
        assertFalse(find(notice, "next_btn").isEnabled());
        ((CheckBox) find(notice, "protocol_check_box")).setChecked(true);
        click(find(notice, "next_btn"));
        assertTrue(waitFor(() -> message(demo).contains("登录成功"), 5000));
        assertFalse(notice.isShowing());
        assertEquals("您的注销申请已撤销,账号已恢复正常使用", ShadowToast.getTextOfLatestToast());
        // Polled, because the revoke request may reach the backend after the login text shows; it
        // must carry value 1.
        assertTrue(waitFor(() -> {
            try {
                return control("last", "api", "deleteAccount").contains("\"value\":\"1\"");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    @Test
    public void noticeTakesTheWidthOfEachOrientation() throws Exception {
        // In landscape the dialog must be 422 dp wide, turned into pixels by the screen density;
        // for example, density 2 gives 844 pixels.
        RuntimeEnvironment.setQualifiers("+land");
        // The app is started again after each qualifier change, so that the dialog is built under
        // the new orientation.
        demo = startClean();
        UnLogoutNoticeDialog land = notice("lena");
        assertEquals((int) (422 * demo.getResources().getDisplayMetrics().density), land.getLayoutWidth());
        land.dismiss();
        RuntimeEnvironment.setQualifiers("+port");
        demo = startClean();
        UnLogoutNoticeDialog port = notice("paul");
        DisplayMetrics screen = demo.getResources().getDisplayMetrics();
        // Portrait only requires the width to fit within the screen's shorter side.
        assertTrue(port.getLayoutWidth() <= Math.min(screen.widthPixels, screen.heightPixels));
    }

    @Test
    public void switchingAccountLeavesTheNoticeForANewLogin() throws Exception {
        UnLogoutNoticeDialog notice = notice("dan");
        Thread.sleep(1100); // the new login is a second login click
        click(find(notice, "switch_account_btn"));
        assertFalse(notice.isShowing());
        assertTrue(message(demo).contains("切换账号成功"));
        assertTrue(waitFor(() -> dialog(SimpleLoginDialog.class) != null, 5000));
        assertFalse(message(demo).contains("登录成功"));
    }
}
