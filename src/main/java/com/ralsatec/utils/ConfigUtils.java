/*
 * Holds one process-wide set of configuration, a key/value map and a map of string lists filled
 * through addValue and addConfigArrays, and derives channel, product, route and server settings
 * from it. init runs XmlUtils.parseConfigXml and then initConfigValue; the derived fields are read
 * from configValues once, at that point, and kept. Keys for the channel and product entries come
 * from decrypting ConstantUtils constants with EncryptUtils' native AES key. The org channel, org
 * third channel and channel image getters pair each parsed value with a SharedPreferences entry,
 * so the first nonzero or non-empty value saved keeps winning over later config.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * zh:
 * gameConfig和App的配置数据类
 *
 * en:
 * gameConfig And The collection of Config(.xml configuration file data).
 */
public class ConfigUtils {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private static volatile ConfigUtils instance;
    private static final String TAG = "frameLib.cfgus";

    private String channelClassName = "";
    private String channelName = "";
    private String productKey = "";
    private String productId = "";
    private int channelId = 0;
    private int orgChannelId = 0;
    private int thirdChannelId = 0;
    private int channelImgId = 0;
    private String orgChannelClassName = "";
    private int orgThirdChannelId = 0;
    private Boolean debugMode = false;

    /**
     * Keys listed here are hidden from getCustomValue, which answers "" for them; getValue does
     * not consult this list.
     */
    public List<String> forbiddenKeyList = new ArrayList<>();
    public HashMap<String, List<String>> configArrays = new HashMap<>();
    public HashMap<String, String> configValues = new HashMap<>();

    private boolean isSwitchRouteSelection = false;
    private boolean isSilentLogin = false;
    private List<String> customRequestUrls;
    private String customDataUrl;
    private String customCdnServer;

    public static ConfigUtils getInstance() {
        if (instance == null) {
            synchronized (ConfigUtils.class) {
                if (instance == null) {
                    instance = new ConfigUtils();
                }
            }
        }
        return instance;
    }

    private ConfigUtils() {
        // Created here because initConfigValue only appends to it; each call of initConfigValue
        // adds the parsed entries again without clearing the list.
        customRequestUrls = new ArrayList<>();
    }

    /**
     * Any exception from parsing or deriving is printed and swallowed, so after a failure the
     * fields keep whatever values they already had.
     */
    public void init(Context ctx) {
        try {
            XmlUtils.parseConfigXml(ctx);
            initConfigValue();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }


    public boolean isInitFileExists(Context context) {
        return XmlUtils.isFileExists(context, EncryptUtils.getInitConfigXmlName());
    }

    /**
     * Reuses the parameter to hold the result: a forbidden key gives "", a missing key gives "",
     * otherwise the stored string, so the caller never receives null.
     */
    public String getCustomValue(String field) {
        try {
            if (forbiddenKeyList.contains(field)) {
                field = "";
            } else {
                if (configValues.get(field) == null) {
                    return "";
                } else {
                    field = configValues.get(field);
                }
            }
        } catch (Exception e) {
            field = "";
            ErrorUtils.printExceptionInfo(e);
        }
        return field;
    }

    /**
     * Same lookup as getCustomValue without the forbidden-key check; it also never returns null,
     * which lets callers call trim on the result directly.
     */
    private String getValue(String field) {
        try {
            if (configValues.get(field) == null) {
                field = "";
            } else {
                field = configValues.get(field);
            }

        } catch (Exception e) {
            field = "";
            ErrorUtils.printExceptionInfo(e);
        }
        return field;
    }

    /**
     * Channel class name and channel name are set first; product key and id are only overwritten
     * when the trimmed value is non-empty, so a value from setProductKey or setProductId survives
     * a missing entry.
     */
    public void initConfigValue() {
        try {
            channelClassName = getFactoryMiddle();
            initChannelName();
            String keyTemp = EncryptUtils.aesDecrypt(ConstantUtils.PRODUCT_KEY, EncryptUtils.getNativeAesKey());
            String valueTemp = getValue(keyTemp).trim();
            if (!TextUtils.isEmpty(valueTemp)) {
                this.productKey = valueTemp;
            }

            String productIdKey = EncryptUtils.aesDecrypt(ConstantUtils.PRODUCT_ID, EncryptUtils.getNativeAesKey());
            String productIdValue = getValue(productIdKey).trim();
            if (!TextUtils.isEmpty(productIdValue)) {
                this.productId = productIdValue;
            }

            String channelIdKey = EncryptUtils.aesDecrypt(ConstantUtils.CHANNEL_ID, EncryptUtils.getNativeAesKey());
            // Empty means MOTHER_CHANNEL_ID, and an unparsable value means -1. The emptiness test
            // runs before trim, so "12 " parses to 12, while " " passes the test, trims to "" and
            // ends as -1.
            valueTemp = getValue(channelIdKey);
            if (!TextUtils.isEmpty(valueTemp)) {
                try {
                    this.channelId = Integer.parseInt(valueTemp.trim());
                } catch (NumberFormatException e) {
                    channelId = -1;
                    ErrorUtils.printExceptionInfo(e);
                }
            } else {
                this.channelId = ConstantUtils.MOTHER_CHANNEL_ID;
            }

            String thirdChannelIdKey = EncryptUtils.aesDecrypt(ConstantUtils.THIRD_CHANNEL_ID, EncryptUtils.getNativeAesKey());
            // An unparsable value becomes -2; an empty one leaves thirdChannelId as it was, 0 on
            // the first run.
            valueTemp = getValue(thirdChannelIdKey);
            if (!TextUtils.isEmpty(valueTemp)) {
                try {
                    thirdChannelId = Integer.parseInt(valueTemp.trim());
                } catch (NumberFormatException e) {
                    thirdChannelId = -2;
                    ErrorUtils.printExceptionInfo(e);
                }
            }

            String orgChannelIdKey = EncryptUtils.aesDecrypt(ConstantUtils.ORG_CHANNEL_ID, EncryptUtils.getNativeAesKey());
            // The next parsed settings only log a bad number, so the field keeps its previous
            // value, which the SharedPreferences getters below treat as unset when it is 0.
            valueTemp = getValue(orgChannelIdKey);
            if (!TextUtils.isEmpty(valueTemp)) {
                try {
                    orgChannelId = Integer.parseInt(valueTemp.trim());
                } catch (NumberFormatException e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }

            String channelImgIdKey = EncryptUtils.aesDecrypt(ConstantUtils.CHANNEL_IMG_ID, EncryptUtils.getNativeAesKey());
            valueTemp = getValue(channelImgIdKey);
            if (!TextUtils.isEmpty(valueTemp)) {
                try {
                    channelImgId = Integer.parseInt(valueTemp.trim());
                } catch (NumberFormatException e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }

            String orgChannelClassNameKey = EncryptUtils.aesDecrypt(ConstantUtils.ORG_CHANNEL_CLASS_NAME, EncryptUtils.getNativeAesKey());
            valueTemp = getValue(orgChannelClassNameKey);
            if (!TextUtils.isEmpty(valueTemp)) {
                try {
                    orgChannelClassName = valueTemp.trim();
                } catch (NumberFormatException e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }

            String orgThirdChannelIdKey = EncryptUtils.aesDecrypt(ConstantUtils.ORG_THIRD_CHANNEL_ID, EncryptUtils.getNativeAesKey());
            valueTemp = getValue(orgThirdChannelIdKey);
            if (!TextUtils.isEmpty(valueTemp)) {
                try {
                    orgThirdChannelId = Integer.parseInt(valueTemp.trim());
                } catch (NumberFormatException e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }

            // Only the exact, case-sensitive "yes" turns a flag on; "Yes", a missing key or a
            // forbidden key all give false.
            if (getCustomValue("u_route_selection_switch").equals("yes")) {
                isSwitchRouteSelection = true;
            } else {
                isSwitchRouteSelection = false;
            }
            if (getCustomValue("global_is_silent_login").equals("yes")) {
                isSilentLogin = true;
            } else {
                isSilentLogin = false;
            }

            String requestUrls = getCustomValue("u_request_servers");
            if (!TextUtils.isEmpty(requestUrls)) {
                // Splits on commas without trimming, so "a, b" yields "a" and " b".
                String[] str = requestUrls.split(",");
                customRequestUrls.addAll(Arrays.asList(str));
            }

            // After initConfigValue these are "" when absent or forbidden; before it runs they are
            // null.
            customDataUrl = getCustomValue("global_data_server_address");
            customCdnServer = getCustomValue("u_cdn_server");

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public String getChannelClassName() {
        return channelClassName;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * A nonzero SharedPreferences value wins; otherwise a nonzero parsed value is saved and
     * returned. Example: stored 0, parsed 7 gives 7 and saves it; a later config parsing 9 still
     * returns 7. Any exception, such as no init activity, falls back to the parsed field.
     */
    public int getOrgChannelId() {
        try {
            String key = EncryptUtils.aesDecrypt(ConstantUtils.SHARED_PREFERENCES_KEY_HU_ORG_CHANNEL_ID,
                    EncryptUtils.getNativeAesKey());
            int localData = (int) SpUtils.getSpData(MiddleUtils.getInstance().getInitActivity(), key, 0);
            if (0 != localData) {
                return localData;
            } else if (orgChannelId != 0) {
                SpUtils.saveSpData(MiddleUtils.getInstance().getInitActivity(), key, orgChannelId);
            }
            return orgChannelId;
        } catch (Exception e) {
            return orgChannelId;
        }

    }

    /**
     * Same rule as getOrgChannelClassName's integer siblings, using non-empty instead of nonzero
     * to decide whether the stored string wins or the parsed one is saved.
     */
    public String getOrgChannelClassName() {
        try {
            String key = EncryptUtils.aesDecrypt(ConstantUtils.SHARED_PREFERENCES_KEY_HU_ORG_CHANNEL_CLASS_NAME,
                    EncryptUtils.getNativeAesKey());
            String localData = SpUtils.getSpData(MiddleUtils.getInstance().getInitActivity(), key, "");
            if (!TextUtils.isEmpty(localData)) {
                return localData;
            } else if (!TextUtils.isEmpty(orgChannelClassName)) {
                SpUtils.saveSpData(MiddleUtils.getInstance().getInitActivity(), key, orgChannelClassName);
            }
            return orgChannelClassName;
        } catch (Exception e) {
            return orgChannelClassName;
        }

    }

    /**
     * Stored nonzero value first, else save and return the parsed nonzero value, else the parsed
     * value as is.
     */
    public int getOrgThirdChannelId() {
        try {
            String key = EncryptUtils.aesDecrypt(ConstantUtils.SHARED_PREFERENCES_KEY_HU_ORG_THIRD_CHANNEL_ID,
                    EncryptUtils.getNativeAesKey());
            int localData = (int) SpUtils.getSpData(MiddleUtils.getInstance().getInitActivity(), key, 0);
            if (0 != localData) {
                return localData;
            } else if (0 != orgThirdChannelId) {
                SpUtils.saveSpData(MiddleUtils.getInstance().getInitActivity(), key, orgThirdChannelId);
            }
            return orgThirdChannelId;
        } catch (Exception e) {
            return orgThirdChannelId;
        }

    }

    /**
     * Same persist-once rule as getOrgChannelId, applied to the channel image id.
     */
    public int getChannelImgId() {
        try {
            String key = EncryptUtils.aesDecrypt(ConstantUtils.SHARED_PREFERENCES_KEY_HU_CHANNEL_IMG_ID,
                    EncryptUtils.getNativeAesKey());
            int localData = (int) SpUtils.getSpData(MiddleUtils.getInstance()
                    .getInitActivity(), key, 0);
            if (0 != localData) {
                return localData;
            } else if (0 != channelImgId) {
                SpUtils.saveSpData(MiddleUtils.getInstance().getInitActivity(), key, channelImgId);
            }
            return channelImgId;
        } catch (Exception e) {
            return channelImgId;
        }

    }

    public int getThirdChannelId() {
        return thirdChannelId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * isDebugMode unboxes this Boolean, so the argument must not be null.
     */
    public void setDebugMode(Boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Looks up the key EncryptUtils supplies; when nothing is configured, the value comes from
     * EncryptUtils.aesDecrypt instead, which initConfigValue then stores as channelClassName.
     */
    public String getFactoryMiddle() {
        String key = EncryptUtils.getFactoryMiddle();
        String value = getValue(key);

        if (TextUtils.isEmpty(value)) {
            String floor = "";
            floor = EncryptUtils.aesDecrypt(floor, EncryptUtils.getNativeAesKey());
            value = floor;
        }

        return value;
    }

    /**
     * No fallback here: a missing entry gives "".
     */
    public String getCloudFactoryMiddle() {
        String key = EncryptUtils.getCloudFactoryMiddle();
        return getValue(key);
    }

    /**
     * Mirrors getFactoryMiddle's fallback, but stores the result in channelName rather than
     * returning it.
     */
    public void initChannelName() {
        String key = EncryptUtils.aesDecrypt(ConstantUtils.CHANNEL_NAME, EncryptUtils.getNativeAesKey());
        String name = getValue(key);
        if (TextUtils.isEmpty(name)) {
            String floor = "";
            floor = EncryptUtils.aesDecrypt(floor, EncryptUtils.getNativeAesKey());
            name = floor;
        }
        this.channelName = name;
    }

    /**
     * The log line only signals an empty key; the empty value is still returned.
     */
    public String getProductKey() {
        if (TextUtils.isEmpty(productKey)) {
            Log.d(TAG, "gpk is empty");
        }
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }


    public String getProductId() {
        if (TextUtils.isEmpty(productId)) {
            Log.d(TAG, "gpi is empty");
        }
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * A later call for the same key replaces the earlier list.
     */
    public void addConfigArrays(String key, List<String> value) {
        if (configArrays.containsKey(key)) {
            configArrays.remove(key);
        }
        configArrays.put(key, value);
    }

    /**
     * A later call for the same key replaces the earlier value, and initConfigValue sees only the
     * value present when it runs.
     */
    public void addValue(String key, String value) {
        if (configValues.containsKey(key)) {
            configValues.remove(key);
        }
        configValues.put(key, value);
    }

    public boolean isSwitchRouteSelection() {
        return isSwitchRouteSelection;
    }

    public boolean isSilentLogin() {
        return isSilentLogin;
    }

    /**
     * Returns the shared list itself, so changes made by a caller are seen by every other user of
     * this instance.
     */
    public List<String> getCustomRequestUrls() {
        return customRequestUrls;
    }

    public String getCustomDataUrl() {
        return customDataUrl;
    }

    public String getCustomCdnServer() {
        return customCdnServer;
    }

    /**
     * Goes through getCustomValue, so a key in forbiddenKeyList yields "" here.
     */
    public String getUltraCustomServerAddress() {

        return getCustomValue(EncryptUtils.aesDecrypt(ConstantUtils.ULTRA_CUSTOM_SERVER_ADDRESS,
                EncryptUtils.getNativeAesKey()));
    }
}
