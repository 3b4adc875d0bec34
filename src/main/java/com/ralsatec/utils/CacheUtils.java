/*
 * Keeps one process-wide list of order records; the helpers append non-null records or clear it,
 * swallowing any exception.
 */
package com.ralsatec.utils;

import com.ralsatec.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class CacheUtils {
    /**
     * Public and non-final, so any code can reassign it, even to null; that is why both helpers
     * check it for null.
     */
    public static List<OrderInfo> sGlobalOrderInfoList = new ArrayList<>();

    /**
     * 添加一条订单记录
     *
     * @param orderInfo 订单详情
     */
    public static void addOrderInfoList(OrderInfo orderInfo) {
        try {
            if (sGlobalOrderInfoList != null && orderInfo != null) {
                sGlobalOrderInfoList.add(orderInfo);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 清空订单记录
     */
    public static void cleanOrderInfoList() {
        try {
            if (sGlobalOrderInfoList != null) {
                sGlobalOrderInfoList.clear();
            }
        } catch (Exception ignore) {
        }
    }
}
