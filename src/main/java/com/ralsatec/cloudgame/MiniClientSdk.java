/*
 * Bridges a mini-game client and the RalsaTec SDK: lifecycle calls and JSON requests from the
 * client become calls on RalsaTec and on the channel factory from MiddleUtils. Each SDK callback
 * registered in initListener is packed into a RemoteRequest and pushed back through the
 * IMiniClient. The singleton holds shared state: the current activity, the client, one-shot and
 * lasting listeners, and flags set by the create methods. One of the create methods must run first
 * so the callbacks get registered, and setMiniClient must run before results can reach the client.
 * onReceiveRemoteData uses the same event type numbers as the outgoing callbacks for login,
 * logout, pay, exit and extend.
 */
package com.ralsatec.cloudgame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.cloudgame.base.IMiniClient;
import com.ralsatec.cloudgame.bean.RemoteRequest;
import com.ralsatec.cloudgame.bean.RemoteResponse;
import com.ralsatec.cloudgame.bean.Status;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IAccountDeleteListener;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IExtendListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.ISwitchAccountListener;
import com.ralsatec.utils.CacheUtils;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.SpUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 小游戏端使用的SDK
 */
public class MiniClientSdk {

    private static final String TAG = "ultra.cloud.mini";
    /**
     * Key for the stored flag read and written on login success to mark a user's first login on
     * this device; the default when absent is false.
     */
    private static final String KEY_USER_HAS_LOGGED = "user_has_logged";

    /**
     * Holds a request from the client with its arrival time; the login success callback replays it
     * only if it is at most 30 seconds old, and every login success or failure clears it.
     */
    private WaitLoginRemoteData mWaitLoginRemoteData;

    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a reference
     * before the constructor's writes are visible.
     */
    private volatile static MiniClientSdk instance;

    /**
     * Activity used by every call into the channel factory; it is replaced by each create method
     * and by setTopActivity, so the latest caller wins.
     */
    private Activity mActivity;

    /**
     * Set only in onApplicationCreate and used for the toast in ensureLogin, so
     * onApplicationCreate must run before that toast can show.
     */
    private Context mApplicationContext;

    /**
     * Set by onCreateMainActivity; when true, login() replays an already known user instead of
     * opening the channel login.
     */
    private boolean mPreLogin;

    /**
     * Set only by onCreate and reported by isMiniEnv; the other create methods leave it unchanged.
     */
    private boolean mInited;

    private MiniClientSdk() {
    }

    /**
     * First null check skips the lock once the instance exists; the second, under the class lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static MiniClientSdk getInstance() {
        if (instance == null) {
            synchronized (MiniClientSdk.class) {
                if (instance == null) {
                    instance = new MiniClientSdk();
                }
            }
        }
        return instance;
    }

    public void onApplicationCreate(Application application) {
        mApplicationContext = application.getApplicationContext();
    }

    /**
     * Marks the mini environment, registers the SDK callbacks with this activity captured, then
     * forwards onCreate to RalsaTec.
     */
    public void onCreate(Activity activity) {
        mInited = true;
        mActivity = activity;
        initListener(activity);
        RalsaTec.getInstance().onCreate(activity);
    }

    /**
     * Same as onCreate but turns on pre-login replay instead of the mini environment flag.
     */
    public void onCreateMainActivity(Activity activity) {
        mPreLogin = true;
        mActivity = activity;
        initListener(activity);
        RalsaTec.getInstance().onCreate(activity);
    }

    public void setTopActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * RalsaTec.onCreate is not forwarded here, unlike the other two create methods.
     */
    public void onCreateGameActivity(Activity activity, ILogoutListener logoutListener, ISwitchAccountListener switchAccountListener) {
        // The two listeners stored here get every later switch-account success and logout success
        // until onDestroyGameActivity clears them.
        mActivity = activity;
        mMiniLogoutListener = logoutListener;
        mMiniSwitchAccountListener = switchAccountListener;
        initListener(activity);
    }

    /**
     * After this the mini client is null, so sendRemoteData drops every SDK result with only a log
     * line until setMiniClient is called again.
     */
    public void onDestroyGameActivity() {
        mMiniLogoutListener = null;
        mMiniSwitchAccountListener = null;
        mMiniClient = null;
    }

    public void setMiniClient(IMiniClient<JSONObject> miniClient) {
        mMiniClient = miniClient;
    }

    /**
     * Receiver of all outgoing events; null means results are logged and dropped, not queued.
     */
    private IMiniClient<JSONObject> mMiniClient;

    /**
     * One-shot listener: the login callbacks invoke it once on success, failure or cancel and then
     * clear it, so it must be set again before each login.
     */
    private ILoginListener mMiniLoginListener;
    private ISwitchAccountListener mMiniSwitchAccountListener;
    private ILogoutListener mMiniLogoutListener;

    /**
     * Each call registers the callbacks anew with the given activity captured; the protocol
     * callback and the first-login flag use that captured activity, not the later mActivity.
     */
    private void initListener(Activity activity) {
        // A kick from the SDK is forwarded with its own code and message unchanged as the status.
        RalsaTec.getInstance().setKickListener((code, msg) -> {
            Log.d(TAG, "onKick() code = " + code + ", msg = " + msg);

            RemoteRequest remoteRequest = new RemoteRequest.Builder()
                    .putEventType(701)
                    .putStatus(new Status(code, msg))
                    .build();
            sendRemoteData(remoteRequest);

        }).setProtocolListener(() -> {

            Log.d(TAG, "onAgree()");
            // Once the user agrees, init runs on the activity captured when the listeners were
            // registered.
            RalsaTec.getInstance().init(activity);
        });

        // Account deletion reports status 100 for success and 102 for cancel, the same success and
        // cancel codes used by the other callbacks below.
        RalsaTec.getInstance().setAccountDeleteListener(new IAccountDeleteListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "AccountDelete() onSuccess");
                RemoteRequest remoteRequest = new RemoteRequest.Builder()
                        .putEventType(801)
                        .putStatus(new Status(100, null))
                        .build();
                sendRemoteData(remoteRequest);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "AccountDelete() onCancel");
                RemoteRequest remoteRequest = new RemoteRequest.Builder()
                        .putEventType(801)
                        .putStatus(new Status(102, null))
                        .build();
                sendRemoteData(remoteRequest);
            }
        });

        // Every callback below builds a RemoteRequest whose status is 100 on success, 101 on
        // failure with the SDK message, and 102 on cancel.
        RalsaTec.getInstance()
                .setInitListener(new IInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "init onSuccess");

                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(101)
                                .putStatus(new Status(100, null))
                                .build();

                        sendRemoteData(remoteRequest);

                    }

                    @Override
                    public void onFailed(String msg) {
                        Log.d(TAG, "init onFailed:" + msg);

                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(101)
                                .putStatus(new Status(101, msg))
                                .build();

                        sendRemoteData(remoteRequest);
                    }
                })
                .setLoginListener(new ILoginListener() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {

                        Log.d(TAG, "login success");

                        // The local listener is called before the event goes to the client and is
                        // cleared right after, so a second success does not reach it again.
                        if (mMiniLoginListener != null) {
                            mMiniLoginListener.onSuccess(userInfo);
                            mMiniLoginListener = null;
                        }

                        // Only the first success on a device sees false: it stores true and marks
                        // the user as first login, so that flag travels to the client in the
                        // request built next; later successes leave it unset.
                        boolean isLogged = (boolean) SpUtils.getSpData(activity, KEY_USER_HAS_LOGGED, false);
                        if (!isLogged) {
                            SpUtils.saveSpData(activity, KEY_USER_HAS_LOGGED, true);
                            if (userInfo != null) {
                                userInfo.setIsFirstLogin(true);
                            }
                        }

                        // Login success also carries the channel's login parameters, fetched from
                        // the factory at send time.
                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(301)
                                .putStatus(new Status(100, null))
                                .putUserInfo(userInfo)
                                .put("login_params", getChannelLoginParams())
                                .build();
                        sendRemoteData(remoteRequest);

                        // A cached request is replayed only after the login result is sent, so the
                        // client sees the login before the replayed request runs.
                        if (mWaitLoginRemoteData != null && mWaitLoginRemoteData.isNotExpire()) {
                            onReceiveRemoteData(mWaitLoginRemoteData.cacheRemoteData);
                        }
                        mWaitLoginRemoteData = null;
                    }

                    @Override
                    public void onFailed(String msg) {
                        Log.d(TAG, "login failed");
                        if (mMiniLoginListener != null) {
                            mMiniLoginListener.onFailed(msg);
                            mMiniLoginListener = null;
                        }

                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(301)
                                .putStatus(new Status(101, msg))
                                .build();

                        sendRemoteData(remoteRequest);

                        // A failed login discards any cached request; cancel leaves it in place.
                        mWaitLoginRemoteData = null;
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "login cancel");

                        if (mMiniLoginListener != null) {
                            mMiniLoginListener.onCancel();
                            mMiniLoginListener = null;
                        }

                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(301)
                                .putStatus(new Status(102, null))
                                .build();

                        sendRemoteData(remoteRequest);
                    }
                })
                .setSwitchAccountListener(new ISwitchAccountListener() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // Unlike login, this listener is not cleared after use and keeps getting
                        // every switch success.
                        if (mMiniSwitchAccountListener != null) {
                            mMiniSwitchAccountListener.onSuccess(userInfo);
                        }

                        Log.d(TAG, "switch success");

                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(401)
                                .putStatus(new Status(100, null))
                                .putUserInfo(userInfo)
                                .build();

                        sendRemoteData(remoteRequest);
                    }

                    @Override
                    public void onFailed(String msg) {
                        Log.d(TAG, "switch failed");

                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(401)
                                .putStatus(new Status(101, msg))
                                .build();

                        sendRemoteData(remoteRequest);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "switch cancel");

                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(401)
                                .putStatus(new Status(102, null))
                                .build();

                        sendRemoteData(remoteRequest);
                    }
                })
                .setLogoutListener(new ILogoutListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "logout success");

                        // Like the switch listener, this stays set and hears every logout success
                        // until onDestroyGameActivity.
                        if (mMiniLogoutListener != null) {
                            mMiniLogoutListener.onSuccess();
                        }

                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(501)
                                .putStatus(new Status(100, null))
                                .build();

                        sendRemoteData(remoteRequest);
                    }

                    @Override
                    public void onFailed(String msg) {
                        Log.d(TAG, "logout failed");

                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(501)
                                .putStatus(new Status(101, msg))
                                .build();

                        sendRemoteData(remoteRequest);
                    }
                })
                .setPayListener(new IPayListener() {
                    @Override
                    public void onSuccess(String sdkOrderId, String cpOrderId, String cpExtraParams) {
                        Log.d(TAG, "pay success");

                        // Success returns both order ids and the extra params; failure and cancel
                        // below return only the game-side order id.
                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(601)
                                .putStatus(new Status(100, null))
                                .put("sdk_order_id", sdkOrderId)
                                .put("cp_order_id", cpOrderId)
                                .put("extra_params", cpExtraParams)
                                .build();

                        sendRemoteData(remoteRequest);
                    }

                    @Override
                    public void onFailed(String cpOrderId, String msg) {
                        Log.d(TAG, "pay failed");

                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(601)
                                .putStatus(new Status(101, msg))
                                .put("cp_order_id", cpOrderId)
                                .build();
                        sendRemoteData(remoteRequest);
                    }

                    @Override
                    public void onCancel(String cpOrderId) {
                        Log.d(TAG, "pay cancel");
                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(601)
                                .putStatus(new Status(102, null))
                                .put("cp_order_id", cpOrderId)
                                .build();
                        sendRemoteData(remoteRequest);
                    }
                })
                .setExitListener(new IExitListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "exit success");
                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(201)
                                .putStatus(new Status(100, null))
                                .build();
                        sendRemoteData(remoteRequest);
                    }

                    @Override
                    public void onFailed(String msg) {
                        Log.d(TAG, "exit failed");
                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(201)
                                .putStatus(new Status(101, msg))
                                .build();
                        sendRemoteData(remoteRequest);
                    }
                })
                .setExtendListener(new IExtendListener() {
                    @Override
                    public void onSuc(int type, Bundle bundle) {
                        Log.d(TAG, "extend success");

                        // The result Bundle is attached as given; failure carries only the extend
                        // type and message.
                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(901)
                                .putStatus(new Status(100, null))
                                .put("extend_api_type", type)
                                .putBundle(bundle)
                                .build();
                        sendRemoteData(remoteRequest);
                    }

                    @Override
                    public void onFail(int type, String msg) {
                        Log.d(TAG, "extend failed");
                        RemoteRequest remoteRequest = new RemoteRequest.Builder()
                                .putEventType(901)
                                .putStatus(new Status(101, msg))
                                .put("extend_api_type", type)
                                .build();
                        sendRemoteData(remoteRequest);
                    }
                });
    }

    public void setLoginListener(ILoginListener listener) {
        mMiniLoginListener = listener;
    }

    /**
     * Sends the request as JSON right away when a client is set; with no client the event is lost.
     */
    public void sendRemoteData(RemoteRequest remoteRequest) {
        if (mMiniClient != null) {
            Log.d(TAG, "sendRemote:" + remoteRequest);
            mMiniClient.sendDataToRemote(remoteRequest.getJson());
        } else {
            Log.d(TAG, "sendRemote: mini client is null");
        }
    }

    /**
     * The order is added to the cache list before the channel pay call, so it is listed even if
     * that call throws.
     */
    public void pay(OrderInfo orderInfo, RoleInfo roleInfo) {
        CacheUtils.addOrderInfoList(orderInfo);
        MiddleUtils.getInstance().getFactoryBase().getPay().pay(mActivity, orderInfo, roleInfo);
    }

    /**
     * With pre-login on and a user already known, the success is sent through RalsaTec's login
     * listener with no new login UI; otherwise the channel login opens on mActivity.
     */
    public void login() {
        UserInfo userInfo = RalsaTec.getInstance().getUserInfo();
        if (mPreLogin && userInfo != null) {
            RalsaTec.getInstance().getLoginListener().onSuccess(userInfo);
        } else {
            MiddleUtils.getInstance().getFactoryBase().getUser().login(mActivity);
        }
    }

    public void logout() {
        MiddleUtils.getInstance().getFactoryBase().getUser().logout(mActivity);
    }

    public void submitRoleInfo(RoleInfo roleInfo, int type) {
        MiddleUtils.getInstance().getFactoryBase().getUser().submitRoleInfo(mActivity, roleInfo, type);
    }

    public String getChannelLoginParams() {
        return MiddleUtils.getInstance().getFactoryBase().getUser().getChannelLoginParams();
    }

    public void exit() {
        MiddleUtils.getInstance().getFactoryBase().getSdk().exit(mActivity);
    }

    public void callExtendApi(int extendApiType) {
        MiddleUtils.getInstance().getFactoryBase().getSdk().callExtendApi(mActivity, extendApiType);
    }

    public void callExtendApiForResult(int extendApiType, Bundle bundle) {
        MiddleUtils.getInstance().getFactoryBase().getSdk().callExtendApiForResult(mActivity, extendApiType, bundle);
    }

    public void initChannelSdk() {
        MiddleUtils.getInstance().getFactoryBase().getSdk().init(mActivity);
    }

    /**
     * Dispatches a client request by event type; types not listed do nothing, and any Throwable,
     * including bad JSON, is caught and printed so nothing reaches the caller.
     */
    public void onReceiveRemoteData(JSONObject json) {
        try {
            RemoteResponse response = new RemoteResponse(json);
            Log.d(TAG, "onReceiveRemoteData:" + response);

            switch (response.getEventType()) {
                case 601:
                    // Pay and role submission (1001) run only if a user is logged in; otherwise
                    // ensureLogin shows a toast and logs out instead.
                    if (ensureLogin(json)) {
                        pay(response.getOrderInfo(), response.getRoleInfo());
                    }
                    break;
                case 301:
                    login();
                    break;
                case 1001:
                    if (ensureLogin(json)) {
                        submitRoleInfo(response.getRoleInfo(), response.getInt("submit_role_type"));
                    }
                    break;
                case 501:
                    logout();
                    break;
                case 201:
                    exit();
                    break;
                case 901:
                    callExtendApi(response.getInt("extend_api_type"));
                    break;
                // 1101 carries its Bundle as a JSON string that is turned back into a Bundle
                // before the extend call for a result.
                case 1101: {
                    String bundleString = response.getString("bundle");
                    Bundle bundle = RemoteResponse.jsonToBundle(bundleString);
                    int extendApiType = response.getInt("extend_api_type");
                    callExtendApiForResult(extendApiType, bundle);
                }
                break;
            }
        } catch (Throwable throwable) {
            ErrorUtils.printExceptionInfo(throwable);
        }
    }

    /**
     * Returns true when RalsaTec has a user; with none it shows a toast, starts a logout, whose
     * result goes to the client as event 501, and returns false.
     */
    public boolean ensureLogin(final JSONObject remoteParams) {
        UserInfo userInfo = RalsaTec.getInstance().getUserInfo();
        if (userInfo == null) {
            // 提示用户登录
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mApplicationContext, "登录token失效，请您重新登录！", Toast.LENGTH_SHORT).show();
                }
            });

            // 小游戏注销登录
            logout();
            return false;
        } else {
            return true;
        }
    }

    public void onResume(Activity activity) {
        RalsaTec.getInstance().onResume(activity);
    }

    public void onStart(Activity activity) {
        RalsaTec.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        RalsaTec.getInstance().onStop(activity);
    }

    public void onPause(Activity activity) {
        RalsaTec.getInstance().onPause(activity);
    }

    public void onRestart(Activity activity) {
        RalsaTec.getInstance().onRestart(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        RalsaTec.getInstance().onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        RalsaTec.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * Forwards destroy to RalsaTec, then clears the game activity's listeners and the client, so
     * later callbacks are only logged.
     */
    public void onDestroy(Activity activity) {
        RalsaTec.getInstance().onDestroy(activity);
        onDestroyGameActivity();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        RalsaTec.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        RalsaTec.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * True only after onCreate has run at least once; onCreateMainActivity and
     * onCreateGameActivity do not set it.
     */
    public boolean isMiniEnv() {
        return mInited;
    }

    public String getProductId() {
        return ConfigUtils.getInstance().getProductId();
    }

    /**
     * Pairs a request with the wall-clock time it was wrapped, so it can be replayed later only
     * while still fresh.
     */
    public static class WaitLoginRemoteData {

        /**
         * 30 seconds, which is 30000 ms.
         */
        public static final long MAX_EXPIRE_TIME = TimeUnit.SECONDS.toMillis(30);

        public final JSONObject cacheRemoteData;
        public final long startTime;

        public WaitLoginRemoteData(JSONObject remoteData) {
            this.cacheRemoteData = remoteData;
            this.startTime = System.currentTimeMillis();
        }

        /**
         * Inclusive bound: with startTime 1000, a check at 31000 gives 30000 and returns true,
         * while a check at 31001 returns false.
         */
        public boolean isNotExpire() {
            return System.currentTimeMillis() - this.startTime <= MAX_EXPIRE_TIME;
        }

    }
}
