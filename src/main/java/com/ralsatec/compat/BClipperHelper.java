/*
 * Recognizes two kinds of clipboard text and later acts on them for an Activity. parseClipData
 * fills the singleton's fields: a usdk-prefixed link stores a function name taken from the URI
 * host, plus its data, game id and game name. An http(s) link whose path contains "rolebind" and
 * that has a game_id stores the whole text. startClipperLogic must run after parsing; it either
 * dispatches the stored function or sends the rolebind text to the server. Both bind flows
 * continue only when the link's game id equals the SDK's init gid and cached roles exist; they
 * then show BindRoleTipDialog, and confirming it opens AuthLoginChooseDialog with a limited,
 * reversed role list.
 */
package com.ralsatec.compat;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.browser.Browser;
import com.ralsatec.dialog.AuthLoginChooseDialog;
import com.ralsatec.dialog.BindRoleTipDialog;
import com.ralsatec.dialog.DialogStack;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IAuthConfirmListener;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.utils.CacheUserInfoUtils;
import com.ralsatec.utils.MiddleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses clipboard content into a scheme link and starts the matching function.
 */
public class BClipperHelper {
    private static final String TAG = "framelib.BClipperHelper";
    /**
     * Clipboard text is handled as a usdk link only if it starts with exactly this prefix;
     * Uri.parse then takes the prefix as the scheme, and the host that follows names the function.
     */
    private static final String PREFIX_USDK = "usdk-3d4f25a6c633a2122dc6aed0565ac0d0:";
    /**
     * Substring looked for in the path of an http(s) link; it is not a key of supportFun.
     */
    private static final String ROLE_BIND_STRING = "rolebind";
    private static final String OPEN_INNER_WEB_SR = "openInnerWebSR";
    private static final String H5_BIND = "h5bind";
    private static final String OPEN_INNER_WEB_IMM = "openInnerWebImm";
    /**
     * volatile is needed by the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile BClipperHelper instance;

    /**
     * Event names are handed to the choose dialog as "event_name"; sure() uses SW_KF_ROLE_BIND for
     * the usdk flow.
     */
    public enum Event {

        SW_KF_ROLE_BIND("sw_kf_role_bind");

        private String value;
        Event(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * True from a successful parse until reset() or showChooseDialog clears it; startClipperLogic
     * does nothing while it is false.
     */
    private boolean bClipper = false;
    /**
     * Saved by showBindRoleTipDialog because the dialog callback gets no Activity but must open
     * the choose dialog on one.
     */
    private Activity activity;
    private String mFunction;
    /**
     * Holds the usdk link's data parameter; for a rolebind link the server's kfToken replaces it,
     * and it finally goes to the choose dialog as "event_data".
     */
    private String kfToken;
    private String mGameId;
    private String mGameName;
    /**
     * The whole http(s) clipboard text, sent to the server unchanged; reset() does not clear it.
     */
    private String mBindRoleCodeString;
    /**
     * Maximum number of roles offered in the choose dialog; only the rolebind server response sets
     * it, and 0 means no limit.
     */
    private int roleLimitCount = 0;

    /**
     * Only the keys matter: a usdk link is accepted only if its host is one of them, and the
     * values are never read.
     */
    private Map<String, String> supportFun = new HashMap<String, String>();

    public boolean clipperParse() {
        return bClipper;
    }

    /**
     * Registers the three usdk functions that parseUSDKPrefixSchema accepts.
     */
    private BClipperHelper() {
        supportFun.put(H5_BIND, "");
        supportFun.put(OPEN_INNER_WEB_IMM,"");
        supportFun.put(OPEN_INNER_WEB_SR,"");
    }

    public static BClipperHelper getInstance() {
        if (instance == null) {
            synchronized (BClipperHelper.class) {
                if (instance == null) {
                    instance = new BClipperHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Checks whether the clipboard text is a supported scheme link and stores its data.
     * @param clipData clipboard text
     */
    public void parseClipData(String clipData) {
        Log.d(TAG, "checkLegalClipData$parseClipData clipText: " + clipData);
        try {
            // Empty text clears any earlier pending link, so an old link is not acted on later.
            if (TextUtils.isEmpty(clipData)) {
                reset();
                return;
            }

            // Text that matches neither prefix falls through and leaves any earlier parsed state
            // as it was.
            if (clipData.startsWith(PREFIX_USDK)) {
                parseUSDKPrefixSchema(clipData);

            } else if (isStartWithHttp(clipData)) {
                parseHttpPrefixSchema(clipData);
            }
        } catch (Throwable throwable) {
            // Any failure while parsing drops the whole pending state instead of keeping
            // half-filled fields.
            reset();
        }
    }

    /**
     * Parses an http(s) role bind link.
     * @param clipData
     */
    private void parseHttpPrefixSchema(String clipData) {
        Uri uri = Uri.parse(clipData);
        if (uri == null) {
            return;
        }
        String schemeRootPath = uri.getPath();
        String gameId = uri.getQueryParameter("game_id");
        Log.d(TAG, "parseHttpPrefixSchema#path : " + schemeRootPath);
        Log.d(TAG, "parseHttpPrefixSchema#gameId : " + gameId);
        if (!TextUtils.isEmpty( schemeRootPath ) && !TextUtils.isEmpty( gameId ) && schemeRootPath.contains( BClipperHelper.ROLE_BIND_STRING )) {
            bClipper = true;
            mBindRoleCodeString = clipData;
            mGameId = gameId;
        }
    }

    private void parseUSDKPrefixSchema(String clipData) {
        Uri uri = Uri.parse(clipData);
        if (uri == null) {
            return;
        }

        String fun = uri.getHost();
        Log.d(TAG, "parseUSDKPrefixSchema#checkLegalClipData fun: " + fun);
        // Example: for a host of "h5bind" with a data parameter, mFunction becomes "h5bind". An
        // unknown host, or a missing or empty data parameter, leaves the state unchanged.
        if (supportFun.containsKey(fun)) {
            String data = uri.getQueryParameter("data");
            if (TextUtils.isEmpty(data)) {
                return;
            }
            bClipper = true;
            mFunction = fun;
            kfToken = data;
            // Game id and name are optional at this point; the h5bind flow checks the game id
            // later.
            mGameId = uri.getQueryParameter("game_id");
            mGameName = uri.getQueryParameter("game_name");
        }
    }

    /**
     * A pending usdk function takes priority. The rolebind path runs only when mGameId equals the
     * init gid as text, so gid 12 matches "12" but not "012".
     */
    public void startClipperLogic(Activity act) {
        if (!bClipper) {
            return;
        }
        if (!TextUtils.isEmpty(mFunction) && !TextUtils.isEmpty(kfToken)) {
            startUSDKPrefixLogic(act);
        }else if (!TextUtils.isEmpty(mBindRoleCodeString) && TextUtils.equals(mGameId,
                String.valueOf(MiddleUtils.getInstance().getInitSdkInfo().getGid()))){
            startHttpPrefixLogic(act);
        }
    }

    /**
     * Checks a rolebind link with the server and shows the bind tip.
     * @param act
     */
    private void startHttpPrefixLogic(Activity act) {
        // The server's reply must hold a "roleBindCodeParse" object, or nothing further happens; a
        // failed call is only logged and the pending state stays.
        HttpApi.getInstance().checkBindRoleCode(act, mBindRoleCodeString, new ICommonListener() {
            @Override
            public void onSuccess(int code, String msg) {
                Log.d(TAG, "startHttpPrefixLogic#onSuccess\uff1a" + msg);
                try {
                    JSONObject jData = new JSONObject(msg).optJSONObject("roleBindCodeParse");
                    if (jData == null) {
                        return;
                    }
                    String content = jData.optString("content");
                    String title = jData.optString("title");
                    // The server's values overwrite the clipboard state; a missing limitCount
                    // reads as 0, which later means no limit on the roles offered.
                    kfToken = jData.optString("kfToken");
                    eventName = jData.optString("event");
                    roleLimitCount = jData.optInt("limitCount");
                    checkBindRoleTipData(act, title, content, BindRoleTipDialog.TYPE_HTTP_PREFIX);
                } catch (JSONException e) {
                    Log.d(TAG, "startHttpPrefixLogic#JSONException:" + e.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d(TAG, "startHttpPrefixLogic#onFailed code\uff1a" + code + ";msg:" + msg);
            }
        });

    }

    /**
     * Dispatches a usdk-prefixed link to its function.
     */
    private void startUSDKPrefixLogic(Activity act) {
        // mFunction is one of the three supported names here, since only those pass
        // parseUSDKPrefixSchema.
        if (!bClipper || TextUtils.isEmpty(kfToken)) {
            return;
        }
        if (TextUtils.equals(mFunction,H5_BIND)) {
            startH5BindFunction(act);
        } else if (TextUtils.equals(mFunction, OPEN_INNER_WEB_IMM)) {
            startOpenInnerWebFunction(act);
        } else if (TextUtils.equals(mFunction, OPEN_INNER_WEB_SR)) {
            // no action for openInnerWebSR
        }

    }

    /**
     * Opens the link data in the inner browser.
     * @param act
     */
    public void startOpenInnerWebFunction(Activity act) {
        // The usdk data itself is opened as the browser address; the callbacks ignore the result,
        // and the pending state is not cleared here.
        if (!bClipper || !mFunction.equals(OPEN_INNER_WEB_IMM) || TextUtils.isEmpty(kfToken)) {
            return;
        }
        Browser.openBrowser(act, kfToken, new IBrowserCallback() {
            @Override
            public void onSuccess(String webId) {

            }

            @Override
            public void onFailed(String webId, String errMsg) {

            }
        });
    }

    /**
     * Starts the h5bind flow.
     * @param act
     */
    public void startH5BindFunction(Activity act) {
        // Any missing piece drops the pending link, so startClipperLogic will not try it again.
        if (!bClipper || !mFunction.equals(H5_BIND) || TextUtils.isEmpty(kfToken) || TextUtils.isEmpty(mGameId)) {
            reset();
            return;
        }
        // The h5bind dialog gets no title or content; showBindRoleTipDialog passes the game name
        // to it instead.
        checkBindRoleTipData(act, null, null, BindRoleTipDialog.TYPE_USDK_PREFIX);
    }

    private void checkBindRoleTipData(Activity act, final String title, final String content, final int type) {
        // -1 marks an unusable id: a null or non-numeric mGameId makes parseInt throw, which
        // leaves -1 and returns without clearing state.
        int gameId = -1;
        try {
            gameId = Integer.parseInt(mGameId);
        } catch (Exception exception) {
            Log.d(TAG,"\u89e3\u6790gameId \u5f02\u5e38\uff1a\u975e\u6570\u5b57");
        }

        if (gameId == -1) {
            return;
        } else {
            Log.d(TAG,"mGameId:" + gameId);
        }

        // A link made for another game is ignored but stays pending.
        if (MiddleUtils.getInstance().getInitSdkInfo().getGid() != gameId) {
            return;
        }

        final List<RoleInfo> roleInfoList = CacheUserInfoUtils.getInstance().getRoleInfoList();
        // Without cached roles there is nothing to bind, so the pending link is dropped.
        if (roleInfoList == null || roleInfoList.isEmpty()) {
            reset();
            return;
        }
        // Posts to the UI thread so the dialog is shown there, whichever thread called this
        // method.
        act.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        showBindRoleTipDialog( act, title, content, type );
                    }
                }
        );
    }

    /**
     * mBindRoleCodeString, eventName and roleLimitCount are left as they are. Clearing bClipper
     * alone already keeps startClipperLogic from acting again.
     */
    private void reset() {
        bClipper = false;
        mFunction = null;
        kfToken = null;
        mGameId = null;
        mGameName = null;
    }

    /**
     * Set from the server's "event" for rolebind links, or from Event.SW_KF_ROLE_BIND in sure()
     * for the usdk flow.
     */
    private String eventName;

    private void showBindRoleTipDialog(final Activity act, String title, String content, int type) {
        activity = act;
        // Clears the clipboard before the tip is shown, so the same text is not parsed again as a
        // new link.
        MiddleUtils.getInstance().clearClipboardContent(act);
        // The usdk variant shows the game name, and the http variant shows the title and content
        // from the server; any other type shows nothing.
        if (type == BindRoleTipDialog.TYPE_USDK_PREFIX) {
            DialogStack.startDialog(act, BindRoleTipDialog.class,
                    DialogStack.createParams()
                            .putNew("key_show_back", false)
                            .putNew("key_show_close", false)
                            .putNew("type", type) // 0: h5bind, 1:  role bind code
                            .putNew("game_name", mGameName)
                            .putNew("callback", bindRoleTipCallback));
        } else if (type == BindRoleTipDialog.TYPE_HTTP_PREFIX) {
            DialogStack.startDialog(act, BindRoleTipDialog.class,
                    DialogStack.createParams()
                            .putNew("key_show_back", false)
                            .putNew("key_show_close", false)
                            .putNew("type", type) // 0: h5bind, 1:  role bind code
                            .putNew("title", title)
                            .putNew("content", content)
                            .putNew("callback", bindRoleTipCallback));
        }
    }

    private final BindRoleTipDialog.ICallback bindRoleTipCallback = new BindRoleTipDialog.ICallback() {
        @Override
        public void cancel() {
            // Cancelling the tip drops the pending link.
            reset();
        }

        @Override
        public void sure(int type) {
            // Reads the role list again at confirm time, so roles cached after the tip was shown
            // are included.
            final List<RoleInfo> roleInfoList = CacheUserInfoUtils.getInstance().getRoleInfoList();
            if (type == BindRoleTipDialog.TYPE_USDK_PREFIX) {
                // For the http type, the event name from the server response is kept.
                eventName = Event.SW_KF_ROLE_BIND.getValue();
            }

            // limit the offered roles to roleLimitCount; 0 means no limit
            List<RoleInfo> cacheInfoList = new ArrayList<>();
            // Example: with 5 cached roles, a limit of 2 offers the first two, a limit of 7 or 0
            // offers all five, and a negative limit is treated as 0.
            if (roleLimitCount < 0) {
                roleLimitCount = 0;
            }
            if (roleLimitCount == 0 || roleLimitCount >= roleInfoList.size()) {
                cacheInfoList = roleInfoList;
            } else {
                for (int i = 0; i < roleLimitCount; i++) {
                    RoleInfo roleInfo = roleInfoList.get( i );
                    cacheInfoList.add( roleInfo );
                }
            }

            showChooseDialog(activity, cacheInfoList);
        }
    };

    private void showChooseDialog(Activity act, final List<RoleInfo> cacheList) {
        Log.d(TAG, "showChooseDialog: cacheList = " + cacheList);
        // The pending flag is cleared before the dialog opens, so a later startClipperLogic will
        // not run the same link again.
        bClipper = false;
        try {
            // Reverses the order in place, so the last cached role is listed first; any failure
            // while opening the dialog is swallowed.
            Collections.reverse(cacheList);
            DialogStack.startDialog(act, AuthLoginChooseDialog.class,
                    DialogStack.createParams()
                            .putNew("key_show_back", false)
                            .putNew("key_show_close", false)
                            .putNew("cacheList", cacheList)
                            .putNew("key_type", "bind")
                            .putNew("event_name", eventName)
                            .putNew("event_data", kfToken)
                            .putNew("listener", new IAuthConfirmListener() {
                                @Override
                                public void confirm(RoleInfo roleInfo) {
                                }
                            }));
        } catch (Throwable tt) {
        }
    }

    private boolean isStartWithHttp(String clipText) {
        return clipText.startsWith("http://") || clipText.startsWith("https://");
    }
}
