/*
 * Implements the ILifecycleBase callbacks for the sample channel by logging each event under one
 * tag and appending the event name to the lifecycle history kept by HistoryUtils, so the order in
 * which the host forwards activity events can be inspected later. None of the callbacks reads its
 * Activity, Intent or result arguments; only the event name is recorded. onApplicationInit logs
 * but adds no history entry, and the two static methods at the end are not reached through the
 * interface, so they must be called on Lifecycle directly.
 */
package com.ralsatec.channel.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.channel.sample.utils.HistoryUtils;

/**
 * 渠道SDK生命周期回调
 */
public class Lifecycle implements ILifecycleBase {
    private static final String LOG_TAG = "ralsatec.sample.life";

    @Override
    public void onApplicationInit(Context context) {
        // Runs with only a Context, so this writes a log line and leaves the lifecycle history
        // untouched.
        Log.d(LOG_TAG, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity context) {
        Log.d(LOG_TAG, "onCreate");
        // Each callback passes only its own fixed event name to the lifecycle history; the
        // Activity argument is never read.
        HistoryUtils.putToLifeCycleHistory("onCreate");
    }

    @Override
    public void onStart(Activity context) {
        Log.d(LOG_TAG, "onStart");
        HistoryUtils.putToLifeCycleHistory("onStart");
    }

    @Override
    public void onResume(Activity context) {
        Log.d(LOG_TAG, "onResume");
        HistoryUtils.putToLifeCycleHistory("onResume");
    }

    @Override
    public void onPause(Activity context) {
        Log.d(LOG_TAG, "onPause");
        HistoryUtils.putToLifeCycleHistory("onPause");
    }

    @Override
    public void onStop(Activity context) {
        Log.d(LOG_TAG, "onStop");
        HistoryUtils.putToLifeCycleHistory("onStop");
    }

    @Override
    public void onDestroy(Activity context) {
        Log.d(LOG_TAG, "onDestroy");
        HistoryUtils.putToLifeCycleHistory("onDestroy");
    }

    @Override
    public void onRestart(Activity context) {
        Log.d(LOG_TAG, "onRestart");
        HistoryUtils.putToLifeCycleHistory("onRestart");
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        Log.d(LOG_TAG, "onNewIntent");
        HistoryUtils.putToLifeCycleHistory("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "onActivityResult");
        HistoryUtils.putToLifeCycleHistory("onActivityResult");
    }

    /**
     * Only the event name is recorded; requestCode, permissions and grantResults are ignored, so
     * empty arrays or denied results make no difference.
     */
    public static void onRequestPermissionsResults(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(LOG_TAG, "onRequestPermissionsResult");
        HistoryUtils.putToLifeCycleHistory("onRequestPermissionsResult");
    }

    /**
     * newConfig is not inspected, so every configuration change, whatever changed, adds the same
     * history entry.
     */
    public static void onConfigurationChanged(Activity context, Configuration newConfig) {
        Log.d(LOG_TAG, "onConfigurationChanged");
        HistoryUtils.putToLifeCycleHistory("onConfigurationChanged");
    }
}
