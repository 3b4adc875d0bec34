/*
 * Pay-result callback in which, unlike IPayListener, failure reports both order ids and an int
 * code instead of a message.
 */
package com.ralsatec.listener;

public interface ISinglePayListener {
    void onSuccess(final String sdkOrderId, final String cpOrderId, String ext);

    void onFailed(final String sdkOrderId, final String cpOrderId, final int code);
}
