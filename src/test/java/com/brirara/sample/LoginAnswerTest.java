/*
 * Drives login answers that ask for more than a plain login: an activation code, and a pay answer
 * that kicks the user. Each test resets the backend and starts the app afresh in start().
 * enterCode queues a login answer with needAct 1, waits for the ActiveDialog, fills in the code,
 * confirms, and returns the dialog so that tests can check whether it stayed open.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.dialog.ActiveDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginAnswerTest {

    private DemoActivity2 demo;

    @Before
    public void start() throws Exception {
        control("reset");
        demo = startApp(true);
    }

    /**
     * Must run after start(), because it queues its answer on the reset backend and logs in on
     * demo.
     */
    private ActiveDialog enterCode(String code) throws Exception {
        control("next", "api", "login", "json", "{\"needAct\":1}");
        login(demo, "bob");
        assertTrue(waitFor(() -> dialog(ActiveDialog.class) != null, 10000));
        ActiveDialog active = dialog(ActiveDialog.class);
        ((EditText) find(active, "hu_edt_active")).setText(code);
        click(find(active, "hu_btn_confirm"));
        return active;
    }

    @Test
    public void activationCodeAskedByTheLoginGoesToTheBackendAndFinishesTheLogin() throws Exception {
        ActiveDialog active = enterCode("ACT-2024");
        assertTrue(waitFor(() -> message(demo).contains("登录成功"), 10000));
        // The activation request's body must carry the typed code verbatim as its code field.
        assertTrue(control("last", "api", "activeCode").contains("\"code\":\"ACT-2024\""));
        assertFalse(active.isShowing());
        assertEquals("bob", RalsaTec.getInstance().getUserInfo().getUsername());
    }

    @Test
    public void aCodeTheBackendRefusesIsToldAndKeepsTheDialog() throws Exception {
        // A single space is the code the backend is expected to refuse; the refusal is shown as a
        // toast while the dialog stays open.
        ActiveDialog active = enterCode(" ");
        assertTrue(waitFor(() -> "activation code not valid".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(active.isShowing());
        assertFalse(message(demo).contains("登录成功"));
    }

    @Test
    public void payAnsweredWithKickReachesTheGameKickListenerWhichLogsInAgain() throws Exception {
        login(demo, "dave");
        assertTrue(waitFor(() -> message(demo).contains("登录成功"), 10000));
        assertNull(dialog(SimpleLoginDialog.class));
        // Queued only after the login succeeds, so the login gets a normal answer and only the pay
        // request sees code 1004.
        control("next", "api", "pay", "json", "{\"code\":1004,\"msg\":\"signed in elsewhere\"}");
        OrderInfo order = new OrderInfo();
        order.setCpOrderId("cp1");
        order.setGoodsId("goods_6");
        RoleInfo role = new RoleInfo();
        role.setRoleId("3333");
        Thread.sleep(1100); // the demo's kick listener logs in again, refused within a second of the last tap
        RalsaTec.getInstance().pay(demo, order, role);
        // The kick text shows code 0 although the answer carried 1004, so the listener's code is
        // not the backend's.
        assertTrue(waitFor(() -> message(demo).contains("踢下线， code:0, msg:signed in elsewhere"), 10000));
        assertTrue(waitFor(() -> dialog(SimpleLoginDialog.class) != null, 5000));
    }
}
