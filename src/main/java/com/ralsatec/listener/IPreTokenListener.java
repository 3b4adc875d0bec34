/*
 * Same three-way shape as the login callback: UserInfo on success, a message on failure, or
 * cancel.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.UserInfo;

public interface IPreTokenListener {
    void onSuccess(final UserInfo userInfo);

    void onFailed(final String msg);

    void onCancel();
}
