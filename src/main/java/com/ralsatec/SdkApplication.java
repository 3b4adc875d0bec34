/*
 * Application subclass that initialises the framework across two lifecycle callbacks.
 * attachBaseContext installs MultiDex, runs the base setup, loads plugins and fires the attach
 * notification. onCreate marks the application created and runs middle-layer init, the create
 * notification, data analysis and HTTP pre-initialisation. A flag records whether
 * attachBaseContext reached plugin loading. When it did not, onCreate repeats the core steps, but
 * only on devices below Lollipop. Two empty hooks let subclasses add channel or plugin adapters.
 */
package com.ralsatec;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.cloudgame.CloudClientSdk;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.error.AppCrashHandler;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.utils.Applications;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.EncryptUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.SampleFuncChecker;

public class SdkApplication extends Application {

    /**
     * Becomes true only once attachBaseContext has loaded plugins; it stays false if that method
     * never got that far.
     */
    private boolean hasInvokeAttachBaseContext = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("frameLib.app", "attach");
        // MultiDex is installed before any other framework call so classes in secondary dex files
        // can load on older platforms.
        MultiDex.install(this);
        Applications.init(this);
        CompatHelper.getInstance().init(base);
        Applications.init(this);
        CloudClientSdk.getInstance().setApplicationContext(base);
        Log.d("frameLib.app", "attach eus.i");
        EncryptUtils.init();
        Log.d("frameLib.app", "attach cu.i");
        ConfigUtils.getInstance().init(base);
        //注册崩溃处理
        AppCrashHandler.getInstance().init(this);
        adapterChannelApi();
        MiddleUtils.getInstance().setPackageName(base.getPackageName());
        MiddleUtils.getInstance().registerNetReceiver(base);
        adapterPluginApi();
        PluginUtils.getInstance().initPlugin(base);
        // Set before the attach notification, so a failing plugin callback still counts as
        // completed setup.
        hasInvokeAttachBaseContext = true;
        try {
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_ATTACH, base);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("frameLib.app", "oc");
        // attachBaseContext 未执行时在此补做初始化
        if (!hasInvokeAttachBaseContext && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.d("frameLib.app", "oc init");
            EncryptUtils.init();
            ConfigUtils.getInstance().init(getApplicationContext());
            //注册崩溃处理
            AppCrashHandler.getInstance().init(this);
            MiddleUtils.getInstance().setPackageName(getApplicationContext().getPackageName());
            MiddleUtils.getInstance().registerNetReceiver(getApplicationContext());
            PluginUtils.getInstance().initPlugin(getApplicationContext());
        }
        // From here on every step runs regardless of which path did the setup.
        SampleFuncChecker.onApplicationCreated = true;
        MiddleUtils.getInstance().onApplicationInit(this);
        try {
            Log.d("frameLib.app", "plugin create");
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_CREATE, this);
            Log.d("frameLib.app", "plugin finish");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // 启动数据分析
        DataAnalyzeUtils.startDataAnalyze(getApplicationContext());
        HttpApi.getInstance().preInit(this);
    }

    /**
     * Empty hook called in attachBaseContext after the crash handler is registered; override it in
     * a subclass.
     */
    public void adapterChannelApi() {
    }

    public void adapterPluginApi() {

    }
}
