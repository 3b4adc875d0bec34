/*
 * Told whether an account deletion finished or was cancelled.
 */
package com.ralsatec.listener;

/**
 * Result of the account deletion flow.
 */
public interface IAccountDeleteListener {
    void onSuccess();

    void onCancel();
}
