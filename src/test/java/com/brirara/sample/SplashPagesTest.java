/*
 * Tests the dialogs the splash can show before the game: privacy, network tip, permission tip and
 * init failed. reset brings back a first-start state by clearing the cached init answer and the
 * SDK's singleton flags, and paramsOff clears the config switches, so a switch set in one test
 * does not reach the next. Each test switches a page on through ConfigUtils or shapes the init
 * answer through initAnswers. It then builds SplashActivity, taps through the dialogs it shows,
 * and checks whether the app exits, the splash finishes, or the demo follows.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.ralsatec.SdkSplashActivity;
import com.ralsatec.dialog.NetworkTipDialog;
import com.ralsatec.dialog.PermissionTipDialog;
import com.ralsatec.dialog.ProtocolDialog;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.FileUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The pages the splash shows before the game: privacy, network tip, permission tip and init failed. */
@RunWith(RobolectricTestRunner.class)
public class SplashPagesTest {

    /**
     * Config keys the splash reads. A test sets one to "true" to switch its page on, and paramsOff
     * sets it back to "".
     */
    private static final String NETWORK_TIP = "_hu_splash_network_tip_";
    private static final String INIT_FAILED_PAGE = "_hu_show_init_failed_dialog_";
    private static final String ACCELERATE = "_hu_splash_accelerate_";

    private SplashActivity splash;

    @Before
    public void reset() throws Exception {
        ensureBackend();
        // The init that started with the app is allowed to finish first, so its answer cannot
        // arrive after the reset below.
        waitFor(() -> MiddleUtils.getInstance().getSplashInitStatus() != 0, 5000); // the app's own init at start
        control("reset");
        // as at a first start: no cached init answer; the SDK keeps init's answer and key in singletons that outlive a test
        FileUtils.getInstance().writeInitContent(RuntimeEnvironment.getApplication(), "");
        MiddleUtils.getInstance().setSplashInitHasResponse(false);
        MiddleUtils.getInstance().setHttpAesKey("");
    }

    @After
    public void paramsOff() {
        ConfigUtils.getInstance().addValue(NETWORK_TIP, "");
        ConfigUtils.getInstance().addValue(INIT_FAILED_PAGE, "");
        ConfigUtils.getInstance().addValue(ACCELERATE, "");
    }

    private ProtocolDialog launchToPrivacy() throws Exception {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The privacy dialog follows the init answer, so the test allows it up to 15 s.
        waitFor(() -> dialog(ProtocolDialog.class) != null, 15000);
        return dialog(ProtocolDialog.class);
    }

    @Test
    public void refusingPrivacyAsksAgainThenExits() throws Exception {
        ProtocolDialog privacy = launchToPrivacy();
        click(find(privacy, "hu_btn_refuse"));
        // The first refusal only asks for confirmation; the positive button goes back to reading
        // the privacy page.
        click(dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE)); // continue reading
        assertNull(dialog(AlertDialog.class));
        assertTrue(privacy.isShowing());
        click(find(privacy, "hu_btn_refuse"));
        AlertDialog confirm = dialog(AlertDialog.class);
        // At the second refusal, the neutral button exits the process with status 0, which
        // exitStatus captures.
        assertEquals(Integer.valueOf(0), exitStatus(() -> click(confirm.getButton(DialogInterface.BUTTON_NEUTRAL))));
        assertTrue(splash.isFinishing());
        // Refusing stores no agreement.
        assertFalse(Utils.getIsAgreeProtocol(splash));
    }

    @Test
    public void networkTipComesFirstWhenSwitchedOnAndAgreeGoesOn() throws Exception {
        ConfigUtils.getInstance().addValue(NETWORK_TIP, "true");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        NetworkTipDialog tip = dialog(NetworkTipDialog.class);
        assertNotNull(tip);
        // A second of idling shows that the privacy dialog is held back by the tip, not merely
        // slow.
        idle(1000);
        assertNull(dialog(ProtocolDialog.class)); // the splash waits for the tip
        click(find(tip, "hu_btn_agree"));
        assertTrue(waitFor(() -> dialog(ProtocolDialog.class) != null, 15000));
        click(find(dialog(ProtocolDialog.class), "hu_btn_agree"));
        assertTrue(wentOnToDemo(splash));
        // The stored flag that keeps the tip from showing again.
        assertTrue(Utils.getIsNetWorkTip(splash)); // not shown again
    }

    @Test
    public void refusingTheNetworkTipExits() throws Exception {
        ConfigUtils.getInstance().addValue(NETWORK_TIP, "true");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Integer.valueOf(0), exitStatus(() -> click(find(dialog(NetworkTipDialog.class), "hu_btn_refuse"))));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionTipFollowsPrivacyWhenTheInitAnswerSwitchesItOn() throws Exception {
        // Both switches are on, one permission is listed, and "2" is the version stored after the
        // user agrees.
        initAnswers("{\"newAgreements\":{\"swStatus\":\"1\",\"swPermission\":\"1\",\"version\":\"2\","
                + "\"permissions\":[{\"name\":\"Storage\",\"icon\":\"\",\"des\":\"saves the game\"}]}}");
        click(find(launchToPrivacy(), "hu_btn_agree"));
        PermissionTipDialog tip = dialog(PermissionTipDialog.class);
        assertNotNull(tip);
        assertEquals(2, ((ListView) find(tip, "hu_list_view")).getAdapter().getCount()); // head + one permission
        assertFalse(splash.isFinishing());
        click(find(tip, "hu_btn_agree"));
        assertTrue(wentOnToDemo(splash));
        assertEquals("2", Utils.getPermissionVersion(splash));
    }

    @Test
    public void permissionTipAloneWhenOnlyItIsSwitchedOn() throws Exception {
        // swStatus "0" switches the privacy page off, so the permission tip is the first dialog.
        initAnswers("{\"newAgreements\":{\"swStatus\":\"0\",\"swPermission\":\"1\",\"version\":\"3\"}}");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(waitFor(() -> dialog(PermissionTipDialog.class) != null, 15000));
        assertNull(dialog(ProtocolDialog.class));
        click(find(dialog(PermissionTipDialog.class), "hu_btn_agree"));
        assertTrue(wentOnToDemo(splash));
    }

    private Dialog launchWithBackendDownToFailedPage() throws Exception {
        ConfigUtils.getInstance().addValue(INIT_FAILED_PAGE, "true");
        // With the backend stopped, init fails. With the failed page switched on, the splash shows
        // a dialog with retry and exit buttons.
        stopBackend();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The test finds the failed page by its retry button, not by its class.
        assertTrue(waitFor(() -> shownDialog() != null && find(shownDialog(), "huc_btn_retry") != null, 20000));
        return shownDialog();
    }

    @Test
    public void initFailedPageExits() throws Exception {
        Dialog page = launchWithBackendDownToFailedPage();
        assertEquals(Integer.valueOf(0), exitStatus(() -> {
            click(find(page, "huc_btn_exit"));
            // Idling lets the exit that was posted to the main looper run inside exitStatus.
            idle(1000);
        }));
    }

    @Test
    public void initFailedPageRetriesInitAndGoesOnOnceTheBackendAnswers() throws Exception {
        Dialog page = launchWithBackendDownToFailedPage();
        // The backend is restarted before retry, so the new init can succeed.
        ensureBackend();
        click(find(page, "huc_btn_retry"));
        // Retry dismisses the page at once, before the new init answers.
        assertFalse(page.isShowing());
        assertTrue(waitFor(() -> dialog(ProtocolDialog.class) != null, 15000));
        click(find(dialog(ProtocolDialog.class), "hu_btn_agree"));
        assertTrue(wentOnToDemo(splash));
    }

    /** With accelerate on, the user leaves the splash while its animation plays: the destroyed splash starts no game. */
    @Test
    @SuppressWarnings("unchecked")
    public void leavingDuringTheAnimationWithAccelerateStartsNoGame() throws Exception {
        ConfigUtils.getInstance().addValue(ACCELERATE, "true");
        // With frames paused, the animation advances only as idleFor moves the clock; 500 ms is a
        // third of its 1.5 s.
        ShadowChoreographer.setPaused(true); // frames follow the clock, as on a phone, instead of advancing it
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        // one splash drawable, as a game ships them (this app has none under the names the splash looks up)
        Field ids = SdkSplashActivity.class.getDeclaredField("mResIdList");
        ids.setAccessible(true);
        ((List<Integer>) ids.get(controller.get())).add(R.drawable.hu_base_ic_back);
        splash = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the first of its 1.5 s
        // The splash is destroyed in the middle of the animation. Idling 3 s more goes past where
        // the animation would end, and no game activity may start.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
