/*
 * Channel-side SDK contract: init and exit around the activity, whether the channel has its own
 * exit dialog, its version string, and extend apis keyed by an int. Only callExtendApi must be
 * implemented. The other two have defaults that do nothing, so a channel adds them only for the
 * apis it supports.
 */
package com.ralsatec.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * SDK 基类
 */
public interface ISdkBase {
    void init(final Activity activity);

    void exit(final Activity activity);

    boolean isChannelHasExitDialog();

    String getChannelVersion();

    /**
     * Returns true when the channel handled the api.
     */
    boolean callExtendApi(final Activity activity, final int apiName);

    /**
     * Like callExtendApi, with data for the api. A channel that does not override it handles
     * nothing and returns false.
     */
    default boolean callExtendApiForResult(final Activity activity, final int apiName, final Bundle bundle) {
        return false;
    }

    /**
     * Extend api whose arguments depend on apiName (a context or activity, then listeners or
     * values). A channel that does not override it ignores the call.
     */
    default void callExtendApiNew(final int apiName, final Object... args) {
    }
}
