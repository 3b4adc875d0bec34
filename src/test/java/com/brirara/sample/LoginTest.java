/*
 * Drives the sample channel's login dialog through its account, fail and cancel buttons, and
 * checks what reaches the demo's login listener and the backend. The backend is reset once for the
 * class, while each test starts the app clean. openLogin waits a second, clicks the demo's login
 * button and returns the login dialog, or null if it never appeared.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;

import com.ralsatec.RalsaTec;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private DemoActivity2 demo;

    @BeforeClass
    public static void resetBackend() throws Exception {
        control("reset");
    }

    @Before
    public void start() throws Exception {
        demo = startClean();
    }

    private Dialog openLogin() throws Exception {
        Thread.sleep(1100); // the SDK refuses a second login click within a second
        click(demo.findViewById(R.id.btn_login));
        // The result of waitFor is not asserted here; a missing dialog surfaces as null at the
        // caller.
        waitFor(() -> dialog(SimpleLoginDialog.class) != null, 5000);
        return dialog(SimpleLoginDialog.class);
    }

    @Test
    public void loginReachesTheListenerWithTheUserTheBackendAnswered() throws Exception {
        Dialog login = openLogin();
        ((EditText) find(login, "et_hu_dialog_sample_login_account")).setText("alice");
        click(find(login, "hu_dialog_sample_login"));
        assertTrue(waitFor(() -> message(demo).contains("登录成功"), 10000));
        assertTrue(message(demo).contains("username=alice"));
        assertEquals("alice", RalsaTec.getInstance().getUserInfo().getUsername());
        // The login request must carry the typed account as cName, which ties the listener's user
        // to what the backend received.
        assertTrue(control("last", "api", "login").contains("\"cName\":\"alice\""));
    }

    @Test
    public void blankAccountToastsAndFailAndCancelReachTheListener() throws Exception {
        Dialog login = openLogin();
        ((EditText) find(login, "et_hu_dialog_sample_login_account")).setText("");
        click(find(login, "hu_dialog_sample_login"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        click(find(login, "hu_dialog_sample_login_fail"));
        assertTrue(waitFor(() -> message(demo).contains("登录失败"), 5000));
        // A fresh openLogin for the cancel case; it sleeps again first, because the SDK refuses
        // two login clicks within a second.
        click(find(openLogin(), "hu_dialog_sample_login_cancel"));
        assertTrue(waitFor(() -> message(demo).contains("登录取消"), 5000));
    }
}
