/*
 * Callback that carries a login's listener, user info and ext along with an idStatus code and its
 * message.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.UserInfo;

public interface IIdentifyLoginListener {
    void onResult(final ILoginListener listener, final UserInfo userInfo,
                  String ext, final int idStatus, final String idStatMsg);
}
