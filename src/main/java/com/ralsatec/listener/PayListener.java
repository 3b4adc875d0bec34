/*
 * Decorates a caller's IPayListener for payment outcomes. Each success, failure or cancel callback
 * records a pay result through DataAnalyzeUtils and dismisses the pay loading view. In QR-code-pay
 * mode it then only clears that flag; otherwise it forwards the outcome and runs the AFTER_PAY
 * plugin node. With MiddleUtils' isCheckPay set, outcomes go to RalsaTec's single-pay listener
 * instead of mPayListener. On success in that mode, HttpApi.checkPayResult is polled on a timer,
 * and the shared counter mCheckSinglePayCount limits the retries.
 */
package com.ralsatec.listener;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.utils.CacheSinglePayUtils;
import com.ralsatec.utils.CacheUtils;
import com.ralsatec.utils.FreqUtil;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.Utils;

public class PayListener implements IPayListener {
    private static String TAG = "frameLib.PL";
    /**
     * Error code from checkPayResult meaning the payment is still being processed; only this code
     * schedules another poll, and any other failure code ends polling at once.
     */
    private static final int CHECK_PAY_ONGOING = 2;

    /**
     * Limit on retries after an "ongoing" reply; the counter is incremented before the comparison,
     * so the server is asked at most 11 times per order: the first check plus 10 retries.
     */
    private final int CHECK_SINGLE_PAY_NUM = 10;

    /**
     * Delay in milliseconds before the first single-pay check and after each "ongoing" reply; a
     * run of 11 ongoing replies adds up to 12 delays, about 36 seconds before the failure is
     * reported.
     */
    private final int CHECK_SINGLE_PAY_INTERVAL = 3000;

    /**
     * Caller's listener, possibly null; every path that forwards to it ends up skipping the call
     * when it is null.
     */
    private IPayListener mPayListener = null;

    /**
     * Retries already made in the current single-pay poll; reset to zero when polling starts and
     * on each way polling ends.
     */
    private int mCheckSinglePayCount = 0;

    public PayListener(IPayListener listener) {
        this.mPayListener = listener;
    }

    /**
     * Analytics and the loading dismiss happen on every success, but in QR-code-pay mode the flag
     * is cleared and both forwarding and the AFTER_PAY plugin are skipped.
     */
    @Override
    public void onSuccess(final String sdkOrderId, final String cpOrderId, final String extraParams) {
        Log.d(TAG, "onSuccess");
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity lActivity = MiddleUtils.getInstance().getInitActivity();
                DataAnalyzeUtils.cpPayResult(lActivity, null, "1", "success");
                FreqUtil.dismissPayLoading();
                if (MiddleUtils.getInstance().isQrCodePay()) {
                    MiddleUtils.getInstance().setQrCodePay(false);
                } else {
                    if (mPayListener != null) {
                        // With isCheckPay set, the single-pay flow runs. The server is polled, and
                        // the outcome goes to RalsaTec's single-pay listener instead of
                        // mPayListener.
                        if (!MiddleUtils.getInstance().isCheckPay()) {
                            // Clears the pay-id status in MiddleUtils before telling the caller,
                            // only on the ordinary non-single-pay path.
                            MiddleUtils.getInstance().setPayIdStatus(0);
                            mPayListener.onSuccess(sdkOrderId, cpOrderId, extraParams);
                        } else {//单次支付，需要特殊处理
                            // The first check waits CHECK_SINGLE_PAY_INTERVAL and runs only if a
                            // user is still logged in; the current role id is captured here so
                            // later retries can detect an account or role switch.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (MiddleUtils.getInstance().getUserInfo() != null) {
                                        mCheckSinglePayCount = 0;
                                        RoleInfo lRoleInfo = MiddleUtils.getInstance().getRoleInfo();
                                        checkSinglePayResult(lRoleInfo == null ? null : lRoleInfo.getRoleId(), sdkOrderId, cpOrderId);
                                    }
                                }
                            }, CHECK_SINGLE_PAY_INTERVAL);
                        }
                    }
                    // The AFTER_PAY plugin runs for both ordinary and single-pay successes, even
                    // when mPayListener is null; the order info is looked up by sdkOrderId, and
                    // plugin exceptions are logged and not passed on.
                    try {
                        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_PAY, lActivity, PluginStatus.PAY_SUCCESS, cpOrderId, getPayOrderInfo(sdkOrderId, cpOrderId));

                    } catch (Exception pe) {
                        ErrorUtils.printExceptionInfo(pe);
                    }
                }
            }
        });
    }

    /**
     * 查询支付结果
     *
     * @param roleId
     * @param sdkOrderId
     * @param cpOrderId
     */
    private void checkSinglePayResult(final String roleId, String sdkOrderId, String cpOrderId) {
        // roleId is the role captured when polling began and is passed unchanged through every
        // retry, so each retry compares against the original role.
        Log.d(TAG, "cspr");
        HttpApi.getInstance().checkPayResult(MiddleUtils.getInstance().getInitActivity(), sdkOrderId, cpOrderId, new ISinglePayListener() {

            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String statusKey) {
                Log.d(TAG, "cspr...onSuccess");
                mCheckSinglePayCount = 0;
                // A non-empty statusKey marks a confirmed payment: with a single-pay listener set,
                // the order is cached and the listener receives statusKey. An empty key removes
                // the order from the cache, and no listener is called.
                if (!TextUtils.isEmpty(statusKey)) {
                    if (RalsaTec.getInstance().getSinglePayListener() != null) {
                        Log.d(TAG, "cspr...onSuccess,return");
                        CacheSinglePayUtils.getInstance().saveSpCache(sdkOrderId, cpOrderId);
                        RalsaTec.getInstance().getSinglePayListener().onSuccess(sdkOrderId, cpOrderId, statusKey);
                    }
                } else {
                    Log.d(TAG, "cspr...onSuccess status key is empty");
                    CacheSinglePayUtils.getInstance().removeSpCacheItem(sdkOrderId);
                }
            }

            @Override
            public void onFailed(final String sdkOrderId, final String cpOrderId, final int errorCode) {
                // Only an "ongoing" reply schedules another check after CHECK_SINGLE_PAY_INTERVAL;
                // any other error code is reported to the single-pay listener straight away.
                if (errorCode == CHECK_PAY_ONGOING) {
                    Log.d(TAG, "cspr...ongoing");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Example: successive ongoing replies raise the counter to 1 through
                            // 10, and each triggers a new check; the 11th ongoing reply makes it
                            // 11 and ends polling with onFailed.
                            mCheckSinglePayCount++;
                            if (mCheckSinglePayCount <= CHECK_SINGLE_PAY_NUM) {
                                Log.d(TAG, "cspr...do check again");
                                RoleInfo lCurRoleInfo = MiddleUtils.getInstance().getRoleInfo();
                                // If the user logged out or the current role differs from the
                                // captured roleId, polling stops: the order is cached, the counter
                                // is reset and no listener is told.
                                if (MiddleUtils.getInstance().getUserInfo() == null || lCurRoleInfo == null || TextUtils.isEmpty(lCurRoleInfo.getRoleId()) || !lCurRoleInfo.getRoleId().equals(roleId)) {//切换账号或角色
                                    mCheckSinglePayCount = 0;
                                    CacheSinglePayUtils.getInstance().saveSpCache(sdkOrderId, cpOrderId);
                                } else {
                                    checkSinglePayResult(roleId, sdkOrderId, cpOrderId);
                                }
                            } else {
                                Log.d(TAG, "cspr...check finish");
                                mCheckSinglePayCount = 0;
                                if (RalsaTec.getInstance().getSinglePayListener() != null) {
                                    Log.d(TAG, "cspr...check finish,onFailed,return");
                                    // The error code reported here is always CHECK_PAY_ONGOING,
                                    // since only that code reaches this branch.
                                    CacheSinglePayUtils.getInstance().saveSpCache(sdkOrderId, cpOrderId);
                                    RalsaTec.getInstance().getSinglePayListener().onFailed(sdkOrderId, cpOrderId, errorCode);
                                }
                            }
                        }
                    }, CHECK_SINGLE_PAY_INTERVAL);
                } else {
                    Log.d(TAG, "=>cspr...onFailed,return");
                    mCheckSinglePayCount = 0;
                    if (RalsaTec.getInstance().getSinglePayListener() != null) {
                        CacheSinglePayUtils.getInstance().saveSpCache(sdkOrderId, cpOrderId);
                        RalsaTec.getInstance().getSinglePayListener().onFailed(sdkOrderId, cpOrderId, errorCode);
                    }
                }
            }
        });
    }

    /**
     * Legacy two-argument failure: wraps msg in a Bundle with code -1000 and forwards to the
     * three-argument onFailed, so both variants share one path.
     */
    @Override
    public void onFailed(final String cpOrderId, final String msg) {
        Log.d(TAG, "onFailed...old, msg:" + msg);
        Bundle lInnerBundle = new Bundle();
        lInnerBundle.putString("msg", msg);
        lInnerBundle.putInt("code", -1000);
        onFailed(cpOrderId, msg, lInnerBundle);

    }

    /**
     * Returns true at once; the real handling is posted through Utils.runOnMainThread and runs
     * later.
     */
    @Override
    public boolean onFailed(final String cpOrderId, final String msg, final Bundle bundle) {
        Log.d(TAG, "onFailed...new, msg:" + msg);
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity lActivity = MiddleUtils.getInstance().getInitActivity();
                DataAnalyzeUtils.cpPayResult(lActivity, null, "0", msg);
                FreqUtil.dismissPayLoading();
                if (MiddleUtils.getInstance().isQrCodePay()) {
                    MiddleUtils.getInstance().setQrCodePay(false);
                } else {
                    if (!MiddleUtils.getInstance().isCheckPay()) {
                        try {
                            // Tries the caller's Bundle-taking onFailed first and falls back to
                            // the two-argument form when it returns false. Any Throwable,
                            // including one from a null mPayListener, also falls back to the
                            // two-argument form when a listener exists.
                            if (!mPayListener.onFailed(cpOrderId, msg, bundle)) {
                                mPayListener.onFailed(cpOrderId, msg);
                            }
                        } catch (Throwable e) {
                            Log.d(TAG, "onFailed...Throwable, msg:" + msg);
                            if (mPayListener != null) {
                                mPayListener.onFailed(cpOrderId, msg);
                            }
                        }
                    } else {
                        // In single-pay mode the failure goes to the single-pay listener with an
                        // empty sdk order id and code -99999 instead of to mPayListener.
                        if (RalsaTec.getInstance().getSinglePayListener() != null) {
                            RalsaTec.getInstance().getSinglePayListener().onFailed("", cpOrderId, -99999);
                        }
                    }
                    try {
                        // The empty sdk order id makes getPayOrderInfo match on cpOrderId.
                        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_PAY, lActivity, PluginStatus.PAY_FAILED, cpOrderId, msg, getPayOrderInfo("", cpOrderId));
                    } catch (Exception pe) {
                        ErrorUtils.printExceptionInfo(pe);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Mirrors the failure path: outside single-pay mode the cancel reaches mPayListener.onCancel,
     * while in single-pay mode it is reported as onFailed with code -99999.
     */
    @Override
    public void onCancel(final String cpOrderId) {
        Log.d(TAG, "onCancel");
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity lActivity = MiddleUtils.getInstance().getInitActivity();
                DataAnalyzeUtils.cpPayResult(lActivity, null, "0", "cancel");
                FreqUtil.dismissPayLoading();
                if (MiddleUtils.getInstance().isQrCodePay()) {
                    MiddleUtils.getInstance().setQrCodePay(false);
                } else {
                    if (!MiddleUtils.getInstance().isCheckPay()) {
                        if (mPayListener != null) {
                            mPayListener.onCancel(cpOrderId);
                        }
                    } else {
                        if (RalsaTec.getInstance().getSinglePayListener() != null) {
                            RalsaTec.getInstance().getSinglePayListener().onFailed("", cpOrderId, -99999);
                        }
                    }
                    try {
                        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_PAY, lActivity, PluginStatus.PAY_CANCEL, cpOrderId, getPayOrderInfo("", cpOrderId));
                    } catch (Exception pe) {
                        ErrorUtils.printExceptionInfo(pe);
                    }
                }
            }
        });
    }

    /**
     * Linear search of the global order list: a non-empty aSdkOrderId matches on sdk order id,
     * otherwise matching is on cp order id. The first match wins, and null comes back for a null
     * or empty list or no match. Example: ("", "A1") returns the first entry whose getCpOrderId()
     * equals "A1".
     */
    private OrderInfo getPayOrderInfo(String aSdkOrderId, String aCpOrderId) {
        if (CacheUtils.sGlobalOrderInfoList != null && CacheUtils.sGlobalOrderInfoList.size() > 0) {
            for (OrderInfo lInfo : CacheUtils.sGlobalOrderInfoList) {
                if (!TextUtils.isEmpty(aSdkOrderId)) {
                    if (lInfo != null && lInfo.getSdkOrderId().equals(aSdkOrderId)) {
                        return lInfo;
                    }
                } else {
                    if (lInfo != null && lInfo.getCpOrderId().equals(aCpOrderId)) {
                        return lInfo;
                    }
                }

            }
        }
        return null;
    }
}
