/*
 * Collects and caches device facts for an SDK: a persistent device identifier, model, OS version,
 * CPU string, total memory and screen size, plus agreement-gated identifiers such as a stored
 * Android-ID substitute and the OAID. One instance is built through getInstance, which first
 * decrypts the cache path and storage keys so the constructor can look up a saved device ID.
 * setUDeviceUniqueKey resolves the ID from cache, then from a channel plugin reached by
 * reflection, then by generating one, and saves it to both a file and shared preferences.
 * Sensitive values go through getSecurityInfo or getOAID, which return "" until the user agreement
 * is accepted and memoize results in mSecurityInfo.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ralsatec.listener.IQueryPackageSizeListener;
import com.ralsatec.listener.IResultListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfoUtils {
    private static final String TAG = "frameLib.diu";
    /**
     * Serializes getAndroidID so that concurrent first calls read and write the stored UUID one at
     * a time.
     */
    private static final Object LOCKER = new Object();
    /**
     * Shared-preferences flag written when an OAID lookup exceeds its timeout; once true, getOAID
     * stops calling the plugin and answers "" on every later call.
     */
    private static final String KEY_PERMANENTLY_TIMED_OUT = "usdk_oaid_timed_out";
    /**
     * Read buffer of 8 KiB for the /proc files, of which only the first line is read.
     */
    private final int BUFFER_SIZE = 8 * 1024;
    /**
     * These four values are filled once in getInstance from decrypted constants, before the
     * constructor runs; if decryption throws they stay "", and the file and preference lookups
     * then use empty names.
     */
    private static String mCacheDirPath = "";
    private static String mDeviceIdFileName = "";
    private static String mDeviceIdFlag = "";
    private static String mDeviceIdSpKey = "";
    private static final String SP_KEY_ANDROID_ID = "androidIdKey";
    private String deviceId;
    private String oaid;
    private String deviceName;
    private String OSName;
    private String OSVersion;
    private String OSVersionName;
    private String OSLanguage;
    private String cpuType;
    private long totalMemory;
    private int screenWidth;
    private int screenHeight;


    private static volatile DeviceInfoUtils instance = null;
    private static Context mContext;
    /**
     * Set to true by setUDeviceUniqueKey and never reset in this class, so from then on
     * isAgreeProtocol returns true for this instance.
     */
    private boolean tempIgnoreProtocol;
    private int mQueryAppInfoIndex;

    private DeviceInfoUtils() {
        deviceId = "";
        oaid = "";
        deviceName = "";
        OSName = "";
        OSVersion = "";
        OSVersionName = "";
        OSLanguage = "";
        cpuType = "";
        totalMemory = 0;
        screenWidth = 0;
        screenHeight = 0;
        mQueryAppInfoIndex = 0;
        mQueryPackageSizeListener = null;

        try {
            // 必须按装载顺序初始化
            // 1.DeviceId
            deviceId = getCacheDeviceKey();

            // 2.DeviceName
            deviceName = android.os.Build.MODEL;

            // 3.OSName
            OSName = "Android";

            // 4.OSVersion
            OSVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);

            // 5.OSVersionName
            OSVersionName = String.valueOf(Build.VERSION.RELEASE);

            // 6.CpuName
            cpuType = readCpuType();

            // 7.TotalMemory
            totalMemory = readTotalMemory();

            // 8.ScreenSize
            setScreenParams();
        } catch (Exception exception) {
        }
    }

    /**
     * Double-checked locking on the volatile instance, so the constructor and the path setup run
     * only once; the decryption must come before construction because the constructor calls
     * getCacheDeviceKey, which reads these paths.
     */
    public static DeviceInfoUtils getInstance(Context context) {
        // mContext is replaced on every call, even when the instance already exists, so later uses
        // of mContext see the most recent context passed here.
        mContext = context;
        if (null == instance) {
            synchronized (DeviceInfoUtils.class) {
                if (null == instance) {
                    try {
                        final String nativeAesKey = EncryptUtils.getNativeAesKey();
                        mCacheDirPath = PathUtils.getFilesPath(context) + File.separator + EncryptUtils.aesDecrypt(ConstantUtils.CACHE_DIR_NAME, nativeAesKey);
                        mDeviceIdFileName = EncryptUtils.aesDecrypt(ConstantUtils.DEVICE_ID_FILE_NAME, nativeAesKey);
                        mDeviceIdFlag = EncryptUtils.aesDecrypt(ConstantUtils.DEVICE_ID_FLAG, nativeAesKey);
                        mDeviceIdSpKey = EncryptUtils.aesDecrypt(ConstantUtils.SHARED_PREFERENCES_KEY_DEVICE_ID, nativeAesKey);
                    } catch (Exception ignore) {
                    }
                    instance = new DeviceInfoUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the in-memory ID if set; otherwise tries the flag file, then the preference under
     * the decrypted key, then a preference lookup with an empty key, returning "" when all are
     * empty. It only reads and never stores the result.
     */
    public String getCacheDeviceKey() {
        String deviceId = this.deviceId;
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = FileUtils.getInstance().getFlagFromFile(mCacheDirPath, mDeviceIdFileName, mDeviceIdFlag);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = SpUtils.getSpData(mContext, mDeviceIdSpKey, "");
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = SpUtils.getSpData(mContext, "", "");
            }
        }
        return deviceId;
    }

    /**
     * 确定设备ID：优先使用缓存，其次渠道ID，最后自行生成，并保存到文件和SP
     */
    public void setUDeviceUniqueKey() {
        // Resolution order: cached value, channel plugin, then a generated ID; both successful
        // paths persist the ID to the flag file and to shared preferences so the next
        // getCacheDeviceKey finds it.
        try {
            // Lets getAndroidId and getOAID inside getUniqueDeviceId pass the agreement check
            // during ID generation.
            tempIgnoreProtocol = true;
            deviceId = getCacheDeviceKey();
            if (TextUtils.isEmpty(deviceId)) {
                // Shared callback for generated IDs; it stores the value in the field, the file
                // and the preferences.
                IResultListener resultListener = deviceId -> {
                    this.deviceId = deviceId;
                    FileUtils.getInstance().saveFlag2File(mCacheDirPath, mDeviceIdFileName,
                            mDeviceIdFlag, this.deviceId);
                    SpUtils.saveSpData(mContext, mDeviceIdSpKey, this.deviceId);
                };
                boolean flag = getChannelDeviceId(MiddleUtils.getInstance().getInitActivity(),
                        deviceId -> {
                            if (!TextUtils.isEmpty(deviceId)) {
                                Log.e(TAG, "did use channel");
                                this.deviceId = deviceId;
                                FileUtils.getInstance().saveFlag2File(mCacheDirPath, mDeviceIdFileName, mDeviceIdFlag, this.deviceId);
                                SpUtils.saveSpData(mContext, mDeviceIdSpKey, this.deviceId);
                            } else {
                                getUniqueDeviceId(mContext, resultListener);
                            }
                        });
                // false means no activity, or a channel ID matching neither known constant, so no
                // channel callback will come and generation must start here.
                if (!flag) {
                    getUniqueDeviceId(mContext, resultListener);
                }
            } else {
                Log.e(TAG, "did use cac");
            }
        } catch (Exception e) {
            // On an exception the generated ID is only kept in memory; it is not written to the
            // file or preferences.
            getUniqueDeviceId(mContext, deviceId -> DeviceInfoUtils.this.deviceId = deviceId);
        }
    }

    /**
     * Returns true when a channel lookup was started; in that case resultListener will be called,
     * with "" if the plugin class or method cannot be reached.
     */
    private boolean getChannelDeviceId(Context context, IResultListener resultListener) {
        if (context == null || resultListener == null) {
            return false;
        }
        if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.GLOBAL_CHANNEL_ID) {
            getGlobalDeviceId(context, resultListener);
            return true;
        } else if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.MAINLAND_CHANNEL_ID) {
            getMainlandDeviceId(context, resultListener);
            return true;
        }
        return false;
    }

    /**
     * Calls a static getDeviceID on a global-channel plugin through reflection. The plugin has its
     * own listener interface, so a dynamic proxy implements it and forwards the first argument of
     * onRet to our listener; other proxied methods return null.
     */
    private void getGlobalDeviceId(Context context, IResultListener resultListener) {
        try {
            Class<?> myClass = Class.forName("com.ralsatec.global.SDKManager");
            Class<?> resultListenerClass =
                    Class.forName("com.ralsatec.global.listener.IResultListener");
            Method methodMain =
                    myClass.getDeclaredMethod("getDeviceID", Context.class, resultListenerClass);
            methodMain.invoke(null, context, Proxy.newProxyInstance(context.getClassLoader(),
                    new Class[]{resultListenerClass}, (proxy, method, args) -> {
                        try {
                            if ("onRet".equals(method.getName())) {
                                resultListener.onRet((String) args[0]);
                            }
                        } catch (Throwable ignored) {
                        }
                        return null;
                    }));
        } catch (Exception e) {
            // Covers a missing plugin class or method, so the caller falls through to generating
            // an ID.
            resultListener.onRet("");
        }
    }

    /**
     * Same reflective bridge as getGlobalDeviceId, but for the mainland plugin's static
     * getDeviceNum method and its own listener type.
     */
    private void getMainlandDeviceId(Context context, IResultListener resultListener) {
        try {
            Class<?> myClass = Class.forName("com.ralsatec.official.RalsaTecManager");
            Class<?> resultListenerClass =
                    Class.forName("com.ralsatec.official.listener.IResultListener");
            Method methodMain =
                    myClass.getDeclaredMethod("getDeviceNum", Context.class, resultListenerClass);
            methodMain.invoke(null, context, Proxy.newProxyInstance(context.getClassLoader(),
                    new Class[]{resultListenerClass}, (proxy, method, args) -> {
                        try {
                            if ("onRet".equals(method.getName())) {
                                resultListener.onRet((String) args[0]);
                            }
                        } catch (Throwable ignored) {
                        }
                        return null;
                    }));
        } catch (Exception e) {
            resultListener.onRet("");
        }
    }

    /**
     * Builds a seed from the native key, the stored Android-ID substitute, the current time in
     * milliseconds and four Build fields, then asks for the OAID. A valid OAID becomes the device
     * ID; otherwise the MD5 of the seed is used, and because the time is part of the seed two
     * generations give different IDs, which is why callers persist the result.
     */
    public void getUniqueDeviceId(Context context, final IResultListener resultListener) {
        try {
            Log.e(TAG, "did by gen");
            String androidID = getAndroidId(context);
            String vendorFea = android.os.Build.BRAND + android.os.Build.BOARD +
                    android.os.Build.PRODUCT + android.os.Build.MANUFACTURER;
            final String originDeviceId = EncryptUtils.getNativeAesKey() + androidID +
                    System.currentTimeMillis() + vendorFea;

            getOAID(context, new IResultListener() {
                @Override
                public void onRet(String ret) {
                    Log.d(TAG, "getOaid result 02:" + ret);
                    // Whether the listener fires from the plugin result or from the OAID timeout
                    // with "", an invalid value always falls back to the seed hash.
                    if (isRightOaid(ret)) {
                        if (resultListener != null) {
                            resultListener.onRet(ret);
                        }
                    } else {
                        if (resultListener != null) {
                            resultListener.onRet(EncryptUtils.md5(originDeviceId));
                        }
                    }
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * 获取MD5信息
     *
     * @param info 原始信息
     * @return MD5 String
     */
    private String getMd5Info(String info) {
        // Lower-cases with Locale.ROOT before hashing, so "ABC" and "abc" give the same MD5; null
        // or "" is returned unchanged.
        if (!TextUtils.isEmpty(info)) {
            info = EncryptUtils.md5(info.toLowerCase(Locale.ROOT));
        }
        return info;
    }

    /**
     * True when the agreement is recorded for the init activity, or after setUDeviceUniqueKey has
     * set tempIgnoreProtocol.
     */
    private boolean isAgreeProtocol() {
        return MiddleUtils.getInstance().getIsAgreeProtocol(MiddleUtils.getInstance().getInitActivity()) || tempIgnoreProtocol;
    }

    /**
     * 收集AndroidID
     *
     * @param context 当前上下文
     * @return AndroidID
     */
    public String getAndroidId(final Context context) {
        // Cached under key "adid" in mSecurityInfo; returns "" before the agreement is accepted.
        return getSecurityInfo("adid", new SecurityAction() {
            @Override
            public String execute() {
                return getAndroidID(context);
            }

            @Override
            public boolean checkPermission() {
                return true;
            }
        });
    }

    /**
     * 收集AndroidID的MD5
     *
     * @param context 当前上下文
     * @return AndroidID的MD5
     */
    public String getAndroidIdMd5(Context context) {
        // Cached under "adidmd"; it calls getAndroidId, so it also returns "" when that value is
        // empty or the agreement is missing.
        return getSecurityInfo("adidmd", new SecurityAction() {
            @Override
            public String execute() {
                String androidId = getAndroidId(context);
                if (TextUtils.isEmpty(androidId)) {
                    return "";
                } else {
                    return EncryptUtils.md5(androidId);
                }
            }

            @Override
            public boolean checkPermission() {
                return true;
            }
        });
    }

    /**
     * This does not read the platform Android ID. It returns a random UUID kept in shared
     * preferences under SP_KEY_ANDROID_ID, creating and saving one when the stored value is empty, equals
     * the rejected constant, or starts with "000000". The lock keeps concurrent first calls from
     * saving two different UUIDs.
     */
    public String getAndroidID(Context context) {
        synchronized (LOCKER) {
            String androidId = SpUtils.getSpData(mContext, SP_KEY_ANDROID_ID, "");
            // A stored value is reused unless it is empty, equals this rejected constant, or
            // starts with six zeros; any of these cases triggers a fresh UUID.
            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId) && !androidId.startsWith("000000")) {
                return androidId;
            }
            final UUID uuid = UUID.randomUUID();
            SpUtils.saveSpData(mContext, SP_KEY_ANDROID_ID, uuid.toString());
            return uuid.toString();
        }
    }


    /**
     * Device number from MiddleUtils, memoized under "cdid" and gated by the agreement like the
     * other security values.
     */
    public String getCnDeviceId(final Context context) {
        return getSecurityInfo("cdid", new SecurityAction() {
            @Override
            public String execute() {
                return MiddleUtils.getInstance().getDeviceNum(context);
            }

            @Override
            public boolean checkPermission() {
                return true;
            }
        });
    }

    /**
     * 读取CPU信息
     *
     * @return CPU信息
     */
    public String readCpuType() {
        // Takes the first line of /proc/cpuinfo and joins every token from the third on with
        // single spaces; for "Hardware : Foo Chip 7" the result is "Foo Chip 7". Any read or parse
        // error leaves "".
        String type = "";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fr, BUFFER_SIZE);
            String[] tokens = reader.readLine().split("\\s+");
            for (int i = 2; i < tokens.length; i++) {
                type = type + tokens[i];
                if (i < tokens.length - 1) {
                    type += " ";
                }
            }
            reader.close();
        } catch (Exception ignore) {
        }
        return type;
    }

    /**
     * Uses mContext, so getInstance must have set it before the constructor calls this; on failure
     * both sizes stay 0.
     */
    private void setScreenParams() {
        try {
            WindowManager windowManager =
                    (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
        } catch (Exception ignore) {
        }
    }

    /**
     * Reads the first line of /proc/meminfo and takes its second token; for "MemTotal: 3809152 kB"
     * the result is 3809152, keeping the file's kB unit. Errors return 0.
     */
    private long readTotalMemory() {
        long totalMemory = 0;
        try {
            final String fileName = "/proc/meminfo";
            FileReader fileReader = new FileReader(fileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader, BUFFER_SIZE);
            String memLineStr = bufferedReader.readLine();
            String[] split = memLineStr.split("\\s+");
            totalMemory = Integer.valueOf(split[1]);
            bufferedReader.close();
        } catch (Exception ignore) {
        }
        return totalMemory;
    }

    /**
     * Returns the current in-memory ID, which may be "" until setUDeviceUniqueKey or one of its
     * asynchronous callbacks fills it.
     */
    public String getDeviceId() {
        Log.d(TAG, "usdk...getDeviceId() deviceId:" + deviceId);

        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getOSName() {
        return OSName;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public String getOSVersionName() {
        return OSVersionName;
    }

    /**
     * Language code of the app's primary locale, for example "zh" for a Chinese locale.
     */
    public String getOSLanguage(Context context) {
        return getAppLocale(context).getLanguage();
    }

    private Locale getAppLocale(Context context) {
        Resources resources = context.getResources();
        Locale locale;
        // From API 24 the first entry of the configuration's locale list is used; older versions
        // read the single configuration.locale field.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = resources.getConfiguration().getLocales();
            locale = localeList.get(0);
        } else {
            Configuration configuration = resources.getConfiguration();
            locale = configuration.locale;
        }
        return locale;
    }

    public String getCpuType() {
        return cpuType;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    /**
     * 收集安全属性
     *
     * @param keyType    键
     * @param securityAction 安全行为
     * @return 调用结果
     */
    public String getSecurityInfo(String keyType, SecurityAction securityAction) {
        // Checks run in order: argument validation, the action's own permission check, then the
        // agreement; the first two failures of the last two return "" without touching the cache.
        if (securityAction == null || TextUtils.isEmpty(keyType)) {
            throw new IllegalArgumentException("keyType or action is null.");
        }

        if (!securityAction.checkPermission()) {
            Log.d("frameLib", String.format("gIAP...%s return", keyType));
            return "";
        }

        if (!isAgreeProtocol()) {
            Log.d("frameLib", String.format("gIAP...%s return", keyType));
            return "";
        }

        String value = mSecurityInfo.get(keyType);
        // A cached "" or the string "null" counts as missing, so a value that came back empty is
        // recomputed on the next call.
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            try {
                value = securityAction.execute();
                Log.d("frameLib", String.format("gIAP...%s %s", keyType, value));
                mSecurityInfo.put(keyType, value);
            } catch (Exception e) {
                Log.d("frameLib", String.format("gIAP...%s ex", keyType));
                return "";
            }
        } else {
            Log.d("frameLib", String.format("gIAP...%s %s cache", keyType, value));
        }
        return value;
    }

    public String getOAID(Context context) {
        return getOAID(context, null);
    }

    /**
     * The direct return value is "" whenever the plugin is queried; the real OAID arrives only
     * through resultListener. The return is the OAID itself only on a valid cache hit.
     */
    public String getOAID(Context context, IResultListener resultListener) {
        if (!isAgreeProtocol()) {
            Log.d("frameLib", String.format("gIAP...%s return", "oaid"));
            if (resultListener != null) {
                resultListener.onRet("");
            }
            return "";
        }

        String value = mSecurityInfo.get("oaid");
        if (!TextUtils.isEmpty(value) && !"null".equals(value) && isRightOaid(value)) {
            Log.d("frameLib", String.format("gIAP...%s %s cache", "oaid", value));
            if (resultListener != null) {
                resultListener.onRet(value);
            }
            return value;
        }

        HandlerTimeoutUtils timeoutUtils = new HandlerTimeoutUtils();
        try {
            Log.d("frameLib", String.format("gIAP...%s %s", "oaid", value));
            // The flag is read with a false default; a stored true means an earlier lookup timed
            // out and the plugin is not asked again.
            Object timeout =  SpUtils.getSpData(context, KEY_PERMANENTLY_TIMED_OUT, false);
            if(timeout instanceof Boolean) {
                if((boolean)timeout) {
                    Log.d("frameLib", "get oaid permanently mark timed out,,return empty");
                    if (resultListener != null) {
                        resultListener.onRet("");
                    }
                    return "";
                }
            }

            // Starts a 6000 ms timeout before the plugin call; if it fires it sets the permanent
            // flag and reports "" to the listener.
            timeoutUtils.await(6000L,() -> {
                SpUtils.saveSpData(mContext,KEY_PERMANENTLY_TIMED_OUT,true);
                if (resultListener != null) {
                    Log.d("frameLib", "get oaid timeout");
                    resultListener.onRet("");
                }
            });
            final Class<?> myClass = Class.forName("com.hu.plugin.oaid.Utils");
            final Method methodMain = myClass.getDeclaredMethod("getOaid", Context.class, IResultListener.class);
            // A valid result is cached whether or not the listener is notified; the listener gets
            // it only when timeoutUtils.cancel() returns true.
            methodMain.invoke(myClass, context, (IResultListener) resultStr -> {
                if (isRightOaid(resultStr)) {
                    mSecurityInfo.put("oaid", resultStr);
                }
                if (timeoutUtils.cancel()) {
                    if (resultListener != null) {
                        Log.d("frameLib", "get oaid success");
                        resultListener.onRet(resultStr);
                    }
                }
            });
            Log.d("frameLib", "get oaid ending");
        } catch (Throwable e) {
            Log.d("frameLib", String.format("gIAP...%s ex", "oaid"));
            // On a reflection failure the listener receives "" only when cancel() returns true.
            if (timeoutUtils.cancel()) {
                if (resultListener != null) {
                    resultListener.onRet("");
                }
            }
        }
        return "";
    }

    /**
     * Accepts only non-empty strings that are not zero-filled, "error" or "null" in any case; for
     * example "00000000ab12" is rejected by the eight-zero prefix rule.
     */
    public boolean isRightOaid(String str) {

        barriers:
        if (!TextUtils.isEmpty(str)) {
            if (str.equals("00000000-0000-0000-0000-000000000000")) break barriers;
            if (str.equals("00000000000000000000000000000000")) break barriers;
            if (str.equals("error")) break barriers;
            if (str.equalsIgnoreCase("null")) break barriers;
            if (str.startsWith("00000000")) break barriers;
            return true;
        }

        return false;
    }

    /**
     * 系统信息缓存
     */
    private final HashMap<String, String> mSecurityInfo = new HashMap<>();

    /**
     * Pairs a permission check with the value collector, so getSecurityInfo can skip collection
     * when the check fails.
     */
    private interface SecurityAction {
        /**
         * 检测权限
         *
         * @return 是否具有调用权限
         */
        boolean checkPermission();

        /**
         * 执行收集安全信息
         *
         * @return 调用结果
         */
        String execute();
    }

    private IQueryPackageSizeListener mQueryPackageSizeListener;

}
