/*
 * Process-wide singleton that runs SampleFuncChecker's share check and then forwards share
 * requests to ShareUtil on the activity's UI thread; it also returns fixed version values.
 */
package com.ralsatec;

import android.app.Activity;

import com.ralsatec.bean.ShareInfo;
import com.ralsatec.listener.IShareListener;
import com.ralsatec.utils.SampleFuncChecker;
import com.ralsatec.utils.ShareUtil;

/**
 * 分享SDK
 */
public class ShareSdk {

    private static final String LOG_TAG = "frameLib.ShareSdk";

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the locked second check keeps two threads from each creating one.
     */
    private static volatile ShareSdk instance = null;

    private ShareSdk() {

    }

    public static ShareSdk getInstance() {
        if (instance == null) {
            synchronized (ShareSdk.class) {
                if (instance == null) {
                    instance = new ShareSdk();
                }
            }
        }
        return instance;
    }

    public void share(final Activity activity,
                      final int shareType,
                      final ShareInfo shareInfo,
                      final IShareListener shareListener) {
        // runOnUiThread runs the block at once on the UI thread and queues it otherwise, so the
        // check always comes just before the share call on that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SampleFuncChecker.checkShareAndPrevent(activity);
                ShareUtil.getInstance().share(activity, shareType, shareInfo, shareListener);
            }
        });
    }

    /////////////////提供外部获取版本号等/////////////////
    public String getVersionDesc() {
        // Joins the name and the code with underscores and appends a fixed build suffix.
        return this.getVersionName() + "_" + this.getVersionCode() + "_20260527_1129";
    }

    public int getVersionCode() {
        return 50015;
    }

    public String getVersionName() {
        return "5.0.0.15";
    }
    /////////////////提供外部获取版本号等/////////////////

}
