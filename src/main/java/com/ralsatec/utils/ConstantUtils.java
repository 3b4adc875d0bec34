/*
 * Collects the shared constants and process-wide settings of a game SDK layer in one class with no
 * instances or methods. It holds four kinds of members: fixed status codes, plain-text bundle keys
 * and user-facing prompts, final strings kept only in encoded form, and public static fields that
 * start as null, 0 or empty until other code assigns them. Readers of the mutable fields therefore
 * depend on that assignment having happened first. Nothing in this class converts the encoded
 * strings, so they must go through whatever decoding their users apply before they are used as
 * names, keys or addresses.
 */
package com.ralsatec.utils;

/**
 * Silences the IDE inspection that would otherwise suggest turning these fields into locals.
 */
@SuppressWarnings("FieldCanBeLocal")
public class ConstantUtils {


    /**
     * Inner rather than static nested, yet usable as ConstantUtils.InitStatus.SUCCESS without an
     * instance, because its members are compile-time constants. Its values -1, 0, 1 and 2 equal
     * the SPLASH_* codes further down, but nothing links the two sets, so editing one leaves the
     * other unchanged.
     */
    public class InitStatus {
        //未开始
        public static final int UNDEFINED = -1;
        //开始初始化
        public static final int BEGIN = 0;
        //初始化成功
        public static final int SUCCESS = 1;
        //初始化失败
        public static final int FAIL = 2;
    }

    /**
     * The members from here to the end of the address keys are opaque encoded text; compare or
     * pass them as they stand, never as readable host names.
     */
    public static final String SERVER_ADDRESS_KEY = "UhFxKSaT9Ma8JdgpXP/66q4Pk/VoP6IMgpknfNnaiN0=";
    public static final String LOG_AES_KEY = "mi+5LSGXnkTg5ci2/BCtZ0/C3BMtwFLiu9pFcYRbmZ5=";
    public static final String FRAMEWORK_BACKUP_HOST_KEY = "h266OFbxYt3UDb1W6MZM1W8r/5CVnb71fQOiETjHL8g=";
    public static final String FRAMEWORK_BACKUP_HOST_KEY_TWO = "h266OFbxYt3UDb1W6MZM1do9ciP066hLvpPqflrKmiQ=";

    /**
     * These start as null and are not volatile, so a value set on one thread is visible on another
     * only through the callers' own synchronization.
     */
    public static String SERVER_ADDRESS;
    public static String SERVER_ADDRESS_GLOBAL;
    /**
     * Two fields in one declaration; both start as null.
     */
    public static String FRAMEWORK_BACKUP_HOST, FRAMEWORK_BACKUP_HOST_TWO;
    public static String NOT_FOUND_SERVER_REPORT_ADDRESS;

    public static String FRAMEWORK_BACKUP_HOST_VALUE;

    /**
     * Each region route is its own slot, and one can stay null while the others are set.
     */
    public static String SERVER_ADDRESS_ALL_ROUTE;//all路由
    public static String SERVER_ADDRESS_EUROPE_ROUTE;//欧盟路由
    public static String SERVER_ADDRESS_NORTH_AMERICA_ROUTE;//北美路由

    /**
     * Channel and product identifiers held in encoded form, unlike the int channel ids below.
     */
    public static final String CHANNEL_ID = "YOXb1P0Y3SiyZc/UMc1S0Q==";
    public static final String THIRD_CHANNEL_ID = "x2IIsrhRE8vyvVvhl7yqEA==";
    public static final String CHANNEL_IMG_ID = "dS7D0PIej3j1RhA3HTfKqQ==";
    public static final String CHANNEL_NAME = "0Sf0qXEOlzA21uZBhxbf2w==";
    public static final String CHANNEL_NAME_GLOBAL = "/zwPf1KEEV4n2J0XEgMhmA==";
    public static final String CHANNEL_NAME_MAINLAND = "SJVRdYWSARr51ORqoHxmwg==";
    public static final String PRODUCT_ID = "K3ErCUWst7bvZHO0DhmhJQ==";
    public static final String PRODUCT_KEY = "LEelhf079uS784tsmBCW1A==";

    /**
     * Every channel id here defaults to 0 until assigned, so a comparison made before setup
     * matches only a channel whose id really is 0.
     */
    public static int MAINLAND_CHANNEL_ID;
    public static int GLOBAL_CHANNEL_ID;
    public static int YOUWAN_CHANNEL_ID;
    public static int YOUWAN_CHANNEL_ID_TWO;
    public static int YSDK_CHANNEL_ID;
    /**
     * The only field in this group with an initializer; it is not final, so runtime code can
     * overwrite it.
     */
    public static int YSDK_SPLASH_ENTEND_API = 20181;
    public static int QK_CHANNEL_ID;
    public static int HMS_CHANNEL_ID;
    public static int ZY_CHANNEL_ID;
    public static int ZY_TWO_CHANNEL_ID;
    public static int GLOBAL_HMS_CHANNEL_IMG_ID;
    public static int LY233_CHANNEL_ID;
    public static int BILIBILI_CHANNEL_ID;
    public static int WHB_CHANNEL_ID;
    public static int YXZY_CHANNEL_ID;
    public static int MOTHER_CHANNEL_ID;

    /**
     * Encoded names for the originating channel, parallel to the SHARED_PREFERENCES_KEY_HU_ORG_*
     * keys below that store the same facts.
     */
    public static final String ORG_CHANNEL_CLASS_NAME = "Sjxaz4KCdnjnENZoMkrqSw==";
    public static final String ORG_CHANNEL_ID = "v/LXsgPtbP4rImUONJXKXw==";
    public static final String ORG_THIRD_CHANNEL_ID = "pFXJGcpArPITSiRMfxE4RA==";

    public static final String LOG_DIR_NAME = "AvwldmPBPOceReYKHd4hxQ==";
    /**
     * The KEY_* strings are plain text, so they can be used directly as extras or map keys without
     * the decoding the encoded members need.
     */
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_OVERLAY = "key_overlay";
    public static final String KEY_SHOW_CLOSE = "key_show_close";
    public static final String KEY_SHOW_BACK = "key_show_back";
    public static final String KEY_ID_STATUS = "key_id_status";
    public static final String KEY_CALLBACK = "key_callback";
    public static final String LOG_TAG = "frameLib";
    public static final String SPLASH_ICON_PREFIX = "5pF7EhkkbBa2xPbSS6Bm8A==";
    public static final String CACHE_DIR_NAME = "vtLFG4aTIQUi6VkqQrwe1w==";
    public static final String CONFIG_FILE_NAME = "jqzR6Qkifq4m9tJpFy4NAA==";
    public static final String CONFIG_FILE_NAME2 = "OYXpgObRMi/EhEe5UB0VEg==";
    public static final String CONFIG_FILE_INIT_CFG = "JnT735ep6UJBJlH6q9LCvf567WmzVVTKV116oqJ/Gdo=";
    /**
     * Shown to users before real-name registration; it cites the cultural regulations that require
     * the personal details requested next.
     */
    public static final String HUS_REAL_NAME_TIP = "尊敬的用户:\n您好，根据中华人民共和国文化部《互联网文化管理暂行规定》和《网络游戏管理暂行版本》对于移动网络游戏市场的相关规定及要求，游戏用户需要登记如下个人信息：";
    /**
     * Tells a guest account that in-game top-up is blocked until real-name verification is
     * complete.
     */
    public static final String HUS_TOURIST_PAY_PROMPT = "亲爱的玩家:\n根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》，您的账号为非正式账号，禁止游戏内充值，请尽快完成实名认证。";
    /**
     * Tells a guest account it gets one trial of one hour every 15 days.
     */
    public static final String HUS_TOURIST_LOGIN_PROMPT = "亲爱的玩家:\n您的账号为游客模式账号，每15天只有1次1个小时的游戏试玩时长，建议您尽快完成实名信息认证。";

    /**
     * Encoded names under which channel, role, single-purchase and flag data are cached.
     */
    public static final String CACHED_CHANNEL_INFO_EN = "ODnSVaoDr0wLq2zlsr2Xdw==";
    public static final String CACHED_ROLE_INFO_EN = "bjSXcLAnw7DCoSdkZfdDJw==";
    public static final String CACHED_SINGLE_PAY_INFO_EN = "oqQAP2uOT+8NhHwMoT7/dw==";
    public static final String CACHED_FLAG_EN = "QvzHfxgnzKdPD2vS0b8XBQ==";
    public static final String SWITCH_LOGIN_FLAG = "UCaYge3prL9xtZ0uF/qGjg==";

    public static final String TXT_EXTENSION = "dA3C12cQWy0s1pDUpEq1RQ==";
    public static final String ULTRA_CUSTOM_SERVER_ADDRESS = "ucXFHvBCg255ijMNpCMyKhHzHMdiuxknFutMpC4baUY=";
    public static final String FACTORY_PREFIX = "cstzdeUxvh8fXaQZtDzMDP+h4pJ1ufv1l6cOLVQh4pU=";
    public static final String FACTORY_PREFIX2 = "qGC0LppBnc9y0bekkXTcoMGd1HL8B/RsChZ+giutZxs=";
    public static final String FACTORY_CLOUD_MIDDLE = "PUIrYqJoQcGYXWmi3nvapw==";
    public static final String FACTORY_MIDDLE = "pT4pzJyXp99qNORm2Cb8MQ==";
    public static final String FACTORY_SUFFIX = "Mlh8MIhK7mImNp35I4qKJQ==";
    public static final String CLOUD_FACTORY_PREFIX = "c1fQnmoVb1g2pN/wLOtiMY1SC/7VMIFULnuH/xSOwIU=";
    public static final String CLOUD_CLIENT_SUFFIX = "R4kyofW4nUlHwJGXr2+wv+dy9650wkAkNvquNWpaZZs=";

    /**
     * Default credential pair, stored encoded like the rest.
     */
    public static final String DEFAULT_AK = "PMEQGME315o/rhyH69hiKf9Jia5ODvBGaQdPnfn9dAQ3gXCUG+cvroWSkha8pT+q";
    public static final String DEFAULT_AKI = "/cb+H2ejV3YOR9KI9A1gWQ==";

    //当前环境地址
    public static String unencryptedServerAddress = "";
    /**
     * Starts as an empty string rather than null, so string operations on it before assignment do
     * not throw.
     */
    public static String unencryptedServerAddressGlobal = "";//全球渠道服务器地址-未加密

    /**
     * Negative, so it cannot collide with standard HTTP status codes, which run from 100 to 599.
     */
    public static final int HTTP_RESPONSE_NO_CODE_ERROR = -9999;//没有code的返回标记
    /**
     * Encoded preference file name and keys; the file name and each key must stay the same between
     * releases or previously saved values are no longer found.
     */
    public static final String SHARED_PREFERENCES_NAME = "GMd7603UXo3NK1vNHEDhyg==";
    public static final String SHARED_PREFERENCES_KEY_DEVICE_ID = "mjFthguaMCSZKXU7vmht+Q==";
    public static final String SHARED_PREFERENCES_KEY_HU_ORG_CHANNEL_ID = "NDeuCD3aj+uMuUDM79q3vg==";
    public static final String SHARED_PREFERENCES_KEY_HU_CHANNEL_IMG_ID = "vHVxosQtdZtIbQQTVLYc1Q==";
    public static final String SHARED_PREFERENCES_KEY_HU_ORG_THIRD_CHANNEL_ID = "aZ6Nqf3q1c66TNsFvaA2U3BBQ4dzvfYX7Ff55yKrAW0=";
    public static final String SHARED_PREFERENCES_KEY_HU_ORG_CHANNEL_CLASS_NAME = "unckgPc8Y3rtG/iYxQyxbEJ8S3g0AzpgHrtvuLrl+MY=";
    public static final String SP_UID = "z2wEJJ1tAbtkjsqQT1TxxA==";
    public static final String ICON_DIR_NAME = "qq2Y8FchUTwKq462ew+SIQ==";
    public static final String DEVICE_ID_FILE_NAME = "L9NdjZLAUc6iyI1X1ogB1Q==";
    public static final String DEVICE_ID_FLAG = "KivS0tlt8YPK/ZztjITXRQ==";
    public static final String SAMPLE_CHANNEL_CLASS_NAME = "RIKhWTow1uj+B/kDPQSLrw==";

    /**
     * Encoded class names come in two parallel sets of twelve, Ultra and Hero, with matching
     * suffixes; adding an entry to one set needs its counterpart in the other.
     */
    public static final String Cls_Ultra_SdkSplashActivity = "6G3hbF0AANrf4gCDB2aojCw5xejVjVxGGOt6iKGuYFM=";
    public static final String Cls_Ultra_Youwan_Sdk = "cstzdeUxvh8fXaQZtDzMDIn7dPbvTBOfS5xb2Y/CJNY=";
    public static final String Cls_Ultra_Global_OnResultListener = "fVDSexZ7M8W9xTroUplG1ktS6M0g+GBJAIdu4DTUT6UxdnkRMB2/qdMrwzXosEoJ";
    public static final String Cls_Ultra_Global_IProtocolListener = "fVDSexZ7M8W9xTroUplG1n2IHDk1W3SeQ+7faanfXAzS/Zwb63GS1Tz8wxQdRSZq";
    public static final String Cls_Ultra_Global_SDKManager = "fVDSexZ7M8W9xTroUplG1lwdnQ9pQ7rTVf9cCHcmEE8=";
    public static final String Cls_Ultra_Global_ISkuDetailsListener = "fVDSexZ7M8W9xTroUplG1hxpENiMEdN7Aph/2jb5T7kF8WwFmlLbtlIDq7UURJQNX87pEzKVYaBzuMq5QmGMHg==";
    public static final String Cls_Ultra_Global_SkuDetailBean = "fVDSexZ7M8W9xTroUplG1g4pO1tmTqEOjvfzkycg2PT6iwmGAb5T6uD3hyPjyll9";
    public static final String Cls_Ultra_Analyze_SAEventListener = "DYVw5aBhPI9FjUkyCEV/wqZngd2iXF9qVXZ32VaIL9jisjZBTcsOrzf0taE9NgGPFrkgGLlGM/xTYsjPGDlTqQ==";
    public static final String Cls_Ultra_Analyze_DataDynamicSuperProperties = "DYVw5aBhPI9FjUkyCEV/wqZngd2iXF9qVXZ32VaIL9inlWhuJLTC/JWz+hJIcdcWeghXMKRELGEYwc3AkpydtA==";
    public static final String Cls_Ultra_Analyze_DataGameProperties = "DYVw5aBhPI9FjUkyCEV/wqZngd2iXF9qVXZ32VaIL9ivIpOTrthf9inflK9rtpDQabKC4g77/xmzHjc7rwUfRw==";
    public static final String Cls_Ultra_Analyze_DataApi = "DYVw5aBhPI9FjUkyCEV/wqZngd2iXF9qVXZ32VaIL9hMfJt+UbmvAgCD8faEYI5x";
    public static final String Cls_Ultra_Mainland_SDKManager = "QbLs3Hmvm94BAtJihGvJqdy3nZSNee9ouOwW1iSdQMtjywkl0I4HrgolUr6h0IF5";

    public static final String Cls_Hero_SdkSplashActivity = "GiFMS+EKMs2Nhy1/01JOqFpbPSlE1CBEVmWb0z7+D7w=";
    public static final String Cls_Hero_Youwan_Sdk = "qGC0LppBnc9y0bekkXTcoMvXoDwAcPt25FF1G3A9AjU=";
    public static final String Cls_Hero_Global_OnResultListener = "7/EV4Bp5aKwzpoHIJVIwr72trG6suSt2is5gI13hTcFfzukTMpVhoHO4yrlCYYwe";
    public static final String Cls_Hero_Global_IProtocolListener = "7/EV4Bp5aKwzpoHIJVIwrwnpvtq6V3y8HkHE2NrAzkADI9sCCF4S0JhfzXWkt5wm";
    public static final String Cls_Hero_Global_SDKManager = "7/EV4Bp5aKwzpoHIJVIwr80LSfOuPtxmLFU68bqi2HI=";
    public static final String Cls_Hero_Global_ISkuDetailsListener = "7/EV4Bp5aKwzpoHIJVIwr7tIGCW10/e8Fch0ZYX4Ai7rtASIhcuyQYvkmD/XZKbW";
    public static final String Cls_Hero_Global_SkuDetailBean = "7/EV4Bp5aKwzpoHIJVIwr8CMdMeLJJ0565lAKxajyMXP0bdtpQGZ9G8wXjE7EMCW";
    public static final String Cls_Hero_Analyze_SAEventListener = "eQiVuBarhzYc4ejD9bWXOz9QP1w/X2M+cZbq0Xlb+/iAYntKH2GmyvZAOGyJ1l3a1btb+NJBQmr0da/lEo28ng==";
    public static final String Cls_Hero_Analyze_DataDynamicSuperProperties = "eQiVuBarhzYc4ejD9bWXO7n2BbejEUpRs7Co4KYBINb8F5Brxxg/KHHBcyhfWF9d9wZkO2SKUeZYbekoQtjTqw==";
    public static final String Cls_Hero_Analyze_DataGameProperties = "eQiVuBarhzYc4ejD9bWXO7n2BbejEUpRs7Co4KYBINbCiu7KI98QgnT4r4xbd6wwKC9eMW4LBeM6QyBZuIy9rQ==";
    public static final String Cls_Hero_Analyze_DataApi = "eQiVuBarhzYc4ejD9bWXO7n2BbejEUpRs7Co4KYBINZHqEF7AKzqH/ITUhyxk2As";
    public static final String Cls_Hero_Mainland_SDKManager = "ZrJrLHpa2HFEHbjFNXMlnWPLCSXQjgeuCiVSvqHQgXk=";

    /**
     * Splash initialization states, reusing the -1, 0, 1, 2 scheme of InitStatus.
     */
    public static final int SPLASH_UN_INIT = -1;
    public static final int SPLASH_INIT_BEGIN = 0;
    public static final int SPLASH_INIT_SUCCESS = 1;
    public static final int SPLASH_INIT_FAILED = 2;
    /**
     * Both failure sentinels are negative and differ from every state above, so a stored result
     * can be told apart from a state value.
     */
    public static final int SPLASH_INIT_FAILED_DEFAULT_VALUE = -35748;
    public static final int SPLASH_HTTP_EX_INIT_FAILED = -35749;//http请求异常标记默认值
    /**
     * In seconds: 72 × 60 × 60 = 259200; the product is computed as an int and then widened to
     * long, which is well within range.
     */
    public static final long SINGLE_PAY_EXPIRE_TIME = 72 * 60 * 60;//3天

    /**
     * The four-letter text that String.valueOf(Object) and string concatenation produce for null,
     * used as a string rather than as a null reference.
     */
    public static final String NULL_VALUE = "null";
    public static final String NOT_FOUND_SERVER_REPORT_TIME = "LsT/6A+XStpLI1E8QyW6cwZGmjhTPpQze7tri/btL8Q=";
    /**
     * Distinct keys 0 and 1 for the login and account-switch listeners; a new listener key must
     * not reuse either value.
     */
    public static final int KEY_LOGIN_LISTENER = 0;
    public static final int KEY_SWITCH_ACCOUNT_LISTENER = 1;
}
