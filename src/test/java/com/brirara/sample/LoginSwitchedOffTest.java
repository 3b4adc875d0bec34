/*
 * Checks that when the init answer's control switches turn login off, the login button shows the
 * switch's tip and never the login dialog. startWith is shared with PaySwitchedOffTest: it makes
 * every init answer carry the given control object and then starts the app clean.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;

import com.ralsatec.channel.sample.view.SimpleLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login switched off by the init answer's control switches. The switches take effect once per process, from
 * whichever init answer lands last (the application's and the splash's), so each gets its own class and every
 * init of the process gets the same answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSwitchedOffTest {

    static DemoActivity2 startWith(String control) throws Exception {
        initAnswers("{\"control\":" + control + "}");
        return startClean();
    }

    @Test
    public void loginSwitchedOffShowsItsTipInsteadOfTheLoginDialog() throws Exception {
        DemoActivity2 demo = startWith("{\"login\":{\"swStatus\":0,\"swTip\":\"登录维护中\"}}");
        // Waits past the SDK's one-second refusal of repeated login clicks, as the other tests do
        // before a login click.
        Thread.sleep(1100);
        click(demo.findViewById(R.id.btn_login));
        View tip = tip();
        assertTrue(text(tip).contains("登录维护中"));
        click(byText(tip, "确定"));
        assertNull(shownDialog());
        assertNull(dialog(SimpleLoginDialog.class));
    }
}
