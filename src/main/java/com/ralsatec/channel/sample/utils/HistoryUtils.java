/*
 * Keeps an in-memory log of SDK API calls, lifecycle callbacks and registered listeners in static
 * collections that last as long as the process, and turns that log into a readable integration
 * report. Callers feed it through put and putToLifeCycleHistory. checkCallHistory first checks the
 * launcher activity against the splash activity class, then compares the logged names with fixed
 * required lists, and returns every gap in one message. The getters return the live collections,
 * not copies, so a reader sees later changes.
 */
package com.ralsatec.channel.sample.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralsatec.RalsaTec;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ConstantUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 持久型的(整个生命周期未销毁)记录所有SDK接口的调用的工具类
 */
public class HistoryUtils {

    /**
     * Maps each API name to its records, newest first; LinkedHashMap keeps the order in which each
     * name was first logged, and that is the order the report lists them in.
     */
    private static final Map<String, List<Record>> sHistory = new LinkedHashMap<>();
    /**
     * Lifecycle callback names, each stored once, in the order of their first call.
     */
    private static final List<String> sLifeCycleHistory = new ArrayList<>();
    /**
     * Listener setter names, filled by checkCallListener rather than by callers.
     */
    private static final List<String> sListenerHistory = new ArrayList<>();

    private HistoryUtils() {
        super();
    }

    /**
     * Prepends to an existing list so index 0 is always the latest call, while a new name starts a
     * one-element list. Example: put init at t=1, then at t=2, gives [t=2, t=1].
     */
    public static void put(Record record) {
        if (sHistory.containsKey(record.name)) {
            sHistory.get(record.name).add(0, record);
        } else {
            List<Record> list = new ArrayList<>();
            list.add(record);
            sHistory.put(record.name, list);
        }
    }

    /**
     * Repeats are ignored, so this records only whether a callback happened, not how often.
     */
    public static void putToLifeCycleHistory(String record) {
        if (!sLifeCycleHistory.contains(record)) {
            sLifeCycleHistory.add(record);
        }
    }

    /**
     * Returns null when apiName was never logged.
     */
    public static List<Record> get(String apiName) {
        return sHistory.get(apiName);
    }

    public static Map<String, List<Record>> getAll() {
        return sHistory;
    }

    public static List<String> getCalledLifeCycle() {
        return sLifeCycleHistory;
    }

    public static List<String> getCalledListener() {
        return sListenerHistory;
    }

    /**
     * The result is empty only when every check passes. If no API call was logged at all, it
     * returns right after the launcher check and skips the lifecycle and listener checks.
     */
    public static String checkCallHistory(Activity activity) {
        String message = "";
        try {
            // A ClassNotFoundException from either lookup skips only the launcher check; the API
            // checks below still run.
            Class<?> splashActivityClass = CompatHelper.forName(ConstantUtils.Cls_Hero_SdkSplashActivity, ConstantUtils.Cls_Ultra_SdkSplashActivity);
            String activityName = getLauncherActivity(activity);// 尝试获取游戏启动页面
            // An empty name, meaning the package has no launch intent, skips the check instead of
            // reporting it.
            if (!TextUtils.isEmpty(activityName)) {
                Class<?> gameClass = Class.forName(activityName);
                // Passes when the launcher activity is the splash class itself or a subclass of
                // it.
                if (!splashActivityClass.isAssignableFrom(gameClass)) {
                    message += "游戏启动页面未按照说明文档接入;\n";
                }
            }
        } catch (ClassNotFoundException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // 记录为空就凉凉
        if (sHistory.isEmpty()) {
            message += "没有调用任何接口。\n";
            return message;
        }
        // 检查必接接口有没有调用
        List<String> missingApis = new ArrayList<>();
        String[] mustApis = {
                "init", "login", "enterGame", "createNewRole", "roleLevelUp", "logout", "exit",
        };
        for (String api : mustApis) {
            if (!sHistory.containsKey(api)) {
                missingApis.add(api);
            }
        }
        // An empty lifecycle log is reported as one entry instead of listing all six callback
        // names.
        if (sLifeCycleHistory.isEmpty()) {
            missingApis.add("所有生命周期接口");
        } else {
            String[] lifeCycleMustApis = {
                    "onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
            };
            for (String api : lifeCycleMustApis) {
                if (!sLifeCycleHistory.contains(api)) {
                    missingApis.add(api);
                }
            }
        }
        if (!missingApis.isEmpty()) {
            message += "未调用的必接接口有:\n" + missingApis.toString() + "\n";
        }
        // 检查必接监听器有没有调用
        List<String> missingListeners = new ArrayList<>();
        // Must run before the loop below, because sListenerHistory is filled only here.
        checkCallListener();
        String[] mustListener = {
                "setInitListener", "setLoginListener", "setSwitchAccountListener",
                "setLogoutListener", "setExitListener", "setKickListener",
        };
        for (String listener : mustListener) {
            if (!sListenerHistory.contains(listener)) {
                missingListeners.add(listener);
            }
        }
        if (!missingListeners.isEmpty()) {
            message += "未接入的必接监听器有:" + missingListeners.toString() + "\n";
        }
        return message;
    }

    /**
     * Reads the listeners currently registered on the SDK singleton and records the setter name
     * for each one that is not null.
     */
    private static void checkCallListener() {
        if (RalsaTec.getInstance().getInitListener() != null) {
            sListenerHistory.add("setInitListener");
        }
        if (RalsaTec.getInstance().getLoginListener() != null) {
            sListenerHistory.add("setLoginListener");
        }
        if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            sListenerHistory.add("setSwitchAccountListener");
        }
        if (RalsaTec.getInstance().getLogoutListener() != null) {
            sListenerHistory.add("setLogoutListener");
        }
        if (RalsaTec.getInstance().getExitListener() != null) {
            sListenerHistory.add("setExitListener");
        }
        if (RalsaTec.getInstance().getKickListener() != null) {
            sListenerHistory.add("setKickListener");
        }
    }

    /**
     * Returns the fully qualified class name of the package's launch activity, or an empty string
     * when there is no launch intent.
     */
    private static String getLauncherActivity(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            return intent.getComponent().getClassName();
        }
        return "";
    }

    /**
     * One logged call: the API name, which is also the map key; the call time in milliseconds, as
     * the report formats it; and free-form parameter text.
     */
    public static class Record {
        public String name;
        public long timestamp;
        public String params;

        public Record(String name, long timestamp, String params) {
            this.name = name;
            this.timestamp = timestamp;
            this.params = params;
        }
    }
}
