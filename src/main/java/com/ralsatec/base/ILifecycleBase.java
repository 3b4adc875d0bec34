/*
 * Declares callbacks matching an Activity's lifecycle, plus onNewIntent, onActivityResult and an
 * application-level init hook, so one implementation can be driven by a host's own lifecycle
 * events.
 */
package com.ralsatec.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 生命周期基类
 */
public interface ILifecycleBase
{

    void onCreate(final Activity activity);

    void onStart(final Activity activity);

    void onRestart(final Activity activity);

    void onResume(final Activity activity);

    void onPause(final Activity activity);

    void onStop(final Activity activity);

    void onDestroy(final Activity activity);

    void onNewIntent(final Activity activity, final Intent intent);

    void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data);

    /**
     * This is the only callback that receives a Context rather than an Activity, so an
     * implementation cannot rely on an Activity being available here.
     */
    void onApplicationInit(final Context context);
}
