/*
 * Checks switching accounts through the sample channel's float menu. The test starts the app,
 * dismisses the dialog left open at start, and logs in, which makes the float view appear in the
 * window manager. It then taps the float view, picks the menu's switch-account entry, and logs in
 * again under another name. It checks the demo's switch message and the login the backend
 * recorded. floatView and login share the demo field, which the test sets.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralsatec.channel.sample.view.FloatMenuDialog;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Its own JVM: the sample channel's float view is set up once, with the first activity. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    private DemoActivity2 demo;

    /**
     * The float view is taken to be the first ImageView among the views added to the window
     * manager; before any login there is none, so the result is null.
     */
    private View floatView() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(demo.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof ImageView) {
                return v;
            }
        }
        return null;
    }

    private void login(Dialog login, String name) throws Exception {
        ((EditText) find(login, "et_hu_dialog_sample_login_account")).setText(name);
        // 2100 ms leaves a margin of 100 ms over the two-second window.
        Thread.sleep(2100); // the SDK refuses a second login within two seconds
        click(find(login, "hu_dialog_sample_login"));
    }

    /** Job 5: after a login the float view shows; its menu's switch account logs in as another user. */
    @Test
    public void floatMenuSwitchAccountReachesTheSwitchListener() throws Exception {
        control("reset");
        demo = startApp(true);
        // Dismisses the dialog that startApp leaves showing, so the login button can be tapped.
        shownDialog().dismiss();
        // No float view before the first login.
        assertNull(floatView());
        click(demo.findViewById(R.id.btn_login));
        login(dialog(SimpleLoginDialog.class), "first");
        assertTrue(waitFor(() -> message(demo).contains("登录成功"), 10000));
        click(floatView());
        click(find(dialog(FloatMenuDialog.class), "hu_dialog_sample_float_switch_account_fl"));
        Dialog switchLogin = dialog(SimpleLoginDialog.class);
        // The same dialog class opens in switch mode, with a title that differs from the first
        // login's.
        assertTrue(text(switchLogin.getWindow().getDecorView()).contains("切换登录"));
        login(switchLogin, "second");
        assertTrue(waitFor(() -> message(demo).contains("切换账号成功"), 10000));
        assertTrue(message(demo).contains("username=second"));
        // The backend's last login request carries the new account name.
        assertTrue(control("last", "api", "login").contains("\"cName\":\"second\""));
    }
}
