/*
 * Keeps one app-wide loading dialog that cannot be cancelled by the user, builds it lazily,
 * rebuilds it when a different Context is passed, and shows or hides it on request. show, dismiss
 * and destroy each hand their work to Utils.runOnMainThread and swallow any exception, so a
 * failure leaves the dialog as it was and never reaches the caller.
 */
package com.ralsatec.utils;

import android.content.Context;

import com.ralsatec.dialog.LoadingNewDialog;

public class LoadingDlgUtils {
    private LoadingNewDialog mLoadingDialog = null;
    /**
     * Holds the Context the current dialog was built with; show compares it by reference to decide
     * whether to rebuild.
     */
    private static Context mContext = null;
    private volatile static LoadingDlgUtils mInstance = null;

    /**
     * 获取实例
     */
    public static LoadingDlgUtils getInstance() {
        if (null == mInstance) {
            synchronized (LoadingDlgUtils.class) {
                if (null == mInstance) {
                    mInstance = new LoadingDlgUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 创建dialog
     */
    private void createDlg(Context ctx) {
        try {
            // Recorded here, so a show that has just created the dialog finds the same Context in
            // the check below and does not build it a second time.
            mContext = ctx;
            mLoadingDialog = new LoadingNewDialog(ctx);
            // With no listeners and cancelling turned off, neither the back key nor an outside
            // touch closes the dialog; only dismiss or destroy do.
            mLoadingDialog.setOnCancelListener(null);
            mLoadingDialog.setOnDismissListener(null);
            mLoadingDialog.setOnKeyListener(null);
            // 设置不可取消
            mLoadingDialog.setCancelable(false);
            // 设置点击外部是否可取消
            mLoadingDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }

    /**
     * 显示dialog
     */
    public void show(final Context ctx) {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 为空，则要创建
                    if (null == mLoadingDialog) {
                        createDlg(ctx);
                    }

                    // Example: after show(a) then show(b) with a different b, the dialog built on
                    // a is dismissed if visible, and a new one is built on b and shown.
                    if (mContext != ctx) {
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                            createDlg(ctx);
                        } else {
                            createDlg(ctx);
                        }
                    }

                    // 不为空，且不是显示着，则显示
                    if (null != mLoadingDialog) {
                        // A show while the dialog is already visible does nothing, so repeated
                        // calls never stack dialogs.
                        if (!mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 隐藏dialog
     */
    public void dismiss() {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 为空
                    if (null == mLoadingDialog) {
                        return;
                    }

                    // 可见，则隐藏
                    if (mLoadingDialog.isShowing()) {
                        // Unlike destroy, this keeps the dialog, so the next show with the same
                        // Context reuses it.
                        mLoadingDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 销毁dialog
     */
    public void destroy() {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 不为空且可见，则隐藏
                    if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }

                    // Clearing both fields makes the next show build a fresh dialog whatever
                    // Context it is given.
                    mLoadingDialog = null;
                    mContext = null;
                } catch (Exception e) {
                }
            }
        });
    }
}
