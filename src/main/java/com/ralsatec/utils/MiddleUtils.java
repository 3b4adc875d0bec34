/*
 * Process-wide singleton that connects the game-facing SDK entry points to a channel factory
 * chosen when the instance is built, and holds session state such as the logged-in user, the role,
 * the init result and the server switches. Most channel features are reached by reflection on
 * classes that may not be packaged; those calls catch their exceptions, log them and return a
 * default value. Startup goes through doSplashEnd, which reads splashInitStatus and then applies
 * the SdkInfo switches, re-runs init, reports the failure, or polls with a CountDownTimer. Login
 * has two paths: preCheckLogin caches a user as newline-joined text, and doHuLogin either uses
 * that cache or sends the request through doHuLoginRequest. Cached single-pay orders are checked
 * one at a time on a worker thread, with a shared index carried between callbacks.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralsatec.RalsaTec;
import com.ralsatec.activity.HuMigrationWebActivity;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.analyze.ReflectionUtil;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.AccountMigrationInfo;
import com.ralsatec.bean.LogoutInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.bean.SinglePayInfo;
import com.ralsatec.bean.SwitchInfo;
import com.ralsatec.bean.SwitchLoginUser;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.cloudgame.CloudClientSdk;
import com.ralsatec.cloudgame.MiniClientSdk;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.compat.BClipperHelper;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.dialog.CustomWebAct;
import com.ralsatec.dialog.DialogStack;
import com.ralsatec.dialog.ProtocolWebDialog;
import com.ralsatec.dialog.UnLogoutNoticeDialog;
import com.ralsatec.dialog.UpdateDialog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.http.HttpParamUtils;
import com.ralsatec.http.download.DBCache;
import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.listener.IBundleResultListener;
import com.ralsatec.listener.IGlobalBindStateListener;
import com.ralsatec.listener.IGlobalProtocol;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.listener.IShareListener;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.net.NetReceiver;
import com.ralsatec.status.ActionName;
import com.ralsatec.status.ActionRecord;
import com.ralsatec.widget.PromptDialog;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MiddleUtils {

    private static final String TAG = "frameLib.mus";
    /**
     * volatile, so the double-checked locking in getInstance cannot hand another thread a
     * reference to an instance whose constructor has not finished.
     */
    private static volatile MiddleUtils instance = null;
    /**
     * Channel factory that supplies the lifecycle, sdk and user adapters. The constructor sets it
     * once through createUltraFactory, and setFactoryBase can replace it. It is null when no
     * factory class could be instantiated; calls made through it then throw NullPointerException,
     * and each caller's own try block catches it.
     */
    private IFactoryBase factoryBase = null;

    private UserInfo userInfo = null;//userid、username、token、channeltoken
    private LogoutInfo logoutInfo;
    private RoleInfo roleInfo = null;
    private boolean isLandScape = false;//true 横屏,false 竖屏
    /**
     * Status code compared with two values: the splash init failure code, and the number parsed
     * out of a login error string. A match shows the forbidden dialog.
     */
    private static final int NEW_ADD_FORBIDDEN = 1;
    /**
     * Set from SystemClock.elapsedRealtime (milliseconds since boot, not wall-clock time) each
     * time a non-null user is stored. tokenTimeout measures elapsed time from this value.
     */
    private long timestamp;//最后一次登录时间
    private SwitchInfo forbiddenLogin;
    private SwitchInfo forbiddenPay;
    private SwitchInfo switchLoginPrompt = null;
    private SwitchInfo switchLoginInfo = null;
    private SwitchInfo switchPayInfo = null;
    private SwitchInfo singleSwitchLoginInfo = null;//单游支持额外的登录方式开关，登录框弹出提示：“   ”
    private SwitchInfo switchCustomerService;//自定义客服跳转

    public SwitchLoginUser getSwitchLoginUser() {
        return switchLoginUser;
    }

    private SwitchLoginUser switchLoginUser = null;// 切换账号数据

    private boolean isUploadAppInfo = false;
    private boolean isCheckPay = false;

    /**
     * Newline-joined user fields written by a successful preCheckLogin. doHuLogin's silent-login
     * branch reads it once and then clears it to an empty string.
     */
    private String userInfoStr;
    private boolean isQrCodePay = false;//是否是扫码支付
    private NetReceiver netReceiver = null;
    private static final String format = "yyyy-MM-dd HH:mm:ss";
    /**
     * Epoch-millisecond lower bound. A logout action time parsed by parseTime must be later than
     * this before the un-logout notice dialog is offered.
     */
    private static final long logoutBoundTime = 1577836800000L;

    /**
     * Activity used as the Context for SharedPreferences writes in saveUid, reportNotFoundServer
     * and saveOrgChannelInfo, and for the single-pay result check. saveUid writes nothing while
     * this is null.
     */
    private Activity initActivity = null;

    /**
     * Context the network receiver was registered on, kept so that unregisterNetReceiver
     * unregisters from the same Context.
     */
    private Context netReceiverContext = null;

    private String mPackageName = "";
    private String httpAesKey = "";
    private String httpAesKeyIndex = "";
    private String huPaySuccessMsg = "";
    private String orderListUrl = "";// 订单列表地址
    private String singlePayRecordUrl = "";// 单游记录地址，包括支付、领取、绑定类型的充值
    private String currentRequestServerUrl = "";//当前请求服务端代理地址
    private SdkInfo initSdkInfo = new SdkInfo();//初始化返回信息
    /**
     * Drives the branch chosen in doSplashEnd and splashEndHandle. For the global channel,
     * doHuLogin also re-requests init while this is not SPLASH_INIT_SUCCESS.
     */
    private int splashInitStatus = ConstantUtils.SPLASH_UN_INIT;//splash初始化状态 0异常 1成功 2失败 -1初始值
    /**
     * Keeps SPLASH_INIT_FAILED_DEFAULT_VALUE until setSplashInitFailed runs. isSplashInitFailed
     * requires the code to differ from that default, so a failed status recorded without a code
     * does not count as a failure.
     */
    private int initFailedCode = ConstantUtils.SPLASH_INIT_FAILED_DEFAULT_VALUE;//中台初始化失败code
    private String initFailedMsg = "";//中台初始化失败msg
    private boolean isSplashActivityDestroyed = false;//true 启动页被摧毁
    private boolean isSplashEndEventReported = false;//true 安全数据埋点是否执行过
    private boolean isSplashEndInvoked = false;
    private boolean initFailedInvoked = false;//true 中台welcomeInitFailed已调用
    /**
     * Position in the list that checkCachedSinglePay walks. It is set to 0 when a walk starts and
     * again when a walk ends or stops at a role mismatch.
     */
    private int mSinglePayIndex = 0;//补充单游标
    /**
     * Wall-clock milliseconds of the last reported error. topErrorHandle drops any error that
     * arrives within 500 ms of this value.
     */
    private long reportErrorTimestamp = 0L;//发送异常时戳
    /**
     * Polling timer that doSplashEnd creates while init is still running. splashEnd and
     * splashInitFailed cancel it and set it to null once they handle a result.
     */
    private CountDownTimer mTimer = null;//计时器
    /**
     * Incremented by loginFailedHandle on every call and not reset anywhere in this class. It is
     * compared with the threshold embedded in the login-prompt switch tip.
     */
    private int mLoginFailedCount = 0;//登录失败次数
    /**
     * Set once the user confirms an answer in the prompt dialog. After that, loginFailedHandle no
     * longer offers the dialog.
     */
    private boolean isLoginFailedReported = false;//true 登录失败已上报
    private PromptDialog mPromptDialog = null;//登录失败提醒弹窗
    /**
     * Stays 21 until onApplicationInit reads the app's real targetSdkVersion.
     * isTargetSdkVersionUpP compares against this value.
     */
    private int targetSdkVersion = 21;//targetSdkVersion
    private boolean isHuKicking = false;//踢号过程标记
    private int payIdStatus = 0; // 支付ID获取状态

    private boolean isInitOaidLibSuccess = true;//true oaid引入init成功
    private boolean isNeedActive = false;//启动init是否需要激活重调，默认false

    private boolean isSplashInitHasResponse = false; //splash initLib是否有响应
    /**
     * Public atomic flags. This class only initialises them and never reads or changes them.
     */
    public final AtomicBoolean atomicAutoLogin = new AtomicBoolean(true);
    public final AtomicBoolean loginLock = new AtomicBoolean(false);

    /**
     * preCheckLogin sets it to false, and doHuLogin sets it to true just before its direct login
     * request. The global re-init branch of doHuLogin leaves it unchanged. doHuLoginRequest offers
     * the un-logout dialog only while it is true.
     */
    private boolean isUserInitiatedLogin = false; //登录请求是否由用户触发
    private int initStatus = ConstantUtils.InitStatus.UNDEFINED; // 初始化状态，-1 未初始化

    /**
     * 获取单例
     *
     * @return
     */
    public static MiddleUtils getInstance() {
        // Double-checked locking. The unsynchronised first test keeps the common path lock-free.
        // The second test inside the lock stops two threads that both saw null from creating two
        // instances.
        if (instance == null) {
            synchronized (MiddleUtils.class) {
                if (instance == null) {
                    instance = new MiddleUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public MiddleUtils() {
        // The factory is resolved eagerly, so loading the channel classes, and any failure to do
        // so, happens on the first getInstance call.
        factoryBase = createUltraFactory();
    }

    /**
     * Returns a cloud-game factory when the cloud client supplies one. Otherwise it builds a class
     * name from the decrypted prefix, the configured middle name and the suffix. A middle name
     * equal to one of the two decrypted channel names is replaced by "ultra" or "ultraglobal", so
     * both channels map to fixed factory classes. The result is null when createFactory cannot
     * instantiate the class.
     */
    public IFactoryBase createUltraFactory() {
        IFactoryBase factoryBase;
        factoryBase = (IFactoryBase) CloudClientSdk.getInstance().createCloudFactory();
        if (factoryBase != null) {
            return factoryBase;
        }
        String realName = ConfigUtils.getInstance().getFactoryMiddle();
        String hu = EncryptUtils.aesDecrypt(ConstantUtils.CHANNEL_NAME_MAINLAND, EncryptUtils.getNativeAesKey());
        String ultraGlobal = EncryptUtils.aesDecrypt(ConstantUtils.CHANNEL_NAME_GLOBAL, EncryptUtils.getNativeAesKey());
        // The decrypted names are compared with the configured value. If neither matches, realName
        // keeps the configured value.
        if (hu.equals(realName)) {
            realName = "ultra";
        } else if (ultraGlobal.equals(realName)) {
            realName = "ultraglobal";
        }
        factoryBase = (IFactoryBase) createFactory(EncryptUtils.getFactoryPrefix() + realName + EncryptUtils.getFactorySuffix());
        return factoryBase;
    }

    /**
     * Same lookup as createUltraFactory, but with the second prefix, no cloud check and no name
     * remapping. Returns a plain Object, or null when the class cannot be instantiated.
     */
    public Object createOldFactory() {
        return createFactory(EncryptUtils.getFactoryPrefix2() + ConfigUtils.getInstance().getFactoryMiddle() + EncryptUtils.getFactorySuffix());
    }

    /**
     * 创建工厂
     *
     * @param className
     * @return
     */
    private Object createFactory(String className) {
        Object object = null;
        try {
            // Class.newInstance calls the public no-argument constructor. An exception from
            // loading or constructing the class is logged and leaves object null.
            object = Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.d(TAG, "class exception : " + e.toString());

        }
        return object;
    }


    /**
     * 设置工厂对象
     *
     * @param factoryBase 工厂基类
     */
    public void setFactoryBase(IFactoryBase factoryBase) {
        // Replaces the factory that every later call through factoryBase uses, including the
        // lifecycle, sdk and user lookups.
        this.factoryBase = factoryBase;
    }

    /**
     * 获取工厂基类
     *
     * @return
     */
    public IFactoryBase getFactoryBase() {
        return factoryBase;
    }

    /**
     * 供子渠道app调用的生命周期方法
     *
     * @param context
     */
    public void onApplicationInit(Context context) {
        try {
            // The cast requires the Context to be the Application. Any other Context type throws
            // ClassCastException, which is logged, and the lifecycle callback and the startup
            // report are then skipped.
            setTargetSdkVersion(((Application) context).getApplicationInfo().targetSdkVersion);
            // When the constructor could not create a factory, this line throws
            // NullPointerException. The catch below logs it.
            factoryBase.getLifecycle().onApplicationInit(context);
            //上报无感集成启动状态
            ReportOnlineUtils.getInstance().init((Application) context);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 获取渠道id
     *
     * @return
     */
    public int getChannelId() {
        try {
            // A non-zero original channel id takes priority over the configured one. For example,
            // orgCid 5 with configured 7 returns 5, while orgCid 0 falls back to 7. Any exception
            // returns 0.
            if (ConfigUtils.getInstance().getOrgChannelId() != 0) {
                // 当前渠道被母包渠道接管，返回orgCid
                return ConfigUtils.getInstance().getOrgChannelId();
            }
            return ConfigUtils.getInstance().getChannelId();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return 0;
    }

    /**
     * 获取三方渠道标识id
     *
     * @return
     */
    @Deprecated
    public int getThirdChannelId() {
        try {
            // Same priority as getChannelId, applied to the third-party channel id: a non-zero
            // original id wins, otherwise the configured id is used, and an exception gives 0.
            if (ConfigUtils.getInstance().getOrgThirdChannelId() != 0) {
                return ConfigUtils.getInstance().getOrgThirdChannelId();
            }
            return ConfigUtils.getInstance().getThirdChannelId();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return 0;
    }

    /**
     * 获取渠道标识
     *
     * @return
     */
    public int getChannelType() {
        try {
            // For the QK channel id, the type comes from the reflected Extend class. Any failure
            // on that path returns the fixed value 134. Every other channel returns the original
            // third-party id when it is non-zero, and the configured one otherwise.
            if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.QK_CHANNEL_ID) {
                Class Extend = null;
                try {
                    Extend = Class.forName("com.quicksdk.Extend");
                    if (Extend != null) {
                        Constructor[] constructors = Extend.getDeclaredConstructors();
                        // setAccessible on the whole array marks every constructor accessible, so
                        // the loop uses the first constructor. If that constructor takes
                        // parameters, newInstance with no arguments throws, and the empty catch
                        // falls through to the fixed value.
                        AccessibleObject.setAccessible(constructors, true);
                        for (Constructor constructor : constructors) {
                            if (constructor.isAccessible()) {
                                Object extend = constructor.newInstance();
                                Method method = Extend.getMethod("getChannelType");
                                return (Integer) method.invoke(extend);
                            }
                        }
                    }
                } catch (Exception e) {

                }
                return 134;
            }
            if (ConfigUtils.getInstance().getOrgThirdChannelId() != 0) {
                return ConfigUtils.getInstance().getOrgThirdChannelId();
            }
            return ConfigUtils.getInstance().getThirdChannelId();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return 0;
    }

    /**
     * 获取快游戏渠道标识
     *
     * @return int
     */
    public int getQuickChannelType() {
        try {
            Class Extend = null;
            // Same reflection as the QK branch of getChannelType, but with no channel check. It
            // returns 0, not the fixed fallback, when the class is missing, the call fails, or
            // there are no constructors.
            Extend = Class.forName("com.quicksdk.Extend");
            if (Extend != null) {
                Constructor[] constructors = Extend.getDeclaredConstructors();
                AccessibleObject.setAccessible(constructors, true);
                for (Constructor constructor : constructors) {
                    if (constructor.isAccessible()) {
                        Object extend = constructor.newInstance();
                        Method method = Extend.getMethod("getChannelType");
                        return (Integer) method.invoke(extend);
                    }
                }
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return 0; // 方法调用异常返回0
    }

    /**
     * 获取渠道名称
     *
     * @return 渠道名称
     */
    public String getChannelName() {
        return ConfigUtils.getInstance().getChannelName();
    }

    public String getCcn() {
        return ConfigUtils.getInstance().getChannelClassName();
    }

    /**
     * 获取登录信息
     *
     * @return
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 设置登录信息
     *
     * @param userInfo
     */
    public void setUserInfo(UserInfo userInfo) {
        // Only a non-null user refreshes the login timestamp. Clearing with null keeps the old
        // time, so tokenTimeout keeps measuring from the last real login.
        if (userInfo != null) {
            timestamp = SystemClock.elapsedRealtime();
        }
        this.userInfo = userInfo;
        // When the user is cleared, saveUid stores an empty uid. While initActivity is null it
        // stores nothing at all.
        saveUid(userInfo); // 保存uid到本地
    }

    //记录本次是否由用户触发登录，区分预登录checkUser
    public void setUserInitiatedLogin(boolean isUserInitiatedLogin) {
        this.isUserInitiatedLogin = isUserInitiatedLogin;
    }

    /**
     * 获取注销状态
     *
     * @return
     */
    public LogoutInfo getLogoutInfo() {
        return logoutInfo;
    }

    /**
     * 设置注销状态
     *
     * @param logoutInfo
     */
    public void setLogoutInfo(LogoutInfo logoutInfo) {
        this.logoutInfo = logoutInfo;
    }

    /**
     * 渠道老用户迁移状态
     */
    private AccountMigrationInfo accountMigrationInfo;

    public void setAccountMigration(AccountMigrationInfo accountMigrationInfo) {
        this.accountMigrationInfo = accountMigrationInfo;
    }

    public AccountMigrationInfo getAccountMigration() {
        return accountMigrationInfo;
    }

    /**
     * token是否过期
     *
     * @return
     */
    public boolean tokenTimeout() {
        // Integer division floors the elapsed minutes, so the token counts as expired only after
        // 31 whole minutes. For example, 30 min 59 s gives 30 and false, while 31 min gives 31 and
        // true. Before any login, timestamp is 0 and the value measures time since boot.
        return (SystemClock.elapsedRealtime() - timestamp) / 60000L > 30;
    }

    /**
     * 存储uid到本地
     *
     * @return
     */
    private void saveUid(UserInfo userInfo) {
        if (getInitActivity() == null) {
            return;
        }
        // The SharedPreferences key is kept encrypted and decrypted with the native key on every
        // use. getCacheUid decrypts the same constant, so reads and writes hit the same entry.
        String key = EncryptUtils.aesDecrypt(ConstantUtils.SP_UID, EncryptUtils.getNativeAesKey());
        SpUtils.saveSpData(getInitActivity(), key, userInfo != null ? userInfo.getUid() : "");
    }

    // 当前用户uid
    public String getCacheUid(Context context) {
        String key = EncryptUtils.aesDecrypt(ConstantUtils.SP_UID, EncryptUtils.getNativeAesKey());
        // Returns the empty-string default when no uid has been stored.
        return SpUtils.getSpData(context, key, "");
    }

    /**
     * 获取角色信息
     *
     * @return
     */
    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * 设置角色信息
     *
     * @param roleInfo
     */
    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getConfigValue(String key) {
        return ConfigUtils.getInstance().getCustomValue(key);
    }

    /**
     * 返回项目唯一标识
     */
    public String getProjectId(Context context) {
        try {
            // The configured channel id, not the original one, picks where the project id comes
            // from. The mainland-style group plus ids 300 and 303 call the mainland SDKManager.
            // The youwan ids call a no-argument static method. HMS_CHANNEL_ID reads manifest
            // meta-data, the global id returns a JSON string, and any other channel returns the
            // trimmed custom config value. A missing SDKManager or any exception returns an empty
            // string.
            int cid = ConfigUtils.getInstance().getChannelId();
            if (cid == ConstantUtils.MAINLAND_CHANNEL_ID
                    || cid == ConstantUtils.ZY_CHANNEL_ID
                    || cid == ConstantUtils.ZY_TWO_CHANNEL_ID
                    || cid == ConstantUtils.WHB_CHANNEL_ID
                    || cid == ConstantUtils.YXZY_CHANNEL_ID
                    || cid == 300
                    || cid == 303) {

                // CompatHelper.forName is given two candidate class names. A null result skips the
                // call and reaches the empty-string return.
                Class SDKManager = CompatHelper.forName(ConstantUtils.Cls_Hero_Mainland_SDKManager, ConstantUtils.Cls_Ultra_Mainland_SDKManager);
                Method method = null;
                if (SDKManager != null) {
                    method = SDKManager.getDeclaredMethod("getProjectId", Context.class);
                    // The Class object is passed as the receiver. Reflection ignores the receiver
                    // for static methods, so this call works only when getProjectId is static.
                    return (String) method.invoke(SDKManager, context);
                }
            } else if (cid == ConstantUtils.YOUWAN_CHANNEL_ID_TWO || cid == ConstantUtils.YOUWAN_CHANNEL_ID) {
                Class SDKManager = CompatHelper.forName(ConstantUtils.Cls_Hero_Youwan_Sdk, ConstantUtils.Cls_Ultra_Youwan_Sdk);
                if (SDKManager != null) {
                    Method method = SDKManager.getDeclaredMethod("getProjectId");
                    return (String) method.invoke(SDKManager);
                }
            } else if (cid == ConstantUtils.HMS_CHANNEL_ID) {// Manifest配置 cps id
                return getManifestMetaCpsId(context);
            } else if (cid == ConstantUtils.GLOBAL_CHANNEL_ID) {
                return createGlobalJson();
            } else {
                // If getConfigValue returns null for the key, trim throws, and the empty catch
                // makes the method return an empty string.
                return getInstance().getConfigValue(
                        "channel_cps_id").trim();//渠道配置
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns an empty string for any non-global channel, which makes getSkuDetailsList stop
     * early. On the global channel it returns "1" when the image id equals
     * GLOBAL_HMS_CHANNEL_IMG_ID and "0" otherwise.
     */
    private String getSkuType() {
        String skuType = "";
        try {
            if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.GLOBAL_CHANNEL_ID) {
                int imgId = ConfigUtils.getInstance().getChannelImgId();
                if (imgId == ConstantUtils.GLOBAL_HMS_CHANNEL_IMG_ID) {
                    skuType = "1";
                } else {
                    skuType = "0";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return skuType;
    }


    /**
     * Reads the channel_cps_id meta-data of the app's own package and converts it with
     * String.valueOf, so a numeric value comes back as its decimal text. A missing key returns an
     * empty string. An app with no meta-data bundle has a null metaData, and the resulting
     * exception also returns an empty string.
     */
    private String getManifestMetaCpsId(Context context) {
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (app.metaData.containsKey("channel_cps_id")) {
                return String.valueOf(context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA).metaData
                        .get("channel_cps_id"));
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Builds a JSON object with the keys project_id and img_id. A missing global SDKManager class
     * or method leaves project_id empty without aborting, so img_id is still written. Other
     * failures are logged, and whatever was filled in so far is still serialised.
     */
    private String createGlobalJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            String projectId = "";
            try {
                Class SDKManager = CompatHelper.forName(ConstantUtils.Cls_Hero_Global_SDKManager, ConstantUtils.Cls_Ultra_Global_SDKManager);
                if (SDKManager != null) {
                    Method method = SDKManager.getDeclaredMethod("getProjectId");
                    if (method != null) {
                        projectId = (String) method.invoke(SDKManager);
                    }
                }
            } catch (ClassNotFoundException | NoSuchMethodException ignored) {
            }
            // Both values are stored as strings. For example, project id "p" and image id 3 give
            // {"project_id":"p","img_id":"3"}.
            jsonObject.put("project_id", projectId);
            jsonObject.put("img_id", String.valueOf(ConfigUtils.getInstance().getChannelImgId()));
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return jsonObject.toString();
    }

    /**
     * Asks the global SDKManager for product details by reflection and passes it a dynamic proxy
     * that implements the listener interface loaded at runtime. For onSuccess, the proxy turns
     * each bean into a Bundle with the keys price, googleGoodsId, gameGoodsId, currency and
     * amount, logs every key, and hands the list to iBundleResultListener. For onFailed it
     * forwards the first argument as the message; any other method reports "other failed". If the
     * SDKManager class is absent or the first reflective call throws, the listener is never
     * called.
     */
    public void getGoogleSkuDetailsList(final Activity activity, final List<String> skuList, final IBundleResultListener iBundleResultListener) {
        Log.d(TAG, "do sdk getGoogleSkuDetailsList");
        try {
            Class SDKManager = CompatHelper.forName(ConstantUtils.Cls_Hero_Global_SDKManager, ConstantUtils.Cls_Ultra_Global_SDKManager);
            Class SkuDetailsListener = CompatHelper.forName(ConstantUtils.Cls_Hero_Global_ISkuDetailsListener, ConstantUtils.Cls_Ultra_Global_ISkuDetailsListener);
            final Class SkuDetailBean = CompatHelper.forName(ConstantUtils.Cls_Hero_Global_SkuDetailBean, ConstantUtils.Cls_Ultra_Global_SkuDetailBean);
            if (SDKManager == null) {
                return;
            }
            Method main = SDKManager.getMethod("getSkuDetailsList", Activity.class, List.class, SkuDetailsListener);
            main.setAccessible(true);
            // The proxy is created with the activity's class loader. The SDK then calls the
            // handler's invoke method for every method of the listener interface.
            Object callbackObject = Proxy.newProxyInstance(activity.getClassLoader(),
                    new Class[]{SkuDetailsListener},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if ("onSuccess".equals(method.getName())) {
                                Log.d(TAG, "do sdk getGoogleSkuDetailsList success");
                                try {
                                    // args[0] must be a List of SDK beans. Any other type throws
                                    // ClassCastException, which is reported as "param parse
                                    // failed".
                                    List<Object> arg = (List) args[0];
                                    final List<Bundle> bundleList = new ArrayList<>();
                                    //反射 方法和字段
                                    for (Object value : arg) {
                                        // Each getter is looked up by name on every pass of the
                                        // loop. If the bean class lacks one, NoSuchMethodException
                                        // ends the whole conversion with "param parse failed", and
                                        // no partial list is delivered.
                                        Method priceMethod = SkuDetailBean.getMethod("getPrice");
                                        String price = (String) priceMethod.invoke(value);


                                        Method googleGoodsId = SkuDetailBean.getMethod("getGoogleGoodsId");
                                        String googleGoodsIdString = (String) googleGoodsId.invoke(value);

                                        Method gameGoodsId = SkuDetailBean.getMethod("getGameGoodsId");
                                        String gameGoodsIdString = (String) gameGoodsId.invoke(value);

                                        Method currency = SkuDetailBean.getMethod("getCurrency");
                                        String currencyString = (String) currency.invoke(value);

                                        Method amount = SkuDetailBean.getMethod("getAmount");
                                        Object amountObj = amount.invoke(value);

                                        Bundle bundle = new Bundle();
                                        bundle.putString("price", price);
                                        bundle.putString("googleGoodsId", googleGoodsIdString);
                                        bundle.putString("gameGoodsId", gameGoodsIdString);
                                        bundle.putString("currency", currencyString);
                                        // amount goes through String.valueOf, so a null amount
                                        // becomes the text "null" and a number becomes its decimal
                                        // text.
                                        bundle.putString("amount", String.valueOf(amountObj));
                                        bundleList.add(bundle);
                                    }

                                    // Logging has its own try block, so a failure while printing
                                    // the bundles cannot stop onSuccess from being delivered.
                                    try {
                                        for (Bundle skuBundle : bundleList) {

                                            Set<String> bundleKeys = skuBundle.keySet();
                                            for (String key : bundleKeys) {
                                                Log.d(TAG, "GoogleSku.." + "key: " + key + ", value: " + skuBundle.get(key));
                                            }
                                            Log.d(TAG, "------------------");

                                        }
                                    } catch (Throwable ignored) {
                                    }
                                    // The listener receives the full list only after every bean
                                    // has converted; an empty input list produces an empty,
                                    // successful result.
                                    iBundleResultListener.onSuccess(bundleList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    iBundleResultListener.onFailed("param parse failed");
                                }
                            } else if ("onFailed".equals(method.getName())) {
                                String errorMsg = (String) args[0];
                                iBundleResultListener.onFailed(errorMsg);
                            } else {
                                iBundleResultListener.onFailed("other failed");
                            }
                            return null;
                        }
                    });

            // Like the other static reflective calls, the Class object is the ignored receiver.
            // The result arrives later through the proxy, not through this call's return value.
            main.invoke(SDKManager, activity, skuList, callbackObject);
        } catch (Throwable t) {
            ErrorUtils.printExceptionInfo(t);
        }
    }

    /**
     * 获取商品信息
     *
     * @param activity
     * @param skuList
     * @param iBundleResultListener
     */
    public void getSkuDetailsList(final Activity activity, final List<String> skuList, final IBundleResultListener iBundleResultListener) {
        Log.d(TAG, "do sdk getSkuDetailsList");
        try {
            // Same proxy flow as getGoogleSkuDetailsList, with two differences: the sku type from
            // getSkuType is passed as an extra String argument, and each Bundle has channelGoodsId
            // instead of googleGoodsId and no gameGoodsId. An empty sku type, which every
            // non-global channel gets, returns here without calling the listener.
            String skuType = getSkuType();
            if (TextUtils.isEmpty(skuType)) {
                Log.d(TAG, "do sdk getSkuDetailsList,,type is null");
                return;
            }
            Class SDKManager = CompatHelper.forName(ConstantUtils.Cls_Hero_Global_SDKManager, ConstantUtils.Cls_Ultra_Global_SDKManager);
            Class SkuDetailsListener = CompatHelper.forName(ConstantUtils.Cls_Hero_Global_ISkuDetailsListener, ConstantUtils.Cls_Ultra_Global_ISkuDetailsListener);
            final Class SkuDetailBean = CompatHelper.forName(ConstantUtils.Cls_Hero_Global_SkuDetailBean, ConstantUtils.Cls_Ultra_Global_SkuDetailBean);
            if (SDKManager == null) {
                return;
            }
            Method main = SDKManager.getMethod("getSkuDetailsList", Activity.class, String.class, List.class, SkuDetailsListener);
            main.setAccessible(true);
            Object callbackObject = Proxy.newProxyInstance(activity.getClassLoader(),
                    new Class[]{SkuDetailsListener},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if ("onSuccess".equals(method.getName())) {
                                Log.d(TAG, "do sdk getSkuDetailsList success");
                                try {
                                    List<Object> arg = (List) args[0];
                                    final List<Bundle> bundleList = new ArrayList<>();
                                    //反射 方法和字段
                                    for (Object value : arg) {
                                        Method priceMethod = SkuDetailBean.getMethod("getPrice");
                                        String price = (String) priceMethod.invoke(value);


                                        Method channelGoodsId = SkuDetailBean.getMethod("getGoogleGoodsId");
                                        String googleGoodsIdString = (String) channelGoodsId.invoke(value);

                                        Method currency = SkuDetailBean.getMethod("getCurrency");
                                        String currencyString = (String) currency.invoke(value);

                                        Method amount = SkuDetailBean.getMethod("getAmount");
                                        Object amountObj = amount.invoke(value);

                                        Bundle bundle = new Bundle();
                                        bundle.putString("price", price);
                                        // The value still comes from the bean's getGoogleGoodsId;
                                        // only the Bundle key is different.
                                        bundle.putString("channelGoodsId", googleGoodsIdString);
                                        bundle.putString("currency", currencyString);
                                        bundle.putString("amount", String.valueOf(amountObj));
                                        bundleList.add(bundle);
                                    }

                                    try {
                                        for (Bundle skuBundle : bundleList) {

                                            Set<String> bundleKeys = skuBundle.keySet();
                                            for (String key : bundleKeys) {
                                                Log.d(TAG, "Sku.." + "key: " + key + ", value: " + skuBundle.get(key));
                                            }
                                            Log.d(TAG, "------------------");

                                        }
                                    } catch (Throwable ignored) {
                                    }
                                    iBundleResultListener.onSuccess(bundleList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    iBundleResultListener.onFailed("param parse failed");
                                }
                            } else if ("onFailed".equals(method.getName())) {
                                String errorMsg = (String) args[0];
                                iBundleResultListener.onFailed(errorMsg);
                            } else {
                                iBundleResultListener.onFailed("other failed");
                            }
                            return null;
                        }
                    });

            main.invoke(SDKManager, activity, skuType, skuList, callbackObject);
        } catch (Throwable t) {
            ErrorUtils.printExceptionInfo(t);
        }
    }

    /**
     * When admobCmpPluginExist returns false, the listener gets "success" immediately. Otherwise
     * the plugin instance is fetched through its static getInstance, and a proxy implementing the
     * plugin's listener interface is registered with setOnConsentFinishedListener. The listener is
     * answered only when the plugin calls that proxy, and every proxy method sends "success". A
     * reflection failure is printed, and no answer is sent.
     */
    public void setAdmobCmpOnConsentFinishedListener(Context context, final IResultListener iResultListener) {
        if (!admobCmpPluginExist()) {
            Log.d(TAG, "admob cmp sdk is not exist , fast return");
            if (iResultListener != null) {
                iResultListener.onRet("success");
            }
            return;
        }
        Log.d(TAG, "admob cmp sdk is exist , wait return");

        Log.d(TAG, "setAdmobCmpProxyConsentListener");
        try {

            // 获取类名和方法名
            Class<?> pluginClass = Class.forName("");
            final String ProxyConsentListenerClassName = "com.hu.plugin.ad.admobcmp.OnConsentFinishedListener";

            // 获取方法
            Method getInstanceMethod = pluginClass.getMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            Object pluginInstance = getInstanceMethod.invoke(null);


            Class<?> ProxyConsentListenerClass = Class.forName(ProxyConsentListenerClassName);
            Method setAdConsentListenerMethod = pluginClass.getMethod("setOnConsentFinishedListener", ProxyConsentListenerClass);
            setAdConsentListenerMethod.setAccessible(true);

            setAdConsentListenerMethod.invoke(pluginInstance, Proxy.newProxyInstance(context.getClassLoader(),
                    new Class[]{ProxyConsentListenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                Log.d(TAG, "admobCmpProxyConsentListener invoke");
                                if (iResultListener != null) {
                                    iResultListener.onRet("success");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Returns true when the class lookup succeeds and false on any Throwable, which also covers
     * Errors raised while loading the class.
     */
    public boolean admobCmpPluginExist() {
        try {
            Class.forName("");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }



    /**
     * Delegates to the static startXsollaPay on the global SDKManager. If CompatHelper.forName
     * returns null, getDeclaredMethod throws NullPointerException, and the Throwable catch logs
     * it.
     */
    public void startXsollaPay(Activity activity, Bundle bundle, boolean isJumpOutBrowser) {
        try {
            Class SDKManager = CompatHelper.forName(ConstantUtils.Cls_Hero_Global_SDKManager, ConstantUtils.Cls_Ultra_Global_SDKManager);
            Method main = SDKManager.getDeclaredMethod("startXsollaPay", Activity.class, Bundle.class, boolean.class);
            main.invoke(SDKManager, activity, bundle, isJumpOutBrowser);
        } catch (Throwable t) {
            ErrorUtils.printExceptionInfo(t);
        }
    }

    /**
     * Places the effective channel id (original preferred, as in getChannelId) and the configured
     * image id, both as strings, between the role fields and the caller's order url and extension.
     * This fills the signature of Activity followed by nine Strings that the lookup expects.
     */
    public void reportAccountInfo(Activity activity, String serverId, String serverName, String roleId, String roleName,
                                  String toCpOrderUrl, String cpExt) {
        try {
            Class SDKManager = CompatHelper.forName(ConstantUtils.Cls_Hero_Global_SDKManager, ConstantUtils.Cls_Ultra_Global_SDKManager);
            Method main = SDKManager.getDeclaredMethod("reportAccountInfo", Activity.class, String.class, String.class,
                    String.class, String.class, String.class, String.class, String.class,String.class);
            main.invoke(SDKManager, activity, serverId, serverName, roleId, roleName, String.valueOf(getChannelId()),
                    String.valueOf(ConfigUtils.getInstance().getChannelImgId()), toCpOrderUrl, cpExt);
        } catch (Throwable t) {
            ErrorUtils.printExceptionInfo(t);
        }
    }

    /**
     * Only the five mainland-style channel ids get a device number from the mainland SDKManager.
     * Every other channel, a missing class, or an exception returns an empty string. Unlike
     * getProjectId, this list does not include ids 300 and 303.
     */
    public String getDeviceNum(Context context) {
        try {
            int cid = ConfigUtils.getInstance().getChannelId();
            if (cid != ConstantUtils.MAINLAND_CHANNEL_ID
                    && cid != ConstantUtils.ZY_CHANNEL_ID
                    && cid != ConstantUtils.ZY_TWO_CHANNEL_ID
                    && cid != ConstantUtils.WHB_CHANNEL_ID
                    && cid != ConstantUtils.YXZY_CHANNEL_ID) {
                return "";
            }
            Class SDKManager = CompatHelper.forName(ConstantUtils.Cls_Hero_Mainland_SDKManager, ConstantUtils.Cls_Ultra_Mainland_SDKManager);
            Method method = null;
            if (SDKManager != null) {
                method = SDKManager.getDeclaredMethod("getDeviceNum", Context.class);
                return (String) method.invoke(SDKManager, context);
            }
        } catch (Exception ignored) {
        }
        return "";
    }


    /**
     * 设置是否支持多账号切换login协议
     *
     * @param support
     */
    public void setSwitchLoginProtocol(final boolean support) {
        try {
            Class SDKManager = null;
            // Looks up only the decrypted Ultra mainland class name, with no second candidate.
            // Class.forName never returns null; a missing class throws ClassNotFoundException,
            // which the silent catch absorbs.
            SDKManager = Class.forName(EncryptUtils.aesDecrypt(ConstantUtils.Cls_Ultra_Mainland_SDKManager, EncryptUtils.getNativeAesKey()));
            if (SDKManager != null) {
                Method method = SDKManager.getDeclaredMethod("setSwitchLoginProtocol", boolean.class);
                method.invoke(SDKManager, support);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 设置用户协议和隐私协议url
     *
     * @param context
     */
    public void setProtocolUrl(Context context) {
        // Does nothing when no agreement JSON is stored. optString returns an empty string for a
        // missing key, so the SDK can receive empty urls.
        JSONObject agreementMsgJson = Utils.getAgreementMsgJson(context);
        if (agreementMsgJson == null) {
            return;
        }
        try {
            String agreementMsg = agreementMsgJson.optString("userAgrUrl");
            String privacyUrl = agreementMsgJson.optString("priAgrUrl");
            Class SDKManager = null;
            SDKManager = Class.forName(EncryptUtils.aesDecrypt(ConstantUtils.Cls_Ultra_Mainland_SDKManager, EncryptUtils.getNativeAesKey()));
            if (SDKManager != null) {
                Method method = SDKManager.getDeclaredMethod("setProtocolUrl", String.class, String.class);
                method.invoke(SDKManager, agreementMsg, privacyUrl);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 母包帮助中心开关配置
     *
     * @param jsonObject
     */
    public void setMainLandHelpCenterSwitch(String jsonObject) {
        try {
            if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.MAINLAND_CHANNEL_ID) {
                // Only the mainland channel forwards the help-center JSON, as extension call 1003.
                // On every other channel the call is skipped.
                getFactoryBase().getSdk().callExtendApiNew(1003, jsonObject);
            }
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void launchBarcodeScanner(Activity activity, String scanData) {
        try {
            Class scanUtils = null;
            // Calls the scanner library's static launchBarcodeScanner. If that library is not
            // packaged, ClassNotFoundException is logged and nothing is launched.
            scanUtils = Class.forName("com.hu.zxlib.common.ScanUtils");
            if (scanUtils != null) {
                Method method = scanUtils.getDeclaredMethod("launchBarcodeScanner", Activity.class, String.class);
                method.invoke(scanUtils, activity, scanData);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 获取设备ID号
     *
     * @return
     */
    public String getDeviceId(Context context) {
        return DeviceInfoUtils.getInstance(context).getDeviceId();
    }

    /**
     * 获取OAID设备id，异步
     *
     * @param context
     * @param l
     * @return
     */
    public void getOAID(Context context, IResultListener l) {
        DeviceInfoUtils.getInstance(context).getOAID(context, l);
    }

    /**
     * 设置横竖屏状态
     *
     * @param isLandScape
     */
    public void setIsLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    /**
     * 获取禁止登录信息
     *
     * @return
     */
    public SwitchInfo isForbiddenLogin() {
        // Despite the "is" prefix, this returns the SwitchInfo object itself. It stays null until
        // set, for example by splashEnd from the init result.
        return forbiddenLogin;
    }

    public void setForbiddenLogin(SwitchInfo forbiddenLogin) {
        this.forbiddenLogin = forbiddenLogin;
    }

    /**
     * 获取禁止支付信息
     *
     * @return
     */
    public SwitchInfo isForbiddenPay() {
        return forbiddenPay;
    }

    public void setForbiddenPay(SwitchInfo forbiddenPay) {
        this.forbiddenPay = forbiddenPay;
    }

    /**
     * Returns false when no switch has been set, and the switch's status otherwise. isSwitchLogin,
     * isSwitchPay and isSingleSwitchLogin follow the same pattern.
     */
    public Boolean isSwitchLoginPrompt() {
        return null != switchLoginPrompt ? switchLoginPrompt.getStatus() : false;
    }

    public void setSwitchLoginPrompt(SwitchInfo switchLoginPrompt) {
        this.switchLoginPrompt = switchLoginPrompt;
    }

    public SwitchInfo getSwitchLoginPrompt() {
        return switchLoginPrompt;
    }

    public Boolean isSwitchLogin() {
        return null != switchLoginInfo ? switchLoginInfo.getStatus() : false;
    }

    public void setSwitchLoginInfo(SwitchInfo switchLoginInfo) {
        this.switchLoginInfo = switchLoginInfo;
    }

    public SwitchInfo getSwitchLoginInfo() {
        return switchLoginInfo;
    }

    public Boolean isSwitchPay() {
        return null != switchPayInfo ? switchPayInfo.getStatus() : false;
    }

    public void setSwitchPayInfo(SwitchInfo switchPayInfo) {
        this.switchPayInfo = switchPayInfo;
    }

    public SwitchInfo getSwitchPayInfo() {
        return switchPayInfo;
    }

    public Boolean isSingleSwitchLogin() {
        return null != singleSwitchLoginInfo ? singleSwitchLoginInfo.getStatus() : false;
    }

    public void setSingleSwitchLoginInfo(SwitchInfo singleSwitchLoginInfo) {
        this.singleSwitchLoginInfo = singleSwitchLoginInfo;
    }

    public SwitchInfo getSingleSwitchLoginInfo() {
        return singleSwitchLoginInfo;
    }

    public boolean isUploadAppInfo() {
        return isUploadAppInfo;
    }

    public void setIsUploadAppInfo(boolean isUploadAppInfo) {
        this.isUploadAppInfo = isUploadAppInfo;
    }

    public boolean isCheckPay() {
        return isCheckPay;
    }

    public void setIsCheckPay(boolean isCheckPay) {
        this.isCheckPay = isCheckPay;
    }

    /**
     * 是否是二维码支付
     *
     * @return
     */
    public boolean isQrCodePay() {
        return isQrCodePay;
    }

    public void setQrCodePay(boolean isQrCodePay) {
        this.isQrCodePay = isQrCodePay;
    }

    /**
     * 获取当前接入的渠道sdk版本号
     *
     * @return
     */
    public String getChannelSdkVersion() {
        try {
            return factoryBase.getSdk().getChannelVersion();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return "";
    }

    public Activity getInitActivity() {
        return initActivity;
    }

    public void setInitActivity(Activity initActivity) {
        this.initActivity = initActivity;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getHttpAesKey() {
        return httpAesKey;
    }

    public void setHttpAesKey(String httpAesKey) {
        try {
            // Stores the decrypted form of the key, not the value passed in.
            this.httpAesKey = HttpParamUtils.decryptAesKey(httpAesKey);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            // If decryption throws, the previous key is not kept; the field is cleared instead.
            this.httpAesKey = "";
        }
    }

    public String getHttpAesKeyIndex() {
        return httpAesKeyIndex;
    }

    public void setHttpAesKeyIndex(String httpAesKeyIndex) {
        this.httpAesKeyIndex = httpAesKeyIndex;
    }

    public String getWebSwitchCase() {
        return webSwitchCase;
    }

    public void setWebSwitchCase(String webSwitchCase) {
        this.webSwitchCase = webSwitchCase;
    }

    private String webSwitchCase;

    public String getHuPaySuccessMsg() {
        return huPaySuccessMsg;
    }

    public void setHuPaySuccessMsg(String huPaySuccessMsg) {
        this.huPaySuccessMsg = huPaySuccessMsg;
    }

    public String getOrderListUrl() {
        return orderListUrl;
    }

    public void setOrderListUrl(String orderListUrl) {
        this.orderListUrl = orderListUrl;
    }


    /**
     * Returns the raw customer-service switch. callExtendApi reads both its status and its tip,
     * and uses the tip as a url.
     */
    public SwitchInfo isSwitchCustomerService() {
        return switchCustomerService;
    }

    public void setSwitchCustomerService(SwitchInfo switchCustomerService) {
        this.switchCustomerService = switchCustomerService;
    }

    // 单游记录地址
    public String getSinglePayRecordUrl() {
        return singlePayRecordUrl;
    }

    public void setSinglePayRecordUrl(String singlePayRecordUrl) {
        this.singlePayRecordUrl = singlePayRecordUrl;
    }

    // 当前访问服务端代理地址
    public String getCurrentRequestServerUrl() {
        return currentRequestServerUrl;
    }

    public void setCurrentRequestServerUrl(String currentRequestServerUrl) {
        this.currentRequestServerUrl = currentRequestServerUrl;
    }

    public SdkInfo getInitSdkInfo() {
        return initSdkInfo;
    }

    public void setInitSdkInfo(SdkInfo initSdkInfo) {
        this.initSdkInfo = initSdkInfo;
    }

    public int getSplashInitStatus() {
        return splashInitStatus;
    }

    public void setSplashInitStatus(int splashInitStatus) {
        this.splashInitStatus = splashInitStatus;
    }

    public int getSplashInitFailedCode() {
        return initFailedCode;
    }

    public String getSplashInitFailedMsg() {
        return initFailedMsg;
    }

    /**
     * The code and message are replaced together. isSplashInitFailed and isSplashInitHttpException
     * read this code together with the status.
     */
    public void setSplashInitFailed(int code, String msg) {
        initFailedCode = code;
        initFailedMsg = msg;
    }

    public boolean isSplashActivityDestroyed() {
        return isSplashActivityDestroyed;
    }

    public void setSplashActivityDestroyed(boolean isDestroyed) {
        isSplashActivityDestroyed = isDestroyed;
    }

    public boolean isSplashEndInvoked() {
        return isSplashEndInvoked;
    }

    public void setSplashEndInvoked(boolean splashEndInvoked) {
        isSplashEndInvoked = splashEndInvoked;
    }

    public boolean isInitFailedInvoked() {
        return initFailedInvoked;
    }

    public void setInitFailedInvoked(boolean isInvoked) {
        this.initFailedInvoked = isInvoked;
    }

    public int getInitStatus() {
        return initStatus;
    }

    public void setInitStatus(int initStatus) {
        this.initStatus = initStatus;
    }

    /**
     * 注册网络状态广播
     *
     * @param context
     */
    public void registerNetReceiver(Context context) {
        try {
            // Registers at most once. A second call while netReceiver is set does nothing, even
            // with a different context.
            if (context != null && netReceiver == null) {
                netReceiverContext = context;
                netReceiver = new NetReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // On API 33 (TIRAMISU) and later, the three-argument overload with
                // RECEIVER_EXPORTED is used to declare the receiver's export state. Older versions
                // use the plain two-argument call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(netReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(netReceiver, filter);
                }
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void unregisterNetReceiver() {
        try {
            if (netReceiverContext != null && netReceiver != null) {
                netReceiverContext.unregisterReceiver(netReceiver);
                netReceiverContext = null;
                netReceiver = null;
            }
        } catch (Exception e) {
            // The fields are cleared even when unregisterReceiver throws, so a later
            // registerNetReceiver can register again instead of being blocked by a stale receiver.
            netReceiverContext = null;
            netReceiver = null;
        }
    }


    /**
     * 渠道扩展接口调用
     *
     * @param activity
     * @param code
     */
    public boolean callExtendApi(Activity activity, int code) {
        Log.d("frameLib", "middle utils call extend api ,code =" + code);
        // Some codes are handled here before, or instead of, the channel sdk. Code 26 prefers an
        // update through the configured app id, 15 routes customer service, 2002 requests
        // notification permission, and 18 opens the logout page. Every other code goes to
        // factoryBase.getSdk().callExtendApi. Exceptions are logged and return false.
        boolean result = false;
        try {
            // For code 26, an empty configured app id sends the code to the channel sdk. Otherwise
            // the update goes through RalsaTec with that app id.
            if (code == 26) {
                String appId = getInstance().getTapTapAppID();
                if (TextUtils.isEmpty(appId)) {
                    Log.e(TAG, "taptap app id is empty.");
                    result = factoryBase.getSdk().callExtendApi(activity, code);
                } else {
                    Log.e(TAG, "update game by taptap.");
                    result = RalsaTec.getInstance().updateGameAndFailToWebInTapTap(activity, appId);
                }
            } else if (code == 15) {
                // The global channel, the mainland channel, the DNA mini-app client and channel
                // 303 use the channel's own customer service. Every other channel uses the switch
                // configured by the server.
                if (ConstantUtils.GLOBAL_CHANNEL_ID == getChannelId()
                        || ConstantUtils.MAINLAND_CHANNEL_ID == getChannelId()
                        || CompatHelper.getInstance().isDNAMiniAppClient()
                        || getChannelId() == 303
                ) {
                    //使用渠道客服
                    Log.d(TAG, "global 、mainland customer service .");
                    result = factoryBase.getSdk().callExtendApi(activity, code);
                } else {
                    // 使用母包客服
                    SwitchInfo switchInfo = getInstance().isSwitchCustomerService();
                    // With the switch on, the channel sdk gets the first try. Only if it returns
                    // false is the switch tip used: it is opened as a url through ACTION_VIEW, or
                    // a "not supported" toast is shown when the tip is empty. With the switch off
                    // or missing, the toast is shown directly.
                    if (switchInfo != null && switchInfo.getStatus()) {
                        String customerService = switchInfo.getTip();
                        result = factoryBase.getSdk().callExtendApi(activity, code);
                        if (!result) {
                            if (TextUtils.isEmpty(customerService)) {
                                Utils.showCustomToast(activity, ResUtils.getString(activity, "hu_text_not_support"));
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri url = Uri.parse(customerService);
                                intent.setData(url);
                                // If no app can handle the url, startActivity throws
                                // ActivityNotFoundException. The outer catch logs it, and the
                                // method returns the false result already received from the
                                // channel sdk.
                                activity.startActivity(intent);
                            }
                        }
                    } else {
                        Utils.showCustomToast(activity, ResUtils.getString(activity, "hu_text_not_support"));
                    }
                    // On the switch-configured path the result is true regardless of what was
                    // shown, so callers treat code 15 as handled.
                    result = true;
                }
            } else if (code == 2002) {
                RalsaTec.getInstance().requestFCMPostNotificationPermission(activity);
                result = true;
            } else if (code == 18) {
                if (ConstantUtils.GLOBAL_CHANNEL_ID == getChannelId()
                        || ConstantUtils.MAINLAND_CHANNEL_ID == getChannelId()
                        || CompatHelper.getInstance().isDNAMiniAppClient()
                        || getChannelId() == 303
                ) {
                    //使用渠道注销
                    return factoryBase.getSdk().callExtendApi(activity, code);
                } else {
                    // Channels without their own logout use the logout url from the init result.
                    // An empty url is only logged, and true is still returned.
                    String logoutUrl = initSdkInfo.getLogoutUrl();
                    if (!TextUtils.isEmpty(logoutUrl)) {
                        Log.d(TAG, "中台传入的logoutUrl：" + logoutUrl);
                        // The three-argument openUrl opens the logout web page. For channel 46 it
                        // first appends an extra query flag to the url.
                        openUrl(activity, logoutUrl, true);
                    } else {
                        Log.d(TAG, "The logoutUrl is null");
                    }
                    return true;
                }
            } else {
                // Any code without special handling falls through here, and the channel sdk's
                // answer is returned as is.
                result = factoryBase.getSdk().callExtendApi(activity, code);
                Log.d("frameLib", "extend api result->" + result);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return result;
    }

    public boolean callExtendApiForResult(Activity activity, int code, Bundle data) {
        try {
            boolean result = false;
            if (code == 15) {
                if (ConstantUtils.GLOBAL_CHANNEL_ID == getChannelId()
                        || ConstantUtils.MAINLAND_CHANNEL_ID == getChannelId()
                        || CompatHelper.getInstance().isDNAMiniAppClient()
                        || getChannelId() == 303
                ) {//使用渠道客服
                    Log.d(TAG, "global、mainland customer service .");
                    // Same customer-service routing as code 15 in callExtendApi. Note that this
                    // channel path calls plain callExtendApi without the data bundle.
                    result = factoryBase.getSdk().callExtendApi(activity, code);
                } else {
                    // 使用母包客服
                    SwitchInfo switchInfo = getInstance().isSwitchCustomerService();
                    if (switchInfo != null && switchInfo.getStatus()) {
                        String customerService = switchInfo.getTip();
                        // On the switch path, data is passed through callExtendApiForResult. A
                        // false result falls back to the url or toast exactly as in callExtendApi.
                        result = factoryBase.getSdk().callExtendApiForResult(activity, code, data);
                        if (!result) {
                            if (TextUtils.isEmpty(customerService)) {
                                Utils.showCustomToast(activity, ResUtils.getString(activity, "hu_text_not_support"));
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri url = Uri.parse(customerService);
                                intent.setData(url);
                                activity.startActivity(intent);
                            }
                        }
                    } else {
                        Utils.showCustomToast(activity, ResUtils.getString(activity, "hu_text_not_support"));
                    }
                    result = true;
                }
            } else {
                result = factoryBase.getSdk().callExtendApiForResult(activity, code, data);
            }
            return result;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            // On an exception, the registered extend listener, if there is one, receives onFail
            // with the code and the exception message, and false is returned.
            if (RalsaTec.getInstance().getExtendListener() != null) {
                RalsaTec.getInstance().getExtendListener().onFail(code, e.getMessage());
            }
        }
        return false;
    }

    /**
     * 执行启动页结束流程
     *
     * @param activity
     */
    public void doSplashEnd(final Activity activity) {
        try {
            // Picks one of four paths from the current init state. Success applies the result. A
            // gateway HTTP exception or a never-started init re-runs init. A failure returned by
            // the server is reported. An init still in progress is polled. Because the
            // HTTP-exception test comes before isSplashInitFailed, a failure carrying
            // SPLASH_HTTP_EX_INIT_FAILED re-runs init instead of being reported.
            if (MiddleUtils.getInstance().getSplashInitStatus() == ConstantUtils.SPLASH_INIT_SUCCESS) {
                // 1. 初始化成功，进行最终分发处理
                splashEnd(activity);
            } else if (isSplashInitHttpException() || MiddleUtils.getInstance().getSplashInitStatus() == ConstantUtils.SPLASH_UN_INIT) {
                // 2. 网关请求异常或尚未初始化，重新初始化
                MiddleUtils.getInstance().reInit(activity, false); // 重新初始化
            } else if (isSplashInitFailed()) {
                // 3. 初始化返回失败
                splashInitFailed(activity);
            } else if (MiddleUtils.getInstance().getSplashInitStatus() == ConstantUtils.SPLASH_INIT_BEGIN) {
                // 4. 初始化异常，轮询等待结果
                mTimer = new CountDownTimer(9200, 650) {
                    // Ticks every 650 ms for 9200 ms, about 14 ticks plus onFinish, and each one
                    // calls splashEndHandle. The first tick that sees success or failure cancels
                    // the timer through splashEnd or splashInitFailed. If init is still running at
                    // onFinish, nothing further happens.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        splashEndHandle(activity);
                    }

                    @Override
                    public void onFinish() {
                        splashEndHandle(activity);
                    }
                }.start();
            } else {
                Log.e(TAG, "dse error...else");
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Acts only on success or a returned failure. Any other status does nothing, so the timer
     * continues to its next tick.
     */
    private void splashEndHandle(Activity activity) {
        if (MiddleUtils.getInstance().getSplashInitStatus() == ConstantUtils.SPLASH_INIT_SUCCESS) {
            splashEnd(activity);
        } else if (isSplashInitFailed()) {
            splashInitFailed(activity);
        }
    }

    /**
     * 启动页结束
     */
    private void splashEnd(final Activity activity) {
        try {
            // Guarded so it runs once, even though doSplashEnd and several timer ticks can all
            // reach it.
            if (isSplashEndInvoked()) {
                return;
            }
            // The flag is set before any work is done, so an exception part-way through does not
            // allow a second attempt.
            setSplashEndInvoked(true);
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            // Copies every init switch and url from the SdkInfo into this instance. Login, pay,
            // single-pay and customer-service code read them from here afterwards.
            SdkInfo sdkInfo = getInitSdkInfo();
            // 禁止登录
            setForbiddenLogin(sdkInfo.isForbiddenLogin());
            // 禁止支付
            setForbiddenPay(sdkInfo.isForbiddenPay());
            // 是否弹出登录提示弹窗
            setSwitchLoginPrompt(sdkInfo.isSwitchLoginPrompt());
            // 是否显示登录方式
            setSwitchLoginInfo(sdkInfo.isSwitchLogin());
            // 支付方式开关
            setSwitchPayInfo(sdkInfo.isSwitchPay());
            // 是否需要单机补单
            setIsCheckPay(sdkInfo.isCheckPay());
            // 是否上报安装列表
            setIsUploadAppInfo(sdkInfo.isUploadAppInfo());
            // 订单地址
            setOrderListUrl(sdkInfo.getOrderListUrl());
            // 自定义客服跳转
            setSwitchCustomerService(sdkInfo.isSwitchCustomerService());
            // 更新
            if (sdkInfo.getUpdateType() != -1) {
                // An update type of -1 means no update. Any other value is passed to UpdateDialog
                // with the message, url, md5 and the browser flag.
                showUpdateDialog(activity, sdkInfo.getUpdateType(), sdkInfo.getUpdateMsg(), sdkInfo.getUpdateUrl(), sdkInfo.getUpdateApkMd5(), sdkInfo.isUpdateByBrowser());
            }
            // 设置母包帮助中心开关json
            if (!TextUtils.isEmpty(sdkInfo.getMainLandHelpCenterJson())) {
                setMainLandHelpCenterSwitch(sdkInfo.getMainLandHelpCenterJson());
            }
            // 清理下载缓存
            try {
                // Cache-clearing failures, including Errors, are ignored so that the notice, the
                // report and the protocol steps still run.
                DBCache.clearCache(activity);
            } catch (Throwable ignored) {
            }
            // 弹出公告
            if (sdkInfo.getNoticeType() != -1) {
                Utils.showNoticeDialog(activity, sdkInfo.getNoticeTitle(), sdkInfo.getNoticeMsg());
            }
            // 安全数据上报
            reportSplashEndEvent(activity);
            // 设置协议,是否支持多账号切换时协议不同步，协议url
            setSwitchLoginProtocol(getInitSdkInfo().getSwitchLoginProtocol());
            // The protocol settings are sent last, by reflection on the mainland SDKManager, after
            // the switch-login protocol flag taken from the init result.
            setProtocolUrl(activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 闪屏初始化是否失败
     *
     * @return
     */
    private Boolean isSplashInitFailed() {
        // True only for SPLASH_INIT_FAILED with a code other than the default. A failed status
        // stored without a code therefore counts as not failed.
        return MiddleUtils.getInstance().getSplashInitStatus() == ConstantUtils.SPLASH_INIT_FAILED && MiddleUtils.getInstance().getSplashInitFailedCode() != ConstantUtils.SPLASH_INIT_FAILED_DEFAULT_VALUE;
    }

    /**
     * True only when init failed with the specific HTTP-exception code. doSplashEnd uses it to
     * re-run init instead of reporting a failure.
     */
    public Boolean isSplashInitHttpException() {
        return MiddleUtils.getInstance().getSplashInitStatus() == ConstantUtils.SPLASH_INIT_FAILED && MiddleUtils.getInstance().getSplashInitFailedCode() == ConstantUtils.SPLASH_HTTP_EX_INIT_FAILED;
    }

    /**
     * 启动页初始化失败
     */
    private void splashInitFailed(Activity activity) {
        // Runs at most once because of initFailedInvoked. It also cancels the polling timer so no
        // later tick reaches here again.
        if (isInitFailedInvoked()) {
            Log.d(TAG, "splIF...return");
            return;
        }
        setInitFailedInvoked(true);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        int status = MiddleUtils.getInstance().getSplashInitFailedCode();
        String msg = MiddleUtils.getInstance().getSplashInitFailedMsg();
        Log.d(TAG, "splIF code:" + status + ",msg:" + msg);
        // A failure code equal to NEW_ADD_FORBIDDEN shows the forbidden dialog with the server
        // message.
        if (status == NEW_ADD_FORBIDDEN) {
            Utils.showForbiddenDialog(activity, msg, true);
        }
        // The init listener hears about the failure only on the mother channel id. Other channels
        // get no callback from this method.
        if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.MOTHER_CHANNEL_ID && RalsaTec.getInstance().getInitListener() != null) {
            RalsaTec.getInstance().getInitListener().onFailed("code:" + status + ",msg:" + msg);
        }
    }

    /**
     * 登录接口
     *
     * @param activity
     * @param userInfo
     * @param loginListener
     */
    public void doHuLogin(final Activity activity, final UserInfo userInfo, final ILoginListener loginListener) {
        // Entry point for an explicit login, with early exits in this order. FreqUtil tests and
        // records the call, and a rejected rapid repeat returns without touching the listener. The
        // cloud mini environment and the pure build report the incoming user as successful without
        // contacting the server. Silent login reuses the user cached by preCheckLogin. Otherwise
        // the channel login params are collected and the request is sent.
        try {
            // 连续点击控制
            if (FreqUtil.isInvalidAndMark(FreqUtil.SimpleFreq.CheckLogin)) {
                Log.d(TAG, "doHuLogin..invalid check login time");
                return;
            }
            Log.d(TAG, "doHuLogin..start");
            // In the cloud mini environment the caller's own user is returned as the successful
            // login, with no analytics or server call.
            if (MiniClientSdk.getInstance().isMiniEnv()) {
                if (loginListener != null) {
                    loginListener.onSuccess(userInfo);
                }
                Log.d(TAG, "doHuLogin..cloud mini return");
                return;
            }
            // The pure build records the channel and check results as successful and then returns
            // the incoming user unchanged.
            if (CompatHelper.getInstance().isPureVersion()) {
                Log.d(TAG, "doHuLogin.. pure start");
                DataAnalyzeUtils.loginChannelResult(activity, userInfo, "2", "1", "success");
                //登录成功回调
                DataAnalyzeUtils.loginCheckChannel(activity, userInfo);
                DataAnalyzeUtils.loginCheckChannelResult(activity, userInfo, "2", "1", "success");
                if (loginListener != null) {
                    loginListener.onSuccess(userInfo);
                } else {
                    Log.e(TAG, "pure l listener is null");
                }
                return;
            }
            // Silent login needs both the config flag and a non-empty string cached by a
            // successful preCheckLogin.
            if (ConfigUtils.getInstance().isSilentLogin() && !TextUtils.isEmpty(userInfoStr)) {
                //静默登录
                ActionRecord.getInstance().removeAction(ActionName.START_LOGIN);
                // START_LOGIN was removed just above because preCheckLogin's callbacks restart
                // login only while that action is still recorded.
                UserInfo silentUser = new UserInfo();
                //{uid}\n{username}\n{token}\n{channelToken}\n{serverMessage}\n{isFirstLogin}"
                silentUser.setUid(userInfoStr.split("\n")[0]);
                // Fields are split by newline in the order preCheckLogin joined them: uid,
                // username, token, channelToken, serverMessage, isFirstLogin. No value may contain
                // a newline. Fewer than six parts throws, which is logged and skips the callback.
                silentUser.setUsername(userInfoStr.split("\n")[1]);
                silentUser.setToken(userInfoStr.split("\n")[2]);
                silentUser.setChannelToken(userInfoStr.split("\n")[3]);
                silentUser.setServerMessage(userInfoStr.split("\n")[4]);
                // Only the exact text "true" gives true; any other text, including "null", gives
                // false.
                silentUser.setIsFirstLogin(userInfoStr.split("\n")[5].equals("true"));
                loginListener.onSuccess(silentUser);
                // Cleared after the callback, so the cached login is used only once.
                userInfoStr = "";
                if (isSingleSwitchLogin()) {//单游打开切换账号
                    Utils.toHuLoginActivity(activity, getSingleSwitchLoginInfo().getTip(), getSingleSwitchLoginInfo().getForce());
                }
                return;
            }
            String param = "";
            // 渠道登录参数
            if (null != this.factoryBase && null != this.factoryBase.getUser()) {
                String customParams = this.factoryBase.getUser().getChannelLoginParams();
                // A channel param that is empty, or the literal text "null" in any letter case,
                // becomes an empty string.
                param = !TextUtils.isEmpty(customParams) && !customParams.equalsIgnoreCase("null") ? customParams : "";
            }
            // 数据系统 登录渠道回调统计
            DataAnalyzeUtils.loginChannelResult(activity, userInfo, "2", "1", "success");
            //当前未初始化成功且渠道是海外时，先请求网关获取最新配置
            if (getInstance().getSplashInitStatus() != ConstantUtils.SPLASH_INIT_SUCCESS && isChannelGlobal()) {
                // Only for the global channel, and only while init has not succeeded: init runs
                // first so the login uses fresh configuration. If init fails, the default http key
                // and key index are installed, and the login request is sent anyway.
                String finalParam = param;
                HttpApi.getInstance().init(activity, new ISdkListener() {
                    @Override
                    public void onSuccess(SdkInfo sdkInfo) {
                        Log.d(TAG, "rei...s");
                        doHuLoginRequest(activity, userInfo, loginListener, finalParam);
                    }

                    @Override
                    public void onFailed(int status, String errorTip) {
                        Log.d(TAG, "rei...f code:" + status + ",msg:" + errorTip);
                        DataAnalyzeUtils.retInitApiErr(activity, status, errorTip);
                        // 初始化接口请求失败，使用默认httpKey
                        MiddleUtils.getInstance().setHttpAesKey(EncryptUtils.getDefaultAppKey());
                        MiddleUtils.getInstance().setHttpAesKeyIndex(EncryptUtils.getDefaultAppKeyIndex());
                        // 失败也触发登录接口
                        doHuLoginRequest(activity, userInfo, loginListener, finalParam);
                    }
                });

            } else {
                // Marks the request as user-initiated, which lets doHuLoginRequest show the
                // un-logout dialog.
                setUserInitiatedLogin(true);
                doHuLoginRequest(activity, userInfo, loginListener, param);
            }

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 登录请求
     *
     * @param activity
     * @param userInfo
     * @param loginListener
     * @param customParams
     */
    public void doHuLoginRequest(final Activity activity, final UserInfo userInfo, final ILoginListener loginListener, String customParams) {
        // Sends the login request and handles the result. On success it first checks the logout
        // state. A stat of "1" means the account is pending deletion: the user gets either a
        // cancel-deletion dialog or a toast, and the success callback is held back. Otherwise an
        // active account migration opens a web activity whose result decides success. If neither
        // applies, success is reported directly, followed by the account-switch screen when single
        // switch login is on.
        try {
            HttpApi.getInstance().login(activity, userInfo, customParams, new ILoginListener() {
                @Override
                public void onSuccess(UserInfo user) {
                    // logoutInfo is read when the response arrives, not when the request was sent.
                    // A null value is treated as stat "0".
                    String stat = logoutInfo != null ? logoutInfo.getStat() : "0";
                    if (stat.equals("1")) {
                        //账号注销中
                        Log.d(TAG, "注销中..." + isUserInitiatedLogin);
                        // The dialog needs an action time later than logoutBoundTime and a
                        // user-initiated login. parseTime returns 0 for unparsable text, which
                        // fails the comparison and leads to the toast branch.
                        if (parseTime(logoutInfo.getActionTime()) > logoutBoundTime && isUserInitiatedLogin) {
                            //注销时间晚于2020-01-01且由用户触发登录
                            Utils.runOnMainThread(() -> {
                                // All dialogs are closed first, so the notice is the only dialog
                                // on the stack.
                                DialogStack.exitAllDialog(activity, false);
                                DialogStack.startDialog(activity,
                                        UnLogoutNoticeDialog.class,
                                        DialogStack.createParams()
                                                .putNew("key_show_back", false)
                                                .putNew("key_show_close", false)
                                                .putNew("action_time", logoutInfo.getActionTime())
                                                .putNew("user_Info", user)
                                                .putNew("cancle_del",
                                                        new UnLogoutNoticeDialog.CancelDelAccount() {
                                                            @Override
                                                            public void execute() {
                                                                // Cancelling the deletion completes the held-back
                                                                // login: the dialog is popped, success is recorded
                                                                // and reported, deleteAccount is called with "1",
                                                                // and a toast confirms the account is restored.
                                                                DialogStack.onBack(activity);
                                                                DataAnalyzeUtils.loginCheckChannelResult(activity, user, "2", "1", "success");
                                                                loginListener.onSuccess(user);
                                                                HttpApi.getInstance().deleteAccount(activity, "1");
                                                                Toast.makeText(activity, "您的注销申请已撤销,账号已恢复正常使用", Toast.LENGTH_LONG).show();
                                                                if (isSingleSwitchLogin()) {//单游打开切换账号
                                                                    Utils.toHuLoginActivity(activity, getSingleSwitchLoginInfo().getTip(), getSingleSwitchLoginInfo().getForce());
                                                                }
                                                            }
                                                        }
                                        ));
                            });

                        } else {
                            // In the other pending-deletion case only a toast is shown on the main
                            // thread; the listener receives neither success nor failure.
                            Utils.runOnMainThread(() -> {
                                Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
                            });

                        }
                    } else {
                        Log.d("frameLib", "");
                        // 老渠道用户迁移登录
                        if (accountMigrationInfo != null && accountMigrationInfo.getStat().equals("1") && !TextUtils.isEmpty(accountMigrationInfo.getUrl())) {
                            // Migration applies only when its stat is "1" and it has a url. The
                            // account's token is passed to the migration page together with that
                            // url.
                            Log.d("frameLib", "");
                            try {
                                Utils.runOnMainThread(() -> {
                                    // The callback is handed over through a static field that is
                                    // set before the activity starts. A later login overwrites it.
                                    HuMigrationWebActivity.callback =
                                            new OnResultListener() {
                                                @Override
                                                public void onSuccess(String data) {
                                                    DataAnalyzeUtils.loginCheckChannelResult(activity, user, "2", "1", "success");
                                                    loginListener.onSuccess(user);
                                                    if (isSingleSwitchLogin()) {//单游打开切换账号
                                                        Utils.toHuLoginActivity(activity, getSingleSwitchLoginInfo().getTip(), getSingleSwitchLoginInfo().getForce());
                                                    }
                                                }

                                                @Override
                                                public void onError(String msg) {
                                                    loginListener.onFailed("原渠道已迁移账户禁止登录");
                                                }
                                            };
                                    Intent intent = new Intent(activity, HuMigrationWebActivity.class);
                                    intent.putExtra("url", accountMigrationInfo.getUrl());
                                    intent.putExtra("token", user.getToken());
                                    activity.startActivity(intent);
                                });

                            } catch (Exception e) {
                                Log.d("frameLib", "" + e.toString());

                            }
                        } else {
                            // Normal path: the check is recorded as successful before the caller's
                            // listener runs, and the account-switch screen opens afterwards when
                            // enabled.
                            DataAnalyzeUtils.loginCheckChannelResult(activity, user, "2", "1", "success");
                            loginListener.onSuccess(user);
                            if (isSingleSwitchLogin()) {//单游打开切换账号
                                Utils.toHuLoginActivity(activity, getSingleSwitchLoginInfo().getTip(), getSingleSwitchLoginInfo().getForce());
                            }
                        }
                    }
                }

                @Override
                public void onFailed(final String errorCode) {
                    DataAnalyzeUtils.loginCheckChannelResult(activity, userInfo, "2", "0", errorCode);
                    Utils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Expects an error shaped like "code:1,msg:hint". The integer
                                // between the first ':' and the first ',' is compared with
                                // NEW_ADD_FORBIDDEN, and the text after the last ':' becomes the
                                // dialog hint. For "code:1,msg:banned" the number is 1 and the
                                // hint is "banned". Any other shape throws, is ignored, and
                                // continues to the normal failure handling.
                                if (Integer.parseInt(errorCode.substring(errorCode.indexOf(":") + 1, errorCode.indexOf(","))) == NEW_ADD_FORBIDDEN) { //账号已封禁
                                    Log.d(TAG, "dhl but new add forbidden");
                                    String hint = errorCode.substring(errorCode.lastIndexOf(":") + 1);
                                    Utils.showForbiddenDialog(activity, hint, false);
                                    return;
                                }
                            } catch (Throwable ignored) {
                            }
                            // On the mainland channel, when the activity is still alive, extension
                            // call 20008 replaces the failure callback, so loginListener.onFailed
                            // is not called.
                            if (activity != null && !activity.isFinishing()) {
                                if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.MAINLAND_CHANNEL_ID) {//母包登录 登录失败时，触发切换账号回调
                                    callExtendApi(activity, 20008);
                                    return;
                                }
                            }
                            // Reached for non-mainland channels, or when the activity is null or
                            // finishing.
                            loginListener.onFailed(errorCode);
                        }
                    });
                }

                @Override
                public void onCancel() {
                    // A cancel is recorded with "cancel" as the reason, and then forwarded to the
                    // listener unchanged.
                    DataAnalyzeUtils.loginCheckChannelResult(activity, userInfo, "2", "0", "cancel");
                    loginListener.onCancel();
                }
            }, false, getLogoutInfo());
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 预检登录
     *
     * @param activity
     * @param userInfo
     */
    public void preCheckLogin(final Activity activity, final UserInfo userInfo) {
        // Runs a login in the background before the user asks for one; ActionRecord marks it with
        // CHECK_LOGIN while it is in progress. Success caches the user as newline-joined text for
        // doHuLogin's silent branch. After success or failure, if the user has already pressed
        // login (START_LOGIN recorded), the click rate limit is reset and login starts again so it
        // can pick up the result. A cancel only clears the mark.
        try {
            Log.d(TAG, "preCheckLogin");
            // Marks this as not user-initiated, so a pending-deletion account gets the toast
            // instead of the dialog.
            setUserInitiatedLogin(false);
            if (CompatHelper.getInstance().isPureVersion()) {
                Log.d(TAG, "preCheckLogin.. pure return");
                return;
            }
            String param = "";
            // 渠道登录参数
            if (null != this.factoryBase && null != this.factoryBase.getUser()) {
                String customParams = this.factoryBase.getUser().getChannelLoginParams();
                param = !TextUtils.isEmpty(customParams) && !customParams.equalsIgnoreCase("null") ? customParams : "";
            }
            DataAnalyzeUtils.loginChannelResult(activity, userInfo, "2", "1", "success");
            // 标记预检登录进行中
            ActionRecord.getInstance().addAction(ActionName.CHECK_LOGIN);
            // Passes true where doHuLoginRequest passes false, together with the current logout
            // state.
            HttpApi.getInstance().login(activity, userInfo, param, new ILoginListener() {
                @Override
                public void onSuccess(UserInfo user) {
                    ActionRecord.getInstance().removeAction(ActionName.CHECK_LOGIN);
                    DataAnalyzeUtils.loginCheckChannelResult(activity, user, "2", "1", "success");
                    Log.d(TAG, "");
                    // The field order must match the split in doHuLogin. A null field becomes the
                    // text "null"; for isFirstLogin that text later reads as false.
                    userInfoStr = user.getUid() + "\n" + user.getUsername() + "\n" + user.getToken() + "\n" + user.getChannelToken() + "\n" + user.getServerMessage() + "\n" + user.getIsFirstLogin();
                    // Re-entering login here lets a click that arrived during the check continue,
                    // now with the cached user available to the silent branch.
                    if (ActionRecord.getInstance().containActionName(ActionName.START_LOGIN)) {
                        FreqUtil.reset0(FreqUtil.SimpleFreq.ClickLogin);
                        RalsaTec.getInstance().login(activity);
                    }
                }

                @Override
                public void onFailed(final String errorCode) {
                    ActionRecord.getInstance().removeAction(ActionName.CHECK_LOGIN);
                    DataAnalyzeUtils.loginCheckChannelResult(activity, userInfo, "2", "0", errorCode);
                    Log.d(TAG, "" + errorCode);
                    if (ActionRecord.getInstance().containActionName(ActionName.START_LOGIN)) {
                        FreqUtil.reset0(FreqUtil.SimpleFreq.ClickLogin);
                        RalsaTec.getInstance().login(activity);
                    }
                }

                @Override
                public void onCancel() {
                    ActionRecord.getInstance().removeAction(ActionName.CHECK_LOGIN);
                    DataAnalyzeUtils.loginCheckChannelResult(activity, userInfo, "2", "0", "cancel");
                    Log.d(TAG, "");
                }
            }, true, getLogoutInfo());
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public String getPreUserInfo() {
        return userInfoStr;
    }

    public void setUserInfoStr(String userInfoStr) {
        this.userInfoStr = userInfoStr;
    }

    /**
     * 显示更新弹窗
     *
     * @param activity
     * @param updateType
     * @param updateMsg
     * @param updateUrl
     * @param md5
     * @param isUpdateByBrowser false整包更新，true 浏览器更新
     */
    private void showUpdateDialog(final Activity activity, final int updateType, final String updateMsg, final String updateUrl, final String md5, final boolean isUpdateByBrowser) {
        UpdateDialog.showUpdateDialog(activity, updateType, updateMsg, updateUrl, md5, isUpdateByBrowser);
    }

    private void setDialogCanDismiss(DialogInterface dialog, Boolean canDismiss) {
        try {
            // Writes the mShowing field declared on the dialog's direct superclass and then calls
            // dismiss. If the concrete class does not extend the class that declares mShowing
            // directly, NoSuchFieldException is logged and dismiss is skipped.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 设置mShowing变量，控制对话框能否关闭
            field.set(dialog, canDismiss);
            dialog.dismiss();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }


    /**
     * Runs on the thread pool. It removes cached single-pay entries older than
     * SINGLE_PAY_EXPIRE_TIME seconds, re-reads the list if anything was removed, and starts
     * checkCachedSinglePay at index 0.
     */
    public void checkSinglePayCache() {
        Log.d(TAG, "cspc");
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<SinglePayInfo> cachedPays = CacheSinglePayUtils.getInstance().getSpCacheList();
                    if (cachedPays != null && cachedPays.size() > 0) {
                        Boolean exceedTime = false;
                        long currentTimestamp = Utils.getTimestampSecond();
                        for (int i = 0; i < cachedPays.size(); i++) {
                            SinglePayInfo spi = cachedPays.get(i);
                            // Both sides are in seconds. An entry stamped 1000 is removed once the
                            // current second is greater than 1000 plus the expiry.
                            if (currentTimestamp - spi.getTimestamp() > ConstantUtils.SINGLE_PAY_EXPIRE_TIME) {//单游数据超过3天移除缓存
                                exceedTime = true;
                                CacheSinglePayUtils.getInstance().removeSpCacheItem(spi.getSdkOrderId());
                            }
                        }
                        //检查一次补单
                        if (exceedTime) {
                            // Re-read from the cache store after removals, so the walk below uses
                            // only the entries that remain.
                            cachedPays = CacheSinglePayUtils.getInstance().getSpCacheList();
                        }
                        if (cachedPays != null && cachedPays.size() > 0) {
                            mSinglePayIndex = 0;
                            checkCachedSinglePay(cachedPays);
                        }
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    /**
     * 检查所有缓存的单游
     *
     * @param singlePayInfoList
     */
    public void checkCachedSinglePay(final List<SinglePayInfo> singlePayInfoList) {
        // Checks cached orders one at a time, starting at mSinglePayIndex. The next check starts
        // from the success callback, so each server check begins only after the previous one
        // returns. A non-empty status key goes to the single-pay listener, and an empty key
        // removes the cached order. A failed check advances the index without starting the next
        // check.
        Log.d(TAG, "ccsp");
        // A null or empty list, or an index past the end, ends the walk and resets the index to 0.
        if (null != singlePayInfoList && singlePayInfoList.size() > 0 && mSinglePayIndex < singlePayInfoList.size()) {
            SinglePayInfo spi = singlePayInfoList.get(mSinglePayIndex);
            // An entry is checked only while a user and a role are both set and its role id
            // matches the current role. The first mismatch stops the walk and resets the index.
            if (getUserInfo() != null && getRoleInfo() != null && spi.getRoleId().equals(getRoleInfo().getRoleId())) {
                HttpApi.getInstance().checkPayResult(getInitActivity(), spi.getSdkOrderId(), spi.getCpOrderId(), new ISinglePayListener() {
                    @Override
                    public void onSuccess(String sdkOrderId, String cpOrderId, String statusKey) {
                        Log.d(TAG, "ccsp if...onSuccess");
                        if (!TextUtils.isEmpty(statusKey)) {
                            if (RalsaTec.getInstance().getSinglePayListener() != null) {
                                Log.d(TAG, "ccsp if...onSuccess,return");
                                RalsaTec.getInstance().getSinglePayListener().onSuccess(sdkOrderId, cpOrderId, statusKey);
                            }
                        } else {
                            Log.d(TAG, "ccsp if...onSuccess sk is empty");
                            CacheSinglePayUtils.getInstance().removeSpCacheItem(sdkOrderId);
                        }
                        mSinglePayIndex++;
                        checkCachedSinglePay(singlePayInfoList);
                    }

                    @Override
                    public void onFailed(String sdkOrderId, String cpOrderId, int status) {
                        //失败不做任何处理
                        Log.d(TAG, "");
                        mSinglePayIndex++;
                    }
                });
            } else {
                mSinglePayIndex = 0;
                Log.d(TAG, "ccsp else rid not equal");
            }
        } else {
            mSinglePayIndex = 0;
            Log.d(TAG, "ccsp else...finish");
        }
    }

    /**
     * 拼单游记录地址
     */
    public void assignSinglePayRecordUrl() {
        // Appends the product, channel name, configured cid and current access token to the order
        // list url. For example, url U, product 10, channel ch, cid 7 and token t give
        // U?pcode=10&channel=ch&cid=7&accessToken=t. The values are concatenated as they are, and
        // this uses the configured cid, not the original one from getChannelId.
        setSinglePayRecordUrl(getOrderListUrl() + "?pcode=" + ConfigUtils.getInstance().getProductId() +
                "&channel=" + getChannelName() +
                "&cid=" + ConfigUtils.getInstance().getChannelId() +
                "&accessToken=" + HttpParamUtils.sAccessToken);
    }

    /**
     * 当通讯token过期时
     */
    public void accessTokenExpire() {
        // On the main thread, tells the logout listener that the session ended and shows the
        // token-expired toast on initActivity.
        try {
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (RalsaTec.getInstance().getLogoutListener() != null) {
                        RalsaTec.getInstance().getLogoutListener().onSuccess();
                    }
                    Utils.showCustomToast(getInitActivity(), ErrorCode.LOGIN_TOKEN_EXPIRE.getCodeAndTip(getInitActivity()));
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }


    /**
     * 顶层异常处理
     *
     * @param context
     * @param throwable
     */

    public void topErrorHandle(Context context, Throwable throwable) {
        try {
            Log.e("frameLib", "=>topErrorHandle");
            //防止同一异常反复触发报错
            if ((System.currentTimeMillis() - reportErrorTimestamp) < 500) {
                return;
            }
            // With a 500 ms window, an error 300 ms after the previous one is dropped, while one
            // 600 ms after it is reported. The timestamp is updated before reporting, so a report
            // that fails still starts a new window.
            reportErrorTimestamp = System.currentTimeMillis();
            HttpApi.getInstance().reportError(context, ErrorUtils.getExceptionInfo(throwable));
            Log.e("frameLib", "=>topErrorHandle:" + throwable.getMessage());
            ErrorUtils.printExceptionInfo(throwable);
        } catch (Exception e) {

        }
    }


    /**
     * 显示登录提示弹窗
     *
     * @param context
     */
    public void showLoginPromptDialog(final Context context) {
        try {
            Log.d(TAG, "slpd");
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Only one prompt dialog is kept. While one is showing, a new request returns
                    // without rebuilding it.
                    if (null != mPromptDialog && mPromptDialog.isShowing()) {
                        Log.d(TAG, "slpd...return");
                        return;
                    }
                    try {
                        // The three answer options come from the text after the last '|' of the
                        // prompt tip, split at its first and last comma. For "a|3|x,y,z" the
                        // options are x, y and z. Fewer than two commas, or a null tip, falls back
                        // to the three built-in options.
                        String msg = getInstance().getSwitchLoginPrompt().getTip();
                        String splitMsg = msg.substring(msg.lastIndexOf("|") + 1);
                        String prompt1 = splitMsg.substring(0, splitMsg.indexOf(","));
                        String prompt2 = splitMsg.substring(splitMsg.indexOf(",") + 1, splitMsg.lastIndexOf(","));
                        String prompt3 = splitMsg.substring(splitMsg.lastIndexOf(",") + 1);
                        // sPromptList is static and shared with PromptDialog, so it is refilled
                        // before the dialog is built. onSure later reads it by position.
                        PromptDialog.sPromptList.clear();
                        PromptDialog.sPromptList.add(prompt1);
                        PromptDialog.sPromptList.add(prompt2);
                        PromptDialog.sPromptList.add(prompt3);
                    } catch (Exception ignored) {
                        PromptDialog.sPromptList.clear();
                        PromptDialog.sPromptList.add("看不到登录框");
                        PromptDialog.sPromptList.add("登录失败");
                        PromptDialog.sPromptList.add("其他");
                    }
                    mPromptDialog = new PromptDialog(context);
                    mPromptDialog.setCanceledOnTouchOutside(false);
                    mPromptDialog.setCancelable(false);
                    mPromptDialog.setOnSureClickListener(new PromptDialog.OnSureClickListener() {
                        @Override
                        public void onSure(int position) {
                            Log.d(TAG, "slpd...do rlem");

                            // Set before reporting, so loginFailedHandle stops offering the dialog
                            // even if the report fails.
                            isLoginFailedReported = true;
                            HttpApi.getInstance().reportLoginErrorMsg(context, String.valueOf(PromptDialog.sPromptList.get(position)));
                        }
                    });
                    mPromptDialog.show();
                }
            });
        } catch (Exception ignored) {
        }
    }


    /**
     * 处理登录失败
     */
    public void loginFailedHandle(String msg) {
        try {
            Log.d(TAG, "lfh");
            // Counts every failure, including those routed to reportNotFoundServer.
            mLoginFailedCount++;
            // Messages containing FileNotFoundException go to reportNotFoundServer and skip the
            // prompt logic entirely.
            if (msg.contains("java.io.FileNotFoundException")) {
                Log.d(TAG, "lfh...if");
                reportNotFoundServer(msg);
            } else {
                if (!getInstance().isSwitchLoginPrompt()) {
                    Log.d(TAG, "lfh...else r1");
                    return;
                }
                if (isLoginFailedReported) {
                    Log.d(TAG, "lfh...else r2");
                    return;
                }
                String promptTip = getInstance().getSwitchLoginPrompt().getTip();
                // The threshold is the text between the first and last '|' of the tip, and
                // defaults to 3 when that text is not a number. For "a|5|x,y,z" the dialog appears
                // from the fifth failure on. A tip with fewer than two '|' throws
                // StringIndexOutOfBoundsException, and the outer catch absorbs it without showing
                // a dialog.
                String mid = promptTip.substring(promptTip.indexOf("|") + 1, promptTip.lastIndexOf("|"));
                int compareCount = 3;
                try {
                    compareCount = Integer.parseInt(mid);
                } catch (NumberFormatException ignored) {
                }
                // Once the count reaches the threshold, every further failure asks for the dialog
                // again, until an answer is reported.
                if (mLoginFailedCount >= compareCount) {
                    showLoginPromptDialog(getInstance().getInitActivity());
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void reportNotFoundServer(String msg) {
        try {
            String key = EncryptUtils.aesDecrypt("", EncryptUtils.getNativeAesKey());
            long saveTime = (Long) SpUtils.getSpData(getInstance().getInitActivity(), key, 0L);
            long currentTime = System.currentTimeMillis();
            // Rate-limits the report to once per ten minutes (600,000 ms). The timestamp is kept
            // in SharedPreferences, so the limit survives a restart. A missing value reads as 0
            // and reports at once. With a saved value of 1,000,000, a call at 1,500,000 is
            // skipped, while a call at 1,700,000 reports and saves the new time.
            if (saveTime <= 0 || (currentTime - saveTime) > 10 * 60 * 1000) {
                SpUtils.saveSpData(getInstance().getInitActivity(), key, currentTime);
                HttpApi.getInstance().reportNotFoundServer(getInstance().getInitActivity(), msg);
            }
        } catch (Exception e) {
            Log.e(TAG, "mu...rnfs exception");
            ErrorUtils.printExceptionInfo(e);
        }
    }


    /**
     * 上传安全数据
     *
     * @param activity
     */
    public void reportSplashEndEvent(Activity activity) {
        try {
            if (isSplashEndEventReported) {
                return;
            }
            // Set before the request is sent, so the event is reported at most once per process,
            // even if the request fails.
            isSplashEndEventReported = true;
            HttpApi.getInstance().reportSplashEndEvent(activity);
        } catch (Exception ignored) {
        }
    }


    /**
     * 重新初始化
     */
    public void reInit(final Activity activity, final Boolean isCallback) {
        // Re-requests init. On success, a pending user login (START_LOGIN) is restarted after
        // resetting the click rate limit. On failure the error is always logged for analytics.
        Log.d(TAG, "rei");
        HttpApi.getInstance().init(activity, new ISdkListener() {
            @Override
            public void onSuccess(SdkInfo sdkInfo) {
                try {
                    Log.d(TAG, "rei...s");
                    if (ActionRecord.getInstance().containActionName(ActionName.START_LOGIN)) {
                        FreqUtil.reset0(FreqUtil.SimpleFreq.ClickLogin);
                        RalsaTec.getInstance().login(activity);
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }

            @Override
            public void onFailed(int status, String errorTip) {
                // The login listener gets a network error only when isCallback is true and a login
                // is pending. doSplashEnd passes false, so a failed re-init from the splash path
                // never reaches the login listener.
                if (isCallback && ActionRecord.getInstance().containActionName(ActionName.START_LOGIN)) {
                    FreqUtil.reset0(FreqUtil.SimpleFreq.ClickLogin);
                    RalsaTec.getInstance().getLoginListener().onFailed(ErrorCode.NET_ERROR.getCodeAndMessage(activity));
                }
                Log.d(TAG, "rei...f code:" + status + ",msg:" + errorTip);
                DataAnalyzeUtils.retInitApiErr(activity, status, errorTip);
            }
        });
    }


    public void setTargetSdkVersion(int targetSdkVersion) {
        this.targetSdkVersion = targetSdkVersion;
    }

    public int getTargetSdkVersion() {
        return targetSdkVersion;
    }

    /**
     * P is API level 28, so a target of 28 or higher returns true, and the default of 21 returns
     * false.
     */
    public boolean isTargetSdkVersionUpP() {
        return targetSdkVersion >= Build.VERSION_CODES.P;
    }


    public boolean isHuKicking() {
        return isHuKicking;
    }

    public void setHuKicking(boolean huKicking) {
        isHuKicking = huKicking;
    }

    /**
     * 重置踢号标记
     */
    public void resetKickFlag() {
        // Clears all three kick flags together: the static kick-success and prompt-shown flags,
        // and this instance's kicking flag.
        StaticUtils.sIsKickSuccess = false;
        MiddleUtils.getInstance().setHuKicking(false);
        StaticUtils.sIsPromptAlreadyShow = false;
    }

    public int getPayIdStatus() {
        return payIdStatus;
    }

    public void setPayIdStatus(int payIdStatus) {
        this.payIdStatus = payIdStatus;
    }

    private JSONObject pushRegIdObj; //自定义推送平台 SetPushID

    /**
     * Creates the JSON holder on first use. A repeated key overwrites the earlier value.
     */
    public void setPushRegId(String key, String value) {
        if (pushRegIdObj == null) {
            pushRegIdObj = new JSONObject();
        }
        try {
            // JSONObject.put with a String value throws only for a null key; that case is logged
            // and the entry is skipped.
            pushRegIdObj.put(key, value);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Never returns null: an empty object is created on the first read. The live object is
     * returned, so a caller that changes it changes the stored data.
     */
    public JSONObject getPushRegId() {
        if (pushRegIdObj == null) {
            pushRegIdObj = new JSONObject();
        }
        return pushRegIdObj;
    }

    private JSONObject passConfObj;

    public void setPassConfObj(JSONObject passConfObj) {
        this.passConfObj = passConfObj;
    }

    public JSONObject getPassConfObj() {
        return passConfObj;
    }


    public void setSwitchLoginUser(SwitchLoginUser switchLoginUser) {
        this.switchLoginUser = switchLoginUser;
    }

    private IBrowserCallback iBrowserCallback;

    /**
     * 设置浏览器回调
     *
     * @param iBrowserCallback
     */
    public void setIBrowserCallback(IBrowserCallback iBrowserCallback) {
        this.iBrowserCallback = iBrowserCallback;
    }

    public IBrowserCallback getIBrowserCallback() {
        return iBrowserCallback;
    }

    private IBrowserNewCallback iBrowserNewCallback;

    /**
     * 设置浏览器回调
     *
     * @param iBrowserNewCallback
     */
    public void setiBrowserNewCallback(IBrowserNewCallback iBrowserNewCallback) {
        this.iBrowserNewCallback = iBrowserNewCallback;
    }

    public IBrowserNewCallback getiBrowserNewCallback() {
        return iBrowserNewCallback;
    }

    public boolean isInitOaidLibSuccess() {
        return isInitOaidLibSuccess;
    }

    public void setInitOaidLibSuccess(boolean initOaidLibSuccess) {
        isInitOaidLibSuccess = initOaidLibSuccess;
    }

    public boolean isNeedActive() {
        return isNeedActive;
    }

    public void setNeedActive(boolean isNeedActive) {
        this.isNeedActive = isNeedActive;
    }

    /**
     * 设置同意协议
     */
    public void setIsAgreeProtocol(Activity activity) {
        Utils.setIsAgreeProtocol(activity, true);
    }

    /**
     * 是否同意协议
     *
     * @return
     */
    public boolean getIsAgreeProtocol(Context context) {
        return Utils.getIsAgreeProtocol(context);
    }

    /**
     * 设置非wifi提示
     *
     * @param context
     */
    public void setIsNetWorkTip(Context context) {
        Utils.setIsNetWorkTip(context);
    }

    /**
     * 是否非wifi提示
     *
     * @return
     */
    public boolean getIsNetWorkTip(Context context) {
        return Utils.getIsNetWorkTip(context);
    }

    /**
     * 获取剪切板内容
     */
    public void getClipBoardContent(final Activity activity) {
        try {
            // Posting to the decor view defers the read until that view's message queue runs it,
            // after the activity's window is set up.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "gcbc");
                    ClipboardManager cm = (ClipboardManager) activity.getApplicationContext().getSystemService(activity.getApplicationContext().CLIPBOARD_SERVICE);
                    if (cm == null || !cm.hasPrimaryClip()) {
                        return;
                    }
                    ClipData data = cm.getPrimaryClip();
                    if (data == null || data.getItemCount() <= 0) {
                        return;
                    }
                    ClipData.Item item = data.getItemAt(0);
                    // Only the first clip item is used. String.valueOf turns null text into
                    // "null", which the next check rejects along with empty text. Otherwise the
                    // text is parsed, and the clipper logic starts only if parsing succeeds.
                    String content = String.valueOf(item.getText());
                    if (TextUtils.isEmpty(content) || content.equals("null")) {
                        return;
                    }
                    BClipperHelper.getInstance().parseClipData(content);
                    if (BClipperHelper.getInstance().clipperParse()) {
                        BClipperHelper.getInstance().startClipperLogic(activity);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * 清除剪切板内容
     */
    public void clearClipboardContent(final Activity activity) {
        try {
            // Runs on the decor view's queue in the same way as getClipBoardContent. It sets the
            // current primary clip again and then calls setText with null.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "gcbc");
                    ClipboardManager cm = (ClipboardManager) activity.getApplicationContext().getSystemService(activity.getApplicationContext().CLIPBOARD_SERVICE);
                    if (cm == null) {
                        return;
                    }
                    ClipData clipData = cm.getPrimaryClip();
                    if (clipData != null) {
                        cm.setPrimaryClip(clipData);
                    }
                    cm.setText(null);
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * 存储原渠道中台信息
     *
     * @param orgCid
     * @param orgChannelClassName
     * @param orgThirdCid
     */
    public void saveOrgChannelInfo(int orgCid, String orgChannelClassName, int orgThirdCid) {
        // Each of the three original-channel values is stored under a key decrypted from its
        // constant with the native key. initActivity supplies the SharedPreferences Context, so
        // this depends on it having been set.
        String cidKey = EncryptUtils.aesDecrypt(ConstantUtils.SHARED_PREFERENCES_KEY_HU_ORG_CHANNEL_ID, EncryptUtils.getNativeAesKey());
        SpUtils.saveSpData(getInstance().getInitActivity(), cidKey, orgCid);
        String classNameKey = EncryptUtils.aesDecrypt(ConstantUtils.SHARED_PREFERENCES_KEY_HU_ORG_CHANNEL_CLASS_NAME, EncryptUtils.getNativeAesKey());
        SpUtils.saveSpData(getInstance().getInitActivity(), classNameKey, orgChannelClassName);
        // 3方标记
        String thirdCidKey = EncryptUtils.aesDecrypt(ConstantUtils.SHARED_PREFERENCES_KEY_HU_ORG_THIRD_CHANNEL_ID, EncryptUtils.getNativeAesKey());
        SpUtils.saveSpData(getInstance().getInitActivity(), thirdCidKey, orgThirdCid);
    }

    /**
     * splash initLib是否有响应
     *
     * @return
     */
    public boolean isSplashInitHasResponse() {
        return isSplashInitHasResponse;
    }

    public void setSplashInitHasResponse(boolean hasResponse) {
        this.isSplashInitHasResponse = hasResponse;
    }

    /**
     * 打开webView
     *
     * @param activity
     * @param url
     */
    public void openUrl(final Activity activity, final String url) {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Opens the protocol web dialog on the main thread with an empty title, the close
                // button shown and the back button hidden.
                DialogStack.startDialog(activity,
                        ProtocolWebDialog.class,
                        DialogStack.createParams()
                                .putNew("key_show_back", false)
                                .putNew("key_show_close", true)
                                .putNew("protocol_title", "")
                                .putNew("protocol_url", url)
                );
            }
        });
    }

    /**
     * 打开webView,注销--action=1
     *
     * @param activity
     * @param url
     */
    public void openUrl(final Activity activity, final String url, boolean isLogout) {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String finalUrl = "";
                if (MiddleUtils.getInstance().getChannelId() == 46) {
                    // For channel 46 an extra query flag is appended, joined with '&' if the url
                    // already has a '?' and with '?' otherwise. For example, "a?x=1" becomes
                    // "a?x=1&isBili=1" and "a" becomes "a?isBili=1".
                    finalUrl = (url + (url.contains("?") ? "&" : "?") + "isBili=1");
                } else {
                    finalUrl = url;
                }
                Log.d(TAG, "The channel logout url is :" + finalUrl);
                DialogStack.startDialog(activity,
                        CustomWebAct.class,
                        DialogStack.createParams()
                                .putNew("key_show_back", true)
                                .putNew("key_show_close", false)
                                .putNew("logout_url", finalUrl)
                                .putNew("action", Integer.valueOf(1))
                );
            }
        });
    }

    /**
     * 获取协议
     *
     * @param context
     * @param listener
     */
    public static void getProtocolInfoInternal(final Context context, final IGlobalProtocol listener) {
        try {
            // Wraps listener in a proxy for the global protocol listener interface and hands it to
            // the SDK's static getProtocolInfo.
            Class listenerClass = CompatHelper.forName(ConstantUtils.Cls_Hero_Global_IProtocolListener, ConstantUtils.Cls_Ultra_Global_IProtocolListener);
            Object object = Proxy.newProxyInstance(
                    context.getClassLoader(),
                    new Class[]{listenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                // Every proxy call passes its first argument to listener.onResult
                                // as a list. A cast failure or missing arguments is printed and
                                // ignored, and the proxy returns null.
                                listener.onResult((List<Object>) args[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
            // The reflective call is given both candidate SDKManager class names, along with the
            // parameter types Context and the loaded listener interface.
            ReflectionUtil.invokeStaticMethodWithException(ConstantUtils.Cls_Hero_Global_SDKManager, ConstantUtils.Cls_Ultra_Global_SDKManager,
                    "getProtocolInfo", new Object[]{context, object}, Context.class, listenerClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开协议
     *
     * @param activity
     * @param id
     * @return
     */
    public static boolean showProtocolDialogInternal(final Activity activity, final String id) {
        try {
            // Returns the boolean result of the SDK's static ShowProtocolDialog. Any exception,
            // including a NullPointerException from unboxing a null result, returns false.
            return (boolean) ReflectionUtil.invokeStaticMethodWithException(ConstantUtils.Cls_Hero_Global_SDKManager, ConstantUtils.Cls_Ultra_Global_SDKManager,
                    "ShowProtocolDialog", new Object[]{activity, id}, Activity.class, String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Forwards to the data plugin's static sendEvent taking an int id. If the plugin class is
     * absent, ClassNotFoundException is logged.
     */
    @Deprecated
    public void sendEvent(int eventId, Bundle values) {
        try {
            Class sdkClass = Class.forName("com.hu.plugin.data.all.DataSDK");
            if (sdkClass != null) {
                Method sendEvent = sdkClass.getDeclaredMethod("sendEvent", int.class, Bundle.class);
                sendEvent.invoke(sdkClass, eventId, values);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Same as the int overload, but selects the sendEvent overload that takes an event name.
     */
    @Deprecated
    public void sendEvent(String eventName, Bundle values) {
        try {
            Class sdkClass = Class.forName("com.hu.plugin.data.all.DataSDK");
            if (sdkClass != null) {
                Method sendEvent = sdkClass.getDeclaredMethod("sendEvent", String.class, Bundle.class);
                sendEvent.invoke(sdkClass, eventName, values);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 分享功能
     *
     * @param activity
     * @param cid
     * @param shareInfo
     * @param shareListener
     */
    @Deprecated
    public void share(Activity activity, int cid, ShareInfo shareInfo, IShareListener shareListener) {
        try {
            // Passing the Class object as the receiver requires share to be static. If the share
            // plugin is absent, ClassNotFoundException is logged.
            Class shareClass = Class.forName("com.hu.plugin.share.all.ShareSDK");
            if (shareClass != null) {
                Method share = shareClass.getDeclaredMethod("share", new Class[]{Activity.class, int.class, ShareInfo.class, IShareListener.class});
                share.invoke(shareClass, activity, cid, shareInfo, shareListener);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 海外绑定状态
     *
     * @param activity
     * @param listener
     */
    public void getGlobalBindState(Activity activity, IGlobalBindStateListener listener) {
        // Both bind calls go through startGlobalBindMethod and differ only in the SDK method name.
        startGlobalBindMethod(activity, listener, "getBindState");
    }

    /**
     * 海外邮箱绑定接口
     *
     * @param activity
     * @param listener
     */
    public void startGlobalEmailBind(Activity activity, IGlobalBindStateListener listener) {
        startGlobalBindMethod(activity, listener, "startEmailBind");
    }

    /**
     * Calls the named static SDK method with the activity and a proxy that forwards its first
     * argument, as an Intent, to listener.onResult. A failed cast or reflective call is printed
     * and otherwise ignored.
     */
    private void startGlobalBindMethod(Activity activity, IGlobalBindStateListener listener, String methodName) {
        try {
            Class onResultListenerClass = CompatHelper.forName(ConstantUtils.Cls_Hero_Global_OnResultListener, ConstantUtils.Cls_Ultra_Global_OnResultListener);
            Object object = Proxy.newProxyInstance(
                    activity.getClassLoader(),
                    new Class[]{onResultListenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                listener.onResult((Intent) args[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
            ReflectionUtil.invokeStaticMethodWithException(ConstantUtils.Cls_Hero_Global_SDKManager, ConstantUtils.Cls_Ultra_Global_SDKManager,
                    methodName, new Object[]{activity, object}, Activity.class, onResultListenerClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isProtocolAgree(Activity activity) {
        boolean showDialog = true;
        try {
            JSONObject object = Utils.getAgreementMsgJson(activity);
            if (object != null && !TextUtils.isEmpty(object.toString())) {
                String swStatus = object.optString("swStatus", ""); //协议弹窗开关
                // Returns false only when swStatus is "1" and the user has not agreed. A missing
                // JSON, any other swStatus, or an exception returns true.
                if (swStatus.equals("1")) {
                    if (getInstance().getIsAgreeProtocol(activity)) {
                        showDialog = true;
                    } else {
                        showDialog = false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return showDialog;
    }

    /**
     * 是否海外渠道
     *
     * @return
     */
    public boolean isChannelGlobal() {
        // Compares the configured channel id, not the original one that getChannelId prefers.
        return ConfigUtils.getInstance().getChannelId() == ConstantUtils.GLOBAL_CHANNEL_ID;
    }

    /**
     * 是否母包
     *
     * @return
     */
    public boolean isChannelMainLand() {
        return ConfigUtils.getInstance().getChannelId() == ConstantUtils.MAINLAND_CHANNEL_ID;
    }


    public String getTapTapAppID() {
        return RalsaTec.getInstance().getCustomParams("_taptap_app_id_");
    }

    /**
     * 双自营账号登录版本
     * @return
     */
    public boolean doubleLogin(){
        // True only when the custom param is exactly "true"; the comparison is case-sensitive.
        return  RalsaTec.getInstance().getCustomParams("_double_login_").equals("true");
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" pattern in the device's default time zone into epoch
     * milliseconds. Text that does not parse returns 0. A new SimpleDateFormat is created on every
     * call, so no formatter instance is shared between threads.
     */
    public long parseTime(String time) {
        SimpleDateFormat sf = new SimpleDateFormat(format);
        long ts = 0;
        try {
            ts = (sf.parse(time)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ts;
    }
}
