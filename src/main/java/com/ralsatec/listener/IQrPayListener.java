/*
 * A successful scan gives the OrderInfo and the RoleInfo together; a failure gives only a message.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

/**
 * Order and role read from a pay QR code.
 */
public interface IQrPayListener {
    void onSuccess(OrderInfo orderInfo, RoleInfo roleInfo);

    void onFailed(String message);
}
