/*
 * Queues an online report answer for a tourist with 5 minutes left and idStat 1, logs in, then
 * looks for the banner among the window manager's views of the SDK's init activity. The banner
 * must mention the short time. Once the first real-name tip is closed, the banner's button must
 * reopen that tip, and the banner must then leave the windows.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;

import com.ralsatec.utils.ConstantUtils;
import com.ralsatec.utils.MiddleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The remaining play time of a tourist, from the online report that the login's enterGame starts.
 * Its own class: the SDK starts that report once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class RemainingTimeTipTest {

    private DemoActivity2 demo;

    @Before
    public void start() throws Exception {
        control("reset");
        demo = startClean();
    }

    @Test
    public void lowTouristTimeShowsTheRemainingTimeBannerThatLeadsToRealName() throws Exception {
        control("next", "api", "reportOnlineMsg", "json",
                "{\"tourists\":1,\"touristsAlert\":1,\"remainingTime\":5,\"idStat\":1}");
        login(demo, "tina");
        ShadowWindowManagerImpl windows = Shadow.extract(MiddleUtils.getInstance().getInitActivity().getWindowManager());
        View[] banner = new View[1];
        // Scans every attached view on each poll and keeps the one that holds the banner's button
        // text.
        assertTrue(waitFor(() -> {
            for (View v : windows.getViews()) {
                banner[0] = byText(v, "去实名") != null ? v : banner[0];
            }
            return banner[0] != null;
        }, 10000));
        assertTrue(text(banner[0]).contains("游戏时长不足"));
        // the online answer's idStat 1 also opened the real-name tip; once closed, the banner opens it again
        click(byText(tip(), "我知道了"));
        click(byText(banner[0], "去实名"));
        assertTrue(text(tip()).contains(ConstantUtils.HUS_REAL_NAME_TIP));
        // Gives the banner time to be removed after its button is tapped.
        idle(1000);
        assertFalse(windows.getViews().contains(banner[0]));
    }
}
