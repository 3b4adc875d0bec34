/*
 * Logout outcome; LogoutListener wraps it and delivers both callbacks on the main thread.
 */
package com.ralsatec.listener;

public interface ILogoutListener {
    void onSuccess();

    void onFailed(final String msg);
}
