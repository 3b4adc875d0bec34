/*
 * Entry point for deep links that shows only a transparent, full-size view and never stays open.
 * Each incoming intent, whether it arrives in onCreate or onNewIntent, has its data URI stored in
 * the scheme helper. If the helper then reports an inner-web link, that page is opened and this
 * activity finishes from either browser callback. Otherwise goNext closes right away when the app
 * already has a running task, or first starts the package's launcher activity when isColdBoot
 * reports a cold boot.
 */
package com.ralsatec.deep;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralsatec.baseact.BaseActivity;
import com.ralsatec.compat.BSchemeHelper;
import com.ralsatec.listener.IBrowserCallback;

import java.util.List;

/**
 * Transparent entry page for deep links.
 * Hands the link data to the scheme helper, then either opens the inner web page
 * or starts the launcher activity when the app is not already running.
 */
public class DeepSActivity extends BaseActivity {

    private final static String TAG = "framelib.DeepSActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate..start");
        // A transparent placeholder fills the screen, so nothing visible is shown while the link
        // is routed.
        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Intent intent = this.getIntent();
        if (intent != null) {
            // Stores this intent's URI in the shared helper first; the inner-web decision that
            // follows is made by the helper, not read from the intent here.
            BSchemeHelper.getInstance().putDeepLinkData(intent.getData());
            if (BSchemeHelper.getInstance().isOpenInnerWebIntent()) {
                // Success and failure both just close this activity, and the early return keeps
                // goNext from also running.
                BSchemeHelper.getInstance().openInnerWeb(DeepSActivity.this, new IBrowserCallback() {
                    @Override
                    public void onSuccess(String linkId) {
                        finish();
                    }

                    @Override
                    public void onFailed(String linkId, String errorMsg) {
                        finish();
                    }
                });
                return;
            }
        }
        // Reached when there is no intent or the link is not an inner-web link.
        goNext();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats the onCreate routing for a link delivered to an instance that already exists.
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent..start");
        if (intent != null) {
            BSchemeHelper.getInstance().putDeepLinkData(intent.getData());
            if (BSchemeHelper.getInstance().isOpenInnerWebIntent()) {
                BSchemeHelper.getInstance().openInnerWeb(DeepSActivity.this, new IBrowserCallback() {
                    @Override
                    public void onSuccess(String linkId) {
                        finish();
                    }

                    @Override
                    public void onFailed(String linkId, String errorMsg) {
                        finish();
                    }
                });
                return;
            }
        }
        goNext();
    }

    private void goNext() {
        // When isColdBoot reports an existing task, nothing new is started and only this activity
        // closes.
        if (!isColdBoot()) {
            Log.d(TAG, "finishDeepSActivity: ");
            finish();
            return;
        }
        // The launcher intent can be null when the package declares no launcher activity; this
        // activity finishes in both branches.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            Log.d(TAG, "start launch activity");
            startActivity(intent);
            finish();
        } else {
            finish();
            Log.e(TAG, "Launch activity not found");
        }
    }

    /**
     * Returns false as soon as one of the app's tasks still holds more than one activity after
     * foreign top and base entries are discounted. It returns true otherwise, including below API
     * 23, when the activity manager is missing, when no tasks are listed, or when anything is
     * thrown. Example: numActivities 3 with a top activity from another package gives 3 - 1 = 2,
     * so the result is false. numActivities 2 with a foreign top gives 1, so the next task is
     * checked.
     */
    public boolean isColdBoot() {
        try {
            int activityCount = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.AppTask> appTasks = am.getAppTasks();
                    if (appTasks != null && !appTasks.isEmpty()) {
                        Log.d(TAG, "appTasks: " + appTasks.size());
                        for (ActivityManager.AppTask task : appTasks) {
                            // The count is reset from each task's info, not summed across tasks.
                            activityCount = task.getTaskInfo().numActivities;
                            Log.d(TAG, "activityCount0: " + activityCount);
                            ComponentName baseActivityName = task.getTaskInfo().baseActivity; //Activity stack start task (oldest)
                            ComponentName topActivityName = task.getTaskInfo().topActivity; //Activity stack top task
                            Log.d(TAG, "baseActivityName: " + baseActivityName);
                            Log.d(TAG, "topActivityName: " + topActivityName);
                            if (topActivityName != null) {
                                String topPackageName = topActivityName.getPackageName();
                                Log.d(TAG, "topPackageName: " + topPackageName);
                                String topClassName = topActivityName.getClassName();
                                Log.d(TAG, "topClassName: " + topClassName);
                                // A top or base activity from another package does not count as
                                // this app's, so each one lowers the count by one.
                                if (!topPackageName.equals(getPackageName())) {
                                    activityCount--;
                                }
                            }
                            if (baseActivityName != null) {
                                String basePackageName = baseActivityName.getPackageName();
                                Log.d(TAG, "basePackageName: " + basePackageName);
                                if (!basePackageName.equals(getPackageName())) {
                                    activityCount--;
                                }
                            }
                            Log.d(TAG, "activityCount1: " + activityCount);
                            if (activityCount > 1) {
                                return false;
                            }
                        }
                    } else {
                        Log.d(TAG, "appTasks is null or empty");
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }
}
