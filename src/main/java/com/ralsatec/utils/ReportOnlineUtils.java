/*
 * Sends periodic online reports for the current role while the app is in use, and stops them after
 * the app stays in the background. Activity lifecycle callbacks registered by init track
 * foreground state on the main thread. A pause only counts as backgrounding if no activity resumes
 * within CHECK_DELAY. On backgrounding, a one-shot monitor timer is armed; if it fires while the
 * app is still backgrounded, it cancels the report timer and marks it stopped. The next resume
 * while a user is logged in restarts reporting with the activity and role saved by the last
 * report. Resumes of non-splash activities also trigger scheme handling and, when enabled,
 * clipboard reading.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ralsatec.SdkSplashActivity;
import com.ralsatec.RalsaTec;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.compat.BSchemeHelper;
import com.ralsatec.http.HttpApi;

import java.util.Timer;
import java.util.TimerTask;

public class ReportOnlineUtils {
    /**
     * 5 × 60 × 1000 = 300000 ms between reports; the monitor waits 60000 ms; CHECK_DELAY is 500
     * ms.
     */
    private static final int REPORT_ONLINE_INTERVAL = 5 * 60 * 1000;
    private static final int MONITOR_INTERVAL = 60 * 1000;
    public static final int CHECK_DELAY = 500;
    private static final String LOG_TAG = "frameLib.rous";
    private static volatile ReportOnlineUtils instance;

    private Timer mReportTimer = null;
    private Timer mMonitorTimer = null;
    /**
     * True only after stopReportTimer has cancelled a running timer; it is what lets a later
     * return to the foreground restart reporting.
     */
    private Boolean mReportTimerStopped = false;
    /**
     * mActivity and mRoleInfo are written by the report task on the timer thread and hold the
     * arguments of the last report sent, which a restart reuses.
     */
    private Activity mActivity = null;
    private RoleInfo mRoleInfo = null;
    private boolean mForeground = false;
    private boolean mPaused = true;
    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance; that
     * thread needs a looper or construction throws, and the callbacks' posted checks run on it.
     */
    private Handler mHandler = new Handler();
    private Runnable mCheck;

    private ReportOnlineUtils() {
    }

    public static ReportOnlineUtils getInstance() {
        if (instance == null) {
            synchronized (ReportOnlineUtils.class) {
                if (instance == null) {
                    instance = new ReportOnlineUtils();
                }
            }
        }

        return instance;
    }

    /**
     * Registers the lifecycle callbacks once per call; calling it again would add a second,
     * duplicate set.
     */
    public void init(Application application) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Cancelling the pending background check means a pause followed by a
                        // resume within 500 ms, as in a switch between activities, never counts as
                        // going to the background.
                        mPaused = false;
                        boolean wasBackground = !mForeground;
                        mForeground = true;

                        if (mCheck != null) {
                            mHandler.removeCallbacks(mCheck);
                        }

                        // Back from the background: the pending monitor is cancelled; reporting
                        // restarts only if a user is logged in and the monitor had already stopped
                        // it.
                        if (wasBackground) {
                            Log.d(LOG_TAG, "b2f");
                            stopMonitorTimer();
                            if (RalsaTec.getInstance().getUserInfo() != null) {
                                if (mReportTimerStopped) {
                                    mReportTimerStopped = false;
                                    reportOnlineMsg(mActivity, mRoleInfo);
                                }
                            }
                        } else {
                            Log.d(LOG_TAG, "still in f");
                        }

                        Log.d(LOG_TAG, "activity name:" + activity.getLocalClassName());
                        // Splash activities are skipped, so scheme handling and the clipboard read
                        // happen only on the activities that follow.
                        if (SdkSplashActivity.class.isAssignableFrom(activity.getClass())) {
                            Log.d(LOG_TAG, "shanping activity:");
                        } else {
                            BSchemeHelper.getInstance().startSchemeFunction(activity);

                            if (MiddleUtils.getInstance().getInitSdkInfo().isClipboardOpen()) {
                                MiddleUtils.getInstance().getClipBoardContent(activity);
                            }
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        mPaused = true;

                        if (mCheck != null) {
                            mHandler.removeCallbacks(mCheck);
                        }

                        // Treat the app as backgrounded only if no activity resumes within the delay
                        mHandler.postDelayed(mCheck = new Runnable() {
                            @Override
                            public void run() {
                                if (mForeground && mPaused) {
                                    Log.d(LOG_TAG, "f2b");
                                    mForeground = false;
                                    startMonitorTimer();
                                } else {
                                    Log.d(LOG_TAG, "still in f");
                                }
                            }
                        }, CHECK_DELAY);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call creates the timer; while it runs, later calls are ignored, so a new role
     * takes effect only after a stop and restart. The first report is sent at once (delay 0), then
     * every REPORT_ONLINE_INTERVAL on the Timer's own thread.
     */
    public void reportOnlineMsg(final Activity activity, final RoleInfo roleInfo) {
        try {
            if (mReportTimer == null) {
                Log.d(LOG_TAG, "rpt_ol_msg...if");
                mReportTimer = new Timer();
                mReportTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.d(LOG_TAG, "rpt_ol_msg");
                        mActivity = activity;
                        mRoleInfo = roleInfo;
                        HttpApi.getInstance().reportOnlineMsg(activity, roleInfo);
                    }
                }, 0, REPORT_ONLINE_INTERVAL);
            } else {
                Log.d(LOG_TAG, "rpt_ol_msg...else");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A java.util.Timer cannot be rescheduled after cancel, so the field is cleared so that the
     * next reportOnlineMsg creates a fresh one.
     */
    public void stopReportTimer() {
        try {
            if (mReportTimer != null) {
                Log.d(LOG_TAG, "srt");
                this.mReportTimer.cancel();
                this.mReportTimer = null;
                this.mReportTimerStopped = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Armed only while reporting is active and no monitor is pending. It fires once after
     * MONITOR_INTERVAL unless stopMonitorTimer cancels it first, and stops reporting on the main
     * thread, where the resume callbacks run, only if the app is still in the background then.
     */
    public void startMonitorTimer() {
        try {
            if (mReportTimer != null && mMonitorTimer == null) {
                Log.d(LOG_TAG, "stmt");
                mMonitorTimer = new Timer();
                mMonitorTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!mForeground) {
                                    stopReportTimer();
                                }
                            }
                        });
                    }
                }, MONITOR_INTERVAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on return to the foreground so a pending monitor cannot stop reporting after the app
     * is back in use.
     */
    public void stopMonitorTimer() {
        try {
            if (mMonitorTimer != null) {
                Log.d(LOG_TAG, "smt");
                mMonitorTimer.cancel();
                mMonitorTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
