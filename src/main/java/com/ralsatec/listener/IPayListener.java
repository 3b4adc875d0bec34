/*
 * Payment outcome callback. Success gets both order ids and ext, while failure and cancel get only
 * the cpOrderId.
 */
package com.ralsatec.listener;

import android.os.Bundle;

public interface IPayListener {
    void onSuccess(final String sdkOrderId, final String cpOrderId, String ext);

    void onFailed(final String cpOrderId, final String msg);

    /**
     * Implementers that do not override this overload get false and no other effect.
     */
    default boolean onFailed(final String cpOrderId, final String msg, final Bundle bundle) {
        return false;
    }

    void onCancel(final String cpOrderId);
}
