/*
 * Logs in with pay switched off by the init answer, then pays. It expects the switch's tip, no pay
 * request at the backend, and no pay text from the listener.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pay switched off by the init answer's control switches (see LoginSwitchedOffTest). */
@RunWith(RobolectricTestRunner.class)
public class PaySwitchedOffTest {

    @Test
    public void paySwitchedOffShowsItsTipAndMakesNoOrder() throws Exception {
        DemoActivity2 demo = LoginSwitchedOffTest.startWith("{\"pay\":{\"swStatus\":0,\"swTip\":\"充值维护中\"}}");
        login(demo, "paula");
        assertTrue(waitFor(() -> message(demo).contains("登录成功"), 10000));
        OrderInfo order = new OrderInfo();
        order.setCpOrderId("cp1");
        order.setGoodsId("goods_6");
        RalsaTec.getInstance().pay(demo, order, new RoleInfo());
        assertTrue(text(tip()).contains("充值维护中"));
        // Gives any pay request time to arrive, so that the "{}" checked afterwards means none was
        // sent, not that one had not arrived yet.
        idle(500);
        assertEquals("{}", control("last", "api", "pay"));
        assertFalse(message(demo).contains("支付"));
    }
}
