/*
 * Shows a non-cancelable app-update dialog whose layout is built in code: a title bar, HTML
 * release notes and one progress button. When mByBrowser is set, the button only opens mUrl in a
 * browser. Otherwise it drives a download of mUrl through the shared DownloadManager singleton and
 * then launches the package installer on the downloaded file. A DownloadListener registered in
 * init keeps mDownloadStatus and the button text in step with the task, and that status decides
 * what each click does. Dismissing the dialog stops the task and unregisters the listener;
 * showUpdateDialog builds and shows the dialog on the main thread.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.common.ErrorCode;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.download.DownloadInfo;
import com.ralsatec.http.download.DownloadListener;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.utils.Utils;
import com.ralsatec.widget.ProgressButton;

import java.io.File;
import java.util.Locale;

/**
 * 游戏更新弹框
 *
 */
public class UpdateDialog extends HUDialog {

    /**
     * When true the close button is hidden and has no listener, so, with cancel disabled in init,
     * the layout offers no control that closes the dialog.
     */
    private boolean mForceUpdate;//强制升级
    private String mUpdateContent;
    private String mUrl;
    private String mMD5;
    /**
     * When true the click handler only opens mUrl in a browser, and mDownloadStatus never affects
     * what a click does.
     */
    private boolean mByBrowser;//由浏览器更新

    private ProgressButton mProgressButton;
    /**
     * Set by the mobile-data prompt's confirm button and never reset, so after one confirmation
     * startDownload skips the prompt for the rest of this dialog's life.
     */
    private boolean mFlowConfirm;//是否确认(流量)
    /**
     * Set by the install tip's button and never reset, so the tip appears at most once per dialog
     * on the matched devices.
     */
    private boolean mInstallConfirm;//是否确认（安装）
    /**
     * Assigned only in downloadSuccess; install reads it, which the click handler does only after
     * status 4 has been recorded.
     */
    private File mFileApk;
    /**
     * Copy of the last status reported for mUrl by the download callbacks or downloadSuccess; it
     * starts at 0, which the click handler treats as a state that may start a download.
     */
    private int mDownloadStatus = 0;
    private static final String TAG = "ralsatec.update";

    /**
     * All fields are assigned before init runs, because init passes mUrl and mMD5 to
     * DownloadManager and the click handler reads the rest.
     */
    public UpdateDialog(Context context, boolean isForceUpdate, String content, String url, String md5, boolean byBrowser) {
        super(context, ResUtils.getStyleId(context, "HuThemeCustomDialog"));
        mForceUpdate = isForceUpdate;
        mUpdateContent = content;
        mUrl = url;
        mMD5 = md5;
        mByBrowser = byBrowser;
        init(context);
    }

    private void init(Context context) {
        try {
            // Requesting a window feature must happen before any content is set, so this precedes
            // the setContentView call in initView; if it throws, the error is logged and setup
            // goes on.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // Neither the back key nor a touch outside closes the dialog; only dismiss() does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The view must exist before the finished-task check below, because downloadSuccess writes
        // to mProgressButton.
        initView(context);
        initListener();

        //检测任务是否完成
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(getContext(), mUrl, mMD5);
        // If DownloadManager already holds a finished task for this URL and MD5, the dialog opens
        // straight in the install state, showing full progress and the install label, without
        // downloading again.
        if (downloadInfo.isFinished()) {
            downloadSuccess(downloadInfo);
        }
    }

    /**
     * Builds the hierarchy top to bottom: title bar with close button, divider, heading, release
     * notes, divider and progress button. It sets it as the content view and then gives the root a
     * rounded light background.
     */
    private void initView(Context context) {
        //总的布局，最后作为 contentView
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        //标题、关闭布局
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //标题
        TextView titleTv = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleParams.setMargins(0, dp2px(10), 0, dp2px(10));
        titleTv.setLayoutParams(titleParams);
        titleTv.setText(ResUtils.getString(mContext, "hu_text_update_title"));
        titleTv.setTextColor(Color.parseColor("#242424"));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleTv.setMaxLines(1);
        //关闭按钮
        ImageButton closeBtn = new ImageButton(context);
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeBtnParams.rightMargin = dp2px(10);
        closeBtn.setLayoutParams(closeBtnParams);
        closeBtn.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        closeBtn.setBackground(null);
        // Resolves the close icon by name at runtime from the app's own package;
        // Resources.getIdentifier returns 0 if no mipmap of that name exists.
        int closeRes = context.getResources().getIdentifier("hu_ic_close", "mipmap", context.getPackageName());
        closeBtn.setImageResource(closeRes);
        titleLayout.addView(closeBtn);
        titleLayout.addView(titleTv);
        //标题下边的线
        View line = new View(context);
        ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1));
        line.setBackgroundColor(Color.parseColor("#ffe7e7e7"));
        line.setLayoutParams(lineParams);
        //更新标题
        TextView updateTv = new TextView(context);
        LinearLayout.LayoutParams updateTvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        updateTvParams.topMargin = dp2px(8);
        updateTv.setLayoutParams(updateTvParams);
        updateTv.setText(ResUtils.getString(mContext, "hu_text_update_content"));
        updateTv.setPadding(dp2px(15), 0, dp2px(15), 0);
        updateTv.setTextColor(Color.parseColor("#242424"));
        updateTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        updateTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        updateTv.setMaxLines(1);
        //更新内容
        TextView contentTv = new TextView(context);
        LinearLayout.LayoutParams contentTvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentTvParams.topMargin = dp2px(10);
        contentTv.setLayoutParams(contentTvParams);
        contentTv.setPadding(dp2px(15), 0, dp2px(15), dp2px(5));
        contentTv.setTextColor(Color.parseColor("#242424"));
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The release notes are capped at six lines, parsed as HTML, selectable, and
        // LinkMovementMethod makes any links in them tappable.
        contentTv.setMaxLines(6);
        contentTv.setText(Html.fromHtml(mUpdateContent));
        contentTv.setTextIsSelectable(true);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        //内容底部线
        View line2 = new View(context);
        ViewGroup.LayoutParams line2Params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1));
        line2.setBackgroundColor(Color.parseColor("#ffe7e7e7"));
        line2.setLayoutParams(line2Params);
        //更新按钮
        mProgressButton = new ProgressButton(context);
        LinearLayout.LayoutParams updateBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        updateBtnParams.setMargins(dp2px(34), dp2px(8), dp2px(34), dp2px(8));
        mProgressButton.setLayoutParams(updateBtnParams);
        mProgressButton.setText(ResUtils.getString(mContext, "hu_text_update_go_download"));
        mProgressButton.setTextColor(Color.parseColor("#ffffff"));
        mProgressButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mProgressButton.setMaxLines(1);
        mProgressButton.setGravity(Gravity.CENTER);
        mProgressButton.setMinWidth(dp2px(30));
        mProgressButton.setPadding(0, dp2px(6), 0, dp2px(6));
        rootLayout.addView(titleLayout);
        rootLayout.addView(line);
        rootLayout.addView(updateTv);
        rootLayout.addView(contentTv);
        rootLayout.addView(line2);
        rootLayout.addView(mProgressButton);
        setContentView(rootLayout);

        GradientDrawable rootLayoutDrawable = new GradientDrawable();
        rootLayoutDrawable.setColor(Color.parseColor("#f6fafd"));
        rootLayoutDrawable.setCornerRadius(dp2px(7));
        rootLayout.setBackground(rootLayoutDrawable);
        //以下添加监听
        if (mForceUpdate) {
            // In a forced update the close button is removed from layout (GONE), so the only
            // interaction left is the progress button.
            closeBtn.setVisibility(View.GONE);
        } else {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        mProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mByBrowser) {//使用浏览器更新
                    Log.i(TAG, "open url");
                    openBrowser(mContext, mUrl);
                } else {
                    // The status value comes from DownloadInfo.getStatus(). Codes 0, 3 and 5 start
                    // a download, 4 installs mFileApk, and 1 or 2 stop the task; any other value
                    // makes the click do nothing.
                    if (mDownloadStatus == 0 || mDownloadStatus == 3 || mDownloadStatus == 5) {//未下载 || 已取消 || 下载失败 ==>> 开始下载
                        startDownload();
                    } else if (mDownloadStatus == 4) {//下载完成 ==>> 安装
                        // On the matched manufacturers the first install tap shows a tip instead.
                        // Its button sets mInstallConfirm and installs, so later taps install
                        // directly.
                        if (!mInstallConfirm && isSpecialMANUFACTURER()) {
                            showInstallTipDialog();
                        } else {
                            install(mFileApk);
                        }
                    } else if (mDownloadStatus == 2 || mDownloadStatus == 1) {//等待下载 || 下载中 ==>> 取消
                        // Stopping only asks the manager; the status and button text change later,
                        // when onDownloadCancel reports back.
                        DownloadManager.getInstance().stopTask(mUrl);
                    }
                }
            }
        });
    }

    /**
     * Compares Build.MANUFACTURER case-insensitively against four fixed manufacturer names; any
     * other value gives false.
     */
    private boolean isSpecialMANUFACTURER() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) ||
                "OPPO".equalsIgnoreCase(Build.MANUFACTURER) ||
                "vivo".equalsIgnoreCase(Build.MANUFACTURER) ||
                "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * One anonymous listener serves all callbacks. Each callback acts only when the reported URL
     * equals mUrl, so reports for other tasks of the shared manager are ignored.
     */
    private void initListener() {
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onStart(DownloadInfo downloadInfo) {
                if (downloadInfo.getUrl().equals(mUrl)) {
                    mDownloadStatus = downloadInfo.getStatus();
                    if (mProgressButton != null) {
                        mProgressButton.setMaxProgress(100);
                    }
                }
            }

            @Override
            public void onDownloading(DownloadInfo downloadInfo) {
                if (downloadInfo.getUrl().equals(mUrl)) {
                    mDownloadStatus = downloadInfo.getStatus();
                    if (mProgressButton != null) {
                        // Percent is computed in float: 5_242_880 of 20_971_520 bytes gives
                        // 524288000f / 20971520 = 25.0, shown as 25. A zero length gives Infinity,
                        // or NaN when nothing has been downloaded, which the int cast turns into
                        // Integer.MAX_VALUE or 0.
                        mProgressButton.setProgress((int) ((downloadInfo.getDownloadedLength() * 100f / downloadInfo.getLength())));
                        // The label carries the downloaded and total sizes formatted by
                        // byteToUnit, e.g. "5.00/20.00 MB".
                        mProgressButton.setText(ResUtils.getString(mContext, "hu_text_update_downloading", byteToUnit(downloadInfo.getDownloadedLength(), downloadInfo.getLength())));
                    }
                }
            }

            @Override
            public void onDownloadSuccess(DownloadInfo downloadInfo) {
                // Delegates to downloadSuccess, which does its own URL check because init also
                // calls it directly.
                downloadSuccess(downloadInfo);
            }

            @Override
            public void onDownloadFailed(DownloadInfo downloadInfo) {
                if (downloadInfo.getUrl().equals(mUrl)) {
                    // Whatever status the manager reports here decides the next click's branch;
                    // the button falls back to the download label.
                    mDownloadStatus = downloadInfo.getStatus();
                    if (mProgressButton != null) {
                        mProgressButton.setText(ResUtils.getString(mContext, "hu_text_update_go_download"));
                    }
                    Log.e(TAG, "DownloadFailed, errCode:" + downloadInfo.getErrCode());
                    // Lack of storage space gets its own error toast; every other failure shows
                    // the generic download-failed tip.
                    if (downloadInfo.isNoMemorySpace()) {
                        Utils.showCustomToast(getContext(), ErrorCode.NO_MEMORY.getCodeAndTip(mContext));
                    } else {
                        Utils.showCustomToast(getContext(), ErrorCode.DOWNLOAD_FAILED.getCodeAndTip(mContext));
                    }
                }
            }

            @Override
            public void onDownloadCancel(DownloadInfo downloadInfo) {
                if (downloadInfo.getUrl().equals(mUrl)) {
                    Log.i(TAG, "DownloadCancel");
                    // The recorded status picks the next click's branch, and the button is
                    // relabelled as "continue download".
                    mDownloadStatus = downloadInfo.getStatus();
                    if (mProgressButton != null) {
                        mProgressButton.setProgress(-1);
                        mProgressButton.setText(ResUtils.getString(mContext, "hu_text_update_continue_download"));
                    }
                }
            }
        };

        // The listener stays registered with the singleton until the dialog is dismissed.
        DownloadManager.getInstance().registerDownloadListener(listener);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing stops any running task for mUrl and unregisters the listener, so the
                // manager keeps no reference to this dialog's views.
                DownloadManager.getInstance().stopTask(mUrl);
                DownloadManager.getInstance().unRegisterDownloadListener(listener);
            }
        });
    }

    /**
     * Records the finished status and file for mUrl and shows full progress with the install
     * label. It is called both from init and from the success callback.
     */
    private void downloadSuccess(DownloadInfo downloadInfo) {
        if (downloadInfo.getUrl().equals(mUrl)) {
            Log.i(TAG, "downloadSuccess");
            mDownloadStatus = downloadInfo.getStatus();
            mFileApk = downloadInfo.getFile();
            if (mProgressButton != null) {
                mProgressButton.setProgress(100);
                mProgressButton.setText(ResUtils.getString(mContext, "hu_text_update_click_install"));
            }
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // With no active, available network only an error toast is shown and nothing is started.
        if (isNetworkEnable(getContext())) {
            // Off Wi-Fi the user is asked once before mobile data is used. The tip's confirm
            // button sets mFlowConfirm and calls back here, so the second pass downloads.
            if (!isWifi(getContext()) && !mFlowConfirm) {
                showFlowTipDialog();
            } else {
                // Progress is reset to 0 and a "connecting" label is shown at once; real progress
                // arrives later through onStart and onDownloading.
                mProgressButton.setProgress(0);
                mProgressButton.setText(ResUtils.getString(mContext, "hu_text_update_connecting"));

                DownloadManager.getInstance().startTask(getContext(), mUrl, mMD5);
            }
        } else {
            Utils.showCustomToast(getContext(), ErrorCode.NET_NOT_CONNECT.getCodeAndTip(mContext));
        }
    }

    /**
     * Asks before downloading over a non-Wi-Fi connection. Any exception while building or showing
     * the tip is logged and the click does nothing more.
     */
    private void showFlowTipDialog() {
        try {
            new TipsDialog(mContext).setCTitle("")
                    .setMessage(ResUtils.getString(mContext, "hu_text_update_mobile_traffic_tips"))
                    .setNegativeButton(ResUtils.getString(mContext, "hu_text_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling leaves mFlowConfirm false, so the next tap on the
                            // progress button shows this prompt again.
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(ResUtils.getString(mContext, "hu_text_update_go_download"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mFlowConfirm = true;         //已经确认对于开启流量下载的模式
                            startDownload();
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Single-button tip shown before the first install on matched devices; exceptions are only
     * logged, and in that case nothing is installed.
     */
    private void showInstallTipDialog() {
        try {
            new TipsDialog(mContext).setCTitle(ResUtils.getString(mContext, "hu_text_kind_tips"))
                    .setMessage(ResUtils.getString(mContext, "hu_text_update_suggest"))
                    .setCenterButton(ResUtils.getString(mContext, "hu_text_update_continue_install"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mInstallConfirm = true;         //已经确认对于安装
                            dialog.dismiss();
                            install(mFileApk);
                        }
                    })
                    .show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Hands the file to the system package installer. FLAG_ACTIVITY_NEW_TASK is added because the
     * dialog's context is not necessarily an Activity.
     */
    private void install(File file) {
        Log.i(TAG, "install");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(getContext(), mContext.getPackageName() + ".ralsatec.provider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        getContext().startActivity(intent);
    }

    /**
     * The unit is chosen from totalLength alone and both numbers use it. For 5_242_880 of
     * 20_971_520 bytes the total is at least 1_048_576, giving "5.00/20.00 MB". The KB test uses
     * ">", so a total of exactly 1024 prints in bytes, e.g. "512/1024 B".
     */
    private String byteToUnit(long fileLength, long totalLength) {
        if (totalLength >= 1_073_741_824) {
            // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale is.
            return String.format(Locale.ENGLISH, "%.2f/%.2f GB", (1.0f * fileLength / (1L << 30)), (1.0f * totalLength / (1L << 30)));
        }
        if (totalLength >= 1_048_576) {
            return String.format(Locale.ENGLISH, "%.2f/%.2f MB", (1.0f * fileLength / (1L << 20)), (1.0f * totalLength / (1L << 20)));
        }
        if (totalLength > 1_024) {
            return String.format(Locale.ENGLISH, "%.2f/%.2f KB", (1.0f * fileLength / (1L << 10)), (1.0f * totalLength / (1L << 10)));
        }
        return String.format(Locale.ENGLISH, "%d/%d B", fileLength, totalLength);
    }

    /**
     * True only when an active network exists and reports itself available; no active network
     * counts as offline.
     */
    private boolean isNetworkEnable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isAvailable();
        }
        return false;
    }

    private boolean isWifi(Context context) {
        // Uses mContext rather than the context parameter, and counts Wi-Fi only when that network
        // reports itself connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 更新弹窗
     *
     * @param activity
     * @param forceUpdate 1 : 强制更新 ； 其他：非强制更新
     * @param content
     * @param url
     * @param md5
     */
    public static void showUpdateDialog(final Activity activity, final int forceUpdate, final String content, final String url, final String md5, final boolean byBrowser) {
        // Construction and show are posted to the main thread through Utils.runOnMainThread. Only
        // a forceUpdate of exactly 1 makes the update forced.
        try {
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UpdateDialog updateDialog = new UpdateDialog(activity, forceUpdate == 1, content, url, md5, byBrowser);
                    updateDialog.show();
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent; any exception, such as ActivityNotFoundException
     * when no app can handle it, is logged and ignored.
     */
    public void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Reports WRAP_CONTENT to HUDialog as this dialog's layout height.
     */
    @Override
    public int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
