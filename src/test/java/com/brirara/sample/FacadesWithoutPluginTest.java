/*
 * Calls facades whose plugins are not in the app and checks that they quietly do nothing. No
 * callback fires, and the getters return null, false or empty. Every callback is recorded in
 * heard, so an empty list at the end proves silence. Two calls do have visible effects: share
 * shows the sample channel's error tip, and a remote event of type 301 opens the sample login
 * dialog.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.ralsatec.GlobalSdk;
import com.ralsatec.MarketSdk;
import com.ralsatec.RalsaTec;
import com.ralsatec.ShareSdk;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.channel.sample.view.FuncErrTipDialog;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.cloudgame.CloudClientSdk;
import com.ralsatec.cloudgame.MiniClientSdk;
import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.listener.IShareListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The facades whose plugin (share, market, analytics, cloud client) is not part of this source, on the sample channel. */
@RunWith(RobolectricTestRunner.class)
public class FacadesWithoutPluginTest {

    private DemoActivity2 demo;
    /**
     * A thread-safe list, because SDK threads may add to it while the test reads it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        control("reset");
        demo = startClean();
    }

    @Test
    public void shareWithoutPluginShowsTheSampleTipAndAnswersNothingOnTheMotherChannel() throws Exception {
        ShareSdk.getInstance().share(demo, 1, new ShareInfo(), new IShareListener() {
            public void onShareSucceed(int platform) { heard.add("ok " + platform); }
            public void onShareFailed(int platform, String msg) { heard.add("failed " + platform + " " + msg); }
            public void onShareCancel(int platform) { heard.add("cancel " + platform); }
        });
        // Gives any asynchronous callback time to arrive before the checks.
        idle(500);
        FuncErrTipDialog tip = dialog(FuncErrTipDialog.class);
        assertNotNull(tip);
        assertTrue(text(tip.getWindow().getDecorView()).contains("分享功能"));
        // The string form of an empty list, so any callback at all fails the test.
        assertEquals("[]", heard.toString());
    }

    @Test
    public void facadesWithoutTheirPluginAnswerNothingAndKeepTheSampleChannel() throws Exception {
        MarketSdk.getInstance().sendEvent(MarketSdk.MARKET_LOGIN_SUCCESS, new Bundle());
        assertNull(MarketSdk.getInstance().getAppsflyerUID(demo));
        MarketSdk.getInstance().getAppsflyerOneLinkUrl(demo, new Bundle(), new OnResultListener() {
            public void onSuccess(String url) { heard.add("link " + url); }
            public void onError(String msg) { heard.add("link error " + msg); }
        });
        GlobalSdk.getInstance().getGAID(demo, ret -> heard.add("gaid " + ret));
        assertEquals("", GlobalSdk.getInstance().getFacebookInstallReferer(demo));
        RalsaTec.getInstance().setDataEventListener(json -> heard.add("event " + json));
        RalsaTec.getInstance().track(demo, "u_demo_event", "{\"k\":1}");
        assertFalse(CloudClientSdk.getInstance().isCloudGameEnv(demo));
        assertNull(CloudClientSdk.getInstance().createCloudFactory());
        MiniClientSdk.getInstance().setTopActivity(demo);
        // The remote event with type 301 is followed by the sample channel's login dialog, which
        // the next line waits for.
        MiniClientSdk.getInstance().onReceiveRemoteData(new JSONObject("{\"event_type\":301}"));
        assertTrue(waitFor(() -> dialog(SimpleLoginDialog.class) != null, 5000));
        assertFalse(MiniClientSdk.getInstance().isMiniEnv());
        // Extra idling so that late callbacks from the calls above would land before the final
        // check.
        idle(300);
        assertEquals("[]", heard.toString());
    }
}
