/*
 * Acts as the single entry point that a game calls for the platform's account, payment,
 * role-reporting and Activity lifecycle work, and routes each call to a channel SDK through the
 * factory held by MiddleUtils. Most public actions post their work to the main thread, run guard
 * checks in a fixed order (pre-checks, login state, click frequency, init state, server forbid
 * switches) and report failures straight to the matching stored listener. Two switch-login modes
 * reported by MiddleUtils cut the channel SDK out: lifecycle calls are not forwarded to it, and
 * logout and exit succeed locally. Plugins get a hook at each PluginNode on every path. Setters
 * store the callbacks in fields, usually wrapped in listener classes, and the channel and server
 * code read them back through the getters.
 */
package com.ralsatec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SwitchInfo;
import com.ralsatec.bean.SwitchLoginUser;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.browser.Browser;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.BSchemeHelper;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.compat.PayCompat;
import com.ralsatec.dialog.DialogStack;
import com.ralsatec.dialog.ProtocolDialog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.CommonListener;
import com.ralsatec.listener.ExitListener;
import com.ralsatec.listener.IAccountDeleteListener;
import com.ralsatec.listener.IAccountUnCancellationListener;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.listener.IBundleResultListener;
import com.ralsatec.listener.IChannelAccountOffLineListener;
import com.ralsatec.listener.IChannelMsgListener;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IDataEventListener;
import com.ralsatec.listener.IEventListener;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IExtendListener;
import com.ralsatec.listener.IGameVoiceListener;
import com.ralsatec.listener.IGlobalBindStateListener;
import com.ralsatec.listener.IGlobalProtocol;
import com.ralsatec.listener.IIdentifyLoginListener;
import com.ralsatec.listener.IIdentifyOnlineListener;
import com.ralsatec.listener.IIdentifyPayListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.IInviteFriendListener;
import com.ralsatec.listener.IKickListener;
import com.ralsatec.listener.ILiveStateListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IOaidListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.IPreTokenListener;
import com.ralsatec.listener.IProtocolChannelListener;
import com.ralsatec.listener.IProtocolListener;
import com.ralsatec.listener.IQrPayListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.IScreenShotListener;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.listener.ISwitchAccountListener;
import com.ralsatec.listener.ITranslateListener;
import com.ralsatec.listener.IVoiceDictateListener;
import com.ralsatec.listener.IdentifyLoginListener;
import com.ralsatec.listener.IdentifyOnlineListener;
import com.ralsatec.listener.IdentifyPayListener;
import com.ralsatec.listener.InitListener;
import com.ralsatec.listener.KickListener;
import com.ralsatec.listener.LoginListener;
import com.ralsatec.listener.LogoutListener;
import com.ralsatec.listener.PayListener;
import com.ralsatec.listener.ProtocolChannelListener;
import com.ralsatec.listener.ProtocolListener;
import com.ralsatec.listener.ResultListener;
import com.ralsatec.listener.SinglePayListener;
import com.ralsatec.listener.SwitchAccountListener;
import com.ralsatec.status.ActionName;
import com.ralsatec.status.ActionRecord;
import com.ralsatec.utils.AiHelpUtil;
import com.ralsatec.utils.CacheUserInfoUtils;
import com.ralsatec.utils.CacheUtils;
import com.ralsatec.utils.ChannelMsgUtils;
import com.ralsatec.utils.CommonUtils;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.ConstantUtils;
import com.ralsatec.utils.DeviceInfoUtils;
import com.ralsatec.utils.FreqUtil;
import com.ralsatec.utils.JumpAppUtils;
import com.ralsatec.utils.LoadingDlgUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.OaidUtils;
import com.ralsatec.utils.ParamCheckUtils;
import com.ralsatec.utils.PicUtils;
import com.ralsatec.utils.ReflectUtils;
import com.ralsatec.utils.SampleFuncChecker;
import com.ralsatec.utils.ScreenShotListenManager;
import com.ralsatec.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance(); each setter returns the shared instance so
 * listener registration can be chained.
 */
public class RalsaTec {

    private static final String LOG_TAG = "frameLib.RalsaTec";
    /**
     * Listener fields start null and are filled by their setters. Most setters wrap the caller's
     * object, so code that casts a getter's result to the wrapper class, as init does with
     * InitListener, depends on the field having been set only through its setter.
     */
    private IInitListener initListener = null;
    private ILoginListener loginListener = null;
    private IPreTokenListener preTokenListener = null;
    private IAccountUnCancellationListener accountUnCancellationListener = null;
    private IAccountDeleteListener accountDeleteListener = null;
    /**
     * Typed as ILoginListener but filled by setSwitchAccountListener with a SwitchAccountListener
     * wrapper, so a switch-account result goes through the same callback shape as a login.
     */
    private ILoginListener switchAccountListener = null;
    private ILogoutListener logoutListener = null;
    private IKickListener kickListener = null;
    private IChannelAccountOffLineListener channelAccountOffLineListener = null;
    private IPayListener payListener = null;
    private ISinglePayListener singlePayListener = null;
    private IExitListener exitListener = null;
    private ICommonListener commonListener = null;
    private IProtocolListener protocolListener = null;
    private IProtocolChannelListener protocolChannelListener = null;
    private IEventListener eventListener = null;
    private IGameVoiceListener gameVoiceListener = null;
    private IInviteFriendListener inviteFriendListener = null;
    private ILiveStateListener liveStateListener = null;
    private IVoiceDictateListener voiceDictateListener = null;
    private ITranslateListener translateListener = null;
    private IIdentifyLoginListener identifyLoginListener = null;
    private IIdentifyPayListener identifyPayListener = null;
    private IIdentifyOnlineListener identifyOnlineListener = null;
    private IExtendListener extendListener = null;
    private IScreenShotListener screenShotListener = null;
    private IGlobalBindStateListener globalBindStateListener = null;
    /**
     * Receives every result of the auto-record calls, both the plugin's start and end events and
     * the code -1 reply sent when the plugin call fails.
     */
    private IResultListener douYinRecordListener;
    private boolean isBusiness;
    private IResultListener oppoResourceCopyListener = null;
    /**
     * Holds the last string passed to setChannelMsg; it stays empty until a caller sets it.
     */
    private String channelMsg = "";
    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a partly
     * built instance.
     */
    private static volatile RalsaTec instance = null;
    /**
     * Buffers result strings for the resource-copy listener. setOppoResourceCopyListener delivers
     * and clears them once a listener is accepted. The list is handed out live by
     * getOppoResCallbackList, so other code adds to this same object.
     */
    private final List<String> oppoResCallbackList = new ArrayList<>();

    /**
     * Double-checked locking: the first null test avoids the lock on every later call, and the
     * second test inside the lock stops two threads that raced past the first from each building
     * an instance.
     */
    public static RalsaTec getInstance() {
        if (null == instance) {
            synchronized (RalsaTec.class) {
                if (null == instance) {
                    instance = new RalsaTec();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a caller-driven init with no product id or key; the null values go to
     * ParamCheckUtils, which chooses what to store.
     */
    public void init(final Activity activity) {
        init(activity, null, null);
    }

    /**
     * Public init path. autoInit is false here, so the init listener is told to report the result
     * and the given product id and key are stored.
     */
    public void init(final Activity activity, final String productId, final String productKey) {
        init(activity, productId, productKey, false);
    }

    /**
     * Shared init routine. autoInit is true only when ensureInit starts init for login or pay; in
     * that case the listener's result notice is turned off and the configured product id and key
     * are left as they are.
     */
    private void init(final Activity activity,
                      final String productId,
                      final String productKey,
                      final boolean autoInit) {
        try {
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    // Runs before the status checks, so even a repeat call that returns early
                    // applies this call's notify setting to the listener; this cast needs the
                    // listener to have come from setInitListener.
                    if (getInitListener() == null) {
                        Log.d(LOG_TAG, "init but InitListener is null");
                    } else {
                        ((InitListener) getInitListener()).setNotifyResult(!autoInit);
                    }

                    // Small state machine: while a run is in progress (BEGIN) a new call is
                    // dropped, and after SUCCESS the stored success is sent again instead of
                    // starting the channel SDK a second time.
                    if (MiddleUtils.getInstance().getInitStatus() == ConstantUtils.InitStatus.BEGIN) {
                        Log.d(LOG_TAG, "init() is executing");
                        return;
                    } else if (MiddleUtils.getInstance().getInitStatus() == ConstantUtils.InitStatus.SUCCESS) {
                        Log.d(LOG_TAG, "init() already success");
                        if (null != getInitListener()) {
                            ((InitListener) getInitListener()).notifySuccessResult();
                        }
                        return;
                    }

                    // Protocol agreement is only checked and logged here; init still goes on when
                    // the user has not agreed.
                    boolean isAgree = MiddleUtils.getInstance().isProtocolAgree(activity);

                    if (!isAgree) {
                        Log.d(LOG_TAG, "init() must after IProtocolListener.onAgree()");
                    }

                    // Checked before the status becomes BEGIN, so a call with a null activity
                    // fails with INIT_ACTIVITY but leaves the status as it was, and a later call
                    // with a real activity can still start.
                    if (activity == null) {
                        Log.d(LOG_TAG, "init but activity is null");
                        if (getInitListener() != null) {
                            getInitListener().onFailed(ErrorCode.INIT_ACTIVITY.getCodeAndMessage());
                        }
                        return;
                    }

                    // Set before any slow work so that repeat calls arriving while this run goes
                    // on stop at the BEGIN check above.
                    MiddleUtils.getInstance().setInitStatus(ConstantUtils.InitStatus.BEGIN);

                    DataAnalyzeUtils.cpInit(activity, "u_cpInit_start", "");

                    MiddleUtils.getInstance().setInitActivity(activity);

                    PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_INIT, activity);

                    // Only an explicit init writes product credentials. An automatic init from
                    // ensureInit passes nulls and must not overwrite values already configured.
                    if (!autoInit) {
                        ConfigUtils.getInstance().setProductId(ParamCheckUtils.getProductId(productId));
                        ConfigUtils.getInstance().setProductKey(ParamCheckUtils.getProductKey(productKey));
                    }

                    // Takes the orientation from the activity at init time; isLandScape() returns
                    // this stored flag, and the shown onConfigurationChanged does not update it.
                    MiddleUtils.getInstance().setIsLandScape(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

                    MiddleUtils.getInstance().doSplashEnd(activity);

                    // In switch-login mode, or when the cached switch flag is set, the channel SDK
                    // is never initialised: the listener gets success at once and the after-init
                    // plugins run with INIT_SUCCESS.
                    if (MiddleUtils.getInstance().isSwitchLogin() || CacheUserInfoUtils.getInstance().getSwitchLoginFlag()) {
                        if (getInitListener() != null) {
                            getInitListener().onSuccess();
                        }

                        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT, MiddleUtils.getInstance().getInitActivity(), PluginStatus.INIT_SUCCESS);
                        return;
                    }

                    PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_CHANNEL_INIT, activity);

                    // For silent login a pre-token listener is installed before the channel SDK
                    // starts, so a token that arrives during init goes straight to preCheckLogin.
                    // Cancel and failure are ignored on purpose.
                    if (ConfigUtils.getInstance().isSilentLogin()) {
                        Log.d(LOG_TAG, "silent login");
                        setPreTokenListener(new IPreTokenListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSuccess(UserInfo userInfo) {
                                MiddleUtils.getInstance().preCheckLogin(activity, userInfo);
                            }

                            @Override
                            public void onFailed(String err) {

                            }
                        });
                    }

                    // Hands init to the channel SDK; this method does not wait for it and does not
                    // set SUCCESS itself.
                    getFactoryBase().getSdk().init(activity);

                    DataAnalyzeUtils.onAgreeProtocol(activity);
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Returns whether init had already been started before this call, meaning any status other
     * than UNDEFINED. It also starts an automatic init whenever the status is not SUCCESS. For
     * UNDEFINED it starts init and returns false, so login and pay fail with a wait-for-init
     * error; for BEGIN the new init call stops at its BEGIN check and the method returns true; for
     * SUCCESS it does nothing and returns true.
     */
    private boolean ensureInit(final Activity activity) {
        boolean initStarted = MiddleUtils.getInstance().getInitStatus() != ConstantUtils.InitStatus.UNDEFINED;
        if (MiddleUtils.getInstance().getInitStatus() != ConstantUtils.InitStatus.SUCCESS) {
            init(activity, null, null, true);
        }
        return initStarted;
    }

    /**
     * Returns the live buffer and not a copy, so adding to it here queues a message for the next
     * accepted listener.
     */
    public List<String> getOppoResCallbackList() {
        return oppoResCallbackList;
    }

    /**
     * Stores the listener first and then decides support. Channel codes without the checked
     * substring, and builds without the plugin class, get a status 2 error JSON at once. Otherwise
     * any buffered results are replayed into the new listener.
     */
    public RalsaTec setOppoResourceCopyListener(IResultListener oppoResourceCopyListener) {
        Log.d("frameLib", "RalsaTec setOppoResourceCopyListener...");
        this.oppoResourceCopyListener = oppoResourceCopyListener;
        // A null listener clears the field and leaves the buffer alone, so queued messages wait
        // for the next non-null listener.
        if (oppoResourceCopyListener == null) {
            Log.d("frameLib", "RalsaTec setOppoResourceCopyListener...null return");
            return RalsaTec.instance;
        }
        // Support is decided by a case-sensitive substring test on the untrimmed channel code from
        // MiddleUtils.
        String ccn = MiddleUtils.getInstance().getCcn();
        if (!ccn.contains("oppo")) {
            Log.d("frameLib", "RalsaTec setOppoResourceCopyListener...not oppo channel return");
            JSONObject jsonObject = new JSONObject();
            try {
                // The unsupported reply is a JSON object with status 2 and an error message, sent
                // synchronously to the listener that was just set.
                jsonObject.put("status", 2);
                jsonObject.put("err", "不支持此功能");
            } catch (JSONException ignored) {
            }
            oppoResourceCopyListener.onRet(jsonObject.toString());
            return RalsaTec.instance;
        }

        try {
            Log.d("frameLib", "RalsaTec setOppoResourceCopyListener...check oppores plugin");
            // Only checks that the plugin class can be loaded. Catching Throwable also covers the
            // linkage errors that class loading throws and that Exception would miss.
            Class.forName("com.hu.plugin.download.oppores.PluginManager");
        } catch (Throwable e) {
            Log.d("frameLib", "RalsaTec setOppoResourceCopyListener...no oppores plugin return");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", 2);
                jsonObject.put("err", "不支持此功能");
            } catch (JSONException ignored) {
            }
            oppoResourceCopyListener.onRet(jsonObject.toString());
            return RalsaTec.instance;
        }

        Log.d("frameLib", "RalsaTec setOppoResourceCopyListener...oppo ok");

        // Buffered messages are delivered in the order they were added and then cleared, so each
        // is delivered once, to the first listener that passes the checks.
        if (!oppoResCallbackList.isEmpty()) {
            Log.d("frameLib", "RalsaTec setOppoResourceCopyListener...callback list is not empty");
            for (String msg : oppoResCallbackList) {
                oppoResourceCopyListener.onRet(msg);
            }
            oppoResCallbackList.clear();
        }

        return RalsaTec.instance;
    }

    public IResultListener getOppoResourceCopyListener() {
        return oppoResourceCopyListener;
    }

    /**
     * Private because it is only set internally, by the silent-login setup in init.
     */
    private RalsaTec setPreTokenListener(IPreTokenListener preTokenListener) {
        this.preTokenListener = preTokenListener;
        return RalsaTec.instance;
    }

    public IPreTokenListener getPreTokenListener() {
        return preTokenListener;
    }

    public RalsaTec setAccountUnCancellationListener(
            IAccountUnCancellationListener accountUnCancellationListener) {
        this.accountUnCancellationListener = accountUnCancellationListener;
        return RalsaTec.instance;
    }

    public IAccountUnCancellationListener getAccountUnCancellationListener() {
        return accountUnCancellationListener;
    }

    public RalsaTec setAccountDeleteListener(IAccountDeleteListener accountDeleteListener) {
        this.accountDeleteListener = accountDeleteListener;
        return RalsaTec.instance;
    }

    public IAccountDeleteListener getAccountDeleteListener() {
        return accountDeleteListener;
    }

    /**
     * Login entry. Posted to the main thread, it passes through the lock, pre-check, fast-path,
     * frequency, init, splash, forbid and switch-login gates in that order before the channel user
     * module is called.
     */
    public void login(final Activity activity) {
        try {
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    // While MiddleUtils holds the login lock, every login call is dropped without
                    // a callback.
                    if (MiddleUtils.getInstance().loginLock.get()) {
                        Log.d(LOG_TAG, "login callback is locked");
                        return;
                    }

                    // SampleFuncChecker returns true when it has already dealt with the call, and
                    // then login stops here.
                    if (SampleFuncChecker.checkBasicAndPrevent(activity)) {
                        return;
                    }
                    // Fast path: when double login is enabled, an auto login is pending, a user is
                    // cached and the token is still valid, the cached user is returned. The
                    // auto-login flag is cleared first, so only one call takes this path. With no
                    // login listener the call falls through to the full flow.
                    if (MiddleUtils.getInstance().doubleLogin() && MiddleUtils.getInstance().atomicAutoLogin.get() && (MiddleUtils.getInstance().getUserInfo() != null) && !MiddleUtils.getInstance().tokenTimeout()) {
                        Log.d(LOG_TAG, "login return immediately.");
                        MiddleUtils.getInstance().atomicAutoLogin.set(false);
                        if (getLoginListener() != null) {
                            getLoginListener().onSuccess(MiddleUtils.getInstance().getUserInfo());
                            return;
                        }
                    }

                    // The session event depends on the flag that setNotRunLoginFirst sets further
                    // down, so what is reported depends on whether an earlier login got that far.
                    if (!CommonUtils.isRunLoginFirst()) {
                        DataAnalyzeUtils.mUSessionPlus(activity, false);
                    }

                    DataAnalyzeUtils.cpLoginClick(activity);

                    if (null == getLoginListener()) {
                        Log.d(LOG_TAG, "login but LoginListener is null");
                    }

                    // isInvalidAndMark both tests and records the click, so a rejected click fails
                    // with LOGIN_TOO_OFTEN and still counts toward the limit.
                    if (FreqUtil.isInvalidAndMark(FreqUtil.SimpleFreq.ClickLogin)) {
                        Log.d(LOG_TAG, "Login too often.");
                        if (null != getLoginListener()) {
                            getLoginListener().onFailed(ErrorCode.LOGIN_TOO_OFTEN.getCodeAndMessage());
                        }
                        return;
                    }

                    // When init had not been started, ensureInit has just started it. Non-global
                    // channels fail with LOGIN_WAIT_INIT so the game retries, and global channels
                    // carry on without waiting.
                    if (!ensureInit(activity)) {
                        Log.d(LOG_TAG, "please wait for init success");
                        if (!MiddleUtils.getInstance().isChannelGlobal()) {
                            if (null != getLoginListener()) {
                                getLoginListener().onFailed(ErrorCode.LOGIN_WAIT_INIT.getCodeAndMessage());
                            }
                            return;
                        }
                    }

                    // If splash init has not finished, non-global channels record a pending
                    // START_LOGIN action and re-init with true, and this call ends there. Global
                    // channels re-init with false and continue logging in.
                    if (MiddleUtils.getInstance().getSplashInitStatus() != ConstantUtils.SPLASH_INIT_SUCCESS) {
                        Log.d(LOG_TAG, "splash init not finish");
                        if(!MiddleUtils.getInstance().isChannelGlobal()) {
                            ActionRecord.getInstance().addAction(ActionName.START_LOGIN);
                            MiddleUtils.getInstance().reInit(activity, true);
                            return;
                        }
                        MiddleUtils.getInstance().reInit(activity, false);
                    }

                    HttpApi.getInstance().reportCount(activity, "login", "");

                    // A server-side forbid switch with status true shows its tip in a dialog and
                    // ends the login with no listener callback.
                    SwitchInfo forbiddenLogin = MiddleUtils.getInstance().isForbiddenLogin();
                    if (forbiddenLogin != null && forbiddenLogin.getStatus()) {
                        Log.d(LOG_TAG, "login is been forbidden");
                        Utils.showForbiddenDialog(activity, forbiddenLogin.getTip(), false);
                        return;
                    }

                    // In switch-login mode the channel login is replaced by the platform's own
                    // login activity, opened with the switch tip.
                    if (MiddleUtils.getInstance().isSwitchLogin()) {
                        Utils.toHuLoginActivity(activity, MiddleUtils.getInstance().getSwitchLoginInfo().getTip(), true);
                        return;
                    }

                    PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_LOGIN, activity);

                    Log.d(LOG_TAG, "channel login");

                    // Sets the first-run flag that the session event above reads, once a login
                    // reaches the channel step.
                    CommonUtils.setNotRunLoginFirst();

                    DataAnalyzeUtils.channelLogin(activity);

                    // For silent login the start action is always recorded; while a CHECK_LOGIN
                    // action is on record, the channel login is skipped.
                    if (ConfigUtils.getInstance().isSilentLogin()) {
                        ActionRecord.getInstance().addAction(ActionName.START_LOGIN);
                        if (ActionRecord.getInstance().containActionName(ActionName.CHECK_LOGIN)) {
                            Log.d(LOG_TAG, "checking login");
                            return;
                        }
                    }

                    Log.d(LOG_TAG, "userInfo null");
                    // Reached on every path that gets past the checks above, whatever the log text
                    // says; the result comes back through the login listener.
                    getFactoryBase().getUser().login(activity);
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Reports the logout event first. Both switch-login modes finish locally with success and the
     * AFTER_LOGOUT plugin hook, and in every other case the channel SDK handles the logout after
     * the BEFORE_LOGOUT plugins.
     */
    public void logout(final Activity activity) {
        try {
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DataAnalyzeUtils.logout(activity);
                    if (MiddleUtils.getInstance().isSwitchLogin() || MiddleUtils.getInstance().isSingleSwitchLogin()) {
                        if (getLogoutListener() != null) {
                            getLogoutListener().onSuccess();
                        }

                        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGOUT, activity, PluginStatus.LOGOUT_SUCCESS);

                        return;
                    }
                    PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_LOGOUT, activity);
                    getFactoryBase().getUser().logout(activity);
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Works on a clone so that later changes the game makes to its RoleInfo do not reach the
     * posted work. Type 1 marks entering the game. If cloning throws, for example on a null role,
     * the error is logged and the analytics and role-auth calls still run with a null role.
     */
    public void enterGame(final Activity activity, final RoleInfo cpRoleInfo) {
        RoleInfo roleInfo = null;
        try {
            roleInfo = cpRoleInfo.clone();
            submitRoleInfo(activity, roleInfo, 1);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }

        DataAnalyzeUtils.roleEnterGame(activity, roleInfo);

        BSchemeHelper.getInstance().startRoleAuthSchemeFunction(activity);
    }

    /**
     * Same clone-and-submit pattern as enterGame, with type 2 for a new role; analytics is
     * reported even when submission failed.
     */
    public void createNewRole(final Activity activity, final RoleInfo cpRoleInfo) {
        RoleInfo roleInfo = null;
        try {
            roleInfo = cpRoleInfo.clone();
            submitRoleInfo(activity, roleInfo, 2);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        DataAnalyzeUtils.createRole(activity, roleInfo);
    }

    /**
     * Same pattern with type 3 for a level-up.
     */
    public void roleLevelUp(final Activity activity, final RoleInfo cpRoleInfo) {
        RoleInfo roleInfo = null;
        try {
            roleInfo = cpRoleInfo.clone();
            submitRoleInfo(activity, roleInfo, 3);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        DataAnalyzeUtils.roleLevelUp(activity, roleInfo);
    }

    /**
     * Common role upload for types 1 to 3. The log line reads roleInfo before anything is posted,
     * so a null role throws here and is caught by the outer handler.
     */
    private void submitRoleInfo(final Activity activity, final RoleInfo roleInfo, final int type) {
        try {
            Log.d(LOG_TAG, "submitRoleInfo...type:" + type + ", roleId:" + roleInfo.getRoleId()
                    + ", roleName:" + roleInfo.getRoleName() + ", serverId:" + roleInfo.getServerId()
                    + ", serverName:" + roleInfo.getServerName() + ", roleLevel:" + roleInfo.getRoleLevel());
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    if (SampleFuncChecker.checkRoleInfoAndPrevent(activity, roleInfo, type)) {
                        return;
                    }

                    // Role data is only uploaded for a logged-in user; without one the call logs
                    // an error and ends silently.
                    if (getUserInfo() == null) {
                        Log.e(LOG_TAG, "用户未登录，无法上传角色");
                        return;
                    }

                    // Order of steps: the role becomes current in MiddleUtils, the server is told,
                    // the channel SDK is told (except in the switch-login modes), the role is
                    // cached, pending single-pay data is checked, and finally the plugins run.
                    MiddleUtils.getInstance().setRoleInfo(roleInfo);

                    HttpApi.getInstance().submitRoleInfo(activity, roleInfo, type);

                    if (!MiddleUtils.getInstance().isSwitchLogin() && !MiddleUtils.getInstance().isSingleSwitchLogin()) {
                        getFactoryBase().getUser().submitRoleInfo(activity, roleInfo, type);
                    }

                    CacheUserInfoUtils.getInstance().saveCacheInfo(roleInfo);
                    CacheUserInfoUtils.getInstance().saveRoleInfo(roleInfo);
                    MiddleUtils.getInstance().checkSinglePayCache();

                    PluginUtils.getInstance().invokePlugin(PluginNode.SUBMIT_ROLE_INFO, activity, roleInfo, getUserInfo(), type);
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Payment entry. It clones the order and role, runs the BEFORE_PAY plugins on the caller's
     * thread, and posts the rest to the main thread. An exception from a null argument's clone is
     * caught and logged, and no listener is told.
     */
    public void pay(final Activity activity, final OrderInfo cpOrderInfo, final RoleInfo cpRoleInfo) {

        try {
            final OrderInfo orderInfo = cpOrderInfo.clone();
            final RoleInfo roleInfo = cpRoleInfo.clone();

            PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_PAY, activity, orderInfo, roleInfo, getUserInfo());

            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    // The checker returns true when it has already handled the call and payment
                    // must stop.
                    if (SampleFuncChecker.checkPayAndPrevent(activity, orderInfo, roleInfo)) {
                        return;
                    }

                    Log.d(LOG_TAG, "pay");

                    DataAnalyzeUtils.payClickBuy(activity, orderInfo);

                    if (null == getPayListener()) {
                        Log.d(LOG_TAG, "pay but PayListener is null");
                    }

                    // Paying needs a logged-in user; otherwise the listener gets PAY_WAIT_LOGIN
                    // with the order's cp order id.
                    if (MiddleUtils.getInstance().getUserInfo() == null) {
                        String errString = ErrorCode.PAY_WAIT_LOGIN.getCodeAndMessage(activity);
                        Log.e(LOG_TAG, errString);
                        if (null != getPayListener()) {
                            payListener.onFailed(orderInfo.getCpOrderId(), errString);
                        }
                        return;
                    }

                    // Frequency gate for payment; the click is recorded even when rejected, and
                    // the failure carries PAY_TOO_OFTEN.
                    if (FreqUtil.isInvalidAndMark(FreqUtil.SimpleFreq.ClickPay)) {
                        Log.d(LOG_TAG, "Pay too often.");
                        if (null != getPayListener()) {
                            getPayListener().onFailed(orderInfo.getCpOrderId(), ErrorCode.PAY_TOO_OFTEN.getCodeAndMessage());
                        }
                        return;
                    }

                    // Unlike login there is no exception for global channels here: payment fails
                    // with PAY_WAIT_INIT unless init had already been started.
                    if (!ensureInit(activity)) {
                        Log.d(LOG_TAG, "please wait for init success");
                        if (null != getPayListener()) {
                            getPayListener().onFailed(orderInfo.getCpOrderId(), ErrorCode.PAY_WAIT_INIT.getCodeAndMessage());
                        }
                        return;
                    }

                    // The cloud-product flag is read from the extend params of the caller's order,
                    // not the clone. With {"is_cloud_time_product": "1"} the direct channel path
                    // below is taken; with "0" or no key the server order path runs.
                    String isCloudProduct = "";

                    HashMap<String, String> extendParams = cpOrderInfo.getExtendParams();
                    if (extendParams != null && extendParams.containsKey("is_cloud_time_product")) {
                        isCloudProduct = extendParams.get("is_cloud_time_product");
                    }
                    // Pure builds and cloud-time products skip server order creation. The order is
                    // cached and reported as created and succeeded at once, then handed straight
                    // to the channel pay module with its existing sdk order id.
                    if (CompatHelper.getInstance().isPureVersion() || TextUtils.equals(isCloudProduct, "1")) {
                        Log.d(LOG_TAG, "do pure channel pay or dna mini client pay");
                        if (MiddleUtils.getInstance().getUserInfo() == null) {
                            String err = ErrorCode.PAY_WAIT_LOGIN.getCodeAndMessage(activity);
                            Log.e(LOG_TAG, err);
                            if (null != getPayListener()) {
                                payListener.onFailed(orderInfo.getCpOrderId(), err);
                            }
                            return;
                        }

                        ParamCheckUtils.checkRoleInfo(roleInfo);

                        CacheUtils.addOrderInfoList(orderInfo);
                        DataAnalyzeUtils.generateUSDKOrder(activity, orderInfo);

                        DataAnalyzeUtils.generateUSDKOrderResult(activity, orderInfo, "1", "success");
                        DataAnalyzeUtils.invokeChannelPay(activity, orderInfo);

                        PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_CHANNEL_PAY, activity, orderInfo, roleInfo, getUserInfo(), orderInfo.getSdkOrderId(), orderInfo.getCpOrderId(), orderInfo.getExtraParams());

                        FreqUtil.showPayLoading(activity);

                        getFactoryBase().getPay().pay(activity, orderInfo, roleInfo);
                        return;
                    }

                    // A server-side pay forbid shows its tip, records a forbidden result for the
                    // cp payment and returns with no listener callback.
                    SwitchInfo forbiddenPay = MiddleUtils.getInstance().isForbiddenPay();
                    if (forbiddenPay != null && forbiddenPay.getStatus()) {
                        Log.d(LOG_TAG, "pay is been forbidden");
                        Utils.showForbiddenDialog(activity, forbiddenPay.getTip(), false);
                        DataAnalyzeUtils.cpPayResult(activity, orderInfo, "0", "forbidden");
                        return;
                    }

                    // When delayed ordering is supported, PayCompat takes over the whole payment,
                    // so no server order is created here.
                    if (PayCompat.supportDelayOrder(activity)) {
                        PayCompat.pay(activity, orderInfo, roleInfo);
                        return;
                    }

                    // Receives the server's order creation result. On success it fills in the
                    // order and starts channel payment. On failure or cancel it reports analytics
                    // and passes the result to the listener that is current at that moment.
                    IPayListener payCallback = new IPayListener() {
                        @Override
                        public void onSuccess(final String sdkOrderId, final String cpOrderId, final String extrasParams) {
                            Utils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The server's sdk order id and extra params replace the
                                        // clone's values only when they are non-empty, so empty
                                        // replies keep the values the game supplied.
                                        if (!TextUtils.isEmpty(sdkOrderId)) orderInfo.setSdkOrderId(sdkOrderId);
                                        if (!TextUtils.isEmpty(extrasParams)) orderInfo.setExtraParams(extrasParams);

                                        DataAnalyzeUtils.generateUSDKOrderResult(activity, orderInfo, "1", "success");
                                        // After the order exists, pay switch mode sends the user
                                        // to the platform's own pay activity instead of the
                                        // channel.
                                        if (MiddleUtils.getInstance().isSwitchPay()) {
                                            Utils.toHuPayActivity(activity, MiddleUtils.getInstance().getSwitchPayInfo().getTip());
                                            return;
                                        }

                                        PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_CHANNEL_PAY, activity, orderInfo, roleInfo, getUserInfo(), sdkOrderId, cpOrderId, extrasParams);

                                        Log.d(LOG_TAG, "do channel pay");

                                        DataAnalyzeUtils.invokeChannelPay(activity, orderInfo);

                                        FreqUtil.showPayLoading(activity);

                                        getFactoryBase().getPay().pay(activity, orderInfo, roleInfo);
                                    } catch (Exception e) {
                                        ErrorUtils.printExceptionInfo(e);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(final String cpOrderId, final String msg) {
                            // Failure analytics are sent from the callback's own thread, and the
                            // listener call is posted to the main thread.
                            DataAnalyzeUtils.generateUSDKOrderResult(activity, orderInfo, "0", msg);
                            Utils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads the listener through getInstance at callback time, so
                                    // a listener set while the order request was running receives
                                    // the result.
                                    if (RalsaTec.getInstance().getPayListener() != null) {
                                        RalsaTec.getInstance().getPayListener().onFailed(cpOrderId, msg);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel(final String cpOrderId) {
                            DataAnalyzeUtils.generateUSDKOrderResult(activity, orderInfo, "0", "cancel");
                            Utils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (RalsaTec.getInstance().getPayListener() != null) {
                                        RalsaTec.getInstance().getPayListener().onCancel(cpOrderId);
                                    }
                                }
                            });
                        }
                    };

                    // Normalises the channel's extra pay params: an empty value or the text "null"
                    // in any case becomes an empty string. For example "NULL" is sent as "", and
                    // "{\"a\":1}" is sent unchanged.
                    String channelPayParams = "";
                    if (getFactoryBase() != null && getFactoryBase().getPay() != null) {
                        channelPayParams = getFactoryBase().getPay().getChannelPayParams();
                        if (TextUtils.isEmpty(channelPayParams) || channelPayParams.equalsIgnoreCase("null")) {
                            channelPayParams = "";
                        }
                    }

                    // Role details are checked and the order is cached and reported as created
                    // before the server request, so cached and analytics state exist before any
                    // callback fires.
                    ParamCheckUtils.checkRoleInfo(roleInfo);

                    CacheUtils.addOrderInfoList(orderInfo);
                    Log.d(LOG_TAG, "do sdk pay");

                    DataAnalyzeUtils.generateUSDKOrder(activity, orderInfo);

                    // The server creates the order and replies through payCallback, which drives
                    // the channel step.
                    HttpApi.getInstance().pay(activity, orderInfo, roleInfo, channelPayParams, true, payCallback);
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Passes straight to MiddleUtils, which does all the work.
     */
    public void startXsollaPay(Activity mActivity, Bundle bundle, boolean isJumpOutBrowser) {
        MiddleUtils.getInstance().startXsollaPay(mActivity, bundle, isJumpOutBrowser);
    }

    /**
     * Passes the account details straight to MiddleUtils unchanged.
     */
    public void reportAccountInfo(Activity mActivity, String serverId, String serverName, String roleId, String roleName, String toCpOrderUrl, String cpExt) {
        MiddleUtils.getInstance().reportAccountInfo(mActivity, serverId, serverName, roleId, roleName, toCpOrderUrl, cpExt);
    }

    public String getWebSwitchCase() {
        return MiddleUtils.getInstance().getWebSwitchCase();
    }

    /**
     * Reports the exit and destroys the shared loading dialog before deciding the route.
     * Switch-login modes report success locally, and other modes hand exit to the channel SDK
     * after the BEFORE_EXIT plugins.
     */
    public void exit(final Activity activity) {
        try {
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DataAnalyzeUtils.exit(activity);
                    LoadingDlgUtils.getInstance().destroy();

                    if (MiddleUtils.getInstance().isSwitchLogin() || MiddleUtils.getInstance().isSingleSwitchLogin()) {
                        if (getExitListener() != null) {
                            getExitListener().onSuccess();
                        }

                        return;
                    }

                    PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_EXIT, activity);
                    getFactoryBase().getSdk().exit(activity);
                }
            });

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Reads the channel id held by MiddleUtils; getCi reads the id from ConfigUtils, a separate
     * source.
     */
    public int getChannelId() {
        return MiddleUtils.getInstance().getChannelId();
    }

    /**
     * Returns the channel id stored in ConfigUtils, as opposed to the MiddleUtils value that
     * getChannelId returns.
     */
    public int getCi() {
        return ConfigUtils.getInstance().getChannelId();
    }

    /**
     * Returns ConfigUtils' channel image id; appRatingWithType compares this value to choose its
     * review route.
     */
    public int getCii() {
        return ConfigUtils.getInstance().getChannelImgId();
    }

    @Deprecated
    public int getThirdChannelId() {
        return MiddleUtils.getInstance().getThirdChannelId();
    }

    /**
     * Returns ConfigUtils' third channel id, the counterpart of the deprecated MiddleUtils-based
     * getter above.
     */
    public int getTci() {
        return ConfigUtils.getInstance().getThirdChannelId();
    }

    public int getChannelType() {
        return MiddleUtils.getInstance().getChannelType();
    }

    public int getQuickChannelType() {
        return MiddleUtils.getInstance().getQuickChannelType();
    }

    public JSONObject getProtocolResult(Activity activity) {
        Log.d(LOG_TAG, "getProtocolResult");
        return Utils.getAgreementMsgJson(activity);
    }

    /**
     * Trims the MiddleUtils value so callers get the name without surrounding whitespace; getCcn
     * trims in the same way.
     */
    public String getChannelName() {
        return MiddleUtils.getInstance().getChannelName().trim();
    }

    public String getCcn() {
        return MiddleUtils.getInstance().getCcn().trim();
    }

    /**
     * Fixed build number returned as a string, paired with the dotted name returned by
     * getRalsaTecVersionName.
     */
    public String getRalsaTecVersionCode() {
        return String.valueOf(50015);
    }

    public String getChannelSdkVersionName() {
        return MiddleUtils.getInstance().getChannelSdkVersion();
    }

    /**
     * Any exception from MiddleUtils is logged and turned into null, so callers treat a failure
     * the same as no logged-in user.
     */
    public UserInfo getUserInfo() {
        try {
            return MiddleUtils.getInstance().getUserInfo();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return null;
    }

    /**
     * Trims both the key and the stored value; any failure, including a null key or a missing
     * value, is logged and returns "". For example " appKey " looks up "appKey".
     */
    public String getCustomParams(String key) {
        try {
            return MiddleUtils.getInstance().getConfigValue(key.trim()).trim();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return "";
    }

    public String getProjectId(Activity activity) {
        return MiddleUtils.getInstance().getProjectId(activity);
    }

    public void getGoogleSkuDetailsList(Activity activity, List<String> gameGoodsList, final IBundleResultListener iBundleResultListener) {
        MiddleUtils.getInstance().getGoogleSkuDetailsList(activity, gameGoodsList, iBundleResultListener);
    }

    public void getSkuDetailsList(Activity activity, List<String> channelGoodsList, final IBundleResultListener iBundleResultListener) {
        MiddleUtils.getInstance().getSkuDetailsList(activity, channelGoodsList, iBundleResultListener);
    }

    public void setAdmobCmpOnConsentFinishedListener(Context mContext, IResultListener iResultListener) {
        MiddleUtils.getInstance().setAdmobCmpOnConsentFinishedListener(mContext, iResultListener);
    }

    public void launchBarcodeScanner(Activity activity, String extraParams) {
        MiddleUtils.getInstance().launchBarcodeScanner(activity, extraParams);
    }

    public String getDeviceId(Context context) {
        return MiddleUtils.getInstance().getDeviceId(context);
    }

    public void getOAID(Context context, IResultListener resultListener) {
        // Wraps the caller's listener in ResultListener before MiddleUtils uses it.
        MiddleUtils.getInstance().getOAID(context, new ResultListener(resultListener));
    }

    public void soci(int orgCid, String orgChannelClassName, int orgThirdChannelId) {
        MiddleUtils.getInstance().saveOrgChannelInfo(orgCid, orgChannelClassName, orgThirdChannelId);
    }

    /**
     * Returns false in both switch-login modes, since the channel SDK is not in use; an exception
     * also gives false.
     */
    public Boolean isChannelHasExitDialog() {
        try {
            if (MiddleUtils.getInstance().isSwitchLogin() || MiddleUtils.getInstance().isSingleSwitchLogin()) {
                return false;
            }
            return getFactoryBase().getSdk().isChannelHasExitDialog();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }

    public Boolean isLandScape() {
        try {
            return MiddleUtils.getInstance().isLandScape();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return false;
    }

    /**
     * In switch-login modes it returns false without telling the extend listener, unlike
     * callExtendApiForResult; otherwise the result of MiddleUtils is returned.
     */
    public boolean callExtendApi(Activity activity, int apiName) {
        try {

            if (MiddleUtils.getInstance().isSwitchLogin() || MiddleUtils.getInstance().isSingleSwitchLogin()) {
                return false;
            }
            return MiddleUtils.getInstance().callExtendApi(activity, apiName);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }

    /**
     * In switch-login modes, and on any exception, the extend listener gets onFail with the api
     * number. In switch mode the message says the channel has switched login and its extended APIs
     * are not supported; on an exception it is the exception's message.
     */
    public boolean callExtendApiForResult(Activity activity, int apiName, Bundle bundle) {
        try {
            if (MiddleUtils.getInstance().isSwitchLogin() || MiddleUtils.getInstance().isSingleSwitchLogin()) {
                if (getInstance().getExtendListener() != null) {
                    getInstance().getExtendListener().onFail(apiName, "这个渠道已经切登录，不支持原渠道的扩展接口");
                }
                return false;
            }
            return MiddleUtils.getInstance().callExtendApiForResult(activity, apiName, bundle);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            if (getInstance().getExtendListener() != null) {
                getInstance().getExtendListener().onFail(apiName, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Uses the activity stored at init or onCreate, since this call gets none; an exception is
     * logged and dropped.
     */
    public void notifyPaySuccess(String sdkOrderId, String cpOrderId, String msg) {
        try {
            HttpApi.getInstance().notifyPaySuccess(MiddleUtils.getInstance().getInitActivity(), sdkOrderId, cpOrderId, msg);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Needs a logged-in user. The record url is assigned before it is read, so the activity opens
     * with the current url.
     */
    public void showSinglePayRecord(Activity activity) {
        if(getInstance().getUserInfo() == null){
            Log.e(LOG_TAG, "登录成功之后才能查看充值记录");
            return;
        }
        MiddleUtils.getInstance().assignSinglePayRecordUrl();
        Utils.toHuSinglePayActivity(activity, MiddleUtils.getInstance().getSinglePayRecordUrl());
    }

    /**
     * Uses the stored init activity. When the platform itself is kicking the user, only a kick
     * count is sent to the server; otherwise the notice goes to the channel through extended API
     * 25. Exceptions are swallowed without logging.
     */
    public void notifyKickResult(String msg) {
        try {
            Log.d(LOG_TAG, "nkr:" + msg);
            final Activity activity = MiddleUtils.getInstance().getInitActivity();
            if (MiddleUtils.getInstance().isHuKicking()) {
                Log.d(LOG_TAG, "nkr..hu");
                HttpApi.getInstance().kickCount(activity, msg);
                return;
            }
            callExtendApi(activity, 25);
        } catch (Exception e) {

        }
    }

    public boolean isHuKicking() {
        return MiddleUtils.getInstance().isHuKicking();
    }

    public static String getSysAndroidID(Context context) {
        return "";
    }

    /**
     * Order matters: the init activity is stored first because later calls such as
     * notifyKickResult read it. Then the protocol state is checked and the device key is set up
     * before the channel lifecycle, the plugins and OAID init run.
     */
    public void onCreate(Activity activity) {
        Log.d(LOG_TAG, "onCreate");
        try {
            MiddleUtils.getInstance().setInitActivity(activity);

            checkProtocolStatus(activity);

            DeviceInfoUtils.getInstance(activity).setUDeviceUniqueKey();

            // Every lifecycle forwarder shares this rule: the channel lifecycle is skipped in both
            // switch-login modes, while plugins are always called.
            if (!MiddleUtils.getInstance().isSwitchLogin() && !MiddleUtils.getInstance().isSingleSwitchLogin()) {
                getFactoryBase().getLifecycle().onCreate(activity);
            }

            PluginUtils.getInstance().invokePlugin(PluginNode.ON_CREATE, activity);

            OaidUtils.getInstance().init(activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void onStart(Activity activity) {
        Log.d(LOG_TAG, "onStart");
        try {
            if (!MiddleUtils.getInstance().isSwitchLogin() && !MiddleUtils.getInstance().isSingleSwitchLogin()) {
                getFactoryBase().getLifecycle().onStart(activity);
            }

            PluginUtils.getInstance().invokePlugin(PluginNode.ON_START, activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * The screenshot callback is attached on every resume, but listening only starts when the game
     * has set a screenshot listener. Its own try block keeps a screenshot failure from stopping
     * the forwarding below.
     */
    public void onResume(Activity activity) {
        Log.d(LOG_TAG, "onResume");
        try {

            try {
                ScreenShotListenManager.getInstance(activity).setListener(shotListener);
                if (getScreenShotListener() != null)
                    ScreenShotListenManager.getInstance(activity).startListen();
            } catch (Exception e) {}

            if (!MiddleUtils.getInstance().isSwitchLogin() && !MiddleUtils.getInstance().isSingleSwitchLogin()) {
                getFactoryBase().getLifecycle().onResume(activity);
            }

            PluginUtils.getInstance().invokePlugin(PluginNode.ON_RESUME, activity);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Screenshot listening is stopped in a separate try block so that a failure there cannot skip
     * the channel and plugin onPause calls.
     */
    public void onPause(Activity activity) {
        Log.d(LOG_TAG, "onPause");
        try {
            ScreenShotListenManager.getInstance(activity).stopListen();
        }
        catch (Exception ignored) {}

        try {

            if (!MiddleUtils.getInstance().isSwitchLogin() && !MiddleUtils.getInstance().isSingleSwitchLogin()) {
                getFactoryBase().getLifecycle().onPause(activity);
            }

            PluginUtils.getInstance().invokePlugin(PluginNode.ON_PAUSE, activity);

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void onStop(Activity activity) {
        Log.d(LOG_TAG, "onStop");
        try {
            if (!MiddleUtils.getInstance().isSwitchLogin() && !MiddleUtils.getInstance().isSingleSwitchLogin()) {
                getFactoryBase().getLifecycle().onStop(activity);
            }

            PluginUtils.getInstance().invokePlugin(PluginNode.ON_STOP, activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void onRestart(Activity activity) {
        Log.d(LOG_TAG, "onRestart");
        try {

            if (!MiddleUtils.getInstance().isSwitchLogin() && !MiddleUtils.getInstance().isSingleSwitchLogin()) {
                getFactoryBase().getLifecycle().onRestart(activity);
            }

            PluginUtils.getInstance().invokePlugin(PluginNode.ON_RESTART, activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(LOG_TAG, "onNewIntent");
        try {

            if (!MiddleUtils.getInstance().isSwitchLogin() && !MiddleUtils.getInstance().isSingleSwitchLogin()) {
                getFactoryBase().getLifecycle().onNewIntent(activity, intent);
            }

            PluginUtils.getInstance().invokePlugin(PluginNode.ON_NEW_INTENT, activity, intent);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Scanner results that match the request code with RESULT_OK are handled here and not
     * forwarded. Other results, including a cancelled scan, go to the channel lifecycle and the
     * plugins.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "onActivityResult");
        try {
            // result of the QR code scanner
            if (requestCode == 48056932 && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("codedContent");
                    Log.d(LOG_TAG, "onActivityResult...content:" + content);
                    boolean isHttp = !TextUtils.isEmpty(content)
                            && (content.startsWith("http://") || content.startsWith("https://"));
                    if (!isHttp) {
                        String extParam = "";
                        // Starts as the raw content, so if encoding fails the unencoded text is
                        // put into the url.
                        String qrContent = content;
                        try {
                            if (content != null) {
                                qrContent = URLEncoder.encode(content, "UTF-8");
                            }
                            extParam = URLEncoder.encode(data.getStringExtra("zxingExtra"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Log.e(LOG_TAG, "onActivityResult...extraParams unsupported encoding exception, but catched");
                        }
                        // Builds the scan-login url from the current server url, the encoded
                        // content, the part of the user token before the first '|', the product
                        // id, the encoded extra and the channel token. For example the token
                        // "abc|987" contributes t=abc.
                        Utils.toHuScannerLoginActivity(activity,
                                MiddleUtils.getInstance().getCurrentRequestServerUrl()
                                        + "/v2/scanqr/qrck?q=" + qrContent + "&t="
                                        + getUserInfo().getToken().split("[|]")[0]
                                        + "&pcode=" + ConfigUtils.getInstance().getProductId()
                                        + "&ext=" + extParam + "&apiVersion=1&cToken="
                                        + getUserInfo().getChannelToken());
                    } else {
                        // The server resolves the scanned url into an order and a role. On success
                        // the QR-pay flag is set and the normal pay flow runs with them; on
                        // failure the message is shown as a long toast.
                        IQrPayListener qrPayListener = new IQrPayListener() {
                            @Override
                            public void onSuccess(final OrderInfo orderInfo, final RoleInfo roleInfo) {
                                Utils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(LOG_TAG, "getQrPayMessage...onSuccess");
                                        MiddleUtils.getInstance().setQrCodePay(true);
                                        pay(activity, orderInfo, roleInfo);
                                    }
                                });
                            }

                            @Override
                            public void onFailed(final String message) {
                                Log.d(LOG_TAG, "getQrPayMessage...onFailed ,msg:" + message);
                                Utils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showCustomToast(activity, message, Toast.LENGTH_LONG);
                                    }
                                });
                            }
                        };
                        HttpApi.getInstance().getQrPayMessage(activity, content, qrPayListener);
                    }
                }
                // Returns so scanner results never reach the channel lifecycle or the plugins.
                return;
            }

            if (!MiddleUtils.getInstance().isSwitchLogin() && !MiddleUtils.getInstance().isSingleSwitchLogin()) {
                getFactoryBase().getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
            }
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_ACTIVITY_RESULT, activity, requestCode, resultCode, data);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * The channel lifecycle method, named onRequestPermissionsResults, is found and invoked by
     * reflection. If the lookup or the call throws, the catch still sends the result to the
     * plugins, so they are notified even when the channel class lacks the method.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(LOG_TAG, "onRequestPermissionsResult");
        try {
            if (!MiddleUtils.getInstance().isSwitchLogin() && !MiddleUtils.getInstance().isSingleSwitchLogin()) {
                Class lifecycle = Class.forName(getFactoryBase().getLifecycle().getClass().getName());
                if (null != lifecycle) {
                    Method pm = lifecycle.getDeclaredMethod(
                            "onRequestPermissionsResults",
                            Activity.class, int.class, String[].class, int[].class);
                    pm.invoke(lifecycle, activity, requestCode, permissions, grantResults);
                }
            }

            PluginUtils.getInstance().invokePlugin(PluginNode.ON_REQUEST_PERMISSION_RESULT, activity, requestCode, permissions, grantResults);
        } catch (Throwable e) {
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_REQUEST_PERMISSION_RESULT, activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Same reflective pattern as the permission result: the channel gets onConfigurationChanged if
     * it declares it, and the catch makes sure the plugins still receive the new configuration.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(LOG_TAG, "onConfigurationChanged");
        try {
            if (!MiddleUtils.getInstance().isSwitchLogin() && !MiddleUtils.getInstance().isSingleSwitchLogin()) {
                Class lifecycle = Class.forName(getFactoryBase().getLifecycle().getClass().getName());
                Method pm = lifecycle.getDeclaredMethod(
                        "onConfigurationChanged", Activity.class,
                        Configuration.class);
                pm.invoke(lifecycle, activity, newConfig);
            }

            PluginUtils.getInstance().invokePlugin(PluginNode.ON_CONFIGURATION_CHANGED, activity, newConfig);
        } catch (Exception e) {
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_CONFIGURATION_CHANGED, activity, newConfig);
        }
    }

    /**
     * Stops screenshot listening in its own try block, then unregisters the MiddleUtils network
     * receiver before the channel and plugin onDestroy.
     */
    public void onDestroy(Activity activity) {
        Log.d(LOG_TAG, "onDestroy");
        try {
            ScreenShotListenManager.getInstance(activity).stopListen();
        }
        catch (Exception ignored) {}

        try {

            MiddleUtils.getInstance().unregisterNetReceiver();

            if (!MiddleUtils.getInstance().isSwitchLogin() && !MiddleUtils.getInstance().isSingleSwitchLogin()) {
                getFactoryBase().getLifecycle().onDestroy(activity);
            }

            PluginUtils.getInstance().invokePlugin(PluginNode.ON_DESTROY, activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public IInitListener getInitListener() {
        return initListener;
    }

    /**
     * Always stores a new InitListener wrapper, even for null, so after any call getInitListener
     * is non-null and the casts in init succeed.
     */
    public RalsaTec setInitListener(IInitListener initListener) {
        this.initListener = new InitListener(initListener);
        return RalsaTec.instance;
    }

    /**
     * Not kept in a field: each call adds the listener to OaidUtils' collection.
     */
    public RalsaTec setOaidListener(IOaidListener oaidListener) {
        OaidUtils.getInstance().addOaidListener(oaidListener);
        return RalsaTec.instance;
    }

    /**
     * Each call adds the listener to ChannelMsgUtils; nothing is stored on this instance.
     */
    public RalsaTec setChannelMsgListener(IChannelMsgListener channelMsgListener) {
        ChannelMsgUtils.getInstance().addChannelMsgListener(channelMsgListener);
        return RalsaTec.instance;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    /**
     * Stores the caller's listener inside a LoginListener wrapper; getLoginListener returns the
     * wrapper.
     */
    public RalsaTec setLoginListener(ILoginListener loginListener) {
        this.loginListener = new LoginListener(loginListener);
        return RalsaTec.instance;
    }

    public IProtocolListener getProtocolListener() {
        return protocolListener;
    }

    public RalsaTec setProtocolListener(IProtocolListener protocolListener) {
        Log.d(LOG_TAG, "setProtocolListener");
        this.protocolListener = new ProtocolListener(protocolListener);
        return RalsaTec.instance;
    }

    public IProtocolChannelListener getPCL() {
        return protocolChannelListener;
    }

    /**
     * Stores the protocol channel listener in a wrapper; checkProtocolStatus calls its onAgree
     * before the plain protocol listener's.
     */
    public RalsaTec setPCL(IProtocolChannelListener protocolChannelListener) {
        Log.d(LOG_TAG, "setProtocolChannelListener");
        this.protocolChannelListener = new ProtocolChannelListener(protocolChannelListener);
        return RalsaTec.instance;
    }

    public ILoginListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    /**
     * Wraps the switch-account callback so it can be stored and called as an ILoginListener.
     */
    public RalsaTec setSwitchAccountListener(ISwitchAccountListener switchAccountListener) {
        this.switchAccountListener = new SwitchAccountListener(switchAccountListener);
        return RalsaTec.instance;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public RalsaTec setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = new LogoutListener(logoutListener);
        return RalsaTec.instance;
    }

    public IKickListener getKickListener() {
        return kickListener;
    }

    /**
     * Like most setters, it keeps the kick listener inside a KickListener wrapper.
     */
    public RalsaTec setKickListener(IKickListener kickListener) {
        Log.d(LOG_TAG, "skl");
        this.kickListener = new KickListener(kickListener);
        return RalsaTec.instance;
    }

    public IChannelAccountOffLineListener getChannelAccountOffLineListener() {
        return channelAccountOffLineListener;
    }

    /**
     * Stored as given with no wrapper, so getChannelAccountOffLineListener returns the caller's
     * own object.
     */
    public RalsaTec setChannelAccountOffLineListener(IChannelAccountOffLineListener channelAccountOffLineListener) {
        Log.d(LOG_TAG, "sckl");
        this.channelAccountOffLineListener = channelAccountOffLineListener;
        return RalsaTec.instance;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    /**
     * Wrapped in PayListener; pay reads it back through getPayListener both for early failures and
     * for server callbacks.
     */
    public RalsaTec setPayListener(IPayListener payListener) {
        this.payListener = new PayListener(payListener);
        return RalsaTec.instance;
    }

    public ISinglePayListener getSinglePayListener() {
        return singlePayListener;
    }

    /**
     * Also replaces the pay listener with a wrapper around empty callbacks, so results sent to
     * getPayListener reach nobody. A later setPayListener call replaces that empty listener again.
     */
    public RalsaTec setSinglePayListener(ISinglePayListener singlePayListener) {
        setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extraParams) {

            }

            @Override
            public void onFailed(String cpOrderId, String message) {

            }

            @Override
            public void onCancel(String cpOrderId) {

            }
        });
        this.singlePayListener = new SinglePayListener(singlePayListener);
        return RalsaTec.instance;
    }

    public IExitListener getExitListener() {
        return exitListener;
    }

    public RalsaTec setExitListener(IExitListener exitListener) {
        this.exitListener = new ExitListener(exitListener);
        return RalsaTec.instance;
    }

    public ICommonListener getCommonListener() {
        return commonListener;
    }

    public RalsaTec setCommonListener(ICommonListener commonListener) {
        this.commonListener = new CommonListener(commonListener);
        return RalsaTec.instance;
    }

    public IEventListener getEventListener() {
        return eventListener;
    }

    /**
     * The event, voice, invite, live, dictate and translate setters store the listener as given,
     * with no wrapper and no chained return.
     */
    public void setEventListener(IEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public IGameVoiceListener getGameVoiceListener() {
        return gameVoiceListener;
    }

    public void setGameVoiceListener(IGameVoiceListener gameVoiceListener) {
        this.gameVoiceListener = gameVoiceListener;
    }

    public IInviteFriendListener getInviteFriendListener() {
        return inviteFriendListener;
    }

    public void setInviteFriendListener(IInviteFriendListener inviteFriendListener) {
        this.inviteFriendListener = inviteFriendListener;
    }

    public ILiveStateListener getLiveStateListener() {
        return liveStateListener;
    }

    public void setLiveStateListener(ILiveStateListener liveStateListener) {
        this.liveStateListener = liveStateListener;
    }

    public IVoiceDictateListener getVoiceDictateListener() {
        return voiceDictateListener;
    }

    public void setVoiceDictateListener(IVoiceDictateListener voiceDictateListener) {
        this.voiceDictateListener = voiceDictateListener;
    }

    public ITranslateListener getTranslateListener() {
        return translateListener;
    }

    public void setTranslateListener(ITranslateListener translateListener) {
        this.translateListener = translateListener;
    }

    public IIdentifyLoginListener getIdentifyLoginListener() {
        return identifyLoginListener;
    }

    /**
     * The identify setters wrap their listener, like the main account setters, but return nothing.
     */
    public void setIdentifyLoginListener(IIdentifyLoginListener identifyLoginListener) {
        this.identifyLoginListener = new IdentifyLoginListener(identifyLoginListener);
    }

    public IIdentifyPayListener getIdentifyPayListener() {
        return identifyPayListener;
    }

    public void setIdentifyPayListener(IIdentifyPayListener identifyPayListener) {
        this.identifyPayListener = new IdentifyPayListener(identifyPayListener);
    }

    public IIdentifyOnlineListener getIdentifyOnlineListener() {
        return identifyOnlineListener;
    }

    public void setIdentifyOnlineListener(IIdentifyOnlineListener identifyOnlineListener) {
        this.identifyOnlineListener = new IdentifyOnlineListener(identifyOnlineListener);
    }

    public IExtendListener getExtendListener() {
        return extendListener;
    }

    public void setExtendListener(IExtendListener extendListener) {
        this.extendListener = extendListener;
    }

    public IScreenShotListener getScreenShotListener() {
        return screenShotListener;
    }

    public void setScreenShotListener(IScreenShotListener screenShotListener) {
        this.screenShotListener = screenShotListener;
    }

    /**
     * Calls extended API 16 through the switch-login-checked path before storing the agreement in
     * MiddleUtils.
     */
    public void setAgreeProtocol(Activity activity) {
        Log.d(LOG_TAG, "setAgreeProtocol");
        getInstance().callExtendApi(activity, 16);
        MiddleUtils.getInstance().setIsAgreeProtocol(activity);
    }

    public boolean getIsAgreeProtocol(Context context) {
        return MiddleUtils.getInstance().getIsAgreeProtocol(context);
    }

    public void setDebugMode(Boolean debug) {
        ConfigUtils.getInstance().setDebugMode(debug);
    }

    /**
     * Static helper that passes the user and a caller-chosen listener to MiddleUtils, without
     * using the stored login listener.
     */
    public static void huLogin(final Activity activity, final UserInfo userInfo, final ILoginListener loginListener) {
        MiddleUtils.getInstance().doHuLogin(activity, userInfo, loginListener);
    }

    /**
     * Returns the JSON that HttpApi produces directly, or null when the call throws; huYP and
     * cIdCard follow the same pattern.
     */
    public JSONObject huCYB(final Context context, final String chnMsg) {
        JSONObject result = null;
        try {
            result = HttpApi.getInstance().checkYsdkBalance(context, chnMsg);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return result;
    }

    public JSONObject huYP(final Context context, final String orderId, final String goodsId, final String chnMsg) {
        JSONObject result = null;
        try {
            result = HttpApi.getInstance().ysdkPay(context, orderId, goodsId, chnMsg);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return result;
    }

    public JSONObject cIdCard(final Context context, final String chnMsg) {
        JSONObject result = null;
        try {
            result = HttpApi.getInstance().cIdCard(context, chnMsg);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return result;
    }

    /**
     * Goes to HttpApi with the caller's own listener instead of the stored pay listener;
     * exceptions are logged.
     */
    public void repay(Context context, OrderInfo orderInfo, RoleInfo roleInfo, String params, IPayListener payLis) {
        try {
            HttpApi.getInstance().repay(context, orderInfo, roleInfo, params, payLis);
        }catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public String getChannelMsg() {
        return channelMsg;
    }

    /**
     * Keeps the string for getChannelMsg and also passes it to ChannelMsgUtils to initialise.
     */
    public void setChannelMsg(String chnMsg) {
        this.channelMsg = chnMsg;
        ChannelMsgUtils.getInstance().init(chnMsg);
    }

    public void setPushRegId(String type, String regId) {
        MiddleUtils.getInstance().setPushRegId(type, regId);
    }

    /**
     * Converts whatever MiddleUtils holds with toString.
     */
    public String getPushRegId() {
        return MiddleUtils.getInstance().getPushRegId().toString();
    }

    public SwitchLoginUser getSwitchLoginUser() {
        return MiddleUtils.getInstance().getSwitchLoginUser();
    }
    public void buryPoints(Context context, JSONObject jsonParams) {
    }

    public void openUrl(Activity activity, String url) {
        MiddleUtils.getInstance().openUrl(activity, url);
    }

    public String getRalsaTecVersionName() {
        return "5.0.0.15";
    }

    public void reportCount(final Context context, final String type, final String content) {
        HttpApi.getInstance().reportCount(context, type, content);
    }

    /**
     * Decides from the agreement config whether to fire the agree callbacks. Each firing branch
     * follows one order: protocol channel listener, ON_AGREE_PROTOCOL plugins with the
     * Application, protocol listener, then storing agreement unless the activity is finishing. For
     * example a null config or {"swStatus":"0"} fires them; {"swStatus":"1"} fires them only when
     * agreement was stored earlier; an exception also fires them.
     */
    public void checkProtocolStatus(Activity activity) {
        try {
            Log.d(LOG_TAG, "cPSts");
            JSONObject jsonObject = Utils.getAgreementMsgJson(activity);
            if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
                Log.d(LOG_TAG, "cPSts...else");

                if (RalsaTec.getInstance().getPCL() != null) {
                    RalsaTec.getInstance().getPCL().onAgree();
                }

                PluginUtils.getInstance().invokePlugin(PluginNode.ON_AGREE_PROTOCOL, activity.getApplication());

                if (RalsaTec.getInstance().getProtocolListener() != null) {
                    RalsaTec.getInstance().getProtocolListener().onAgree();
                }

                if (!activity.isFinishing()) {
                    MiddleUtils.getInstance().setIsAgreeProtocol(activity);
                }

            } else {
                // A missing swStatus defaults to "", which counts as not "1", so the switch is
                // treated as off and agreement is granted.
                String swStatus = jsonObject.optString("swStatus", "");
                if (!swStatus.equals("1")) {
                    if (RalsaTec.getInstance().getPCL() != null) {
                        RalsaTec.getInstance().getPCL().onAgree();
                    }

                    PluginUtils.getInstance().invokePlugin(PluginNode.ON_AGREE_PROTOCOL, activity.getApplication());

                    if (RalsaTec.getInstance().getProtocolListener() != null) {
                        RalsaTec.getInstance().getProtocolListener().onAgree();
                    }

                    if (!activity.isFinishing()) {
                        MiddleUtils.getInstance().setIsAgreeProtocol(activity);
                    }
                    Log.d(LOG_TAG, "cPSts...return");

                    return;
                }
                // With the switch on, the callbacks fire only when MiddleUtils already has stored
                // agreement; otherwise nothing is called and agreement is left for the protocol
                // flow.
                if (MiddleUtils.getInstance().getIsAgreeProtocol(activity)) {
                    Log.d(LOG_TAG, "cPSts...if");

                    if (RalsaTec.getInstance().getPCL() != null) {
                        RalsaTec.getInstance().getPCL().onAgree();
                    }

                    PluginUtils.getInstance().invokePlugin(PluginNode.ON_AGREE_PROTOCOL, activity.getApplication());

                    if (RalsaTec.getInstance().getProtocolListener() != null) {
                        RalsaTec.getInstance().getProtocolListener().onAgree();
                    }

                    if (!activity.isFinishing()) {
                        MiddleUtils.getInstance().setIsAgreeProtocol(activity);
                    }
                }
            }
        } catch (Exception ex) {
            Log.d(LOG_TAG, "cPSts...ex");
            ex.printStackTrace();

            if (RalsaTec.getInstance().getPCL() != null) {
                RalsaTec.getInstance().getPCL().onAgree();
            }

            PluginUtils.getInstance().invokePlugin(PluginNode.ON_AGREE_PROTOCOL, activity.getApplication());

            if (RalsaTec.getInstance().getProtocolListener() != null) {
                RalsaTec.getInstance().getProtocolListener().onAgree();
            }

            if (!activity.isFinishing()) {
                MiddleUtils.getInstance().setIsAgreeProtocol(activity);
            }
        }
    }

    public void openBrowser(Activity activity, String webId, final IBrowserCallback iBrowserCallback) {
        Browser.openBrowser(activity, webId, iBrowserCallback);
    }

    public void openBrowser(Activity activity, String webId, final IBrowserNewCallback iBrowserCallback) {
        Browser.openBrowser(activity, webId, iBrowserCallback);
    }

    public void openBrowserByJson(Activity activity, String jsonStr, final IBrowserCallback iBrowserCallback) {
        Browser.openBrowserByJson(activity, jsonStr, iBrowserCallback);
    }

    public void openBrowserByJson(Activity activity, String jsonStr, final IBrowserNewCallback iBrowserCallback) {
        Browser.openBrowserByJson(activity, jsonStr, iBrowserCallback);
    }

    /**
     * Goes through callExtendApi with api 17, so it returns false in switch-login modes.
     */
    public boolean queryTicket(Activity activity) {
        return callExtendApi(activity, 17);
    }

    public void track(Context ctx, String eventName) {
        DataAnalyzeUtils.track(ctx, eventName);
    }

    /**
     * Properties must be a JSON object string; invalid JSON is printed and the event is not
     * tracked.
     */
    public void track(Context ctx, String eventName, String properties) {
        try {
            DataAnalyzeUtils.track(ctx, eventName, new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null listener is ignored, so it cannot clear one already registered with DataAnalyzeUtils.
     */
    public void setDataEventListener(IDataEventListener eventListener) {
        if (eventListener != null) {
            DataAnalyzeUtils.setDataEventListener(eventListener);
        }
    }

    public void getGlobalProtocolInfo(Context context, IGlobalProtocol protocolListener) {
        MiddleUtils.getProtocolInfoInternal(context, protocolListener);
    }

    public boolean showGlobalProtocolDialog(Activity activity, final String name) {
        return MiddleUtils.showProtocolDialogInternal(activity, name);
    }

    public boolean isPureVersion() {
        return CompatHelper.getInstance().isPureVersion();
    }

    public boolean isBusiness() {
        return isBusiness;
    }

    /**
     * Opens the protocol dialog in show-only mode, with the back and close buttons and the
     * permission switch turned off, and with this activity passed as a parameter.
     */
    public void openProtocolDialog(Activity activity, Bundle bundle) {
        DialogStack.startDialog(activity, ProtocolDialog.class,
                DialogStack.createParams()
                        .putNew("key_show_back", false)
                        .putNew("key_show_close", false)
                        .putNew("perm_switch", false)
                        .putNew("only_show", true)
                        .putNew("pdg_activity", activity));
    }

    public void getGlobalBindState(Activity activity, IGlobalBindStateListener iGlobalBindStateListener) {
        MiddleUtils.getInstance().getGlobalBindState(activity, iGlobalBindStateListener);
    }

    public void startGlobalEmailBind(Activity activity, final IGlobalBindStateListener iGlobalBindStateListener) {
        MiddleUtils.getInstance().startGlobalEmailBind(activity, iGlobalBindStateListener);

    }

    public void addPicToAlbum(Activity activity, String path, String relativePath, String name) {
        PicUtils.addPicToAlbum(activity, path, relativePath, name);
    }

    /**
     * Called by reflection so the build works without the plugin; a missing class or a failed call
     * prints the error and returns false. openReviewInTapTap and
     * requestFCMPostNotificationPermission follow the same pattern.
     */
    public boolean updateGameAndFailToWebInTapTap(Activity activity, String url) {
        try {
            return ReflectUtils.reflect("com.ralsatec.official.third.taptap.TapGameUtil")
                    .method("updateGameAndFailToWebInTapTap", activity, url)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean openReviewInTapTap(Activity activity, String url) {
        try {
            return ReflectUtils.reflect("com.ralsatec.official.third.taptap.TapGameUtil")
                    .method("openReviewInTapTap", activity, url)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean requestFCMPostNotificationPermission(Activity activity) {
        try {
            return ReflectUtils.reflect("com.hu.plugin.firebase.message.OnInit")
                    .method("request", activity)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void jumpToApp(Activity activity, String pkgName) {
        JumpAppUtils.jump(activity, pkgName);
    }

    /**
     * Sends extended API 18 straight to MiddleUtils, not through callExtendApi.
     */
    public void deleteAccount(Activity activity) {
        MiddleUtils.getInstance().callExtendApi(activity, 18);
    }

    public void setGlobalBindStateListener(IGlobalBindStateListener globalBindStateListener) {
        this.globalBindStateListener = globalBindStateListener;
    }

    public IGlobalBindStateListener getGlobalBindStateListener() {
        return this.globalBindStateListener;
    }

    /**
     * Read from MiddleUtils on every call instead of cached, so it always returns the factory
     * MiddleUtils currently holds.
     */
    private IFactoryBase getFactoryBase() {
        return MiddleUtils.getInstance().getFactoryBase();
    }

    public boolean showAIHelpConversation(Context context) {
        return AiHelpUtil.showBotSupport(context);
    }

    public void setDouYinRecordListener(IResultListener resultListener) {
        this.douYinRecordListener = resultListener;
    }

    public IResultListener getDouYinRecordListener() {
        return douYinRecordListener;
    }

    /**
     * Loads the record plugin by reflection and registers a dynamic proxy as its callback before
     * starting recording, so early events reach the listener. If any step fails, for example
     * because the plugin is not in the build, the record listener gets a JSON reply with code -1,
     * a message and an empty data object.
     */
    public void douyinStartAutoRecord() {
        try {
            Class<?> clz = Class.forName("com.hu.plugin.ad.douyin.extra.DouYinSTRecord");
            Class<?> iCallback = Class.forName("com.hu.plugin.ad.douyin.extra.DyRecordCallback");
            Method setCb = clz.getMethod("setRecordCallback", iCallback);
            setCb.setAccessible(true);
            Object register = Proxy.newProxyInstance(clz.getClassLoader(), new Class[]{iCallback}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    Log.d("plugin.douyinAd", "RalsaTec received callback method:" + method.getName());
                    if (TextUtils.equals(method.getName(), "start") || TextUtils.equals(method.getName(), "end")) {
                        JSONObject data = (JSONObject) args[0];
                        Log.d("plugin.douyinAd", "ret--->" + data);
                        douYinRecordListener.onRet(data.toString());
                    }
                    return null;
                }
            });
            setCb.invoke(null, register);
            Method start = clz.getMethod("douyinStartAutoRecord");
            start.setAccessible(true);
            start.invoke(null);
        } catch (Exception e) {
            JSONObject data = new JSONObject();
            try {
                data.put("code", -1);
                data.put("msg", "未勾选抖音双通插件，无法使用录制功能");
                data.put("data", new JSONObject().toString());
            } catch (JSONException ignored) {
            }
            douYinRecordListener.onRet(data.toString());
        }
    }

    /**
     * Stops recording through the same reflective class, and on failure sends the same code -1
     * reply to the record listener.
     */
    public void douyinStopAutoRecord() {
        try {
            Class<?> clz = Class.forName("com.hu.plugin.ad.douyin.extra.DouYinSTRecord");
            Method stop = clz.getMethod("douyinStopAutoRecord");
            stop.setAccessible(true);
            stop.invoke(null);
        } catch (Exception e) {
            JSONObject data = new JSONObject();
            try {
                data.put("code", -1);
                data.put("msg", "未勾选抖音双通插件，无法使用录制功能");
                data.put("data", new JSONObject().toString());
            } catch (JSONException ignored) {
            }
            douYinRecordListener.onRet(data.toString());
        }
    }

    /**
     * Picks the review route from the channel: the global channel calls the google review helper,
     * the mainland channel with image id 167 calls the other store helper, and every other channel
     * gets extended API 1449107233. Reflection failures are only logged, so the caller gets no
     * result.
     */
    public void appRatingWithType(Activity activity, int type, String url) {
        Log.d("frameLib", "review type:" + type);
        if (ConstantUtils.GLOBAL_CHANNEL_ID == getChannelId()) {
            Log.d("frameLib", "review google start .");
            try {
                Class reviewClass = Class.forName("com.ralsatec.global.third.google.ThirdGoogleUtil");
                Method method = reviewClass.getDeclaredMethod("review",
                        new Class[]{Activity.class, int.class});
                method.setAccessible(true);
                method.invoke(reviewClass, activity, type);
            } catch (Throwable e) {
                Log.d("frameLib", "review google error:" + e.toString());
            }
        } else if (ConstantUtils.MAINLAND_CHANNEL_ID == getChannelId() && getCii() == 167) {
            Log.d("frameLib", "review taptap start .");
            try {
                Class reviewClass = Class.forName("com.ralsatec.official.third.taptap.TapGameUtil");
                Method method = reviewClass.getDeclaredMethod("review",
                        new Class[]{Activity.class, int.class});
                method.setAccessible(true);
                method.invoke(reviewClass, activity, type);
            } catch (Throwable e) {
                Log.d("frameLib", "review taptap error:" + e.toString());
            }
        } else {
            MiddleUtils.getInstance().callExtendApi(activity, 1449107233);
        }
    }

    /**
     * Sends a captured screenshot path to the screenshot listener current at that moment; empty
     * paths, and shots taken while no listener is set, are dropped.
     */
    private final ScreenShotListenManager.OnScreenShotListener shotListener = new ScreenShotListenManager.OnScreenShotListener() {
        @Override
        public void onShot(String imagePath) {
            if (!TextUtils.isEmpty(imagePath) && getScreenShotListener() != null) {
                Log.d("screen shot", "image path:" + imagePath);
                getScreenShotListener().callback(imagePath);
            }
        }
    };
}
