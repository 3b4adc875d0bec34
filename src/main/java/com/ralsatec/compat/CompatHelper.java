/*
 * Decides whether the app is a business build by reading an integer from its own package's
 * manifest metadata, keeps that flag in a lazily created singleton, and rewrites shared
 * ConstantUtils fields to match it. init and setIsBusiness both store the flag and then call
 * compatConstants, so the channel ids and server addresses that other code reads from
 * ConstantUtils change whenever either of them is called. The same flag picks the data statistics
 * URL. forName resolves a class from one of two encrypted names, and the remaining checks read
 * manifest metadata or custom parameters without touching the flag.
 */
package com.ralsatec.compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.ConstantUtils;
import com.ralsatec.utils.EncryptUtils;

/**
 * 针对Hero与Ultra的兼容助手
 */
public class CompatHelper {
    
    private static final String TAG = "frameLib.cmp";
    
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static CompatHelper instance;
    
    /**
     * False until init or setIsBusiness runs; both rewrite ConstantUtils right after setting it,
     * so this field and the constants stay in step.
     */
    private boolean mIsBusiness;
    
    private CompatHelper() {
        // 默认给false
    }
    
    public void init(Context context) {
        // Any failure while reading the manifest yields false, so the constants then take the else
        // branch of compatConstants.
        mIsBusiness = isBusinessInner(context);
        // 初始化完成，对常量做兼容
        compatConstants(mIsBusiness);
    }
    
    public void setIsBusiness(boolean isBusiness) {
        // Overrides the manifest value; the constants are rewritten again, so calling this after
        // init replaces what init set.
        mIsBusiness = isBusiness;
        // 对常量做兼容
        compatConstants(mIsBusiness);
    }
    
    public boolean isSampleDemo(Context context) {
        try {
            // Metadata is read from this app's own package. A missing metaData bundle or a value
            // that isn't a Boolean throws, and the catch turns that into false; an absent key
            // gives false without an exception.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle.containsKey("com.hero.sample.demo")) {
                return (Boolean) bundle.get("com.hero.sample.demo");
            }
            return false;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }
    
    private boolean isBusinessInner(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle.containsKey("com.ralsatec.business")) {
                // The value is unboxed through Integer, so the manifest entry must be an integer;
                // a boolean or string value throws ClassCastException and ends as false. Only
                // exactly 1 counts, so 0 or 2 both give false.
                int isBusiness = (int) bundle.get("com.ralsatec.business");
                return isBusiness == 1;
            }
            return false;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }
    
    /**
     * 兼容常量
     *
     * @param isUltra 是否是mUltra，不是则是HeroGaGa
     */
    private void compatConstants(boolean isUltra) {
        // The parameter receives the business flag. Of the channel ids, only the mother, mainland,
        // global and global HMS image ids differ between the branches (6/0, 7/18, 4/160,
        // 9999/181); the rest get the same value in both.
        if (isUltra) {
            ConstantUtils.MOTHER_CHANNEL_ID = 6;
            ConstantUtils.MAINLAND_CHANNEL_ID = 7;
            ConstantUtils.ZY_CHANNEL_ID = 75;
            ConstantUtils.ZY_TWO_CHANNEL_ID = 100;
            ConstantUtils.WHB_CHANNEL_ID = 95;
            ConstantUtils.YXZY_CHANNEL_ID = 96;
            ConstantUtils.GLOBAL_CHANNEL_ID = 4;
            ConstantUtils.GLOBAL_HMS_CHANNEL_IMG_ID = 9999;
            ConstantUtils.HMS_CHANNEL_ID = 11;
            ConstantUtils.YSDK_CHANNEL_ID = 35;
            ConstantUtils.BILIBILI_CHANNEL_ID = 46;
            ConstantUtils.QK_CHANNEL_ID = 67;
            ConstantUtils.YOUWAN_CHANNEL_ID = 85;
            ConstantUtils.YOUWAN_CHANNEL_ID_TWO = 116;
            ConstantUtils.LY233_CHANNEL_ID = 193;
            
            ConstantUtils.SERVER_ADDRESS_ALL_ROUTE = "";
            ConstantUtils.SERVER_ADDRESS_EUROPE_ROUTE = "";
            ConstantUtils.SERVER_ADDRESS_NORTH_AMERICA_ROUTE = "";
            ConstantUtils.SERVER_ADDRESS = "";
            ConstantUtils.SERVER_ADDRESS_GLOBAL = "";
            ConstantUtils.NOT_FOUND_SERVER_REPORT_ADDRESS = "";
            ConstantUtils.FRAMEWORK_BACKUP_HOST = "";
            ConstantUtils.FRAMEWORK_BACKUP_HOST_TWO = "";
            ConstantUtils.FRAMEWORK_BACKUP_HOST_VALUE = "";
        } else {
            ConstantUtils.MOTHER_CHANNEL_ID = 0;
            ConstantUtils.MAINLAND_CHANNEL_ID = 18;
            ConstantUtils.ZY_CHANNEL_ID = 75;
            ConstantUtils.ZY_TWO_CHANNEL_ID = 100;
            ConstantUtils.WHB_CHANNEL_ID = 95;
            ConstantUtils.YXZY_CHANNEL_ID = 96;
            ConstantUtils.GLOBAL_CHANNEL_ID = 160;
            ConstantUtils.GLOBAL_HMS_CHANNEL_IMG_ID = 181;
            ConstantUtils.HMS_CHANNEL_ID = 11;
            ConstantUtils.YSDK_CHANNEL_ID = 35;
            ConstantUtils.BILIBILI_CHANNEL_ID = 46;
            ConstantUtils.QK_CHANNEL_ID = 67;
            ConstantUtils.YOUWAN_CHANNEL_ID = 85;
            ConstantUtils.YOUWAN_CHANNEL_ID_TWO = 116;
            ConstantUtils.LY233_CHANNEL_ID = 193;
            
            // Only this branch copies the server and backup host addresses from HeroConstants.
            ConstantUtils.SERVER_ADDRESS_ALL_ROUTE = HeroConstants.SERVER_ADDRESS_ALL_ROUTE;
            ConstantUtils.SERVER_ADDRESS_EUROPE_ROUTE = HeroConstants.SERVER_ADDRESS_EUROPE_ROUTE;
            ConstantUtils.SERVER_ADDRESS_NORTH_AMERICA_ROUTE = HeroConstants.SERVER_ADDRESS_NORTH_AMERICA_ROUTE;
            ConstantUtils.SERVER_ADDRESS = HeroConstants.SERVER_ADDRESS;
            ConstantUtils.SERVER_ADDRESS_GLOBAL = HeroConstants.SERVER_ADDRESS_GLOBAL;
            ConstantUtils.NOT_FOUND_SERVER_REPORT_ADDRESS = HeroConstants.NOT_FOUND_SERVER_REPORT_ADDRESS;
            ConstantUtils.FRAMEWORK_BACKUP_HOST = HeroConstants.FRAMEWORK_BACKUP_HOST;
            ConstantUtils.FRAMEWORK_BACKUP_HOST_TWO = HeroConstants.FRAMEWORK_BACKUP_HOST_TWO;
            ConstantUtils.FRAMEWORK_BACKUP_HOST_VALUE = HeroConstants.FRAMEWORK_BACKUP_HOST_VALUE;
        }
    }
    
    public static CompatHelper getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (CompatHelper.class) {
                if (null == instance) {
                    instance = new CompatHelper();
                }
            }
        }
        return instance;
    }
    
    public boolean isBusiness() {
        return mIsBusiness;
    }
    
    /**
     * 通过类名进行兼容
     * 加密传入
     */
    public static Class<?> forName(String heroClsName, String ultraClsName) throws ClassNotFoundException {
        try {
            // Both names arrive AES-encrypted and are decrypted with the native key before lookup;
            // the second name is tried only if the first class isn't found.
            return Class.forName(EncryptUtils.aesDecrypt(heroClsName, EncryptUtils.getNativeAesKey()));
        } catch (ClassNotFoundException e) {
            try {
                return Class.forName(EncryptUtils.aesDecrypt(ultraClsName, EncryptUtils.getNativeAesKey()));
            } catch (ClassNotFoundException e1) {
                Log.d(TAG, "nt fd cls");
                // When neither class exists, the second lookup's exception is rethrown, so callers
                // see the failure for the second name.
                throw e1;
            }
        }
    }
    
    /**
     * 获取数据统计地址
     */
    public String getDataServerUrl() {
        // Business builds use the decrypted Ultra URL; otherwise a non-empty custom URL from
        // ConfigUtils wins over the decrypted Hero URL.
        if (isBusiness()) {
            return EncryptUtils.aesDecrypt(UltraConstants.DATA_SERVER_URL, EncryptUtils.getNativeAesKey());
        } else {
            // HeroGAGA:返回自定义的统计URL
            String customDataUrl = ConfigUtils.getInstance().getCustomDataUrl();
            return TextUtils.isEmpty(customDataUrl) ? EncryptUtils.aesDecrypt(HeroConstants.DATA_SERVER_URL,
                    EncryptUtils.getNativeAesKey()) : customDataUrl;
        }
    }
    
    /**
     * 是否是HeroGAGA纯净版
     */
    public boolean isPureVersion() {
        // True only when the custom parameter equals "true" exactly, case included, so "TRUE"
        // gives false.
        return RalsaTec.getInstance().getCustomParams("_hu_pure_version_").equals("true");
    }
    
    /**
     * 是否是HeroGAGA小游戏客户端
     */
    public boolean isDNAMiniAppClient() {
        // Same exact-match rule as isPureVersion, on a different parameter.
        return RalsaTec.getInstance().getCustomParams("_hu_dna_mini_version_").equals("true");
    }
}
