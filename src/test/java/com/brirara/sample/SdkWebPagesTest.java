/*
 * Drives the SDK's web-page entry points from the demo app, against the test backend, with a
 * logged-in user. Before each test, start resets the backend and logs in through the sample login
 * dialog, so every SDK call has a user token. Each test then calls an SDK method and follows what
 * it starts, an activity or a dialog, down to its WebView through Robolectric shadows, and checks
 * the URL, settings or callbacks. started takes the demo's next started activity off the queue, so
 * a test must take activities in the order the SDK launched them. callBridge plays the page
 * script's part by invoking the registered JavaScript proxy directly.
 */
package com.brirara.sample;

import static com.brirara.sample.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralsatec.MainLandSdk;
import com.ralsatec.RalsaTec;
import com.ralsatec.activity.HulActivity;
import com.ralsatec.activity.HuslActivity;
import com.ralsatec.browser.Browser;
import com.ralsatec.browser.BrowserActivity;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.channel.sample.view.SimplePayDialog;
import com.ralsatec.data.WebViewHandler;
import com.ralsatec.dialog.CustomWebAct;
import com.ralsatec.listener.IBrowserCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The SDK's public calls that open its web pages, each from the call to its result, after a login. */
@RunWith(RobolectricTestRunner.class)
public class SdkWebPagesTest {

    private DemoActivity2 demo;

    @Before
    public void start() throws Exception {
        // Clears the backend's state first, so answers queued or requests recorded by an earlier
        // test cannot change this login.
        control("reset");
        demo = startClean();
        // 1100 ms leaves a margin of 100 ms over the one-second window.
        Thread.sleep(1100); // the SDK refuses a second login click within a second
        click(demo.findViewById(R.id.btn_login));
        // The login dialog shows asynchronously, so the test waits up to 5 s before looking up its
        // fields.
        waitFor(() -> dialog(SimpleLoginDialog.class) != null, 5000);
        Dialog login = dialog(SimpleLoginDialog.class);
        ((EditText) find(login, "et_hu_dialog_sample_login_account")).setText("bob");
        click(find(login, "hu_dialog_sample_login"));
        // Every test below depends on this login, for example the order page's URL ends with the
        // logged-in user's access token.
        assertTrue(waitFor(() -> message(demo).contains("登录成功"), 10000));
    }

    /** A browser left showing would be dismissed by the next test's, in a window of a former run. */
    @After
    public void closeBrowser() {
        Browser.closeBrowser();
    }

    /** What the page's script does: heroJsBridge.NAME(method_name, params) calls task(taskId, json) on the registered proxy. */
    private static void callBridge(WebView web, String name, String json) throws Exception {
        // The proxy is registered under the fixed prefix plus the bridge name, so "invokeSdkNet"
        // gives "__j000_invoke_func_invokeSdkNet". Its task method is reached by reflection
        // because the proxy's class belongs to the SDK.
        Object proxy = shadowOf(web).getJavascriptInterface("__j000_invoke_func_" + name);
        // "$1_0" is the task id the page passes; the SDK puts it into the JavaScript it evaluates
        // in answer, and the delete-account test waits for that.
        proxy.getClass().getMethod("task", String.class, String.class).invoke(proxy, "$1_0", json);
    }

    /** The activity the demo started last, created as the system would. */
    private <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the
        // launch after it. Checking the class first gives a plain failure when the SDK started a
        // different activity.
        Intent next = shadowOf(demo).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs the lifecycle up to resume, so the activity's views, and the WebView among
        // them, exist when the caller searches them.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The last URL the first WebView under root loaded. */
    private static String loaded(View root) {
        // A depth-first search that takes children in index order.
        if (root instanceof WebView) {
            return shadowOf((WebView) root).getLastLoadedUrl();
        }
        // A WebView that has loaded nothing returns null and is passed over for a later sibling.
        // The instanceof check in the loop condition ends the loop at once for leaf views.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            String url = loaded(((ViewGroup) root).getChildAt(i));
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /** The WebViews under root, in the order they are drawn. */
    private static List<WebView> webViews(View root) {
        // Preorder: a WebView comes before its children and siblings come in index order. So index
        // 0 is the home page and a page stacked later comes after it.
        List<WebView> found = new ArrayList<>();
        if (root instanceof WebView) {
            found.add((WebView) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(webViews(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    /** Opens the "help" page in the SDK's browser and returns the activity that hosts its dialog. */
    private BrowserActivity openHelp() throws Exception {
        // No callback is passed: this path checks only the launch and the page.
        RalsaTec.getInstance().openBrowser(demo, "help", (IBrowserCallback) null);
        // peek leaves the intent in the queue so that started can take it.
        assertTrue(waitFor(() -> shadowOf(demo).peekNextStartedActivity() != null, 5000));
        BrowserActivity host = started(BrowserActivity.class);
        // The test waits for both the dialog and a WebView in its window, because the dialog can
        // show before its page is added.
        assertTrue(waitFor(() -> dialog(Browser.class) != null && !webViews(dialog(Browser.class).getWindow().getDecorView()).isEmpty(), 3000));
        return host;
    }

    /** The browser's home page, the first WebView of its dialog. */
    private static WebView homePage() {
        return webViews(dialog(Browser.class).getWindow().getDecorView()).get(0);
    }

    /** Records what the SDK sets on WebView's process-wide debugging switch, which Robolectric's shadow ignores. */
    @Implements(WebView.class)
    public static class DebugSwitchShadow extends ShadowWebView {
        /**
         * Static, so the test can read it after the SDK's call. null means no call since the test
         * last cleared it.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebugSwitchShadow.class)
    public void sdkPagesOpenWebContentsDebuggingOnlyInTheSdksDebugMode() throws Exception {
        // Cleared first so that a value set earlier cannot pass the check below.
        DebugSwitchShadow.debugging = null;
        RalsaTec.getInstance().deleteAccount(demo);
        assertTrue(waitFor(() -> dialog(CustomWebAct.class) != null, 5000));
        // With debug mode off, opening an SDK page must not call the switch at all, so the test
        // checks for null and not for false.
        assertNull(DebugSwitchShadow.debugging);

        RalsaTec.getInstance().setDebugMode(true);
        try {
            // Runs the settings step directly with debug mode on, instead of opening another page.
            new WebViewHandler(demo, demo).initSettingDebug();
            assertEquals(Boolean.TRUE, DebugSwitchShadow.debugging);
        } finally {
            // Debug mode lives on the SDK's singleton, so the finally block turns it off even when
            // the assert fails, and later tests start with it off.
            RalsaTec.getInstance().setDebugMode(false);
        }
    }

    @Test
    public void browserPageTakesNoPlainHttpPartsIntoASecurePage() throws Exception {
        openHelp();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, homePage().getSettings().getMixedContentMode());
    }

    @Test
    public void backFromAStackedBrowserPageDestroysIt() throws Exception {
        openHelp();
        WebView home = homePage();
        // A second page on the same backend help path. The request is a main-frame GET with a user
        // gesture, so the client treats it as a link followed by the user.
        String url = BACKEND + "/page/web_help?typeHero=secondPage";
        WebResourceRequest link = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // true means the SDK handled the link itself instead of letting the home WebView load it:
        // it stacked a new WebView, and the count of two checks that.
        assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, link));
        List<WebView> pages = webViews(dialog(Browser.class).getWindow().getDecorView());
        assertEquals(2, pages.size());
        WebView stacked = pages.get(1);
        assertEquals(url, shadowOf(stacked).getLastLoadedUrl());

        // Back pops only the top page: the stacked WebView is removed and destroyed, and the home
        // page stays alive.
        dialog(Browser.class).onBackPressed();
        assertEquals(1, webViews(dialog(Browser.class).getWindow().getDecorView()).size());
        assertTrue(shadowOf(stacked).wasDestroyCalled());
        assertFalse(shadowOf(home).wasDestroyCalled());
    }

    @Test
    public void fileInputOfSeveralTypesAsksForAnyFileOfThoseTypes() throws Exception {
        BrowserActivity host = openHelp();
        WebView home = homePage();
        WebChromeClient.FileChooserParams imagesOrVideos = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*", "video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // true tells the WebView that the SDK will deliver the result; the empty callback is not
        // checked here.
        assertTrue(shadowOf(home).getWebChromeClient().onShowFileChooser(home, uris -> { }, imagesOrVideos));
        // The picker is wrapped in a chooser, and the chooser's EXTRA_INTENT carries the actual
        // request.
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("*/*", pick.getType());
        assertArrayEquals(new String[]{"image/*", "video/*"}, pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    }

    @Test
    public void deleteAccountPageDeletesAtTheBackendThenListenerKickAndLogout() throws Exception {
        RalsaTec.getInstance().deleteAccount(demo);
        assertTrue(waitFor(() -> dialog(CustomWebAct.class) != null, 5000));
        CustomWebAct page = dialog(CustomWebAct.class);
        WebView web = (WebView) find(page, "activity_web_view");
        // The page opens on the backend's logout path with the lang parameter zh-CN.
        assertEquals(BACKEND + "/page/logout?lang=zh-CN", shadowOf(web).getLastLoadedUrl());

        // Plays the page asking the SDK to make the backend call named biliLogout.
        callBridge(web, "invokeSdkNet", "{\"method_name\":\"biliLogout\",\"params\":{}}");
        // String.valueOf guards against null before the first evaluation. The task id appears once
        // the SDK answers the page.
        assertTrue(waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("$1_0"), 5000));
        // The JSON answer is escaped inside a JavaScript string, which is why the test matches a
        // backslash-quoted "code".
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\\\"code\\\":0"));
        // The backend recorded the deleteAccount request with value "0".
        assertTrue(control("last", "api", "deleteAccount").contains("\"value\":\"0\""));

        // Closing with type "complete" ends the flow: the listener gets the kick with code 103 and
        // the logout, and the page is dismissed.
        callBridge(web, "invokeSdkMethod", "{\"method_name\":\"close\",\"params\":{\"type\":\"complete\"}}");
        // Splitting into lines makes this an exact match. "账号注销成功" also contains "注销成功", so a
        // plain contains check would pass on that line alone.
        assertTrue(waitFor(() -> Arrays.asList(message(demo).split("\n")).contains("注销成功"), 5000)); // the logout listener
        assertTrue(message(demo).contains("账号注销成功"));
        assertTrue(message(demo).contains("code:103"));
        assertFalse(page.isShowing());
    }

    @Test
    public void deleteAccountPageGivesTheGameBackItsUnspecifiedOrientation() throws Exception {
        // The demo starts with no requested orientation, which makes the restore below observable.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, demo.getRequestedOrientation());
        RalsaTec.getInstance().deleteAccount(demo);
        assertTrue(waitFor(() -> dialog(CustomWebAct.class) != null, 5000));
        CustomWebAct page = dialog(CustomWebAct.class);
        // The page forces portrait while it shows.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, demo.getRequestedOrientation());
        page.onBackPressed();
        assertFalse(page.isShowing());
        // Closing the page puts back the game's previous value instead of leaving it in portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, demo.getRequestedOrientation());
    }

    @Test
    public void singlePayRecordOpensTheOrderListPageOfTheLoggedInUser() throws Exception {
        RalsaTec.getInstance().showSinglePayRecord(demo);
        HulActivity page = started(HulActivity.class);
        // The order page's WebView sits somewhere in HulActivity's view tree, so the search starts
        // from the decor view.
        String url = loaded(page.getWindow().getDecorView());
        assertTrue(url, url.startsWith(BACKEND + "/page/orders?pcode="));
        // The token is read live from the SDK, so the URL must carry the user logged in by start.
        assertTrue(url, url.endsWith("&accessToken=" + RalsaTec.getInstance().getUserInfo().getToken()));
    }

    @Test
    public void browserUrlAndOpenBrowserShowThePageTheBackendNames() throws Exception {
        // The callback turns each result into one line, so each check compares a single string.
        List<String> got = new ArrayList<>();
        IBrowserCallback callback = new IBrowserCallback() {
            @Override
            public void onSuccess(String webId) {
                got.add("ok " + webId);
            }

            @Override
            public void onFailed(String webId, String errMsg) {
                got.add("failed " + webId + " " + errMsg);
            }
        };
        // getBrowserUrl only resolves the page id "help" to its URL and hands the URL to
        // onSuccess; it opens nothing.
        MainLandSdk.getBrowserUrl(demo, "help", callback);
        assertTrue(waitFor(() -> !got.isEmpty(), 5000));
        // remove(0) empties the list, so the next wait sees only openBrowser's result.
        assertEquals("ok " + BACKEND + "/page/web_help", got.remove(0));

        RalsaTec.getInstance().openBrowser(demo, "help", callback);
        assertTrue(waitFor(() -> !got.isEmpty(), 5000));
        // openBrowser reports the page id, not the URL, and then opens the page.
        assertEquals("ok help", got.get(0));
        started(BrowserActivity.class);
        assertTrue(waitFor(() -> dialog(Browser.class) != null, 3000));
        assertEquals(BACKEND + "/page/web_help", loaded(dialog(Browser.class).getWindow().getDecorView()));

        got.clear();
        // Queues a failing answer for the next webInfo request. openBrowser must pass the
        // backend's msg to onFailed and start no activity.
        control("next", "api", "webInfo", "json", "{\"code\":3,\"msg\":\"no such page\"}");
        RalsaTec.getInstance().openBrowser(demo, "gone", callback);
        assertTrue(waitFor(() -> !got.isEmpty(), 5000));
        assertEquals("failed gone no such page", got.get(0));
        assertNull(shadowOf(demo).getNextStartedActivity());
    }

    @Test
    public void scannedPayCodeGoesToTheBackendAndItsOrderIsPaidForAndLoginCodeOpensTheScanPage() throws Exception {
        control("mark", "cName", "bob");
        // Queues the order the backend will return for the scanned code; the pay dialog must show
        // it.
        control("next", "api", "getQrPayMessage", "json", "{\"cpOrder\":\"qrT\",\"goodsId\":\"goods_30\",\"amount\":\"30\"}");
        Intent scan = new Intent().putExtra("codedContent", "https://pay.example/qr?id=7");
        // Delivers a scan result under the SDK's scan request code; the codedContent extra holds
        // the scanned text.
        RalsaTec.getInstance().onActivityResult(demo, 48056932, Activity.RESULT_OK, scan);
        assertTrue(waitFor(() -> dialog(SimplePayDialog.class) != null, 8000));
        String q = control("last", "api", "getQrPayMessage");
        // The SDK sends the scanned text to the backend with a "&t=" parameter appended.
        assertTrue(q, q.contains("https://pay.example/qr?id=7&t="));
        String pay = text(dialog(SimplePayDialog.class).getWindow().getDecorView());
        assertTrue(pay, pay.contains("qrT") && pay.contains("goods_30"));

        // This content, with a zxingExtra extra, leads to the scan page instead of a payment.
        scan = new Intent().putExtra("codedContent", "login:42").putExtra("zxingExtra", "x");
        RalsaTec.getInstance().onActivityResult(demo, 48056932, Activity.RESULT_OK, scan);
        HuslActivity page = started(HuslActivity.class);
        String url = loaded(page.getWindow().getDecorView());
        // The scanned text is URL-encoded into q, so its colon becomes %3A.
        assertTrue(url, url.startsWith(BACKEND + "/v2/scanqr/qrck?q=login%3A42&t="));
    }
}
