/*
 * Runnable that, for the stored sdkOrderId and cpOrderId, makes one call to HttpApi's
 * checkPayResultWithoutLoading and passes the given ISinglePayListener along with it.
 */
package com.ralsatec.http.runable;

import android.content.Context;

import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.utils.HandlerTimeoutUtils;

/**
 * 支付结果定时查询任务
 */

public class CheckPayResultRunnable implements Runnable {

    private Context context;
    private String sdkOrderId, cpOrderId;
    private ISinglePayListener listener;
    private HandlerTimeoutUtils timeoutUtils;

    public CheckPayResultRunnable(Context context, String sdkOrderId, String cpOrderId, ISinglePayListener listener, HandlerTimeoutUtils timeoutUtils) {
        this.context = context;
        this.sdkOrderId = sdkOrderId;
        this.cpOrderId = cpOrderId;
        this.listener = listener;
        this.timeoutUtils = timeoutUtils;
    }

    @Override
    public void run() {
        // Both checks must pass. A null timeoutUtils skips the query, and so does getTimeout()
        // returning true, so each run issues at most one request.
        if (null != timeoutUtils && !timeoutUtils.getTimeout()) {
            HttpApi.getInstance().checkPayResultWithoutLoading(context, sdkOrderId, cpOrderId, listener);
        }
    }
}
