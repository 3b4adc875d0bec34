/*
 * Callback that carries a payment's IPayListener, order info, role info and ext along with an
 * idStatus code and its message.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

public interface IIdentifyPayListener {
    void onResult(final IPayListener listener, final OrderInfo orderInfo,
                  final RoleInfo roleInfo, String ext, final int idStatus, final String idStatMsg);
}
