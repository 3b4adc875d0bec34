/*
 * Holds one pending deep link in a singleton. putDeepLinkData accepts a Uri whose host is cnmall,
 * openInnerWebImm or accmall, decodes its Base64 baseUrl parameter into functionUrl, and marks the
 * link pending. The is...Intent checks let callers pick a path: openInnerWeb opens functionUrl in
 * the browser, startRoleAuthSchemeFunction uses the current role, and startSchemeFunction uses the
 * cached roles or passes accmall links to an SDK extension. Each path clears bScheme once it
 * commits, so a link runs once; the role paths end in callFunction, which adds roleId and serverId
 * to an http(s) functionUrl and jumps to it. The work moves between the main thread, a thread pool
 * and the UI thread, all reading the same fields.
 */
package com.ralsatec.compat;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.browser.Browser;
import com.ralsatec.dialog.AuthLoginChooseDialog;
import com.ralsatec.dialog.AuthLoginTipDialog;
import com.ralsatec.dialog.DialogStack;
import com.ralsatec.listener.IAuthConfirmListener;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.utils.CacheUserInfoUtils;
import com.ralsatec.utils.JumpAppUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.ThreadPoolUtils;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * Handles deep link schemes and starts the matching function.
 */
public class BSchemeHelper {
    private static final String TAG = "framelib.BSchemeHelper";
    private static volatile BSchemeHelper instance;
    /**
     * Host names that putDeepLinkData accepts, besides OPEN_INNER_WEB_IMM.
     */
    private static final String OPEN_ROLE_AUTH = "cnmall";
    private static final String OPEN_INNER_WEB_IMM = "openInnerWebImm";
    private static final String MAINLAND_AUTH_LOGIN = "accmall";

    /**
     * True while an accepted link waits to be handled; the role and accmall paths set it false
     * before acting.
     */
    private boolean bScheme = false;
    private String mFunction;
    /**
     * The decoded baseUrl text; it is "" when decoding failed.
     */
    private String functionUrl;

    public static BSchemeHelper getInstance() {
        if (instance == null) {
            synchronized (BSchemeHelper.class) {
                if (instance == null) {
                    instance = new BSchemeHelper();
                }
            }
        }
        return instance;
    }

    public void putDeepLinkData(Uri uri) {
        try {
            Log.d(TAG, "putDeepLinkData: " + uri);
            // A null uri is ignored. An unsupported link still replaces mFunction, so every
            // is...Intent check returns false even if an earlier link was pending.
            if (uri != null) {
                if (parseUriDataValid(uri)) {
                    bScheme = true;
                }
            }
        } catch (Throwable tt) {
        }
    }

    /**
     * @return true if the pending scheme opens the inner web
     */
    public boolean isOpenInnerWebIntent() {
        // All three checks also need a non-empty functionUrl, so a link whose baseUrl failed to
        // decode never passes them.
        return bScheme && TextUtils.equals(mFunction, OPEN_INNER_WEB_IMM)
                && !TextUtils.isEmpty(functionUrl);
    }

    public boolean isOpenRoleAuthIntent() {
        return bScheme
                && TextUtils.equals(mFunction, OPEN_ROLE_AUTH)
                && !TextUtils.isEmpty(functionUrl);
    }

    /**
     * @return true if the pending scheme is a mainland auth login
     */
    public boolean isMainlandAuthLoginIntent() {
        return bScheme
                && TextUtils.equals(mFunction, MAINLAND_AUTH_LOGIN)
                && !TextUtils.isEmpty(functionUrl);
    }

    public void openInnerWeb(Activity activity, IBrowserCallback browserCallback) {
        if (!isOpenInnerWebIntent()) {
            return;
        } else {
            // The pending flag stays set after the browser opens, so isOpenInnerWebIntent keeps
            // returning true.
            Browser.openBrowser( activity, functionUrl, browserCallback );
        }
    }

    private boolean parseUriDataValid(Uri uri) {
        try {
            Log.d(TAG, "uri = " + uri.toString());
            mFunction = uri.getHost();
            Log.d(TAG, "mFunction = " + mFunction);
            // && binds tighter than ||, so each host comparison is guarded by its own non-empty
            // check.
            if (!TextUtils.isEmpty(mFunction) && mFunction.equals(OPEN_ROLE_AUTH)
                || !TextUtils.isEmpty(mFunction) && mFunction.equals(OPEN_INNER_WEB_IMM)
                || !TextUtils.isEmpty(mFunction) && mFunction.equals(MAINLAND_AUTH_LOGIN)) {
                // Returns true even when decoding gives "", so bScheme is set although no
                // is...Intent check will pass.
                functionUrl = getBaseUrl(uri);
                Log.d(TAG, "functionUrl = " + functionUrl);
                return true;
            } else {
                Log.w(TAG, "not pup scheme link");
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private String getBaseUrl(Uri data) {
        try {
            String base = data.getQueryParameter( "baseUrl" );
            Log.d(TAG, "getBaseUrl before base: " + base);
            // A missing parameter makes decode throw on null, and invalid Base64 also throws; both
            // are caught and give "". Valid input is read back as UTF-8 text.
            base = new String( Base64.decode( base, Base64.NO_WRAP ), StandardCharsets.UTF_8 );
            Log.d(TAG, "getBaseUrl after base: " + base);
            return base;
        } catch (Throwable tt1) {

        }
        return "";
    }

    public void startRoleAuthSchemeFunction(Activity activity) {
        // Posts to the main looper, so the intent check runs when the post is handled, not when
        // this method is called.
        Handler handler = new Handler( Looper.getMainLooper() );
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (isOpenRoleAuthIntent()) {
                            startRoleAuthScheme(activity);
                        }
                    }
                }
        );
    }

    private void startRoleAuthScheme(Activity activity) {
        // Runs on a pool thread; it goes on only with a current role whose roleId and serverId are
        // both non-empty, and otherwise bScheme stays set so a later call can try again.
        ThreadPoolUtils.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG, "startScheme: bScheme = " + bScheme + ", functionUrl = " + functionUrl + ", mFunction = " + mFunction);
                            if (bScheme && !TextUtils.isEmpty(functionUrl) && !TextUtils.isEmpty(mFunction)
                                    && MiddleUtils.getInstance().getRoleInfo() != null) {
                                String roleId = MiddleUtils.getInstance().getRoleInfo().getRoleId();
                                String serverId = MiddleUtils.getInstance().getRoleInfo().getServerId();
                                if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
                                    Log.d(TAG, "startSchemeFunction0: roleId or serverId is empty, roleId = " + roleId + ", serverId = " + serverId);
                                    return;
                                }
                                // Cleared before callFunction, so the link is consumed even if the
                                // jump then does nothing.
                                bScheme = false;
                                callFunction(activity, roleId, serverId);
                            } else {
                                Log.d(TAG, "startSchemeFunction: return");
                            }
                        } catch (Throwable tt) {

                        }
                    }
                }
        );
    }

    public void startSchemeFunction(Activity activity) {
        Handler handler = new Handler( Looper.getMainLooper() );
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Both checks run in turn, but mFunction holds only one name, so at most
                        // one path starts.
                        if (isOpenRoleAuthIntent()) {
                            startRoleAuthCacheScheme(activity);
                        }
                        if (isMainlandAuthLoginIntent()) {
                            startMainlandAuthLoginScheme(activity);
                        }
                    }
                }
        );
    }

    private void startRoleAuthCacheScheme(Activity activity) {
        ThreadPoolUtils.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG, "startCacheScheme: bScheme = " + bScheme + ", functionUrl = " + functionUrl + ", mFunction = " + mFunction);
                            // An empty cache shows the login tip and consumes the link; otherwise
                            // showChooseDialog lets the user pick a cached role.
                            if (bScheme && !TextUtils.isEmpty(functionUrl) && !TextUtils.isEmpty(mFunction)) {
                                List<RoleInfo> roleInfoList = CacheUserInfoUtils.getInstance().getRoleInfoList();
                                if (roleInfoList == null || roleInfoList.isEmpty()) {
                                    Log.d(TAG, "showAuthTipDialog: showAuthTip");
                                    // In the other branch, bScheme is cleared later, inside
                                    // showChooseDialog's UI-thread runnable.
                                    bScheme = false;
                                    showAuthTipDialog(activity);
                                } else {
                                    showChooseDialog(activity, roleInfoList);
                                }
                            } else {
                                Log.d(TAG, "startCacheScheme: return");
                            }
                        } catch (Throwable tt) {

                        }
                    }
                }
        );
    }

    private void showAuthTipDialog(final Activity act) {
        // Dialogs are opened on the UI thread because this is reached from a pool thread.
        act.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        DialogStack.startDialog(act, AuthLoginTipDialog.class,
                                DialogStack.createParams()
                                        .putNew("key_show_back", false)
                                        .putNew("key_show_close", false));
                    }
                }
        );
    }

    private void showChooseDialog(final Activity act, final List<RoleInfo> cacheList) {
        Log.d(TAG, "showChooseDialog: cacheList = " + cacheList);
        act.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        bScheme = false;
                        try {
                            // Reverses the list in place, so the last cached role is listed first;
                            // any failure while opening the dialog is swallowed.
                            Collections.reverse(cacheList);
                            DialogStack.startDialog(act, AuthLoginChooseDialog.class,
                                    DialogStack.createParams()
                                            .putNew("key_show_back", false)
                                            .putNew("key_show_close", false)
                                            .putNew("cacheList", cacheList)
                                            .putNew("key_type", "auth")
                                            .putNew("listener", new IAuthConfirmListener() {
                                                @Override
                                                public void confirm(RoleInfo roleInfo) {
                                                    // Choosing a role runs the link with that role's
                                                    // ids; a null choice does nothing.
                                                    if (roleInfo != null) {
                                                        String roleId = roleInfo.getRoleId();
                                                        String serverId = roleInfo.getServerId();
                                                        callFunction(act, roleId, serverId);
                                                    }
                                                }
                                            }));
                        } catch (Throwable tt) {
                        }
                    }
                }
        );
    }

    private void callFunction(Activity act, String roleId, String serverId) {
        // Runs on the UI thread and reads mFunction and functionUrl when it runs, not when it is
        // posted.
        act.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mFunction) && !TextUtils.isEmpty(functionUrl)) {
                            Uri baseUri = Uri.parse( functionUrl );
                            // Only a web address is opened with the role ids; any other scheme is dropped.
                            if (!"http".equals(baseUri.getScheme()) && !"https".equals(baseUri.getScheme())) {
                                return;
                            }
                            Uri.Builder builder = baseUri.buildUpon();
                            builder.appendQueryParameter("roleId", roleId);
                            builder.appendQueryParameter("serverId", serverId);
                            String url = builder.build().toString();
                            Log.d(TAG, "callFunction: " + url);
                            JumpAppUtils.jump( act, url );
                        }
                    }
                }
        );
    }

    /**
     * Called directly from the main-thread runnable in startSchemeFunction, not from the thread
     * pool.
     */
    private void startMainlandAuthLoginScheme(Activity activity) {
        try {
            Log.d(TAG, "startMainlandAuthLoginScheme: bScheme = " + bScheme + ", functionUrl = " + functionUrl + ", mFunction = " + mFunction);
            if (bScheme && !TextUtils.isEmpty(functionUrl) && !TextUtils.isEmpty(mFunction)) {
                // Cleared before the SDK call, so the link is consumed even if that call throws
                // and the error is swallowed.
                bScheme = false;
                MiddleUtils.getInstance().getFactoryBase().getSdk().callExtendApiNew(27, activity, functionUrl);
            } else {
                Log.d(TAG, "startMainlandAuthLoginScheme: return");
            }
        } catch (Throwable tt) {
        }
    }
}
