/*
 * Contract for starting a payment from an Activity with order and role data, and for reporting
 * channel pay parameters as a string.
 */
package com.ralsatec.base;

import android.app.Activity;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

/**
 * 支付基类
 */
public interface IPayBase
{

    void pay(final Activity activity, final OrderInfo mOrderInfo, final RoleInfo roleInfo);

    String getChannelPayParams();
}
