/*
 * Each test queues a login answer with real-name fields and checks what the login leads to: a tip
 * that stops it, a tourist tip that lets it go on, a game listener that decides, or a kick-off
 * once the minors' end time passes.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.ralsatec.RalsaTec;
import com.ralsatec.dialog.KickOffDialog;
import com.ralsatec.utils.ConstantUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The real-name, tourist and minors fields of the login answer. */
@RunWith(RobolectricTestRunner.class)
public class RealNameLoginTest {

    private DemoActivity2 demo;

    @Before
    public void start() throws Exception {
        control("reset");
        demo = startClean();
    }

    @Test
    public void unverifiedAccountGetsTheRealNameTipAndTheLoginStops() throws Exception {
        // idStat 1 with no tourist or channel fields is the case that stops the login at the tip.
        control("next", "api", "login", "json", "{\"idStat\":1}");
        login(demo, "bob");
        View tip = tip();
        assertTrue(text(tip).contains(ConstantUtils.HUS_REAL_NAME_TIP));
        click(byText(tip, "我知道了"));
        assertNull(shownDialog());
        // Gives a late success text time to appear, so its absence means the login really stopped.
        idle(500);
        assertFalse(message(demo).contains("登录成功"));
    }

    @Test
    public void touristSeesItsTrialTimeAndMayPlayWithoutRealName() throws Exception {
        control("next", "api", "login", "json", "{\"idStat\":2,\"touristStat\":1,\"touristMsg\":{\"playTimes\":30}}");
        login(demo, "tom");
        View tip = tip();
        assertTrue(text(tip).contains("剩余试玩时长：30分钟"));
        click(byText(tip, "下次再说"));
        assertTrue(waitFor(() -> message(demo).contains("登录成功"), 5000));
    }

    @Test
    public void channelIdentityCaseGoesToTheGamesListener() throws Exception {
        Object[] got = new Object[2];
        // The game's listener receives the id status and message and must finish the login itself
        // through listener.onSuccess; otherwise no success text appears.
        RalsaTec.getInstance().setIdentifyLoginListener((listener, user, ext, idStatus, idStatMsg) -> {
            got[0] = idStatus;
            got[1] = idStatMsg;
            listener.onSuccess(user);
        });
        control("next", "api", "login", "json", "{\"idStat\":1,\"cIdStat\":1,\"idStatMsg\":\"minor\"}");
        login(demo, "cid");
        assertTrue(waitFor(() -> message(demo).contains("登录成功"), 10000));
        assertArrayEquals(new Object[]{1, "minor"}, got);
    }

    @Test
    public void minorsEndTimeInTheServerMessageKicksOffAtTheNextMinute() throws Exception {
        // serverMsg is a JSON string nested inside the JSON answer, which is why it is escaped
        // twice.
        control("next", "api", "login", "json", "{\"serverMsg\":\"{\\\"minorsLoginEndTime\\\":\\\"00:00\\\"}\"}");
        login(demo, "kid");
        assertTrue(waitFor(() -> message(demo).contains("登录成功"), 10000));
        // A time-tick broadcast stands for the next minute; with an end time of 00:00, the SDK
        // must then show the kick-off dialog.
        demo.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(waitFor(() -> dialog(KickOffDialog.class) != null, 5000));
    }
}
