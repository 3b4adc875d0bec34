/*
 * Drives pay from the demo's button and from the SDK, and checks what the pay listener shows and
 * what the backend records. Each test resets the backend and starts DemoActivity. pay() waits a
 * second, sets goods_6, clicks pay, and returns the sample pay dialog, or null when the pay ended
 * before a dialog showed. Only accounts marked with control("mark") reach the dialog; other
 * accounts end unpaid with an explain dialog.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.sample.view.FuncExplainDialog;
import com.ralsatec.channel.sample.view.SimplePayDialog;
import com.ralsatec.compat.PayCompat;
import com.ralsatec.dialog.TipsDialog;
import com.ralsatec.utils.MiddleUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pay through DemoActivity's pay button, the sample channel's Pay and its pay dialog, and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private DemoActivity demo;

    @Before
    public void start() throws Exception {
        control("reset");
        demo = startDemo();
    }

    private SimplePayDialog pay() throws Exception {
        Thread.sleep(1100); // the SDK refuses a second pay within a second
        ((EditText) demo.findViewById(R.id.et_goods_id)).setText("goods_6");
        click(demo.findViewById(R.id.btn_pay));
        // Stops waiting as soon as the pay dialog shows or the listener has written a pay result,
        // so an unmarked account does not use up the whole 10000 ms.
        waitFor(() -> dialog(SimplePayDialog.class) != null || message(demo).startsWith("支付"), 10000);
        return dialog(SimplePayDialog.class);
    }

    @Test
    public void markedTestAccountPaysAndTheListenerGetsTheSdkOrder() throws Exception {
        login(demo, "tester");
        assertTrue(loggedIn(demo));
        // Marks this account's cName at the backend before paying; without the mark the pay ends
        // unpaid, as the next test shows.
        control("mark", "cName", "tester");
        SimplePayDialog dialog = pay();
        assertNotNull(dialog);
        click(find(dialog, "hu_dialog_sample_pay_suc"));
        assertTrue(waitFor(() -> message(demo).startsWith("支付成功"), 10000));
        // The notify request's order field holds the SDK order id, which must appear in the
        // listener's text.
        String order = new JSONObject(control("last", "api", "sampleNotifyPaySuccess")).getString("order");
        assertTrue(message(demo).contains("融合订单id:" + order));
    }

    @Test
    public void accountNotMarkedAsTestAccountEndsUnpaid() throws Exception {
        login(demo, "player");
        assertTrue(loggedIn(demo));
        assertNull(pay());
        assertTrue(message(demo).startsWith("支付失败"));
        assertNotNull(dialog(FuncExplainDialog.class));
        // "{}" means the backend recorded no notify request.
        assertEquals("{}", control("last", "api", "sampleNotifyPaySuccess"));
    }

    @Test
    public void payDialogFailAndCancelReachTheListener() throws Exception {
        login(demo, "tester2");
        assertTrue(loggedIn(demo));
        control("mark", "cName", "tester2");
        click(find(pay(), "hu_dialog_sample_pay_fail"));
        assertTrue(waitFor(() -> message(demo).startsWith("支付失败"), 5000));
        click(find(pay(), "hu_dialog_sample_pay_cancel"));
        assertTrue(waitFor(() -> message(demo).startsWith("支付取消"), 5000));
    }

    @Test
    public void delayedOrderTakesTheConfiguredPriceInCents() throws Exception {
        // The order list prices goods_029 at 0.29, so the amount set on the order must be 29
        // cents.
        control("next", "api", "getOrderList", "json", "{\"data\":[{\"g\":\"goods_029\",\"a\":0.29}]}");
        OrderInfo order = new OrderInfo();
        order.setCpOrderId("cp029");
        order.setGoodsId("goods_029");
        PayCompat.pay(demo, order, new RoleInfo());
        assertTrue(waitFor(() -> order.getAmount() != 0, 5000));
        assertEquals(29, order.getAmount(), 0);
        // Not asserted: it lets the channel's pay run to its end before closeDialogs, so no dialog
        // is left over for later tests.
        waitFor(() -> message(demo).startsWith("支付"), 5000); // the channel's pay goes on to its end
        closeDialogs();
    }

    @Test
    public void singlePaySuccessBeforeAnyRoleIsCheckedAtTheBackend() throws Exception {
        login(demo, "solo");
        assertTrue(loggedIn(demo));
        idle(500);
        // With no role and pay checking on, a pay success must still be sent to checkPayResult
        // with its order id.
        MiddleUtils.getInstance().setRoleInfo(null); // as before the game enters a role
        MiddleUtils.getInstance().setIsCheckPay(true);
        try {
            RalsaTec.getInstance().getPayListener().onSuccess("order1", "cp1", "");
            assertTrue(waitFor(() -> {
                try {
                    return control("last", "api", "checkPayResult").contains("order1");
                } catch (Exception e) {
                    return false;
                }
            }, 8000));
        } finally {
            MiddleUtils.getInstance().setIsCheckPay(false);
        }
    }

    @Test
    public void payWithoutLoginIsRefusedByTheDemoAndBySdk() throws Exception {
        RalsaTec.getInstance().logout(demo); // an earlier test of this JVM may have logged in
        idle(300);
        click(demo.findViewById(R.id.btn_pay));
        // The demo refuses before it calls the SDK; the direct pay call below then checks the
        // SDK's own refusal.
        assertTrue(message(demo).startsWith("当前未登录"));
        OrderInfo order = new OrderInfo();
        order.setCpOrderId("cp1");
        RalsaTec.getInstance().pay(demo, order, new RoleInfo());
        assertTrue(waitFor(() -> message(demo).startsWith("支付失败\n游戏订单id:cp1"), 5000));
    }

    /** A pay that asks the tourist to identify, while a second pay completes before the tourist taps the button. */
    @Test
    public void touristButtonIdentifiesWithItsOwnOrderAnswerAfterAnotherPay() throws Exception {
        login(demo, "tourist");
        assertTrue(loggedIn(demo));
        // Answers the first pay with a tourist identify case, which shows a TipsDialog with an
        // identify button.
        control("next", "api", "pay", "json", "{\"idStat\":2,\"touristStat\":1,\"cIdStat\":1,\"idStatMsg\":\"identify first\"}");
        Thread.sleep(1100);
        ((EditText) demo.findViewById(R.id.et_goods_id)).setText("goods_6");
        click(demo.findViewById(R.id.btn_pay));
        assertTrue(waitFor(() -> dialog(TipsDialog.class) != null, 5000));
        TipsDialog tourist = dialog(TipsDialog.class);
        assertNull(pay()); // an account not marked for tests: the second pay's answer came, then it ends unpaid
        assertTrue(message(demo).startsWith("支付失败"));
        closeDialogs();
        // The tourist dialog is shown again after closeDialogs; its button must still carry the
        // first pay's own answer message and not the second pay's.
        tourist.show();
        click(byText(tourist.getWindow().getDecorView(), "完成认证"));
        assertTrue(waitFor(() -> message(demo).contains("原因：code:0,msg:identify first"), 5000));
    }
}
