/*
 * A single no-argument callback, onStop, that tells the caller the splash has stopped.
 */
package com.ralsatec.listener;

public interface ISplashStopListener {
    void onStop();
}
