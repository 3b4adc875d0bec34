/*
 * Login outcome callback with three exits: success with UserInfo, failure with a message, or
 * cancel.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.UserInfo;

public interface ILoginListener {
    void onSuccess(final UserInfo userInfo);

    void onFailed(final String msg);

    void onCancel();
}
