/*
 * Handles a payment request for the sample channel: pay stores the order, reads the last user name
 * from local preferences and asks HttpApi whether that account is a test account. On success it
 * records the order and role text in HistoryUtils and shows SimplePayDialog; on failure it reports
 * to the pay listener, first showing an explanation dialog when the failure code is 200. The
 * dialog's buttons then end the flow. mOrderInfo carries the order from pay to those later
 * callbacks, so pay must run before any of them.
 */
package com.ralsatec.channel.sample;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IPayBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.utils.SampleUtils;
import com.ralsatec.channel.sample.view.FuncExplainDialog;
import com.ralsatec.channel.sample.view.SimplePayDialog;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ICommonListener;

/**
 * 支付接口
 */
public class Pay implements IPayBase {
    private static final String LOG_TAG = "ralsatec.sample.pay";

    /**
     * Set at the start of each pay call and read by every later callback to report order ids; a
     * second pay before the first dialog closes replaces it.
     */
    private OrderInfo mOrderInfo = null;

    @Override
    public void pay(final Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        Log.d(LOG_TAG, "pay");
        mOrderInfo = orderInfo;
        // When nothing is saved under simple_last_user this is an empty string, and it is still
        // sent to the test-account check.
        final String username = getLastUserName(activity);
        HttpApi.getInstance().checkIsTestAccount(activity, username, new ICommonListener() {
            @Override
            public void onSuccess(int code, String result) {
                // HttpApi callbacks are moved to the UI thread because the dialog and history
                // update are done there.
                activity.runOnUiThread(() -> {
                    String orderAndRoleInfo = SampleUtils.getOrderInfoContent(orderInfo) + "\n" + SampleUtils.getPayRoleInfo(roleInfo);
                    HistoryUtils.put(new HistoryUtils.Record("pay", System.currentTimeMillis(), orderAndRoleInfo));
                    showPayDialog(activity, orderAndRoleInfo, orderInfo);
                });
            }

            @Override
            public void onFailed(int code, String result) {
                activity.runOnUiThread(() -> {
                    // A failure with code 200 means the account is not a test account; any other
                    // code forwards the server's result text unchanged to the pay listener.
                    if (code == 200) {
                        //非测试渠道账号
                        String explain = getExplain();
                        new FuncExplainDialog(activity, "支付测试说明", explain).show();
                        RalsaTec.getInstance().getPayListener().onFailed(mOrderInfo.getCpOrderId(), ErrorCode.SAMPLE_PAY_FAILED_WITH_NOT_TEST_ACCOUNT.getCodeAndMessage());
                    } else {
                        RalsaTec.getInstance().getPayListener().onFailed(mOrderInfo.getCpOrderId(), result);
                    }
                });
            }
        });
    }

    @Override
    public String getChannelPayParams() {
        // Returns null, so no channel-specific pay parameters are supplied.
        return null;
    }

    private String getLastUserName(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE);
        return preferences.getString("simple_last_user", "");
    }

    private String getExplain() {
        // Builds HTML-tagged text (font, anchor and br tags) for FuncExplainDialog; the trailing
        // newline is plain text, not a br tag.
        String docLink = "<font color=\"#03A9F4\"><a href=\"https://docs.example/wiki/test-account\">" + "操作文档" + "</font>";
        return "为防止母包泄露后玩家盗刷，只能用测试账号支付。" +
                "<br>" + "请登录测试账号，如没有请联系CP运营按" + docLink + "添加" + "。" + "\n";
    }

    private void showPayDialog(Activity activity, String payParams, OrderInfo orderInfo) {
        Log.d(LOG_TAG, "showPayDialog");
        SimplePayDialog simplePayDialog = new SimplePayDialog(activity, payParams);
        // Success is not reported at once: the SDK order id is first sent to the server's test
        // notify call, and the pay listener hears success or failure only from that reply.
        simplePayDialog.setOnSuccessListener((view) -> {
            //此接口为测试接口
            HttpApi.getInstance().sampleNotifyPaySuccess(activity, orderInfo.getSdkOrderId(), new ICommonListener() {
                @Override
                public void onSuccess(int code, String result) {
                    // The SDK and CP order ids come from mOrderInfo, while the extra params come
                    // from the orderInfo captured for this dialog.
                    activity.runOnUiThread(() -> RalsaTec.getInstance().getPayListener().onSuccess(mOrderInfo.getSdkOrderId(), mOrderInfo.getCpOrderId(), orderInfo.getExtraParams()));
                }

                @Override
                public void onFailed(int code, String result) {
                    activity.runOnUiThread(() -> RalsaTec.getInstance().getPayListener().onFailed(mOrderInfo.getCpOrderId(), result));
                }
            });
        });
        // Fail and cancel report straight to the pay listener without contacting the server.
        simplePayDialog.setOnFailListener((view) -> RalsaTec.getInstance().getPayListener().onFailed(mOrderInfo.getCpOrderId(), ErrorCode.SAMPLE_VIRTUAL_PAY_FAILED.getCodeAndMessage()));
        // The cast fixes the lambda's target type as View.OnClickListener.
        simplePayDialog.setOnCancelListener((View.OnClickListener) view -> RalsaTec.getInstance().getPayListener().onCancel(mOrderInfo.getCpOrderId()));
        simplePayDialog.show();
    }
}
