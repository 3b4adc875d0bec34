/*
 * Client-side gateway from the SDK to its HTTP server. Request methods wrap an HttpRequest call in
 * a Runnable run on ThreadPoolUtils' pool, except checkYsdkBalance, ysdkPay and cIdCard, which
 * block the calling thread. The handlers read the reply's "code" field and turn it into listener
 * callbacks, dialogs posted with Utils.runOnMainThread, and writes to shared state in MiddleUtils,
 * StaticUtils and the cache utilities. Init first seeds configuration from a cached or packaged
 * JSON body and only then starts the network request, answering queued ISdkListeners. Login and
 * pay share a real-name stage (realNameLogic, doLoginIdentify, doPayIdentify) that can end in
 * repay, and many methods return early when CompatHelper reports a pure version.
 */
package com.ralsatec.http;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.bean.AccountMigrationInfo;
import com.ralsatec.bean.LogoutInfo;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.bean.SwitchInfo;
import com.ralsatec.bean.SwitchLoginUser;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.dialog.TipsDialog;
import com.ralsatec.dialog.DialogStack;
import com.ralsatec.dialog.KickOffDialog;
import com.ralsatec.dialog.RemainingTimeTip;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.runable.CheckPayResultRunnable;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.IQrPayListener;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.utils.CacheSinglePayUtils;
import com.ralsatec.utils.CacheUserInfoUtils;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.ConstantUtils;
import com.ralsatec.utils.EncryptUtils;
import com.ralsatec.utils.FileUtils;
import com.ralsatec.utils.HandlerTimeoutUtils;
import com.ralsatec.utils.LoadingDlgUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.ReportOnlineUtils;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.utils.StaticUtils;
import com.ralsatec.utils.ThreadPoolUtils;
import com.ralsatec.utils.Utils;
import com.ralsatec.utils.XmlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide interfaces to http server.
 */
public class HttpApi {
    /**
     * Log tag for every message this class writes; the short codes inside the messages match the
     * codes used in each method's "the api of ... not support" text, which ties a log line to the
     * method that wrote it.
     */
    private static String TAG = "frameLib.hpa";

    /**
     * Written once under the class lock in getInstance; volatile makes the fully constructed
     * object visible to threads that read the field outside the lock in the double-checked test.
     */
    private static volatile HttpApi instance;
    /**
     * success.
     */
    private static final int REQ_SUCCESS = 0;
    /**
     * virtual number is forbidden.
     */
    private static final int VIRTUAL_NUMBER_FORBIDDEN = -1;

    /**
     * Codes passed to ISinglePayListener.onFailed by the two check-pay methods: CHECK_PAY_FAILED
     * for a failed check, network error or exception, CHECK_PAY_ONGOING when the order is not
     * finished yet. The pure-version branches pass -1 instead, so a listener can see three
     * distinct values.
     */
    private static final int CHECK_PAY_FAILED = 1;
    private static final int CHECK_PAY_ONGOING = 2;
    /**
     * The swStatus value parseJsonData compares against. Its meaning flips per switch: for "login"
     * and "pay" a 0 turns the forbidden flag on, while for "login_fb" and "sw_login" a 0 turns the
     * feature off.
     */
    private static final int FORBIDDEN = 0;


    /**
     * Server result codes read from the reply's "code" field. Where a handler tests for them, 1001
     * leads to refreshAesKey (uploadAppInfo only logs it) and 1002 to accessTokenExpire; login,
     * pay and reportOnlineMsg accept 1003 like success; pay, repay and reportOnlineMsg start the
     * kick flow on 1004; login, pay, repay and reportOnlineMsg show the server tip on 1005.
     */
    private static final int AES_KEY_INVALID = 1001;
    private static final int ACCESS_TOKEN_EXPIRE = 1002;
    private static final int LOGIN_NEED_AUTH = 1003;
    private static final int LOGIN_NEED_KICK = 1004;
    private static final int LOGIN_NEED_PROMPT = 1005;


    /**
     * Only reportOnlineMsg acts on this code, opening KickOffDialog on the init activity with its
     * back and close buttons hidden.
     */
    private static final int FORCE_KICK_OFF = 103;


    /**
     * performs the actual http requests.
     */
    private HttpRequest httpRequest;

    /**
     * ISdkListeners waiting for an init result. Callers add from any thread while the worker
     * iterates; CopyOnWriteArrayList lets callInitSuccess and callInitFailed remove each entry
     * inside their for-each loop, because the loop walks a snapshot and never throws
     * ConcurrentModificationException.
     */
    private List<ISdkListener> mInitListenerList;

    /**
     * True while an init network request is in flight. init sets it with getAndSet so only one
     * request runs at a time, and the worker's finally block clears it, after which the next init
     * call starts a new request.
     */
    private AtomicBoolean mRunInitApi;

    /**
     * Returns whatever HttpRequest.getHuServerList returns; this class keeps no list of its own.
     */
    public List<String> getHuServerList() {
        return httpRequest.getHuServerList();
    }

    /**
     * Private so instances come only from getInstance. The listener list starts empty and the
     * in-flight flag false, so the first init call on a non-pure build goes on to issue a request.
     */
    private HttpApi() {
        httpRequest = new HttpRequest();
        mInitListenerList = new CopyOnWriteArrayList<>();
        mRunInitApi = new AtomicBoolean(false);
    }

    /**
     * Double-checked locking: the unlocked null test skips synchronization once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static HttpApi getInstance() {
        if (instance == null) {
            synchronized (HttpApi.class) {
                if (instance == null) {
                    instance = new HttpApi();
                }
            }
        }
        return instance;
    }

    /**
     * Starts init with no listener, except in the sample demo build, so configuration and keys are
     * seeded early. A later init call with a listener then either waits on the request this call
     * started, if it is still in flight, or runs like a first call.
     */
    public void preInit(Context context) {
        if (!CompatHelper.getInstance().isSampleDemo(context)) {
            HttpApi.getInstance().init(context, null);
        }
    }

    /**
     * sdk初始化：先使用本地缓存或默认配置，再异步请求服务端。
     */
    public void init(final Context context, final ISdkListener sdkListener) {
        try {

            Log.d(TAG, "i");
            // up load data
            DataAnalyzeUtils.splashInit(context, "u_init_start_out", "");
            // Status 0 marks init as pending; callInitSuccess later sets 1 and setSplashInitFailed
            // sets 2, the latter only while the status is not already 1.
            MiddleUtils.getInstance().setSplashInitStatus(0);
            // Pure builds skip the listener queue, the cache and the network: they fill an SdkInfo
            // with notice and update types of -1, install the default AES key and index, set
            // status 1 and answer the listener on the calling thread before returning.
            if (CompatHelper.getInstance().isPureVersion()) {
                Log.i(TAG, "the api of i not support.");
                // up load data
                DataAnalyzeUtils.splashInit(context, "u_init_start", "");
                DataAnalyzeUtils.splashInit(context, "u_init_end", "");
                SdkInfo sdkInfo = new SdkInfo();
                sdkInfo.setNoticeType(-1);
                sdkInfo.setUpdateType(-1);
                // Same order parseJsonData follows on success: response flag, then SdkInfo, then
                // status 1.
                MiddleUtils.getInstance().setSplashInitHasResponse(true);
                MiddleUtils.getInstance().setInitSdkInfo(sdkInfo);
                MiddleUtils.getInstance().setSplashInitStatus(1);
                MiddleUtils.getInstance().setHttpAesKey(EncryptUtils.getDefaultAppKey());
                MiddleUtils.getInstance().setHttpAesKeyIndex(EncryptUtils.getDefaultAppKeyIndex());

                if (sdkListener != null) {
                    sdkListener.onSuccess(sdkInfo);
                }

                return;
            }

            // The listener is queued before the local cache is parsed below. A successful parse of
            // cached or packaged config therefore answers it through callInitSuccess and removes
            // it, so the later network result only reaches listeners queued after that.
            if (sdkListener != null) {
                mInitListenerList.add(sdkListener);
            }

            // Only a caller that finds no request in flight goes on to parse the cache and
            // schedule the worker. A caller that finds the flag already set has its listener
            // queued above and returns here, so it is answered by the in-flight request's result
            // rather than by a cache parse.
            if (mRunInitApi.getAndSet(true)) {
                // 正在执行init请求，避免重复初始化
                return;
            }

        } catch (Exception e) {
            // An exception in the pure-version branch or while queueing is logged and init still
            // continues to the cache parse and request below.
            ErrorUtils.printExceptionInfo(e);
        }

        // Worker for the network step. It is built here but handed to the pool only at the end of
        // init, after the cached or packaged body has been parsed, so any key and SdkInfo it
        // stores overwrite the ones set from the cache.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpResponse httpResponse = null;
                try {
                    // up load data
                    DataAnalyzeUtils.splashInit(context, "u_init_start", "");
                    Log.d(TAG, "sdk init start sync");
                    // Blocking request on the pool thread; a null response or one whose isSuccess
                    // is false goes to the else branch.
                    httpResponse = httpRequest.init(context);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        // up load data
                        DataAnalyzeUtils.splashInit(context, "u_init_end", "");
                        JSONObject httpJson = httpResponse.asJsonObject();
                        // 响应中含有aes key，不输出内容
                        Log.d(TAG, "sdk init sync get response");

                        // false marks a server body, so parseJsonData takes "ak"/"aki" from it
                        // instead of installing the default key. It also notifies queued listeners
                        // itself on success and on failure, except for code 1001, which only
                        // triggers refreshAesKey.
                        boolean parseSuc = parseJsonData(context, httpJson, false);

                        // Only a body whose code is 0 is written to the init cache, so an error
                        // reply never replaces a good cached body that useLocalInitCache reads on
                        // a later start.
                        if (parseSuc) {
                            Log.d(TAG, "sdk init write to cache");
                            FileUtils.getInstance().writeInitContent(context, httpJson.toString());
                        } else {
                            Log.d(TAG, "sdk init not write to cache");
                        }

                    } else {
                        // Transport failure: the splash analytics event records the HTTP response
                        // code and each queued listener is failed with that code and the network
                        // tip, e.g. status 502 yields onFailed(502, "network error. code:502").
                        Log.e(TAG, "do i but error:" + httpResponse.getResponseCode());
                        DataAnalyzeUtils.splashInit(context, "u_init_end_fail",
                                httpResponse.getResponseCode() + "");
                        callInitFailed(httpResponse.getResponseCode(), getNetWorkErrorTip(httpResponse));
                    }
                } catch (Exception e) {
                    // Any exception, including a JSON error from asJsonObject, fails the queued
                    // listeners with the fixed code -35749 and the exception's message.
                    callInitFailed(-35749, e.getMessage());
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    // Runs after success, failure and exception alike: the loading dialog is
                    // dismissed and the in-flight flag cleared so a later init call can start a
                    // new request; compareAndSet clears only a flag that is true.
                    LoadingDlgUtils.getInstance().dismiss();

                    mRunInitApi.compareAndSet(true, false);
                }
            }
        };

        // 先判断是否有缓存数据，有就直接使用，没有则使用默认配置
        boolean parseSuc = false;
        // Cache first, packaged default second: when the cached body parses with code 0 the
        // packaged default is never read.
        try {
            parseSuc = useLocalInitCache(context);
            if (!parseSuc) {
                Log.d(TAG, "sdk not has init data cache..use..default config");
                parseSuc = useDefaultConfig(context);

                if (!parseSuc) {
                    Log.d(TAG, "sdk not has default config");
                }
            }
        } catch (Throwable ex) {
            // Catches Throwable, so a malformed cached or packaged body (JSONException from the
            // JSONObject constructor) or any other error still lets the network request below be
            // scheduled.
            Log.d(TAG, "sdk init cache exception :" + ex.toString());
            parseSuc = false;
        }

        // The request is scheduled whether or not a cached or default configuration was found.
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 是否有用户初始化本地缓存，有就直接使用
     *
     * @param context
     */
    private boolean useLocalInitCache(Context context) throws JSONException {
        // Returns true only when cached text exists and parseJsonData accepts it with code 0;
        // empty text returns false so init falls back to useDefaultConfig, while malformed text
        // throws JSONException up to init's catch.
        boolean parseSuc = false;
        String content = FileUtils.getInstance().getInitCacheFileContent(context);
        if (!TextUtils.isEmpty(content)) {
            Log.d(TAG, "sdk has init data cache");
            JSONObject jsonContent = new JSONObject(content);
            // true marks a local body: the default AES key is installed whatever "ak" the cached
            // text holds, and a code other than 0 or 1001 fails no listeners.
            parseSuc = parseJsonData(context, jsonContent, true);
        }
        return parseSuc;
    }

    /**
     * use default config file for init api.
     *
     * @param context
     */
    private boolean useDefaultConfig(Context context) throws JSONException {
        // Reads the init body from the packaged config XML through XmlUtils and parses it exactly
        // like the cache, with the same true, false and JSONException outcomes.
        boolean parseSuc = false;
        String content = XmlUtils.parseInitConfigXml(context);
        if (!TextUtils.isEmpty(content)) {
            Log.d(TAG, "sdk has init assets file cache");
            JSONObject jsonContent = new JSONObject(content);
            parseSuc = parseJsonData(context, jsonContent, true);
        }
        return parseSuc;
    }

    /**
     * parse init data
     *
     * @param context
     * @param httpJson
     */
    private boolean parseJsonData(Context context, JSONObject httpJson, boolean isUseDefault) {
        // Turns an init body into an SdkInfo and shared state. A body without "code" gets
        // ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR and takes a failure branch. Returns true only
        // for code 0, which init uses to decide whether to write the body to the cache.
        boolean result = false;
        int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
        if (code == REQ_SUCCESS) {
            result = true;
            Log.d(TAG, "i success");

            // Server bodies may carry a fresh key and index; each is applied only when non-empty,
            // so a reply lacking "ak" keeps the key already set, such as the default installed by
            // the earlier cache parse.
            if (!isUseDefault) {
                // 用户初始化
                String key = httpJson.optString("ak");
                String aki = httpJson.optString("aki");

                if (!TextUtils.isEmpty(key)) {
                    MiddleUtils.getInstance().setHttpAesKey(key);
                }

                if (!TextUtils.isEmpty(aki)) {
                    MiddleUtils.getInstance().setHttpAesKeyIndex(aki);
                }
            } else {
                // 本地缓存或默认配置初始化
                MiddleUtils.getInstance().setHttpAesKey(EncryptUtils.getDefaultAppKey());
                // Local bodies always reset to the packaged default key and index, so a key from
                // an earlier server reply, which is saved inside the cached body, is not reused
                // from the cache.
                MiddleUtils.getInstance().setHttpAesKeyIndex(EncryptUtils.getDefaultAppKeyIndex());
            }

            // 设置网页openToken的告知方式
            String webOpenToken = httpJson.optString("web");
            MiddleUtils.getInstance().setWebSwitchCase(webOpenToken);

            // Built fresh on each parse and stored at the end, so a network parse replaces the
            // SdkInfo from the cache parse as a whole instead of merging fields into it.
            SdkInfo sdkInfo = new SdkInfo();

            sdkInfo.setOrderListUrl(httpJson.optString("orderListUrl"));
            sdkInfo.setLogoutUrl(httpJson.optString("logoutUrl"));

            // Only the "buoyCnHc" entry of extData is read; without extData the help-center value
            // stays unset.
            JSONObject extDataJson = httpJson.optJSONObject("extData");
            if (extDataJson != null) {
                String mainlandHelpCenterUrl = extDataJson.optString("buoyCnHc");
                sdkInfo.setMainLandHelpCenterJson(mainlandHelpCenterUrl);
            }

            // Every entry in "control" is optional: a missing switch object leaves the matching
            // SdkInfo field unset, and gid is read only when control is present.
            JSONObject controlJson = httpJson.optJSONObject("control");
            if (controlJson != null) {

                try {
                    // The "share" object, or null when absent, goes to the plugin registered for
                    // ON_SPLASH_INIT; a plugin exception is logged so the remaining switches are
                    // still parsed.
                    PluginUtils.getInstance().invokePlugin(PluginNode.ON_SPLASH_INIT, controlJson.optJSONObject("share"));
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }

                // 登录禁止
                JSONObject loginJson = controlJson.optJSONObject("login");
                if (loginJson != null) {
                    // Default -1 means a missing swStatus counts as allowed; only an explicit 0
                    // forbids login, e.g. {"swStatus":0,"swTip":"t"} gives SwitchInfo(true,"t")
                    // and {"swStatus":1} gives SwitchInfo(false, "").
                    int swStatus = loginJson.optInt("swStatus", -1);
                    if (swStatus != FORBIDDEN) {
                        sdkInfo.setForbiddenLogin(new SwitchInfo(false, loginJson.optString("swTip")));
                    } else {
                        sdkInfo.setForbiddenLogin(new SwitchInfo(true, loginJson.optString("swTip")));
                    }
                }


                // 支付禁止
                JSONObject payJson = controlJson.optJSONObject("pay");
                if (payJson != null) {
                    // Same rule as login: pay is forbidden only when swStatus is exactly 0.
                    int swStatus = payJson.optInt("swStatus", -1);
                    if (swStatus != FORBIDDEN) {
                        sdkInfo.setForbiddenPay(new SwitchInfo(false, payJson.optString("swTip")));
                    } else {
                        sdkInfo.setForbiddenPay(new SwitchInfo(true, payJson.optString("swTip")));
                    }
                }

                // 切换账号提示
                JSONObject loginFacebookJson = controlJson.optJSONObject("login_fb");
                if (loginFacebookJson != null) {
                    // Opposite polarity and default: a missing or 0 swStatus turns the
                    // switch-account prompt off, any other value turns it on.
                    int swStatus = loginFacebookJson.optInt("swStatus", 0);
                    if (swStatus != FORBIDDEN) {
                        sdkInfo.setSwitchLoginPrompt(new SwitchInfo(true, loginFacebookJson.optString("swTip")));
                    } else {
                        sdkInfo.setSwitchLoginPrompt(new SwitchInfo(false, loginFacebookJson.optString("swTip")));
                    }
                }
                // 游戏内切换账号
                JSONObject switchLoginJson = controlJson.optJSONObject("sw_login");
                if (switchLoginJson != null) {
                    // Besides SdkInfo, the sw_login state is saved through CacheUserInfoUtils; a
                    // body without sw_login leaves the saved flag as it was.
                    int swStatus = switchLoginJson.optInt("swStatus", 0);
                    if (swStatus != FORBIDDEN) {
                        sdkInfo.setSwitchLogin(new SwitchInfo(true, switchLoginJson.optString("swTip")));
                        CacheUserInfoUtils.getInstance().saveSwitchLoginFlag(context, true);
                    } else {
                        sdkInfo.setSwitchLogin(new SwitchInfo(false, switchLoginJson.optString("swTip")));
                        CacheUserInfoUtils.getInstance().saveSwitchLoginFlag(context, false);
                    }
                }

                // 上传应用信息开关
                int uploadPkg = controlJson.optInt("upload_pkg", 0);
                // Any non-zero upload_pkg enables app-info upload; a missing key counts as 0.
                sdkInfo.setUploadAppInfo(uploadPkg != 0);

                // 开启自动检查订单
                int checkOrderStatus = controlJson.optInt("check_order_status", 0);
                // Any non-zero check_order_status enables automatic order checks; a missing key
                // counts as 0.
                sdkInfo.setCheckPay(checkOrderStatus != 0);

                // 开启粘贴板
                int kfRoleBind = controlJson.optInt("sw_kf_role_bind", 0);
                // Unlike the two flags above, the clipboard opens only for exactly 1; a value of 2
                // leaves it closed.
                sdkInfo.setClipboardOpen(kfRoleBind == 1);

                // Read from the top level of the body but only inside this block, so a body
                // without "control" leaves gid unset; optInt yields 0 when "gid" itself is
                // missing.
                sdkInfo.setGid(httpJson.optInt("gid"));

                // 客服系统开关
                JSONObject jsonKfSwitch = controlJson.optJSONObject("kf");
                if (jsonKfSwitch != null) {
                    // 0 or missing turns the customer-service switch off; any other value turns it
                    // on.
                    int swStatus = jsonKfSwitch.optInt("swStatus", 0);
                    if (swStatus == 0) {
                        sdkInfo.setSwitchCustomerService(new SwitchInfo(false, jsonKfSwitch.optString("swTip")));
                    } else {
                        sdkInfo.setSwitchCustomerService(new SwitchInfo(true, jsonKfSwitch.optString("swTip")));
                    }
                }

                // 登录协议内容界面开关
                int loginProtocol = controlJson.optInt("login_protocol", 0);
                sdkInfo.setSwitchLoginProtocol(loginProtocol != 0);
            }

            // A missing notice or update object is marked with type -1, the same value the
            // pure-version path uses for both.
            JSONObject noticeJson = httpJson.optJSONObject("notice");
            if (noticeJson != null) {
                sdkInfo.setNoticeType(noticeJson.optInt("type"));
                sdkInfo.setNoticeMsg(noticeJson.optString("msg"));
                sdkInfo.setNoticeTitle(noticeJson.optString("title"));
            } else {
                sdkInfo.setNoticeType(-1);
            }

            JSONObject updateJson = httpJson.optJSONObject("update");
            if (updateJson != null) {
                sdkInfo.setUpdateType(updateJson.optInt("type"));
                sdkInfo.setUpdateMsg(updateJson.optString("msg"));
                sdkInfo.setUpdateUrl(updateJson.optString("url"));
                // Only dtype 1 selects a browser download; a missing or other value means false.
                sdkInfo.setUpdateByBrowser(updateJson.optInt("dtype", 0) == 1);
                sdkInfo.setUpdateApkMd5(updateJson.optString("md5"));
            } else {
                sdkInfo.setUpdateType(-1);
            }

            //替换服务器返回的协议里的渠道号
            JSONObject newAgreements = httpJson.optJSONObject("newAgreements");
            if (newAgreements != null && !TextUtils.isEmpty(newAgreements.toString())) {
                Log.d(TAG, "i...aPITAU");
                // Stores a copy of newAgreements with its URLs rewritten; the body itself, which
                // init caches, keeps them as the server sent them.
                appendProductIdToAgreementUrl(context, newAgreements);
            }
            //init return signal, after the agreements the splash reads on it are stored.
            MiddleUtils.getInstance().setSplashInitHasResponse(true);

            // SdkInfo is stored before callInitSuccess sets status 1 and notifies listeners, so a
            // listener that reads MiddleUtils inside onSuccess finds the new SdkInfo.
            MiddleUtils.getInstance().setInitSdkInfo(sdkInfo);
            callInitSuccess(sdkInfo);

        } else if (code == HttpApi.AES_KEY_INVALID) {
            // A 1001 in an init body starts refreshAesKey and returns false: no listener is
            // notified and init does not write this body to the cache.
            Log.d(TAG, "i rak");
            refreshAesKey(context);
        } else {
            // Failures in local bodies stay silent; only server bodies fail the queued listeners.
            if (!isUseDefault) {
                String tip = httpJson.optString("msg");
                // The nested "error" object overrides both tip and code when present, e.g.
                // {"code":5,"msg":"a","error":{"code":9,"tip":"b"}} fails listeners with (9, "b");
                // an error object without "code" reports 0 because optInt falls back to 0.
                try {
                    JSONObject errorJson = httpJson.optJSONObject("error");
                    if (errorJson != null) {
                        tip = errorJson.optString("tip");
                        code = errorJson.optInt("code");
                    }
                } catch (Exception e) {
                }
                callInitFailed(code, tip);
            }
        }

        return result;
    }

    /**
     * Notifies every queued listener once and removes each one it notified, so each queued
     * listener receives at most one init result.
     */
    private void callInitFailed(int code, String tip) {
        // The status is recorded before any callback runs, so a listener that reads it inside
        // onFailed already sees the failure state, or 1 when init had succeeded earlier.
        setSplashInitFailed(code, tip);

        for (ISdkListener listener : mInitListenerList) {
            listener.onFailed(code, tip);
            mInitListenerList.remove(listener);
        }
    }

    /**
     * Sets status 1 before notifying, so a listener that reads the status inside onSuccess already
     * sees success.
     */
    private void callInitSuccess(SdkInfo sdkInfo) {
        MiddleUtils.getInstance().setSplashInitStatus(1);

        for (ISdkListener listener : mInitListenerList) {
            listener.onSuccess(sdkInfo);
            mInitListenerList.remove(listener);
        }
    }

    /**
     * 设置闪屏初始化为失败，已初始化成功时不再覆盖
     *
     * @param code
     * @param error
     */
    private void setSplashInitFailed(int code, String error) {
        // Success is sticky: once status is 1, e.g. after a good cache parse, a later network
        // failure leaves it at 1 and records neither code nor message. From 0 or 2 the status
        // becomes 2 and the newest failure is recorded.
        if (MiddleUtils.getInstance().getSplashInitStatus() != 1) {
            MiddleUtils.getInstance().setSplashInitStatus(2);
            MiddleUtils.getInstance().setSplashInitFailed(code, error);
        }
    }

    /**
     * 在协议链接后拼接产品id和渠道id
     *
     * @param objJson
     */
    private void appendProductIdToAgreementUrl(Context context, JSONObject objJson) {
        // Adds productId and cid query parameters to three agreement URLs and stores the result
        // through Utils.setAgreementMsgJson; a JSONException leaves the stored agreements as they
        // were.
        try {
            if (null == objJson) {
                Log.d(TAG, "aPITAU...return");
                return;
            }
            objJson = new JSONObject(objJson.toString());
            StringBuilder param = new StringBuilder();
            // The query is built once and reused, e.g. productId 12 with channelImgId 0 and
            // channelId 34 gives "?productId=12&cid=34"; a non-zero channelImgId such as 56 takes
            // the channel id's place, giving "?productId=12&cid=56".
            param.append("?productId=").append(ConfigUtils.getInstance().getProductId());
            param.append("&cid=");
            if (ConfigUtils.getInstance().getChannelImgId() != 0) {
                param.append(ConfigUtils.getInstance().getChannelImgId());
            } else {
                param.append(ConfigUtils.getInstance().getChannelId());
            }

            String priAgrUrl = objJson.optString("priAgrUrl");
            String userAgrUrl = objJson.optString("userAgrUrl");
            String childAgrUrl = objJson.optString("childAgrUrl");
            String sdkAgrUrl = objJson.optString("sdkAgrUrl");

            // Only the privacy, user and child agreement URLs get the query appended; sdkAgrUrl is
            // written back exactly as read.
            priAgrUrl += param.toString();
            userAgrUrl += param.toString();
            childAgrUrl += param.toString();

            // put replaces the values inside this copy of the caller's newAgreements object,
            // which is then stored through Utils.
            objJson.put("priAgrUrl", priAgrUrl);
            objJson.put("userAgrUrl", userAgrUrl);
            objJson.put("childAgrUrl", childAgrUrl);
            objJson.put("sdkAgrUrl", sdkAgrUrl);

            Log.d(TAG, "aPITAU...set");
            Utils.setAgreementMsgJson(context, objJson);
        } catch (JSONException ex) {
        }
    }

    /**
     * 从服务端重新获取aes key及其索引
     */
    public void refreshAesKey(final Context context) {
        // Fetches a new AES key and index on the pool thread; handlers call it when the server
        // replies 1001, and it returns at once on pure builds.
        Log.d(TAG, "rak");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rak not support.");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The old key and index are cleared before the request; if the refresh fails
                    // or throws, MiddleUtils keeps the empty values until a later refresh or init
                    // stores new ones.
                    MiddleUtils.getInstance().setHttpAesKey("");
                    MiddleUtils.getInstance().setHttpAesKeyIndex("");

                    HttpResponse httpResponse = httpRequest.refreshAesKey(context);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        // A reply without "code" counts as failure; only code 0 stores a new key
                        // and index.
                        int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                        if (code == REQ_SUCCESS) {
                            Log.d(TAG, "rak success");

                            String key = httpJson.optString("ak");
                            String aki = httpJson.optString("aki");

                            // Unlike parseJsonData, these are stored without an emptiness check,
                            // so a code-0 reply without "ak" leaves the key empty.
                            MiddleUtils.getInstance().setHttpAesKey(key);
                            MiddleUtils.getInstance().setHttpAesKeyIndex(aki);

                        } else {
                            Log.e(TAG, "rak failed:" + httpJson.optString("msg"));
                        }
                    } else {
                        Log.e(TAG, "do rak but error:" + httpResponse.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 上报闪屏结束事件
     *
     * @param context
     */
    public void reportSplashEndEvent(final Context context) {
        // Fire-and-forget: there is no listener, and the outcome is only logged.
        Log.d(TAG, "rsee");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rsee is not support.");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpResponse httpResponse = null;
                try {
                    // The pool thread waits 300 ms before sending the analytics event and the
                    // request; the caller is not blocked.
                    Thread.sleep(300);
                    DataAnalyzeUtils.splash(context, "u_splash_end");

                    httpResponse = httpRequest.reportSplashEndEvent(context);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        Log.d(TAG, "rsee...s");
                    } else {
                        Log.d(TAG, "rsee...err:" + httpResponse.getResponseCode());
                    }

                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 登录接口，向服务端校验渠道登录信息
     */
    public void login(final Context context, final UserInfo userInfo, final String customMsg, final ILoginListener loginListener, boolean isPreToken, LogoutInfo logoutInfo) {
        // Verifies a channel login with the server and delivers a UserInfo to loginListener. The
        // work runs on the pool; a loading dialog is shown first for channels other than the
        // mainland and global ones and is dismissed in the worker's finally block.
        Log.d(TAG, "l");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try {
                    // The analytics call runs before the null-listener check, so it is recorded
                    // even when there is no listener to answer.
                    DataAnalyzeUtils.loginCheckChannel(context, userInfo);

                    if (loginListener == null) {
                        Log.e(TAG, "l listener is null");
                        return;
                    }

                    //3秒后自动释放登录锁，防止重复请求
                    HandlerTimeoutUtils timeoutUtils = new HandlerTimeoutUtils();
                    // Timer that sets loginLock back to false 3 s after this point, so the lock is
                    // released even while the request is still pending; it is armed before the
                    // lock is taken and cancelled after the normal path finishes.
                    timeoutUtils.await(3 * 1000L, () -> MiddleUtils.getInstance().loginLock.set(false));

                    //锁定为true
                    if (MiddleUtils.getInstance().loginLock.compareAndSet(false, true)) {
                        // needAct is reset before the request so a failed login does not leave an
                        // earlier true value behind; an accepted reply sets it again below.
                        MiddleUtils.getInstance().setNeedActive(false);
                        // Sends the channel's uid, username and token with customMsg and
                        // logoutInfo; the reply's uid, name and tokens replace them in the
                        // UserInfo handed to the listener.
                        HttpResponse httpResponse = httpRequest.login(context, userInfo.getUid(),
                                userInfo.getUsername(), userInfo.getToken(), customMsg, logoutInfo);
                        if (httpResponse != null && httpResponse.isSuccess()) {
                            JSONObject httpJson = httpResponse.asJsonObject();
                            int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                            // 1003 is treated exactly like 0: the user is logged in and real-name
                            // handling decides the outcome.
                            if (code == REQ_SUCCESS || code == LOGIN_NEED_AUTH) {
                                Log.d(TAG, "l success");
                                // A new UserInfo is built from the reply; only the login type is
                                // carried over from the channel's UserInfo.
                                UserInfo loginInfo = new UserInfo();
                                loginInfo.setUid(httpJson.optString("cUid"));
                                loginInfo.setUsername(httpJson.optString("cName"));
                                loginInfo.setToken(httpJson.optString("accessToken"));
                                loginInfo.setChannelToken(httpJson.optString("cToken"));
                                loginInfo.setLoginType(userInfo.getLoginType());
                                // The access token is also kept in the static
                                // HttpParamUtils.sAccessToken, where any code reading that field
                                // sees the newest login's value.
                                HttpParamUtils.sAccessToken = httpJson.optString("accessToken");
                                String serverMessage = httpJson.optString("serverMsg");
                                loginInfo.setServerMessage(serverMessage);

                                // Optional user to switch to; when "swLoginUser" is absent, the
                                // SwitchLoginUser MiddleUtils already holds is left in place, and
                                // the same holds for "logoutInfo" below.
                                JSONObject switchLoginUserJson = httpJson.optJSONObject("swLoginUser");
                                if (switchLoginUserJson != null) {
                                    Log.d(TAG, "l success...slu");
                                    SwitchLoginUser switchLoginUser = new SwitchLoginUser();
                                    switchLoginUser.setUid(switchLoginUserJson.optString("cUid"));
                                    switchLoginUser.setUsername(switchLoginUserJson.optString("cName"));
                                    //渠道id，切换渠道提示使用
                                    switchLoginUser.setChannelId(switchLoginUserJson.optString("channelId"));
                                    //渠道名，切换渠道提示使用
                                    switchLoginUser.setChannelName(switchLoginUserJson.optString("channel"));
                                    MiddleUtils.getInstance().setSwitchLoginUser(switchLoginUser);
                                }
                                JSONObject logoutInfoJson = httpJson.optJSONObject("logoutInfo");
                                if (logoutInfoJson != null) {
                                    LogoutInfo tempInfo = new LogoutInfo();
                                    tempInfo.setStat(logoutInfoJson.optString("stat"));
                                    tempInfo.setActionTime(logoutInfoJson.optString("actionTime"));
                                    MiddleUtils.getInstance().setLogoutInfo(tempInfo);
                                }

                                // 登录检查
                                if (httpJson.has("checkLogin")) {
                                    // AccountMigrationInfo is stored only when checkLogin is a
                                    // JSON object; a key holding any other value is skipped by
                                    // optJSONObject.
                                    JSONObject checkLoginJson = httpJson.optJSONObject("checkLogin");
                                    if (checkLoginJson != null) {
                                        AccountMigrationInfo accountMigrationInfo = AccountMigrationInfo.fromJson(checkLoginJson);
                                        MiddleUtils.getInstance().setAccountMigration(accountMigrationInfo);
                                    }
                                }

                                // 是否首登
                                if (httpJson.optInt("firstLgn") == 1) {
                                    // Only firstLgn exactly 1 marks a first login; a missing or
                                    // other value means false.
                                    loginInfo.setIsFirstLogin(true);
                                } else {
                                    loginInfo.setIsFirstLogin(false);
                                }

                                //单包切登录
                                if (httpJson.optInt("swSingleLogin", -1) == 1) {

                                    // Single-package switch login: swSingleLogin 1 stores an
                                    // enabled SwitchInfo with swSingleLoginUrl and a force flag
                                    // that is true only for isForce 1; any other swSingleLogin
                                    // stores a disabled SwitchInfo with an empty URL, replacing an
                                    // earlier enabled one.
                                    if (httpJson.optInt("isForce", -1) == 1) {
                                        MiddleUtils.getInstance().setSingleSwitchLoginInfo(new SwitchInfo(true, httpJson.optString("swSingleLoginUrl"), true));
                                    } else {
                                        MiddleUtils.getInstance().setSingleSwitchLoginInfo(new SwitchInfo(true, httpJson.optString("swSingleLoginUrl"), false));
                                    }

                                } else {
                                    MiddleUtils.getInstance().setSingleSwitchLoginInfo(new SwitchInfo(false, ""));
                                }

                                //是否需要激活
                                if (httpJson.optInt("needAct", 0) == 1) {
                                    MiddleUtils.getInstance().setNeedActive(true);
                                } else {
                                    MiddleUtils.getInstance().setNeedActive(false);
                                }

                                // passConf is stored even when absent, as an empty object.
                                // bindSdkUserMaster is copied into it from serverMsg when
                                // serverMsg parses as JSON, defaulting to "0"; when serverMsg is
                                // empty or not JSON the parse throws, the catch ignores it and
                                // finally still stores passConfObj without that key.
                                JSONObject passConfObj = httpJson.optJSONObject("passConf");
                                if (null == passConfObj) {
                                    passConfObj = new JSONObject();
                                }
                                try {
                                    String bindSdkUserMaster = new JSONObject(serverMessage).optString("bindSdkUserMaster", "0");
                                    passConfObj.put("bindSdkUserMaster", bindSdkUserMaster);
                                } catch (Throwable e) {

                                } finally {
                                    MiddleUtils.getInstance().setPassConfObj(passConfObj);
                                }


                                // Channel identity of the account: taken from "oci" when present,
                                // which also overrides the uid and username set above, otherwise
                                // from the local ConfigUtils values.
                                int cid;
                                String channel;
                                int thirdChannelId;
                                JSONObject channelJson = httpJson.optJSONObject("oci");
                                if (channelJson != null) {
                                    loginInfo.setUid(channelJson.optString("cUid"));
                                    loginInfo.setUsername(channelJson.optString("cName"));
                                    cid = channelJson.optInt("cid");
                                    channel = channelJson.optString("channel");
                                    thirdChannelId = channelJson.optInt("thirdChannelId");
                                } else {
                                    cid = ConfigUtils.getInstance().getChannelId();
                                    channel = ConfigUtils.getInstance().getChannelClassName();
                                    thirdChannelId = ConfigUtils.getInstance().getThirdChannelId();
                                }

                                // A cid different from the channel MiddleUtils holds saves the
                                // reported channel and shows a restart dialog whose wording
                                // depends on whether cid equals the configured channel. E.g.
                                // MiddleUtils 5, config 5, oci cid 7 shows
                                // "hu_text_migration_users_tips"; MiddleUtils 7, config 5, cid 5
                                // shows the "_two" text.
                                if (cid != MiddleUtils.getInstance().getChannelId()) {
                                    //渠道不一致,
                                    MiddleUtils.getInstance().saveOrgChannelInfo(cid, channel, thirdChannelId);

                                    if (cid != ConfigUtils.getInstance().getChannelId()) {
                                        Utils.showRestartAppDialog(context, ResUtils.getString(context, "hu_text_migration_users_tips"));
                                    } else {
                                        Utils.showRestartAppDialog(context, ResUtils.getString(context, "hu_text_migration_users_tips_two"));
                                    }
                                    // Returns without calling loginListener; finally still
                                    // releases loginLock and dismisses the loading dialog.
                                    return;
                                }

                                // 实名信息逻辑
                                realNameLogic(context, httpJson, loginInfo, loginListener);

                            } else if (code == HttpApi.AES_KEY_INVALID) {
                                // The login fails at once with the "code:N,msg:tip" text; the key
                                // refresh runs separately on the pool and this login is not
                                // retried.
                                Log.d(TAG, "l rak");
                                refreshAesKey(context);

                                // code 放到 msg 中
                                String tips = getServerErrorTip(httpResponse);
                                loginListener.onFailed(tips);
                            } else if (code == HttpApi.LOGIN_NEED_PROMPT) {
                                Log.d(TAG, "l np");
                                // With a tip, the failure is delivered only when the dialog is
                                // dismissed, on the main thread and after loginLock was already
                                // released; without one the login fails immediately.
                                if (!TextUtils.isEmpty(httpResponse.tip)) {
                                    Utils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            TipsDialog hintDialog = new TipsDialog(context)
                                                    .setCTitle(ResUtils.getString(context, "hu_text_kind_tips"))
                                                    .setMessage(httpResponse.tip)
                                                    .setPositiveButton(ResUtils.getString(context, "hu_text_sure"), null);

                                            hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    Log.d(TAG, "l np...if dismiss");
                                                    loginListener.onFailed(getServerErrorTip(httpResponse));
                                                }
                                            });
                                            hintDialog.show();
                                        }
                                    });
                                } else {
                                    Log.d(TAG, "l np...else msg is empty");
                                    loginListener.onFailed(getServerErrorTip(httpResponse));
                                }

                            } else if (code == VIRTUAL_NUMBER_FORBIDDEN) {
                                // Virtual-number rejection: a pre-token login or an empty
                                // prettyTips fails straight away; otherwise the friendly text is
                                // shown and the failure is delivered when the dialog button is
                                // clicked.
                                Log.d(TAG, "l vnf");

                                String prettyTips = httpResponse.prettyTips;

                                if (isPreToken || TextUtils.isEmpty(prettyTips)) {
                                    //预登录不弹窗
                                    String tips = getServerErrorTip(httpResponse);
                                    loginListener.onFailed(tips);
                                } else {
                                    //有友好提示时弹窗提示
                                    Utils.showCustomDialog(context, "", prettyTips, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String tips = getServerErrorTip(httpResponse);
                                            loginListener.onFailed(tips);
                                        }
                                    });
                                }

                            } else {
                                // Any other code fails with getServerErrorTip's "code:N,msg:tip"
                                // text.
                                Log.d(TAG, "l failed code:" + code + ",msg:" + httpResponse.tip);
                                String tips = getServerErrorTip(httpResponse);
                                loginListener.onFailed(tips);
                            }
                        } else {
                            Log.e(TAG, "do l but error:");
                            // Covers both a null response and a non-success HTTP status;
                            // getNetWorkErrorTip words each case differently.
                            String tips = getNetWorkErrorTip(httpResponse);
                            loginListener.onFailed(tips);
                        }
                    } else {
                        Log.d(TAG, "login lock is true");
                    }
                    // Release on the normal path, then stop the 3 s timer armed before the
                    // request.
                    MiddleUtils.getInstance().loginLock.set(false);

                    timeoutUtils.cancel();
                } catch (Throwable e) {
                    // Throwable rather than Exception: any error inside the worker reaches
                    // loginListener as an exception tip, so the caller is not left without an
                    // answer.
                    ErrorUtils.printExceptionInfo(e);
                    if (loginListener != null) {
                        String tips = getExceptionErrorTip(e);
                        loginListener.onFailed(tips);
                    }
                } finally {
                    MiddleUtils.getInstance().loginLock.set(false);
                    LoadingDlgUtils.getInstance().dismiss();
                }
            }
        };

        // 大陆及全球渠道不展示loading
        if (ConfigUtils.getInstance().getChannelId() != ConstantUtils.MAINLAND_CHANNEL_ID
                && ConfigUtils.getInstance().getChannelId() != ConstantUtils.GLOBAL_CHANNEL_ID) {
            // Shown on the calling thread before the worker is queued; mainland and global channel
            // IDs get no loading dialog.
            LoadingDlgUtils.getInstance().show(context);
        }
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 获取服务端错误提示
     *
     * @param httpResponse
     * @return
     */
    private String getServerErrorTip(HttpResponse httpResponse) {
        // Builds "code:<errorCode>,msg:<tip>" from the response's fields, e.g. errorCode 1005 and
        // tip "wait" give "code:1005,msg:wait".
        String tips = "code:" + httpResponse.errorCode + ",msg:" + httpResponse.tip;
        Log.d(TAG, "server error: " + tips);
        return tips;
    }

    /**
     * 获取服务端错误提示，不带错误码
     *
     * @param httpResponse
     * @param isPush
     * @return
     */
    private String getServerErrorTip(HttpResponse httpResponse, boolean isPush) {
        // Returns the tip alone, without the code; the isPush argument only selects this overload
        // and is not read. getQrPayMessage uses it.
        String tips = httpResponse.tip;
        Log.d(TAG, "server error: " + tips);
        return tips;
    }

    /**
     * 获取网络错误提示
     *
     * @param httpResponse
     * @return
     */
    private String getNetWorkErrorTip(HttpResponse httpResponse) {
        // Words a missing response differently from one that came back with a failing status, e.g.
        // status 500 gives "network error. code:500".
        String tips = "";
        if (httpResponse != null) {
            tips = "network error. code:" + httpResponse.getResponseCode();
        } else {
            tips = "network error, httpResponse is null";
        }
        Log.d(TAG, tips);
        return tips;
    }

    /**
     * 获取异常错误提示
     *
     * @param e
     * @return
     */
    private String getExceptionErrorTip(Throwable e) {
        // Embeds only the exception message, so an exception without a message yields
        // "details:null".
        String tips = "msg: " + "exception error \n details:" + e.getMessage();
        Log.d(TAG, "exception error: " + tips);
        return tips;
    }

    /**
     * Second stage of login, chosen by "idStat": 0 succeeds at once, 2 with touristStat 1 offers a
     * dialog, and every other value goes to doLoginIdentify. loginListener is non-null here
     * because login returns earlier when it is null.
     */
    private void realNameLogic(final Context context, final JSONObject httpJson, final UserInfo loginInfo, final ILoginListener loginListener) {
        int idStatus = httpJson.optInt("idStat", 0);
        Log.d(TAG, "l is:" + idStatus);

        // The pure-version check comes before the idStat test, so on pure builds the listener
        // receives this failure text even after an accepted server reply.
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rnl not support.");
            if (loginListener != null) {
                loginListener.onFailed("the api of rnl not support.");
            }
            return;
        }

        if (idStatus == 0) {
            loginListener.onSuccess(loginInfo);
        } else if (idStatus == 2) {
            // Tourist accounts: touristStat 1 shows the notice; any other value, including a
            // missing one, sends idStat 2 straight to doLoginIdentify.
            int touristStat = httpJson.optInt("touristStat", 0);
            if (touristStat == 1) {
                Log.d(TAG, "l touristStat");
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String content = "";
                        JSONObject touristJson = httpJson.optJSONObject("touristMsg");

                        if (touristJson != null) {
                            // The remaining-time text is appended only for playTimes above 0; a
                            // missing touristMsg or a count of 0 shows the base notice alone.
                            int playTimes = touristJson.optInt("playTimes", 0);
                            if (playTimes > 0) {
                                content = "亲爱的玩家:\n您的账号为游客模式账号，每15天只有1次1个小时的游戏试玩时长，建议您尽快完成实名信息认证。"
                                        + ResUtils.getString(context, "hu_text_remaining_time", playTimes);
                            } else {
                                content = "亲爱的玩家:\n您的账号为游客模式账号，每15天只有1次1个小时的游戏试玩时长，建议您尽快完成实名信息认证。";
                            }
                        } else {
                            content = "亲爱的玩家:\n您的账号为游客模式账号，每15天只有1次1个小时的游戏试玩时长，建议您尽快完成实名信息认证。";
                        }

                        // Both buttons dismiss the dialog: "next time" completes the login as it
                        // is, while "complete certification" hands over to doLoginIdentify with
                        // status 1 in place of 2.
                        new TipsDialog(context)
                                .setCTitle(ResUtils.getString(context, "hu_text_kind_tips"))
                                .setMessage(content)
                                .setNegativeButton(ResUtils.getString(context, "hu_text_next_time"), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d(TAG, "l touristStat...01");

                                        dialog.dismiss();
                                        loginListener.onSuccess(loginInfo);
                                    }
                                })
                                .setPositiveButton(ResUtils.getString(context, "hu_text_complete_certification"), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d(TAG, "l touristStat...02");

                                        dialog.dismiss();
                                        doLoginIdentify(1, httpJson, loginInfo, loginListener);
                                    }
                                })
                                .show();
                    }
                });
            } else {
                Log.d(TAG, "l touristStat...02");
                doLoginIdentify(idStatus, httpJson, loginInfo, loginListener);
            }
        } else {
            Log.d(TAG, "l touristStat...03");
            doLoginIdentify(idStatus, httpJson, loginInfo, loginListener);
        }
    }

    /**
     * 账号实名处理
     *
     * @param idStatus
     * @param httpJson
     * @param loginInfo
     * @param loginListener
     */
    private void doLoginIdentify(int idStatus, JSONObject httpJson, final UserInfo loginInfo, final ILoginListener loginListener) {
        // Finishes a login once real-name state is known. cIdStat 1 lets a registered
        // identify-login listener drive the rest, and without one the login simply succeeds.
        // Otherwise Utils.idStatusHandle decides, and only its onSuccess reaches loginListener.
        try {
            int cIdStatus = httpJson.optInt("cIdStat", 0);
            Log.d(TAG, "l cis:" + cIdStatus);

            if (CompatHelper.getInstance().isPureVersion()) {
                Log.i(TAG, "the api of dli not support.");
                if (loginListener != null) {
                    loginListener.onFailed("the api of dli not support.");
                }
                return;
            }

            if (cIdStatus == 1) {
                String idStatMsg = httpJson.optString("idStatMsg", "");
                Log.d(TAG, "l c isMsg:" + idStatMsg);

                // The identify listener receives {"cIdStatus":1} as text together with the
                // original loginListener, so completing or failing the login is left to it.
                JSONObject cObj = new JSONObject();
                cObj.put("cIdStatus", cIdStatus);
                if (RalsaTec.getInstance().getIdentifyLoginListener() != null) {
                    Log.d(TAG, "l c onResult");
                    RalsaTec.getInstance().getIdentifyLoginListener().onResult(loginListener, loginInfo, cObj.toString(), idStatus, idStatMsg);
                } else {
                    Log.d(TAG, "l c onSuccess");
                    loginListener.onSuccess(loginInfo);
                }
            } else {
                Utils.idStatusHandle(idStatus, new ICommonListener() {

                    @Override
                    public void onSuccess(int code, String msg) {
                        Log.d(TAG, "l id status success");
                        loginListener.onSuccess(loginInfo);
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 将当前用户角色信息进行上报。
     *
     * @param infoType 上报类型
     */
    public void submitRoleInfo(final Context context, final RoleInfo roleInfo, final int infoType) {
        // Reports role data for the logged-in user; there is no callback, and nothing is sent when
        // MiddleUtils has no user.
        Log.d(TAG, "sr");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of sr not support.");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = MiddleUtils.getInstance().getUserInfo();
                    if (userInfo == null) {
                        Log.e(TAG, "用户未登录");
                        return;
                    }

                    // Sends the user's uid, username and getToken value with the role and
                    // infoType.
                    HttpResponse httpResponse = httpRequest.submitRoleInfo(context, userInfo.getUid(),
                            userInfo.getUsername(), userInfo.getToken(), roleInfo, infoType);

                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                        if (code == REQ_SUCCESS) {
                            Log.d(TAG, "sr success");
                        } else if (code == HttpApi.AES_KEY_INVALID) {
                            Log.d(TAG, "sr rak");
                            refreshAesKey(context);
                        } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                            Log.d(TAG, "sr ate");
                            MiddleUtils.getInstance().accessTokenExpire();
                        } else {
                            String msg = httpJson.optString("msg");
                            Log.d(TAG, "sr failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(TAG, "do sr but error:" + httpResponse.getResponseCode());
                    }

                    // For infoType 1 or 2 the online report runs after the request whatever its
                    // result; the context must be an Activity here, otherwise the cast throws
                    // ClassCastException and the catch logs it.
                    if (infoType == 1 || infoType == 2) {
                        // 提交角色数据时，上传角色在线信息
                        ReportOnlineUtils.getInstance().reportOnlineMsg(((Activity) context), roleInfo);
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    LoadingDlgUtils.getInstance().dismiss();
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 申请支付的具体实现。
     * 在支付服务器无返回，或者返回错误时，调用回调接口的失败回调。
     */
    public void pay(final Context context, final OrderInfo orderInfo, final RoleInfo roleInfo, final String customMsg, final boolean showLoading, final IPayListener payListener) {
        // Creates an order with the server and reports it to payListener. The loading dialog is
        // shown only when showLoading is true and is dismissed in finally under the same
        // condition.
        Log.d(TAG, "p");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A null listener ends the worker before any request; finally still dismisses
                    // the loading dialog when one was shown.
                    if (payListener == null) {
                        Log.e(TAG, "p listener is null");
                        return;
                    }

                    // Without a logged-in user the failure text comes from
                    // ErrorCode.PAY_WAIT_LOGIN and no request is sent. The order's cpOrderId goes
                    // back on every callback, so orderInfo must be non-null.
                    UserInfo userInfo = MiddleUtils.getInstance().getUserInfo();
                    if (userInfo == null) {
                        String error = ErrorCode.PAY_WAIT_LOGIN.getCodeAndMessage(context);
                        Log.e(TAG, error);
                        payListener.onFailed(orderInfo.getCpOrderId(), error);
                        return;
                    }

                    // Sends getChannelToken, while submitRoleInfo and reportOnlineMsg send
                    // getToken.
                    HttpResponse httpResponse = httpRequest.pay(context, userInfo.getUid(),
                            userInfo.getUsername(), userInfo.getChannelToken(), orderInfo, roleInfo, customMsg);

                    if (httpResponse != null && httpResponse.isSuccess()) {
                        // A local of this call, so the tourist dialog below, which reads it when a
                        // button is pressed, gets this order's response even if another pay overlaps.
                        final JSONObject payJsonObject = httpResponse.asJsonObject();
                        // The whole reply is kept on the order before any branch, so an order
                        // whose reply carries an error code still holds the server's text.
                        orderInfo.setOriginJson(payJsonObject.toString());
                        int code = payJsonObject.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                        if (code == REQ_SUCCESS || code == HttpApi.LOGIN_NEED_AUTH) {
                            // idStat is stored in MiddleUtils for every accepted reply and then
                            // picks the branch: 0 completes the order, 2 with touristStat 1 opens
                            // the tourist dialog, anything else goes to doPayIdentify.
                            int idStatus = payJsonObject.optInt("idStat", 0);
                            MiddleUtils.getInstance().setPayIdStatus(idStatus);
                            Log.d(TAG, "p is:" + idStatus);

                            if (idStatus == 0) {
                                String sdkOrder = payJsonObject.optString("order");
                                orderInfo.setSdkOrderId(sdkOrder);

                                String goodsId = payJsonObject.optString("goodsId");
                                if (!TextUtils.isEmpty(goodsId)) {
                                    orderInfo.setGoodsId(goodsId);
                                }

                                // Server values overwrite the order's fields; optDouble gives NaN
                                // and optInt 0 for keys the reply lacks.
                                orderInfo.setAmount(payJsonObject.optDouble("amount"));
                                orderInfo.setPrice(payJsonObject.optDouble("price"));
                                orderInfo.setCount(payJsonObject.optInt("goodsNum"));
                                orderInfo.setGoodsType(payJsonObject.optInt("type"));
                                orderInfo.setGoodsName(payJsonObject.optString("goodsName"));
                                orderInfo.setGoodsDesc(payJsonObject.optString("goodsDesc"));
                                orderInfo.setCallbackUrl(payJsonObject.optString("callbackUrl"));
                                orderInfo.setServerMessage(payJsonObject.optString("serverMsg"));
                                orderInfo.setExtraParams(payJsonObject.optString("customMsg"));
                                // Currency defaults to CNY, and both an empty value and "RMB" are
                                // normalised to "CNY", e.g. "RMB" becomes "CNY" while "USD" stays
                                // "USD".
                                String currency = payJsonObject.optString("currency", "CNY");
                                if (currency.equals("") || currency.equals("RMB")) {
                                    orderInfo.setCurrency("CNY");
                                } else {
                                    orderInfo.setCurrency(currency);
                                }

                                //支付可行性
                                if (payJsonObject.optInt("paySwitch", -1) == 1) {
                                    // Only paySwitch 1 enables the pay switch; paySwitchUrl is
                                    // stored in both cases.
                                    MiddleUtils.getInstance().setSwitchPayInfo(new SwitchInfo(true, payJsonObject.optString("paySwitchUrl")));
                                } else {
                                    MiddleUtils.getInstance().setSwitchPayInfo(new SwitchInfo(false, payJsonObject.optString("paySwitchUrl")));
                                }

                                // 记录cp订单号并缓存支付成功信息
                                payJsonObject.put("cpOrderId", orderInfo.getCpOrderId());
                                // cpOrderId is added to the reply before it is stored as the
                                // success message, so that stored text links the SDK order to the
                                // game's order.
                                MiddleUtils.getInstance().setHuPaySuccessMsg(payJsonObject.toString());
                                payListener.onSuccess(sdkOrder, orderInfo.getCpOrderId(), orderInfo.getExtraParams());

                            } else if (idStatus == 2 && payJsonObject.optInt("touristStat", 0) == 1) {
                                Log.d(TAG, "p touristStat");

                                Utils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new TipsDialog(context)
                                                .setCTitle(ResUtils.getString(context, "hu_text_kind_tips"))
                                                .setMessage("亲爱的玩家:\n根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》，您的账号为非正式账号，禁止游戏内充值，请尽快完成实名认证。")
                                                .setNegativeButton(ResUtils.getString(context, "hu_text_i_known"), new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Log.d(TAG, "p touristStat...01");

                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setPositiveButton("完成认证", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Log.d(TAG, "p touristStat...02");

                                                        dialog.dismiss();

                                                        doPayIdentify(context, 1, payJsonObject,
                                                                orderInfo, roleInfo, customMsg, code, payListener);
                                                    }
                                                }).show();
                                    }
                                });
                            } else {
                                Log.d(TAG, "p doPayIdentify");
                                // idStat values other than 0, and 2 without touristStat 1, go
                                // straight to doPayIdentify with the reply's own idStat and code.
                                doPayIdentify(context, idStatus, payJsonObject, orderInfo, roleInfo, customMsg, code, payListener);
                            }
                        } else if (code == HttpApi.AES_KEY_INVALID) {
                            // 1001 and 1002 only trigger the key refresh or the token expiry;
                            // these two branches call no payListener method.
                            Log.d(TAG, "p rak");
                            refreshAesKey(context);
                        } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                            Log.d(TAG, "p ate");
                            MiddleUtils.getInstance().accessTokenExpire();
                        } else if (code == HttpApi.LOGIN_NEED_KICK) {
                            Log.d(TAG, "p nk");

                            // The kick is raised only while StaticUtils.sIsKickSuccess is false;
                            // once kickCount sets it after a code-0 reply for value "1", further
                            // 1004 replies are ignored. Both the channel-offline and the kick
                            // listener receive type 0 and the server message.
                            if (!StaticUtils.sIsKickSuccess) {
                                Log.d(TAG, "p nk...if");
                                MiddleUtils.getInstance().setHuKicking(true);

                                String msg = payJsonObject.optString("msg");
                                if (RalsaTec.getInstance().getChannelAccountOffLineListener() != null) {
                                    RalsaTec.getInstance().getChannelAccountOffLineListener().onKick(0, msg);
                                }
                                if (RalsaTec.getInstance().getKickListener() != null) {
                                    RalsaTec.getInstance().getKickListener().onKick(0, msg);
                                }
                            }
                        } else if (code == HttpApi.LOGIN_NEED_PROMPT) {
                            Log.d(TAG, "p np");

                            // Same pattern as login's 1005: with a tip, the failure waits for the
                            // dialog to be dismissed.
                            if (!TextUtils.isEmpty(httpResponse.tip)) {
                                Utils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        TipsDialog rechargeDialog = new TipsDialog(context)
                                                .setCTitle(ResUtils.getString(context, "hu_text_kind_tips"))
                                                .setMessage(httpResponse.tip)
                                                .setPositiveButton(ResUtils.getString(context, "hu_text_sure"), null);
                                        rechargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                Log.d(TAG, "p np...if dismiss");
                                                payListener.onFailed(orderInfo.getCpOrderId(), getServerErrorTip(httpResponse));
                                            }
                                        });
                                        rechargeDialog.show();
                                    }
                                });
                            } else {
                                Log.d(TAG, "p np...else msg is empty");
                                payListener.onFailed(orderInfo.getCpOrderId(), getServerErrorTip(httpResponse));
                            }

                        } else {
                            // Other codes fail with the "code:N,msg:tip" text; the transport
                            // failure below uses the network tip.
                            payListener.onFailed(orderInfo.getCpOrderId(), getServerErrorTip(httpResponse));
                        }
                    } else {
                        payListener.onFailed(orderInfo.getCpOrderId(), getNetWorkErrorTip(httpResponse));
                    }
                } catch (Exception e) {
                    Log.d(TAG, "p ex");
                    ErrorUtils.printExceptionInfo(e);
                    if (payListener != null) {
                        // Exceptions, including JSON errors, fail the order with the exception
                        // tip.
                        payListener.onFailed(orderInfo.getCpOrderId(), getExceptionErrorTip(e));
                    }
                } finally {
                    if (showLoading) {
                        LoadingDlgUtils.getInstance().dismiss();
                    }
                }
            }
        };

        // Shown on the calling thread before queuing, so the dialog is up while the request runs.
        if (showLoading) {
            LoadingDlgUtils.getInstance().show(context);
        }
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 扫码支付请求
     */
    public void getQrPayMessage(Context context, String qrPayContent, IQrPayListener qrPayListener) {
        // Resolves scanned QR content into an order and a role. Unlike pay there is no
        // pure-version check and no loading dialog; Utils.getQrPayParams builds the request from
        // the logged-in user and the content.
        Runnable runnable = () -> {
            try {
                UserInfo userInfo = MiddleUtils.getInstance().getUserInfo();
                // Without a logged-in user the QR listener fails with the PAY_WAIT_LOGIN text and
                // no request is sent.
                if (userInfo == null) {
                    String error = ErrorCode.PAY_WAIT_LOGIN.getCodeAndMessage(context);
                    Log.e(TAG, "qrPay notLoginMsg:" + error);
                    qrPayListener.onFailed(error);
                    return;
                }
                HttpResponse httpResponse = httpRequest.getQrPayMessage(context, Utils.getQrPayParams(userInfo, qrPayContent));
                if (httpResponse != null && httpResponse.isSuccess()) {
                    JSONObject jsonObject = httpResponse.asJsonObject();
                    int code = jsonObject.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                    if (code == REQ_SUCCESS) {
                        Log.d(TAG, "qrpay msg success:" + jsonObject.toString());
                        // Only the fields the QR reply carries are filled; price, count and
                        // currency keep OrderInfo's defaults.
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setCpOrderId(jsonObject.optString("cpOrder"));
                        orderInfo.setGoodsId(jsonObject.optString("goodsId"));
                        orderInfo.setCallbackUrl(jsonObject.optString("callbackUrl"));
                        orderInfo.setExtraParams(jsonObject.optString("customMsg"));
                        try {
                            // amount arrives as text and is parsed here; an unparsable value such
                            // as "abc" is ignored and the order keeps its default amount.
                            String amount = jsonObject.optString("amount");
                            if (!TextUtils.isEmpty(amount)) {
                                orderInfo.setAmount(Double.parseDouble(amount));
                            }
                        } catch (Throwable e) {
                        }
                        // The role comes entirely from the reply, not from the game's current
                        // RoleInfo.
                        RoleInfo roleInfo = new RoleInfo();
                        roleInfo.setServerId(jsonObject.optString("serverId"));
                        roleInfo.setServerName(jsonObject.optString("serverName"));
                        roleInfo.setRoleId(jsonObject.optString("roleId"));
                        roleInfo.setRoleName(jsonObject.optString("roleName"));
                        roleInfo.setRoleBalance(jsonObject.optString("roleBalance"));
                        roleInfo.setRoleLevel(jsonObject.optString("roleLevel"));
                        roleInfo.setVipLevel(jsonObject.optString("vipLevel"));
                        roleInfo.setPartyName(jsonObject.optString("partyName"));
                        qrPayListener.onSuccess(orderInfo, roleInfo);
                        // Returns so that the shared onFailed below is reached only for non-zero
                        // codes.
                        return;
                    } else if (code == HttpApi.AES_KEY_INVALID) {
                        Log.d(TAG, "qrpay msg rak");
                        refreshAesKey(context);
                    } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                        Log.d(TAG, "qrpay msg ate");
                        MiddleUtils.getInstance().accessTokenExpire();
                    } else {
                        String msg = jsonObject.optString("msg");
                        Log.d(TAG, "qrpay msg failed code:" + code + ",msg:" + msg);
                    }
                    // Every non-zero code, after any key refresh or token expiry, fails with the
                    // bare server tip, without the code prefix pay uses.
                    qrPayListener.onFailed(getServerErrorTip(httpResponse, true));
                } else {
                    Log.e(TAG, "do qrpay msg but error:" + httpResponse.getResponseCode());
                    qrPayListener.onFailed(getNetWorkErrorTip(httpResponse));
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                if (qrPayListener != null) {
                    qrPayListener.onFailed(getExceptionErrorTip(e));
                }
            }
        };
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 查询该账号是否为测试账号
     */
    public void checkIsTestAccount(final Context context, String cName, ICommonListener commonListener) {
        // Asks whether the named account is a test account. The listener codes are chosen here: 1
        // for a test account, 200 for a normal one, 404 for any transport failure or exception.
        Runnable runnable = () -> {
            try {
                HttpResponse httpResponse = httpRequest.checkIsTestAccount(context, cName);
                if (httpResponse != null && httpResponse.isSuccess()) {
                    JSONObject jsonObject = httpResponse.asJsonObject();
                    // getBoolean throws JSONException when "test" is missing or not a boolean
                    // value, which ends in the catch and reports the network-error text.
                    boolean isTest = jsonObject.getBoolean("test");
                    if (isTest) {
                        commonListener.onSuccess(1, "");
                    } else {
                        commonListener.onFailed(200, "该账号非测试账号");
                    }
                } else {
                    commonListener.onFailed(404, "网络错误，请稍后重试");
                }
            } catch (Exception e) {
                commonListener.onFailed(404, "网络错误，请稍后重试");
            }
        };
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 模拟支付成功通知
     */
    public void sampleNotifyPaySuccess(final Context context, String sdkOrder, ICommonListener commonListener) {
        // Only the HTTP status decides the result; the body is not read, so a success status
        // reports code 0 even if the body holds an error code.
        Runnable runnable = () -> {
            try {
                HttpResponse httpResponse = httpRequest.sampleNotifyPaySuccess(context, sdkOrder);
                if (httpResponse != null && httpResponse.isSuccess()) {
                    commonListener.onSuccess(0, "支付成功");
                } else {
                    commonListener.onFailed(404, "网络错误，请稍后重试");
                }
            } catch (Exception e) {
                commonListener.onFailed(404, "网络错误，请稍后重试");
            }
        };
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * Real-name stage of pay. cIdStat 1 hands the order to a registered identify-pay listener, or
     * fails it with "code:N,msg:idStatMsg" (N is the pay reply's 0 or 1003) and toasts the
     * message. Otherwise, when no identify dialog is showing, Utils.idStatusHandle runs and its
     * success resubmits the order through repay.
     */
    private void doPayIdentify(final Context context, int idStatus, JSONObject httpJson,
                               final OrderInfo orderInfo, final RoleInfo roleInfo, final String customMsg, final int code, final IPayListener payListener) {
        // cIdStat defaults to 0, so a reply without it takes the idStatusHandle branch.
        int cIdStatus = httpJson.optInt("cIdStat", 0);
        Log.d(TAG, "dpi cis:" + cIdStatus);

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of dpi not support.");
            if (payListener != null) {
                payListener.onFailed(orderInfo.getCpOrderId(), "the api of dpi not support.");
            }
            return;
        }

        if (cIdStatus == 1) {
            String idStatMsg = httpJson.optString("idStatMsg", "");
            Log.d(TAG, "dpi c isMsg:" + idStatMsg);

            if (RalsaTec.getInstance().getIdentifyPayListener() != null) {
                Log.d(TAG, "dpi c onResult");
                RalsaTec.getInstance().getIdentifyPayListener().onResult(payListener, orderInfo, roleInfo, customMsg, idStatus, idStatMsg);
            } else {
                Log.d(TAG, "dpi c onFailed");
                // The failure is reported before the toast is posted, so the listener does not
                // wait on the UI thread.
                payListener.onFailed(orderInfo.getCpOrderId(), "code:" + code + ",msg:" + idStatMsg);
                if (!TextUtils.isEmpty(idStatMsg)) {
                    Utils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "p c onFailed...");
                            Utils.showCustomToast(MiddleUtils.getInstance().getInitActivity(), idStatMsg);
                        }
                    });
                }
            }
        } else {
            Log.d(TAG, "dpi else");
            // While StaticUtils.sIsIdentifyDialogShowing is true nothing happens, and payListener
            // gets no callback from this call.
            if (!StaticUtils.sIsIdentifyDialogShowing) {
                Log.d(TAG, "dpi else...if");
                Utils.idStatusHandle(idStatus, new ICommonListener() {

                    @Override
                    public void onSuccess(int code, String msg) {
                        Log.d(TAG, "p id status success...repay");
                        // repay sends a fresh pay request with the same order, role and customMsg.
                        repay(context, orderInfo, roleInfo, customMsg, payListener);
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        }
    }

    /**
     * Resubmits an order after identity checks pass. It accepts only code 0 and does not look at
     * idStat again, so it never calls doPayIdentify, and it sets neither goods type nor currency.
     * The loading dialog is always shown.
     */
    public void repay(final Context context, final OrderInfo orderInfo, final RoleInfo roleInfo, final String customMsg, final IPayListener payListener) {
        Log.d(TAG, "rp gId:" + orderInfo.getGoodsId());

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rp not support.");
            if (payListener != null) {
                payListener.onFailed(orderInfo.getCpOrderId(), "the api of rp not support.");
            }
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = MiddleUtils.getInstance().getUserInfo();
                    // There is no logged-in check here: with no user in MiddleUtils the getUid
                    // call throws, and the catch fails the order with the exception tip.
                    HttpResponse httpResponse = httpRequest.pay(context, userInfo.getUid(),
                            userInfo.getUsername(), userInfo.getChannelToken(), orderInfo, roleInfo, customMsg);

                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                        // 1003 is not accepted here, unlike pay; it falls to the final else and
                        // fails the order.
                        if (code == REQ_SUCCESS) {
                            int idStatus = httpJson.optInt("idStat", 0);
                            MiddleUtils.getInstance().setPayIdStatus(idStatus);
                            Log.d(TAG, "rp is:" + idStatus);

                            String sdkOrder = httpJson.optString("order");
                            orderInfo.setSdkOrderId(sdkOrder);

                            String goodsId = httpJson.optString("goodsId");
                            if (!TextUtils.isEmpty(goodsId)) {
                                orderInfo.setGoodsId(goodsId);
                            }

                            orderInfo.setAmount(httpJson.optDouble("amount"));
                            orderInfo.setPrice(httpJson.optDouble("price"));
                            orderInfo.setCount(httpJson.optInt("goodsNum"));
                            orderInfo.setGoodsName(httpJson.optString("goodsName"));
                            orderInfo.setGoodsDesc(httpJson.optString("goodsDesc"));
                            orderInfo.setCallbackUrl(httpJson.optString("callbackUrl"));
                            orderInfo.setServerMessage(httpJson.optString("serverMsg"));
                            orderInfo.setExtraParams(httpJson.optString("customMsg"));

                            //支付可行性
                            if (httpJson.optInt("paySwitch", -1) == 1) {
                                MiddleUtils.getInstance().setSwitchPayInfo(new SwitchInfo(true, httpJson.optString("paySwitchUrl")));
                            } else {
                                MiddleUtils.getInstance().setSwitchPayInfo(new SwitchInfo(false, httpJson.optString("paySwitchUrl")));
                            }

                            // 记录cp订单号并缓存支付成功信息
                            httpJson.put("cpOrderId", orderInfo.getCpOrderId());
                            // As in pay, cpOrderId is added before the reply is stored as the
                            // success message.
                            MiddleUtils.getInstance().setHuPaySuccessMsg(httpJson.toString());

                            Log.d(TAG, "rp success...notify success");
                            payListener.onSuccess(sdkOrder, orderInfo.getCpOrderId(), orderInfo.getExtraParams());

                        } else if (code == HttpApi.AES_KEY_INVALID) {
                            Log.d(TAG, "rp rak");
                            refreshAesKey(context);
                        } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                            Log.d(TAG, "rp ate");
                            MiddleUtils.getInstance().accessTokenExpire();
                        } else if (code == HttpApi.LOGIN_NEED_KICK) {
                            Log.d(TAG, "rp nk");

                            if (!StaticUtils.sIsKickSuccess) {
                                Log.d(TAG, "rp nk...if");
                                MiddleUtils.getInstance().setHuKicking(true);

                                String msg = httpJson.optString("msg");
                                if (RalsaTec.getInstance().getChannelAccountOffLineListener() != null) {
                                    RalsaTec.getInstance().getChannelAccountOffLineListener().onKick(0, msg);
                                }
                                if (RalsaTec.getInstance().getKickListener() != null) {
                                    RalsaTec.getInstance().getKickListener().onKick(0, msg);
                                }
                            }
                        } else if (code == HttpApi.LOGIN_NEED_PROMPT) {
                            Log.d(TAG, "rp np");

                            if (!TextUtils.isEmpty(httpResponse.tip)) {
                                Utils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TipsDialog rechargeDialog = new TipsDialog(context)
                                                .setCTitle(ResUtils.getString(context, "hu_text_kind_tips"))
                                                .setMessage(httpResponse.tip)
                                                .setPositiveButton(ResUtils.getString(context, "hu_text_sure"), null);
                                        rechargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                Log.d(TAG, "rp np...if dismiss");
                                                payListener.onFailed(orderInfo.getCpOrderId(), getServerErrorTip(httpResponse));
                                            }
                                        });
                                        rechargeDialog.show();
                                    }
                                });
                            } else {
                                Log.d(TAG, "rp np...else msg is empty");
                                payListener.onFailed(orderInfo.getCpOrderId(), getServerErrorTip(httpResponse));
                            }

                        } else {
                            Log.d(TAG, "rp failed code:" + code + ",msg:" + httpResponse.tip);
                            payListener.onFailed(orderInfo.getCpOrderId(), getServerErrorTip(httpResponse));
                        }
                    } else {
                        Log.e(TAG, "do rp but error");
                        payListener.onFailed(orderInfo.getCpOrderId(), getNetWorkErrorTip(httpResponse));
                    }
                } catch (Exception e) {
                    Log.d(TAG, "rp ex");
                    ErrorUtils.printExceptionInfo(e);
                    payListener.onFailed(orderInfo.getCpOrderId(), getExceptionErrorTip(e));
                } finally {
                    LoadingDlgUtils.getInstance().dismiss();
                }
            }
        };

        LoadingDlgUtils.getInstance().show(context);
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 轮询检查订单
     * <p>
     * sessionTime 是循环总时长，interval 是执行请求的间隔
     */
    public void multipleCheckPayResult(final Context context, final String sdkOrder, final String cpOrder,
                                       final int sessionTime, final int interval, final ISinglePayListener listener) {
        // Polls the order status until a success or until sessionTime ms have passed, retrying
        // every interval ms after each failure. A null listener returns before any timer, dialog
        // or request.
        Log.d(TAG, "multipleCheckPayResult");

        if (listener == null) {
            return;
        }
        HandlerTimeoutUtils timeoutUtils = new HandlerTimeoutUtils();
        // The session timer dismisses loading and reports onFailed with -1 once sessionTime ms
        // elapse. E.g. sessionTime 10000 and interval 2000: checks start at about 0, 2, 4, 6 and 8
        // s, each pushed later by its own request time, and the timer ends the session at 10 s.
        timeoutUtils.await(sessionTime, () -> {
            Log.d(TAG, "query order result timeout,return.");
            LoadingDlgUtils.getInstance().dismiss();
            if (listener != null) {
                listener.onFailed(sdkOrder, cpOrder, -1);
            }
        });
        // Internal callback handed to every check. onSuccess forwards only when cancel() returns
        // true; a false result is treated as the session being over, and the success is dropped.
        ISinglePayListener callback = new ISinglePayListener() {
            @Override
            public void onSuccess(String sdkOrder, String cpOrder, String key) {
                if (!timeoutUtils.cancel()) {
                    return;
                }

                if (listener != null) {
                    LoadingDlgUtils.getInstance().dismiss();
                    Log.d(TAG, "query order result success,return.");
                    //在这通知上层游戏
                    listener.onSuccess(sdkOrder, cpOrder, key);
                }
            }

            @Override
            public void onFailed(String sdkOrder, String cpOrder, int code) {
                //是否超时
                if (!timeoutUtils.getTimeout()) {
                    // Failures are retried whatever their code, so CHECK_PAY_FAILED and
                    // CHECK_PAY_ONGOING both lead to another attempt while time is left; the retry
                    // is posted to the main looper after interval ms and carries this same
                    // callback and timer.
                    Log.d(TAG, "query order result failed,continue return.");
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new CheckPayResultRunnable(context, sdkOrder, cpOrder, this, timeoutUtils), interval);
                }
            }
        };
        LoadingDlgUtils.getInstance().show(context);
        // Loading is shown once for the whole session; the per-check method never touches it, and
        // it is dismissed on success or on timeout.
        checkPayResultWithoutLoading(context, sdkOrder, cpOrder, callback);
    }

    /**
     * 检查支付结果，不展示loading
     */
    public void checkPayResultWithoutLoading(final Context context, final String sdkOrder, final String cpOrder, final ISinglePayListener singlePayListener) {
        // Single check used by the polling session. Unlike checkPayResult it shows no loading
        // dialog and answers 1001 and 1002 with CHECK_PAY_ONGOING, so every reply reaches the
        // callback and the poller can schedule its next attempt.
        Log.d(TAG, "checkPayResultWithoutLoading");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of cpr not support.");
            if (singlePayListener != null) {
                singlePayListener.onFailed(sdkOrder, cpOrder, -1);
            }
            return;
        }


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A null listener or an empty sdkOrder returns silently; in a polling session
                    // that means no retry is scheduled and only the session timeout ends it.
                    if (singlePayListener == null) {
                        Log.e(TAG, "cpr listener is null");
                        return;
                    }

                    if (TextUtils.isEmpty(sdkOrder)) {
                        Log.e(TAG, "cpr soid is empty");
                        return;
                    }

                    HttpResponse httpResponse = httpRequest.checkPayResult(context, sdkOrder);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                        if (code == REQ_SUCCESS) {
                            String key = httpJson.optString("key");
                            Log.d(TAG, "cpr success");
                            singlePayListener.onSuccess(sdkOrder, cpOrder, key);
                        } else if (code == HttpApi.AES_KEY_INVALID) {
                            Log.d(TAG, "cpr rak");
                            refreshAesKey(context);
                            singlePayListener.onFailed(sdkOrder, cpOrder, CHECK_PAY_ONGOING);
                        } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                            Log.d(TAG, "cpr ate");
                            MiddleUtils.getInstance().accessTokenExpire();
                            singlePayListener.onFailed(sdkOrder, cpOrder, CHECK_PAY_ONGOING);
                        } else if (code == 2) {
                            // Server code 2 maps to CHECK_PAY_ONGOING; every other unhandled code
                            // maps to CHECK_PAY_FAILED.
                            Log.d(TAG, "cpr rak");
                            // code = 2 是订单未完成
                            singlePayListener.onFailed(sdkOrder, cpOrder, CHECK_PAY_ONGOING);
                        } else {
                            String msg = httpJson.optString("msg");
                            singlePayListener.onFailed(sdkOrder, cpOrder, CHECK_PAY_FAILED);
                            Log.d(TAG, "cpr failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(TAG, "do cpr but error:" + httpResponse.getResponseCode());
                        singlePayListener.onFailed(sdkOrder, cpOrder, CHECK_PAY_FAILED);
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    singlePayListener.onFailed(sdkOrder, cpOrder, CHECK_PAY_FAILED);
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 检查支付结果
     */
    public void checkPayResult(final Context context, final String sdkOrder, final String cpOrder, final ISinglePayListener singlePayListener) {
        // One-off check with a loading dialog, shown before queuing and dismissed in finally.
        // Codes map as in the polling variant, except that 1001 and 1002 call no listener method.
        Log.d(TAG, "cpr");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of cpr not support.");
            if (singlePayListener != null) {
                singlePayListener.onFailed(sdkOrder, cpOrder, -1);
            }
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (singlePayListener == null) {
                        Log.e(TAG, "cpr listener is null");
                        return;
                    }

                    if (TextUtils.isEmpty(sdkOrder)) {
                        Log.e(TAG, "cpr soid is empty");
                        return;
                    }

                    HttpResponse httpResponse = httpRequest.checkPayResult(context, sdkOrder);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                        if (code == REQ_SUCCESS) {
                            String key = httpJson.optString("key");
                            Log.d(TAG, "cpr success");
                            singlePayListener.onSuccess(sdkOrder, cpOrder, key);
                        } else if (code == HttpApi.AES_KEY_INVALID) {
                            Log.d(TAG, "cpr rak");
                            refreshAesKey(context);
                        } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                            Log.d(TAG, "cpr ate");
                            MiddleUtils.getInstance().accessTokenExpire();
                        } else if (code == 2) {
                            Log.d(TAG, "cpr rak");
                            // code = 2 是订单未完成
                            singlePayListener.onFailed(sdkOrder, cpOrder, CHECK_PAY_ONGOING);
                        } else {
                            String msg = httpJson.optString("msg");
                            singlePayListener.onFailed(sdkOrder, cpOrder, CHECK_PAY_FAILED);
                            Log.d(TAG, "cpr failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(TAG, "do cpr but error:" + httpResponse.getResponseCode());
                        singlePayListener.onFailed(sdkOrder, cpOrder, CHECK_PAY_FAILED);
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    singlePayListener.onFailed(sdkOrder, cpOrder, CHECK_PAY_FAILED);
                } finally {
                    LoadingDlgUtils.getInstance().dismiss();
                }
            }
        };

        LoadingDlgUtils.getInstance().show(context);
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 通知服务端支付成功，成功后移除本地缓存的订单
     */
    public void notifyPaySuccess(final Context context, final String sdkOrder, final String cpOrder, final String key) {
        // Confirms a paid order with the server using its key; only a code-0 reply removes the
        // order from CacheSinglePayUtils, so any failure leaves it cached.
        Log.d(TAG, "nps");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of nps not support.");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty sdkOrder sends nothing; finally still dismisses the loading dialog
                    // shown by the caller thread.
                    if (!TextUtils.isEmpty(sdkOrder)) {
                        HttpResponse httpResponse = httpRequest.notifyPaySuccess(context, sdkOrder, key);
                        if (httpResponse != null && httpResponse.isSuccess()) {
                            JSONObject httpJson = httpResponse.asJsonObject();
                            int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                            if (code == REQ_SUCCESS) {
                                Log.d(TAG, "nps success");
                                // remove 本地 缓存文件
                                CacheSinglePayUtils.getInstance().removeSpCacheItem(sdkOrder);
                            } else if (code == HttpApi.AES_KEY_INVALID) {
                                Log.d(TAG, "nps rak");
                                refreshAesKey(context);
                            } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                                Log.d(TAG, "nps ate");
                                MiddleUtils.getInstance().accessTokenExpire();
                            } else {
                                String msg = httpJson.optString("msg");
                                Log.d(TAG, "nps failed code:" + code + ",msg:" + msg);
                            }
                        } else {
                            Log.e(TAG, "do nps but error:" + httpResponse.getResponseCode());
                        }
                    } else {
                        Log.e(TAG, "nps soid is empty");
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    LoadingDlgUtils.getInstance().dismiss();
                }
            }
        };

        LoadingDlgUtils.getInstance().show(context);
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 将sdk内出现的各种异常情况，上报给服务器。
     *
     * @param errCode 错误信息。
     */
    public void reportError(final Context context, final String errCode) {
        // Fire-and-forget error report: results are only logged, with the usual 1001 and 1002 side
        // effects.
        Log.d(TAG, "re");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of re not support.");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.reportError(context, errCode);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                        if (code == REQ_SUCCESS) {
                            Log.d(TAG, "re success");
                        } else if (code == HttpApi.AES_KEY_INVALID) {
                            Log.d(TAG, "re rak");
                            refreshAesKey(context);
                        } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                            Log.d(TAG, "re ate");
                            MiddleUtils.getInstance().accessTokenExpire();
                        } else {
                            Log.d(TAG, "re failed code:" + code);
                        }
                    } else {
                        Log.e(TAG, "do re but error:" + httpResponse.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 上报计数事件
     */
    public void reportCount(final Context context, final String key, final String ext) {
        // Counts an event by key with optional ext; same fire-and-forget handling as reportError.
        Log.d(TAG, "rc");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rc not support.");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.reportCount(context, key, ext);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                        if (code == REQ_SUCCESS) {
                            Log.d(TAG, "rc success");
                        } else if (code == HttpApi.AES_KEY_INVALID) {
                            Log.d(TAG, "rc rak");
                            refreshAesKey(context);
                        } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                            Log.d(TAG, "rc ate");
                            MiddleUtils.getInstance().accessTokenExpire();
                        } else {
                            Log.d(TAG, "rc failed code:" + code);
                        }
                    } else {
                        Log.e(TAG, "do rc but error:" + httpResponse.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 上报无法连接的服务器
     *
     * @param key
     */
    public void reportNotFoundServer(final Context context, final String key) {
        // Reports a server that could not be reached, identified by key; same handling as
        // reportError.
        Log.d(TAG, "rnfs");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rnfs not support.");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.reportNotFoundServer(context, key);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                        if (code == REQ_SUCCESS) {
                            Log.d(TAG, "rnfs success");
                        } else if (code == HttpApi.AES_KEY_INVALID) {
                            Log.d(TAG, "rnfs rak");
                            refreshAesKey(context);
                        } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                            Log.d(TAG, "rnfs ate");
                            MiddleUtils.getInstance().accessTokenExpire();
                        } else {
                            Log.d(TAG, "rnfs failed code:" + code);
                        }
                    } else {
                        Log.e(TAG, "do rnfs but error:" + httpResponse.getResponseCode());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "rnfs...exception");
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 上报渠道登录失败信息
     *
     * @param errorMsg
     */
    public void reportLoginErrorMsg(final Context context, final String errorMsg) {
        // Reports a channel login failure message; same handling as reportError.
        Log.d(TAG, "rlem");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rlem not support.");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.reportLoginErrorMsg(context, errorMsg);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                        if (code == REQ_SUCCESS) {
                            Log.d(TAG, "rlem success");
                        } else if (code == HttpApi.AES_KEY_INVALID) {
                            Log.d(TAG, "rlem rak");
                            refreshAesKey(context);
                        } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                            Log.d(TAG, "rlem ate");
                            MiddleUtils.getInstance().accessTokenExpire();
                        } else {
                            Log.d(TAG, "rlem failed code:" + code);
                        }
                    } else {
                        Log.e(TAG, "do rlem but error:" + httpResponse.getResponseCode());
                    }
                } catch (Exception e) {
                    Log.d(TAG, "rlem...exception");
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 上报角色在线信息，并处理防沉迷、踢下线及提示
     */
    public void reportOnlineMsg(final Context context, final RoleInfo roleInfo) {
        // Reports the role as online and acts on the reply with play-time warnings, real-name
        // checks, kicks and prompts. Nothing is sent without a logged-in user.
        Log.d(TAG, "rom");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rom not support.");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = MiddleUtils.getInstance().getUserInfo();
                    if (userInfo == null) {
                        Log.e(TAG, "用户未登录");
                        return;
                    }

                    HttpResponse httpResponse = httpRequest.reportOnlineMsg(context, userInfo.getUid(),
                            userInfo.getUsername(), userInfo.getToken(), roleInfo);

                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                        // 0 and 1003 share the accepted branch.
                        if (code == REQ_SUCCESS || code == HttpApi.LOGIN_NEED_AUTH) {
                            // The -9999 defaults make a missing field differ from 1, so the
                            // warning needs both fields present and equal to 1.
                            int tourists = httpJson.optInt("tourists", -9999);
                            int touristsAlert = httpJson.optInt("touristsAlert", -9999);

                            if (tourists == 1 && touristsAlert == 1) {
                                int remainingTime = httpJson.optInt("remainingTime");
                                // remainingTime below 10 triggers the dialog, e.g. 9 shows it and
                                // 10 does not; a missing value reads as 0 and also shows it.
                                if (remainingTime < 10) {
                                    if (!StaticUtils.hasShownRestDurationDialog) {
                                        // The static flag is set on the worker before posting, so
                                        // the warning appears once per process however many later
                                        // replies qualify.
                                        StaticUtils.hasShownRestDurationDialog = true;
                                        Utils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // idStat is read with default 1 here, unlike the
                                                // default 0 used below, and passed to
                                                // RemainingTimeTip.
                                                new RemainingTimeTip(MiddleUtils.getInstance().getInitActivity(),
                                                        httpJson.optInt("idStat", 1)).show();

                                            }
                                        });
                                    }
                                }
                            }

                            int idStatus = httpJson.optInt("idStat", 0);
                            Log.d(TAG, "rom is:" + idStatus);

                            // Non-zero idStat: cIdStat 1 hands the status to a registered
                            // identify-online listener, and nothing happens without one; otherwise
                            // idStatusHandle runs unless an identify dialog is already showing,
                            // and its outcome is only logged.
                            if (idStatus != 0) {
                                int cIdStatus = httpJson.optInt("cIdStat", 0);
                                Log.d(TAG, "rom cis:" + cIdStatus);

                                if (cIdStatus == 1) {
                                    String idStatMsg = httpJson.optString("idStatMsg", "");
                                    Log.d(TAG, "rom isMsg:" + idStatMsg);
                                    if (RalsaTec.getInstance().getIdentifyOnlineListener() != null) {
                                        RalsaTec.getInstance().getIdentifyOnlineListener().onResult(idStatus, idStatMsg);
                                    }
                                } else if (!StaticUtils.sIsIdentifyDialogShowing) {
                                    Utils.idStatusHandle(idStatus, new ICommonListener() {

                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            Log.d(TAG, "rom id status success");
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {
                                            Log.d(TAG, "rom id status failed code:" + code + ",msg:" + msg);
                                        }
                                    });
                                }
                            }
                        } else if (code == HttpApi.AES_KEY_INVALID) {
                            Log.d(TAG, "rom rak");
                            refreshAesKey(context);
                        } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                            Log.d(TAG, "rom ate");
                            MiddleUtils.getInstance().accessTokenExpire();
                        } else if (code == HttpApi.LOGIN_NEED_KICK) {
                            Log.d(TAG, "rom nk");

                            // Gated by sIsKickSuccess like pay's kick branch. juvenilesOffline
                            // picks the reaction: 0 notifies the offline and kick listeners, 1
                            // shows a dialog whose confirm logs out, 2 shows one whose confirm
                            // finishes the init activity and exits; other values only set the
                            // kicking flag.
                            if (!StaticUtils.sIsKickSuccess) {
                                Log.d(TAG, "rom nk...if");
                                MiddleUtils.getInstance().setHuKicking(true);

                                int juvenilesOffline = httpJson.optInt("juvenilesOffline", 0);
                                if (juvenilesOffline == 0) {
                                    String msg = httpJson.optString("msg");
                                    if (RalsaTec.getInstance().getChannelAccountOffLineListener() != null) {
                                        RalsaTec.getInstance().getChannelAccountOffLineListener().onKick(0, msg);
                                    }

                                    // 统一对外踢下线接口
                                    if (RalsaTec.getInstance().getKickListener() != null) {
                                        RalsaTec.getInstance().getKickListener().onKick(0, msg);
                                    }

                                } else if (juvenilesOffline == 1) {
                                    // Confirming logs out on the init activity; onFailed does
                                    // nothing.
                                    Utils.showKickDialog(context, ResUtils.getString(context, "hu_text_sure"), new ICommonListener() {
                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            //退出登录
                                            RalsaTec.getInstance().logout(MiddleUtils.getInstance().getInitActivity());
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {

                                        }
                                    });

                                } else if (juvenilesOffline == 2) {
                                    Utils.showKickDialog(context, ResUtils.getString(context, "hu_text_exit"), new ICommonListener() {
                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            MiddleUtils.getInstance().getInitActivity().finish();
                                            // System.exit(0) ends the whole process right after
                                            // the activity is finished.
                                            System.exit(0);
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {

                                        }
                                    });
                                }
                            }
                        } else if (code == HttpApi.LOGIN_NEED_PROMPT
                                && !StaticUtils.sIsPromptAlreadyShow) {
                            // Shown once per process: sIsPromptAlreadyShow is set on the main
                            // thread after show(). A 1005 arriving after that falls through to the
                            // final else and is only logged, and an empty msg shows nothing and
                            // leaves the flag false.
                            Log.d(TAG, "rom np");
                            final String prompt = httpJson.optString("msg");
                            if (!TextUtils.isEmpty(prompt)) {
                                Utils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new TipsDialog(context)
                                                .setCTitle(ResUtils.getString(context, "hu_text_kind_tips"))
                                                .setMessage(prompt)
                                                .setPositiveButton(ResUtils.getString(context, "hu_text_sure"), null)
                                                .show();

                                        StaticUtils.sIsPromptAlreadyShow = true;
                                    }
                                });
                            }
                        } else if (code == HttpApi.FORCE_KICK_OFF) {
                            // 103 opens KickOffDialog through DialogStack on the init activity
                            // with back and close hidden; this branch has no once-only guard.
                            Utils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Activity activity = MiddleUtils.getInstance().getInitActivity();
                                    DialogStack.startDialog(activity, KickOffDialog.class,
                                            DialogStack.createParams()
                                                    .putNew("key_show_back", false)
                                                    .putNew("key_show_close", false));
                                }
                            });
                        } else {
                            String msg = httpJson.optString("msg");
                            Log.d(TAG, "rom failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(TAG, "do rom but error:" + httpResponse.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 上传应用信息
     *
     * @param pkgNames 应用信息
     */
    public void uploadAppInfo(final Context context, final Object pkgNames) {
        // Uploads the pkgNames object as given; results are only logged.
        Log.d(TAG, "uai");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of uai not support.");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.uploadAppInfo(context, pkgNames);

                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                        if (code == REQ_SUCCESS) {
                            Log.d(TAG, "uai success");
                        } else if (code == HttpApi.AES_KEY_INVALID) {
                            Log.d(TAG, "uai aki");
                        } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                            Log.d(TAG, "uai ate");
                            MiddleUtils.getInstance().accessTokenExpire();
                        } else {
                            String msg = httpJson.optString("msg");
                            Log.d(TAG, "uai failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(TAG, "do uai but error:" + httpResponse.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 查询余额
     */
    public JSONObject checkYsdkBalance(final Context context, final String customMsg) {
        // Runs the request on the calling thread and blocks it until the reply. Returns the whole
        // reply only for code 0; any other code, a transport failure or an exception returns null,
        // and pure builds return null at once.
        Log.d(TAG, "cyb");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of cyb not support.");
            return null;
        }

        try {
            HttpResponse httpResponse = httpRequest.checkYsdkBalance(context, customMsg);

            if (httpResponse != null && httpResponse.isSuccess()) {
                JSONObject httpJson = httpResponse.asJsonObject();
                if (httpJson != null) {
                    int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                    if (code == REQ_SUCCESS) {
                        return httpJson;
                    } else if (code == HttpApi.AES_KEY_INVALID) {
                        Log.d(TAG, "cyb aki");
                        getInstance().refreshAesKey(context);
                    } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                        Log.d(TAG, "cyb ate");
                        MiddleUtils.getInstance().accessTokenExpire();
                    } else {
                        String msg = httpJson.optString("msg");
                        Log.d(TAG, "cyb failed code:" + code + ",msg:" + msg);
                    }
                }
            } else {
                Log.e(TAG, "do cyb but error:" + httpResponse.getResponseCode());
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return null;
    }

    /**
     * ysdk支付
     */
    public JSONObject ysdkPay(final Context context, final String sdkOrder, final String goodsId, final String customMsg) {
        // Blocking like checkYsdkBalance. Returns {"result":true} for code 0 and
        // {"result":false,"msg":...} for ordinary failures; for 1001 and 1002 it returns an empty
        // object with no "result" key, and null for transport failures, exceptions or pure builds.
        Log.d(TAG, "yp");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of yp not support.");
            return null;
        }

        try {
            HttpResponse httpResponse = httpRequest.ysdkPay(context, sdkOrder, goodsId, customMsg);

            if (httpResponse != null && httpResponse.isSuccess()) {
                JSONObject httpJson = httpResponse.asJsonObject();
                if (httpJson != null) {
                    int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                    // param gets "result" only in the success and ordinary-failure branches.
                    JSONObject param = new JSONObject();
                    if (code == REQ_SUCCESS) {
                        param.put("result", true);
                    } else if (code == HttpApi.AES_KEY_INVALID) {
                        Log.d(TAG, "yp aki");
                        getInstance().refreshAesKey(context);
                    } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                        Log.d(TAG, "yp ate");
                        MiddleUtils.getInstance().accessTokenExpire();
                    } else {
                        param.put("result", false);
                        String msg = httpJson.optString("msg");
                        param.put("msg", msg);
                    }
                    return param;
                }
            } else {
                Log.e(TAG, "do yp but error:" + httpResponse.getResponseCode());
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return null;
    }

    /**
     * Blocking; returns the reply for every code, so callers must read "code" themselves, and 1001
     * and 1002 trigger their usual side effects first. Returns null for pure builds, transport
     * failures and exceptions, which are logged rather than thrown.
     */
    public JSONObject cIdCard(Context context, String customMsg) throws Exception {
        Log.d(TAG, "cidc");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of cidc not support.");
            return null;
        }

        try {
            HttpResponse httpResponse = httpRequest.cIdCard(context, customMsg);

            if (httpResponse != null && httpResponse.isSuccess()) {
                JSONObject httpJson = httpResponse.asJsonObject();
                if (httpJson != null) {
                    final int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);

                    if (code == HttpApi.AES_KEY_INVALID) {
                        Log.d(TAG, "cidc aki");
                        getInstance().refreshAesKey(context);
                    } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                        Log.d(TAG, "cidc ate");
                        MiddleUtils.getInstance().accessTokenExpire();
                    }
                    return httpJson;
                }
            } else {
                Log.e(TAG, "do cidc but error:" + httpResponse.getResponseCode());
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return null;
    }

    /**
     * 提交实名认证信息，成功时提示服务端返回的信息
     */
    public void identifyStatus(final Context context, final String realName, final String idCard, final ICommonListener commonListener) {
        // Submits a real name and ID number. Success toasts a non-empty server message and calls
        // onSuccess with code 0; ordinary failures pass the server code and message; 1001 and 1002
        // call no listener method.
        Log.d(TAG, "idfs");

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of idfs not support.");
            if (commonListener != null) {
                commonListener.onFailed(-1, "the api of idfs not support.");
            }
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.identifyStatus(context, realName, idCard);

                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        if (httpJson != null) {
                            int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                            if (code == REQ_SUCCESS) {
                                final String msg = httpJson.optString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    Utils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.showCustomToast(MiddleUtils.getInstance().getInitActivity(), msg);
                                        }
                                    });
                                }
                                // onSuccess runs right after the toast is posted, not after it is
                                // shown.
                                commonListener.onSuccess(code, msg);
                            } else if (code == HttpApi.AES_KEY_INVALID) {
                                Log.d(TAG, "idfs aki");

                                refreshAesKey(context);
                            } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                                Log.d(TAG, "idfs ate");
                                MiddleUtils.getInstance().accessTokenExpire();
                            } else {
                                String msg = httpJson.optString("msg");

                                Log.d(TAG, "idfs failed code:" + code + ",msg:" + msg);

                                commonListener.onFailed(code, msg);
                            }
                        }
                    } else {
                        Log.e(TAG, "do idfs but error:" + httpResponse.getResponseCode());
                        // A transport failure reports the HTTP status as the code, together with
                        // the network tip.
                        commonListener.onFailed(httpResponse.getResponseCode(), getNetWorkErrorTip(httpResponse));
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    commonListener.onFailed(-1, e.getMessage());
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 上报踢下线结果
     *
     * @param value
     */
    public void kickCount(final Context context, final String value) {
        // Reports a kick outcome and maintains StaticUtils.sIsKickSuccess, which gates the 1004
        // branches of pay, repay and reportOnlineMsg. Only a code-0 reply for value "1"
        // (surrounding spaces ignored) sets it true; a code-0 reply for another value leaves it
        // unchanged; each failure path sets it false, while an exception leaves it as it was.
        Log.d(TAG, "kc value:" + value);

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of kc not support.");
            // Pure builds reset the flag, so later 1004 replies are acted on.
            StaticUtils.sIsKickSuccess = false;
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.kickCount(context, value);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        if (httpJson != null) {
                            int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                            if (code == REQ_SUCCESS) {
                                if (value.trim().equals("1")) {
                                    StaticUtils.sIsKickSuccess = true;
                                }
                            } else if (code == HttpApi.AES_KEY_INVALID) {
                                Log.d(TAG, "kc aki");

                                refreshAesKey(context);
                                StaticUtils.sIsKickSuccess = false;
                            } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                                Log.d(TAG, "kc ate");
                                MiddleUtils.getInstance().accessTokenExpire();
                                StaticUtils.sIsKickSuccess = false;
                            } else {
                                String msg = httpJson.optString("msg");

                                Log.d(TAG, "kc failed code:" + code + ",msg:" + msg);
                                StaticUtils.sIsKickSuccess = false;
                            }
                        }
                    } else {
                        Log.e(TAG, "do kc but error:" + httpResponse.getResponseCode());
                        StaticUtils.sIsKickSuccess = false;
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * Mirrors kickCount for StaticUtils.sIsDeleteAccount, including its log codes: true only after
     * a code-0 reply for value "1", false after failures, unchanged after a code-0 reply for
     * another value or after an exception.
     */
    public void deleteAccount(final Context context, final String value) {
        Log.d(TAG, "kc value:" + value);

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of kc not support.");
            StaticUtils.sIsDeleteAccount = false;
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.deleteAccount(context, value);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        if (httpJson != null) {
                            int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                            if (code == REQ_SUCCESS) {
                                if (value.trim().equals("1")) {
                                    StaticUtils.sIsDeleteAccount = true;
                                }
                            } else if (code == HttpApi.AES_KEY_INVALID) {
                                Log.d(TAG, "kc aki");

                                refreshAesKey(context);
                                StaticUtils.sIsDeleteAccount = false;
                            } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                                Log.d(TAG, "kc ate");
                                MiddleUtils.getInstance().accessTokenExpire();
                                StaticUtils.sIsDeleteAccount = false;
                            } else {
                                String msg = httpJson.optString("msg");

                                Log.d(TAG, "kc failed code:" + code + ",msg:" + msg);
                                StaticUtils.sIsDeleteAccount = false;
                            }
                        }
                    } else {
                        Log.e(TAG, "do kc but error:" + httpResponse.getResponseCode());
                        StaticUtils.sIsDeleteAccount = false;
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 实名激活码
     *
     * @param value
     */
    public void activeCode(final Context context, final String value, final ILoginListener loginListener, final UserInfo userInfo) {
        // Submits a real-name activation code. On code 0 the UserInfo passed in goes to
        // loginListener.onSuccess; ordinary failures only toast a non-empty server message, and
        // 1001, 1002, transport failures and exceptions reach no listener method.
        Log.d(TAG, "ac:" + value);

        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of ac not support.");
            if (loginListener != null) {
                loginListener.onFailed("the api of ac not support.");
            }
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.activeCode(context, value);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        if (httpJson != null) {
                            int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                            if (code == REQ_SUCCESS) {
                                Log.d(TAG, "ac success:" + httpJson.toString());

                                if (null != loginListener) {
                                    // The caller's UserInfo is returned as it is; the reply body
                                    // only decides success.
                                    loginListener.onSuccess(userInfo);
                                }
                            } else if (code == HttpApi.AES_KEY_INVALID) {
                                Log.d(TAG, "ac aki");

                                refreshAesKey(context);
                            } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                                Log.d(TAG, "ac ate");
                                MiddleUtils.getInstance().accessTokenExpire();
                            } else {
                                String msg = httpJson.optString("msg");

                                Log.d(TAG, "ac failed code:" + code + ",msg:" + msg);

                                if (!TextUtils.isEmpty(msg)) {
                                    Utils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.showCustomToast(MiddleUtils.getInstance().getInitActivity(), msg);
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "do ac but error:" + httpResponse.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 获取网页信息
     *
     * @param value
     */
    public void getWebInfo(final Context context, final String value, final IGetWebInfo iGetWebInfo) {
        // Fetches web info for value. There is no pure-version check or key handling: code 0
        // delivers the whole reply text, any other code passes the server code and message, and
        // local problems use -100 with "none obj", "none res" or the exception message.
        Log.d(TAG, "wb:" + value);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.webInfo(context, value);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject obj = httpResponse.asJsonObject();
                        if (obj != null) {
                            // A reply without "code" gets HTTP_RESPONSE_NO_CODE_ERROR, which is
                            // then passed to onFailed as the code.
                            int code = obj.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                            if (code == REQ_SUCCESS) {
                                Log.d(TAG, "wb success:" + obj.toString());
                                if (null != iGetWebInfo) {
                                    iGetWebInfo.onSuccess(obj.toString());
                                }
                            } else {
                                String msg = obj.optString("msg");
                                Log.d(TAG, "wb failed code:" + code + ",msg:" + msg);

                                if (null != iGetWebInfo) {
                                    iGetWebInfo.onFailed(code, msg);
                                }
                            }
                        } else {
                            if (null != iGetWebInfo) {
                                iGetWebInfo.onFailed(-100, "none obj");
                            }
                        }
                    } else {
                        Log.e(TAG, "do wb but none res");
                        if (null != iGetWebInfo) {
                            iGetWebInfo.onFailed(-100, "none res");
                        }
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    if (null != iGetWebInfo) {
                        iGetWebInfo.onFailed(-100, "except:" + e.getMessage());
                    }
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 获得插件信息
     *
     * @param context
     * @param paramMap
     * @param iCommonListener
     */
    public void getPluginInfo(final Context context, final HashMap<String, Object> paramMap, ICommonListener iCommonListener) {
        // Success is posted to the main thread, but the failure callbacks run on the pool thread,
        // so a listener must cope with being called on either.
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.getPluginInfo(context, paramMap);
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject jsonObject = httpResponse.asJsonObject();
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                            if (code == REQ_SUCCESS) {
                                Utils.runOnMainThread(() -> {
                                    if (null != iCommonListener) {
                                        iCommonListener.onSuccess(code, jsonObject.toString());
                                    }
                                });
                            } else {
                                // Non-zero codes, including 1001 and 1002, fail directly with the
                                // server code and message.
                                String msg = jsonObject.optString("msg");
                                if (null != iCommonListener) {
                                    iCommonListener.onFailed(code, msg);
                                }
                            }
                        } else {
                            if (null != iCommonListener) {
                                iCommonListener.onFailed(-100, "none obj");
                            }
                        }
                    } else {
                        if (null != iCommonListener) {
                            iCommonListener.onFailed(-100, "none res");
                        }
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    if (null != iCommonListener) {
                        iCommonListener.onFailed(-100, "except:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 拉取订单列表
     */
    public void getOrderList(final Context context, final ICommonListener commonListener, final boolean showLoading) {
        // Fetches the order list; on code 0 the listener gets the whole reply text. Failures use
        // -1 with the server message or a fixed network-error text, and 1001 and 1002 call no
        // listener method.
        Log.d(TAG, "gol");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.getOrderList(context);

                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        if (httpJson != null) {
                            int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                            if (code == REQ_SUCCESS) {
                                Log.d(TAG, "gol success:" + httpJson.toString());
                                if (null != commonListener) {
                                    commonListener.onSuccess(code, httpJson.toString());
                                }
                            } else if (code == HttpApi.AES_KEY_INVALID) {
                                Log.d(TAG, "gol aki");
                                refreshAesKey(context);
                            } else if (code == HttpApi.ACCESS_TOKEN_EXPIRE) {
                                Log.d(TAG, "gol ate");
                                MiddleUtils.getInstance().accessTokenExpire();
                            } else {
                                String msg = httpJson.optString("msg");
                                Log.d(TAG, "gol failed code:" + code + ",msg:" + msg);

                                if (null != commonListener) {
                                    commonListener.onFailed(-1, msg);
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "do gol but error");
                        if (null != commonListener) {
                            commonListener.onFailed(-1, "网络错误，请稍后重试");
                        }

                    }
                } catch (Exception e) {
                    if (null != commonListener) {
                        commonListener.onFailed(-1, "网络错误，请稍后重试");
                    }
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    // Dismisses only when this call showed the loading dialog.
                    if (showLoading) {
                        LoadingDlgUtils.getInstance().dismiss();
                    }
                }
            }
        };

        if (showLoading) {
            LoadingDlgUtils.getInstance().show(context);
        }
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 上报客服系统事件
     */
    public void uploadKfEvent(final Context context, final String event, final String data, final RoleInfo roleInfo, final ICommonListener commonListener) {
        // Sends a customer-service event with role data; the loading dialog is always shown.
        // Non-zero codes, including 1001 and 1002, fail with -1 and the server message, and
        // exceptions with the fixed network text.
        Log.d(TAG, "uke");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.kfDealEvent(context, event, data, roleInfo);

                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        if (httpJson != null) {
                            int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                            if (code == REQ_SUCCESS) {
                                Log.d(TAG, "uke success:" + httpJson.toString());
                                if (null != commonListener) {
                                    commonListener.onSuccess(code, httpJson.toString());
                                }
                            } else {
                                String msg = httpJson.optString("msg");
                                Log.d(TAG, "uke failed code:" + code + ",msg:" + msg);

                                if (null != commonListener) {
                                    commonListener.onFailed(-1, msg);
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "do uke but error");
                        if (null != commonListener) {
                            commonListener.onFailed(-1, "网络错误，请稍后重试");
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "do uke but exception:" + e.getMessage());
                    if (null != commonListener) {
                        commonListener.onFailed(-1, "网络错误，请稍后重试");
                    }
                } finally {
                    LoadingDlgUtils.getInstance().dismiss();
                }
            }
        };

        LoadingDlgUtils.getInstance().show(context);
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    /**
     * 检验游戏绑定码接口
     */
    public void checkBindRoleCode(final Context context, final String bindRoleCode, final ICommonListener commonListener) {
        // Validates a role binding code without loading UI; code 0 passes the reply text to
        // onSuccess, and other codes fail with -1 and the server message.
        Log.d(TAG, "HttpApi#checkBindRoleCode");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = httpRequest.checkBindRoleCode(context, bindRoleCode);

                    if (httpResponse != null && httpResponse.isSuccess()) {
                        JSONObject httpJson = httpResponse.asJsonObject();
                        if (httpJson != null) {
                            int code = httpJson.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
                            if (code == REQ_SUCCESS) {
                                Log.d(TAG, "checkBindRoleCode success:" + httpJson.toString());
                                if (null != commonListener) {
                                    commonListener.onSuccess(code, httpJson.toString());
                                }
                            } else {
                                String msg = httpJson.optString("msg");
                                Log.d(TAG, "checkBindRoleCode failed code:" + code + ",msg:" + msg);

                                if (null != commonListener) {
                                    commonListener.onFailed(-1, msg);
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "do checkBindRoleCode but error");
                        if (null != commonListener) {
                            commonListener.onFailed(-1, "网络错误，请稍后重试");
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "do checkBindRoleCode but exception:" + e.getMessage());
                    if (null != commonListener) {
                        commonListener.onFailed(-1, "网络错误，请稍后重试");
                    }
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(runnable);
    }
}
