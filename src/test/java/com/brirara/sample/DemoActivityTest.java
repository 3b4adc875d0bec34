/*
 * Drives DemoActivity's logout, exit, extend, ad and launch buttons. Before each test it resets
 * the backend, opens the activity through startDemo and clears Robolectric's log, so log checks
 * see only lines from this test. Outcomes are read from the message view, the log, shown alert
 * dialogs and started intents. Static SDK switches changed by a test are restored in finally
 * blocks, so later tests in the JVM see the defaults.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.SwitchInfo;
import com.ralsatec.channel.sample.Sdk;
import com.ralsatec.deep.DeepSActivity;
import com.ralsatec.utils.MiddleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;


/** DemoActivity's logout, exit, extend, ad and launch buttons through the SDK, the sample channel and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    private DemoActivity demo;

    @Before
    public void start() throws Exception {
        control("reset");
        demo = startDemo();
        ShadowLog.clear();
    }

    /**
     * True if any line logged under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void logoutNeedsLoginThenReachesTheListenerAndEndsTheSession() throws Exception {
        // Before login, the refusal shows at once, with no wait needed.
        click(demo.findViewById(R.id.btn_logout_account));
        assertTrue(message(demo).startsWith("当前未登录"));
        login(demo, "carol");
        assertTrue(loggedIn(demo));
        click(demo.findViewById(R.id.btn_logout_account));
        assertTrue(waitFor(() -> message(demo).startsWith("注销成功"), 5000));
        // Logout clears the user, so the pay button is then refused the same way as before login.
        assertNull(RalsaTec.getInstance().getUserInfo());
        click(demo.findViewById(R.id.btn_pay));
        assertTrue(message(demo).startsWith("当前未登录"));
    }

    @Test
    public void exitWithoutChannelDialogAsksInTheGameThenExits() throws Exception {
        // With no channel exit dialog, the game's own confirmation dialog is shown.
        Sdk.setChannelHasExitDialog(false);
        click(demo.findViewById(R.id.btn_exit));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏？", shadowOf(ask).getMessage().toString());
        // The positive button ends in System.exit(0), which exitStatus intercepts and reports as
        // 0.
        assertEquals(Integer.valueOf(0), exitStatus(() -> click(ask.getButton(DialogInterface.BUTTON_POSITIVE))));
        assertTrue(demo.isFinishing());
    }

    @Test
    public void exitWithChannelDialogCancelFailsAndConfirmExits() throws Exception {
        Sdk.setChannelHasExitDialog(true);
        try {
            click(demo.findViewById(R.id.btn_exit));
            AlertDialog channel = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("渠道SDK退出框", shadowOf(channel).getTitle().toString());
            // Cancelling the channel's dialog must report an exit failure. The second exit click
            // below then confirms and exits with status 0.
            click(channel.getButton(DialogInterface.BUTTON_NEGATIVE));
            assertTrue(waitFor(() -> message(demo).startsWith("退出失败"), 3000));
            click(demo.findViewById(R.id.btn_exit));
            AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(Integer.valueOf(0), exitStatus(() -> click(again.getButton(DialogInterface.BUTTON_POSITIVE))));
        } finally {
            // Restores the default even if an assertion fails.
            Sdk.setChannelHasExitDialog(false);
        }
    }

    @Test
    public void extendCallsReachTheChannelAndRefusalsTheListener() throws Exception {
        ((EditText) demo.findViewById(R.id.et_extend)).setText("7");
        click(demo.findViewById(R.id.btn_extend));
        // The extend code typed into the field is logged.
        assertTrue(logged("frameLib", "call extend api ,code =7"));
        assertTrue(logged("frameLib", "extend api result->false")); // the sample channel handles no extend api
        // The switch-login info is set only for the call that expects a result, and is cleared
        // afterwards so other tests see none.
        MiddleUtils.getInstance().setSwitchLoginInfo(new SwitchInfo(true, ""));
        try {
            click(demo.findViewById(R.id.btn_extend_for_result));
            // The refusal reaches the listener with api type 22.
            assertTrue(waitFor(() -> message(demo).startsWith("extend fail apiType:22"), 3000));
        } finally {
            MiddleUtils.getInstance().setSwitchLoginInfo(null);
        }
    }

    @Test
    public void adButtonsReachThePluginAndItsAnswersTheListeners() throws Exception {
        click(demo.findViewById(R.id.btn_show_banner));
        click(demo.findViewById(R.id.btn_show_interstitial));
        click(demo.findViewById(R.id.btn_show_video));
        // The stub ad SDK logs the banner request with its unit id. Show successes are logged
        // under frameLib.ABL, and the video's completion under frameLib.AVL.
        assertTrue(logged("stub.AdSDK", "showBanner:ca-app-pub-3940256099942544/6300978111"));
        assertTrue(logged("frameLib.ABL", "onShowSuccess:ca-app-pub-3940256099942544/6300978111"));
        assertTrue(logged("frameLib.ABL", "onShowSuccess:ca-app-pub-3940256099942544/1033173712"));
        assertTrue(logged("frameLib.AVL", "onPlayComplete"));
    }

    @Test
    public void launchButtonOpensDeepLinkPageWhichStartsTheGame() throws Exception {
        click(demo.findViewById(R.id.btn_launch_app));
        Intent link = shadowOf(demo).getNextStartedActivity();
        assertEquals("ralsatec://domain/path?type=0&content=12345678", link.getDataString());
        // The link must resolve through the manifest to DeepSActivity.
        assertEquals(DeepSActivity.class.getName(), demo.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        DeepSActivity deep = Robolectric.buildActivity(DeepSActivity.class, link).setup().get();
        // DeepSActivity finishes right after setup and starts the splash.
        assertTrue(deep.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(deep).getNextStartedActivity().getComponent().getClassName());
    }
}
