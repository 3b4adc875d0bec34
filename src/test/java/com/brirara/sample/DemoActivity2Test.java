/*
 * Checks DemoActivity2's init, role and protocol buttons against the backend, starting each test
 * from startClean. The backend is reset only once per class because the SDK keeps state across
 * tests in the same JVM. sent() reads the last request the backend recorded for an API. The tests
 * poll it through waitFor because the SDK sends its requests from its own threads.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralsatec.RalsaTec;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.dialog.ProtocolWebDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoActivity2Test {

    private DemoActivity2 demo;

    /** Once per JVM: the SDK keeps the key the stand-in handed out, which a reset would forget. */
    @BeforeClass
    public static void backend() throws Exception {
        control("reset");
    }

    @Before
    public void start() throws Exception {
        demo = startClean();
    }

    /**
     * Any failure counts as false, so this check can be polled safely while requests are still in
     * flight.
     */
    private static boolean sent(String api, String part) {
        try {
            return control("last", "api", api).contains(part);
        } catch (Exception e) {
            return false;
        }
    }

    /** Job 2: init from DemoActivity2 reaches the init listener after the backend's init answer. */
    @Test
    public void initReachesTheListenerAfterTheBackendAnswered() throws Exception {
        assertTrue(waitFor(() -> message(demo).contains("初始化成功"), 5000));
        String sent = control("last", "api", "init");
        // The recorded init request must carry both the pcode and the sdkVer fields with these
        // values.
        assertTrue(sent.contains("\"pcode\":\"10001\"") && sent.contains("\"sdkVer\":\"5.0.0.15\""));
    }

    /** Job 3: create role, enter game and level up reach the backend with their type and show in the message view. */
    @Test
    public void roleButtonsSubmitTheRoleWithTheirType() throws Exception {
        click(demo.findViewById(R.id.btn_create_new_role)); // no user yet: nothing goes out, nothing shows
        idle(500);
        assertFalse(sent("submitRoleInfo", "roleId") || message(demo).contains("创建新角色"));
        login(demo, "roleuser");
        assertTrue(loggedIn(demo));
        waitFor(() -> sent("submitRoleInfo", "\"type\":\"1\""), 5000); // the demo enters the game on login
        // Each row holds a button's id name, the type it must send and the message prefix it must
        // show. For example, btn_role_level_up must send "type":"3".
        String[][] cases = {{"btn_create_new_role", "2", "创建新角色接口调用成功"},
                {"btn_enter_game", "1", "进入游戏接口调用成功"}, {"btn_role_level_up", "3", "角色升级接口调用成功"}};
        for (String[] c : cases) {
            click(demo.findViewById(demo.getResources().getIdentifier(c[0], "id", demo.getPackageName())));
            assertTrue(c[0], waitFor(() -> sent("submitRoleInfo", "\"type\":\"" + c[1] + "\""), 5000));
            // Every submit carries the same roleId.
            assertTrue(sent("submitRoleInfo", "\"roleId\":\"3333\""));
            assertTrue(message(demo).startsWith(c[2]));
        }
    }

    /** Job 4: the protocol buttons open the agreement page that the init answer named. */
    @Test
    public void protocolButtonsOpenTheAgreementPagesTheBackendNamed() throws Exception {
        int[] buttons = {R.id.btn_pp, R.id.btn_up, R.id.btn_cp};
        String[] pages = {"/page/privacy", "/page/user", "/page/child"};
        // a later splash in this JVM may end before its init answer is in (the SDK's statics outlive the test)
        assertTrue(waitFor(() -> RalsaTec.getInstance().getProtocolResult(demo) != null, 5000));
        for (int i = 0; i < buttons.length; i++) {
            click(demo.findViewById(buttons[i]));
            ProtocolWebDialog page = dialog(ProtocolWebDialog.class);
            // The WebView is the first child of the first child of the dialog's content view.
            WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.getContent()).getChildAt(0)).getChildAt(0);
            // The URL must be the backend address plus the page path, followed by a query string.
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(BACKEND + pages[i] + "?"));
            // Dismissing the page lets dialog() find the next button's page rather than this one.
            page.dismiss();
        }
    }
}
