/*
 * Queues a kick answer (code 1004) for the online report that login sets off. It expects the
 * game's kick listener text and not the SDK's kick-off dialog. The report request must carry role
 * 3333, the role the demo enters on login.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;

import com.ralsatec.dialog.KickOffDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Entering the game (the demo does it on login) starts the online report, sent at once and then every
 * five minutes, once per process; so each report answer has its own class.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineKickTest {

    @Test
    public void onlineReportAnsweredWithKickReachesTheGameKickListener() throws Exception {
        control("reset");
        control("next", "api", "reportOnlineMsg", "json", "{\"code\":1004,\"msg\":\"signed in elsewhere\"}");
        DemoActivity2 demo = startApp(true);
        login(demo, "alice");
        assertTrue(waitFor(() -> message(demo).contains("踢下线， code:0, msg:signed in elsewhere"), 10000));
        assertTrue(control("last", "api", "reportOnlineMsg").contains("\"roleId\":\"3333\""));
        assertNull(dialog(KickOffDialog.class));
    }
}
