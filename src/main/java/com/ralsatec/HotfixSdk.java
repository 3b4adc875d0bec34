/*
 * Bootstraps the framework from a host Application without subclassing it, and adapts download
 * events for callers. onCreate runs in one pass the ordered setup that SdkApplication splits
 * across attachBaseContext and onCreate. That setup covers base helpers, encryption and config,
 * the crash handler, the hooks, the middle layer, plugin loading, the attach and create plugin
 * notifications, data analysis and HTTP pre-initialisation. Download listeners are wrapped into
 * DownloadManager's listener type and kept in a map so the same wrapper can later be unregistered.
 */
package com.ralsatec;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.cloudgame.CloudClientSdk;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.error.AppCrashHandler;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.http.download.DownloadInfo;
import com.ralsatec.http.download.DownloadListener;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IDownloadListener;
import com.ralsatec.utils.Applications;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.EncryptUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.SampleFuncChecker;

import java.util.HashMap;
import java.util.Map;

public class HotfixSdk {
    private static volatile HotfixSdk instance;
    /**
     * Maps each caller listener to the wrapper registered with DownloadManager, so unregistering
     * can remove the exact same object. A listener that is already registered is not wrapped and
     * registered again.
     */
    private Map<IDownloadListener, DownloadListener> mListenerMap = new HashMap<>();

    /**
     * Protected so subclasses can override the two adapter hooks, though getInstance only ever
     * creates the base type.
     */
    protected HotfixSdk() {
    }

    public static HotfixSdk getInstance() {
        if (instance == null) {
            synchronized (HotfixSdk.class) {
                if (instance == null) {
                    instance = new HotfixSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Pass-through: the params map and listener reach HttpApi unchanged.
     */
    public void getPluginInfo(Context mContext, HashMap<String, Object> params, ICommonListener listener) {
        HttpApi.getInstance().getPluginInfo(mContext, params, listener);
    }

    /**
     * Order matters. adapterChannelApi runs after the crash handler is set and before the middle
     * layer gets the package name. adapterPluginApi runs just before plugins are loaded.
     * Exceptions from the two plugin notifications are logged and do not stop later steps.
     */
    public void onCreate(Application base) {
        Log.d("frameLib.app", "attach");
        Applications.init(base);
        CompatHelper.getInstance().init(base);
        CloudClientSdk.getInstance().setApplicationContext(base);
        Log.d("frameLib.app", "attach eus.i");
        EncryptUtils.init();
        Log.d("frameLib.app", "attach cu.i");
        ConfigUtils.getInstance().init(base);
        //注册崩溃处理
        AppCrashHandler.getInstance().init(base);
        adapterChannelApi();
        MiddleUtils.getInstance().setPackageName(base.getPackageName());
        MiddleUtils.getInstance().registerNetReceiver(base);
        adapterPluginApi();
        PluginUtils.getInstance().initPlugin(base);
        try {
            // The attach notification fires only after initPlugin, so loaded plugins can receive
            // it.
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_ATTACH, base);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // The flag is raised after the attach notification and before onApplicationInit, the same
        // point SdkApplication reaches at the start of its onCreate stage.
        SampleFuncChecker.onApplicationCreated = true;
        MiddleUtils.getInstance().onApplicationInit(base);
        try {
            Log.d("frameLib.app", "plugin create");
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_CREATE, base);
            Log.d("frameLib.app", "plugin finish");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // 启动数据分析
        DataAnalyzeUtils.startDataAnalyze(base.getApplicationContext());
        // The last two steps take the application context rather than the Application passed in.
        HttpApi.getInstance().preInit(base.getApplicationContext());
    }

    /**
     * A null listener or one already in the map is ignored, so registering the same listener twice
     * does not produce duplicate callbacks.
     */
    public void registerDownloadListener(IDownloadListener listener) {
        if (listener == null || mListenerMap.containsKey(listener)) {
            return;
        }

        // Each DownloadInfo callback is flattened into URL-keyed arguments. Progress carries the
        // downloaded and total lengths, success the absolute file path, and failure the error
        // code.
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onStart(DownloadInfo downloadInfo) {
                listener.onStart(downloadInfo.getUrl());
            }

            @Override
            public void onDownloading(DownloadInfo downloadInfo) {
                listener.onDownloading(downloadInfo.getUrl(), downloadInfo.getDownloadedLength(), downloadInfo.getLength());
            }

            @Override
            public void onDownloadSuccess(DownloadInfo downloadInfo) {
                listener.onDownloadSuccess(downloadInfo.getUrl(), downloadInfo.getFile().getAbsolutePath());
            }

            @Override
            public void onDownloadFailed(DownloadInfo downloadInfo) {
                listener.onDownloadFailed(downloadInfo.getUrl(), downloadInfo.getErrCode());
            }

            @Override
            public void onDownloadCancel(DownloadInfo downloadInfo) {
                listener.onDownloadCancel(downloadInfo.getUrl());
            }
        };
        // Stored before registration so that unRegisterDownloadListener can find this exact
        // wrapper instance.
        mListenerMap.put(listener, downloadListener);
        DownloadManager.getInstance().registerDownloadListener(downloadListener);
    }

    public void unRegisterDownloadListener(IDownloadListener listener) {
        if (listener == null) {
            return;
        }
        if (mListenerMap.containsKey(listener)) {
            // The anonymous wrapper has no equals override, so only this stored instance
            // identifies the registration to DownloadManager.
            DownloadListener downloadListener = mListenerMap.remove(listener);
            DownloadManager.getInstance().unRegisterDownloadListener(downloadListener);
        }
    }

    /**
     * The md5 string is forwarded untouched; DownloadManager decides how it is used.
     */
    public void startTask(Context c, String downloadUrl, String md5) {
        DownloadManager.getInstance().startTask(c, downloadUrl, md5);
    }

    /**
     * Empty hook called from onCreate; a subclass fills it in.
     */
    public void adapterChannelApi() {
    }

    public void adapterPluginApi() {
    }
}
