/*
 * Shows a web page inside a full-screen dialog and reports the outcome to caller callbacks. The
 * static openBrowser entry points either fetch the page JSON by id through HttpApi or take it
 * directly. They store the callbacks in MiddleUtils and start BrowserActivity, which calls
 * openBrowserByActivity to build the dialog. When created, the dialog checks the network, parses
 * the JSON into a WebPage and loads its URL into a WebView made by WebContainer, either directly
 * or, for ids starting with bloc., through a URL built by BlocUtils. sBrowser and sActivity hold
 * the one live dialog and its host activity, and file-chooser results come back through the static
 * onActivityResult.
 */
package com.ralsatec.browser;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.dialog.BaseDialog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.utils.CommonUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.utils.Utils;

import org.json.JSONObject;

/**
 * A dialog that is also the WebContainer's IWebCallback, so the container's share and close
 * requests arrive in onShare and onClose.
 */
public class Browser extends BaseDialog implements IWebCallback {

    private static final String TAG = "framelib.Browser";
    /**
     * The page id from the caller; a bloc. prefix selects the bloc loading path, and it is null
     * when opened from raw JSON because BrowserActivity only forwards a non-empty id.
     */
    private final String mWebId;
    private WebContainer mWebContainer;
    private IBrowserCallback mCallback;
    private IBrowserNewCallback mCallbackNew;
    /**
     * A main-looper handler shared by all instances and the static methods, used for the
     * one-second delayed result reports.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mJson;

    /**
     * Device info that loadUrl appends as the data query parameter; it stays null unless the page
     * has userStat 1 and is not a bloc page.
     */
    private String mUrlParams;
    private Activity activity;
    /**
     * The host activity of the current dialog, set in openBrowserByActivity and cleared by
     * closeBrowser; external launches and the file chooser start their activities through it, and
     * the chooser returns early while it is null.
     */
    private static Activity sActivity;

    /**
     * Pending upload callbacks from the WebView: the single-URI form comes from the
     * openFileChooser hooks and the array form from onShowFileChooser, and each is cleared once
     * answered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * The request code that routes the chooser result back to the pending callbacks in
     * onActivityResult.
     */
    private final static int REQUEST_CODE_CHOOSE_IMAGE = 10119;
    /**
     * The single dialog currently open; it is replaced in openBrowserByActivity and cleared on
     * detach or close.
     */
    private static Browser sBrowser;

    /**
     * Only configures the window here; the WebView is built later in onCreate, when the dialog is
     * first shown.
     */
    public Browser(Activity activity, String webId, String json, IBrowserCallback callback, IBrowserNewCallback callbackNew) {
        super(activity, ResUtils.getStyleId(activity, "HuThemeCustomDialog"));
        this.mWebId = webId;
        this.mCallback = callback;
        this.mCallbackNew = callbackNew;
        this.mJson = json;
        this.activity = activity;
        initDialog();
    }

    /**
     * Called from the constructor because window features must be requested before any content
     * view is set.
     */
    private void initDialog() {
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android P and above the layout extends under the status bar and cutout; older
        // versions repeat the no-title and fullscreen setup here, still before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; //android P 以上设置刘海屏，挖孔屏
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); // 内容延伸到状态栏区域
        } else {
            //9.0 以下重设window属性
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        //加载整个容器
        mWebContainer = new WebContainer(getContext(), this, mWebId);
        // The container must exist before initOpenBrowserPage runs, because that method shows the
        // loading or error state in it and the WebView is added to it.
        setContentView(mWebContainer);

        initOpenBrowserPage(mWebId, mJson);
    }

    /**
     * When offline, the container shows its network error and the failure is reported after the
     * delay in loadWebPageFailed, which also closes the browser; a JSON or WebPage parse error
     * takes the same failure path with the exception message.
     */
    private void initOpenBrowserPage(String webId, String json) {
        if (isNetworkEnable(getContext())) {
            mWebContainer.showLoading();
            try {
                // 解析json
                JSONObject jsonObject = new JSONObject(json);
                WebPage webPage = WebPage.parseJsonObject(jsonObject);
                // 解析成功,加载webView
                loadWebPageSuccess(webPage, webId);
            } catch (Exception e) {
                // 解析json异常
                ErrorUtils.printExceptionInfo(e);
                // 加载webView失败
                loadWebPageFailed(webId, e.getMessage());
            }
        } else {
            mWebContainer.showNetError();
            String msg = ErrorCode.NET_ERROR.getCodeAndMessage(getContext());
            loadWebPageFailed(webId, msg);
        }
    }

    /**
     * Reports success to analytics at once, before any page loads; the WebView setup then runs on
     * the main thread.
     */
    private void loadWebPageSuccess(final WebPage webPage, final String webId) {
        // 加载web页面成功
        DataAnalyzeUtils.browserOpenResult(getContext(), webId, "1", "success");
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean isUserStat = webPage.getUserStat() == 1;
                // 区分是哪种地址
                boolean isBloc = !TextUtils.isEmpty(webId) && webId.startsWith("bloc.");
                CustomWebView webView = createWebView(isBloc ? "bloc" : "normal");
                // The WebView is null only when the container is already gone, and nothing is
                // loaded in that case.
                if (webView == null) {
                    return;
                }
                // Device info is captured once here, so loadUrl can append it to this and every
                // later http or https navigation that has no data parameter.
                if (isUserStat && !isBloc) {
                    if (Browser.getActivity() != null) {
                        mUrlParams = Protocol.getDefaultDeviceInfo(Browser.getActivity());
                    }
                }
                if (mWebContainer != null) {
                    // Adds one floating button for each entry in the page description.
                    for (WebPage.ButtonInfo buttonInfo : webPage.getButtonInfos()) {
                        mWebContainer.createFloatButton(buttonInfo);
                    }
                }
                Log.d(TAG, "url:" + webPage.getUrl());
                if (isBloc) {
                    // Bloc迁移方案
                    blocMigrateMethod(webView, webPage, isUserStat);
                } else {
                    loadUrl(webView, webPage.getUrl());
                }
            }
        });
    }


    //Bloc迁移方案特殊处理
    private void blocMigrateMethod(CustomWebView webView, WebPage webPage, boolean isUserStat) {
        // The page URL is the fallback: if building the bloc URL throws, the finally block still
        // loads the unmodified URL.
        String url = webPage.getUrl();
        try {
            String timestamp = BlocUtils.genTimestamp();
            String channelId = "" + RalsaTec.getInstance().getChannelId();//渠道号
            RoleInfo roleInfo = MiddleUtils.getInstance().getRoleInfo();

            String baseData;
            // Without role info, every role field is passed as an empty string; the channel id and
            // the trailing 0 are the same in both calls.
            if (roleInfo != null) {
                baseData = BlocUtils.getBaseData(
                        /* 内部渠道号 */channelId,
                        roleInfo.getServerId(),
                        roleInfo.getServerName(),
                        roleInfo.getRoleId(),
                        roleInfo.getRoleName(),
                                          /* 角色等级 */roleInfo.getRoleLevel(),
                        roleInfo.getVipLevel(),
                        "0");
            } else {
                baseData = BlocUtils.getBaseData(channelId, "", "", "", "", "", "", "0");
            }
            url = BlocUtils.getBlocUrl(activity, url, baseData, timestamp, isUserStat);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        } finally {
            loadUrlWithBloc(webView, url);
        }
    }

    /**
     * Builds both clients and hands them to the container, which creates the WebView with the
     * given JavaScript interface name; returns null when there is no container.
     */
    private CustomWebView createWebView(final String javascriptInterfaceName) {
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }


            // Single-URI upload hooks; each stores its callback in uploadMessage and opens the
            // chooser, and the answer is given in onActivityResult.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                uploadMessage = uploadFile;
                openImageChooserActivity(null);
            }

            public void openFileChooser(ValueCallback uploadMsgs, String acceptType) {
                uploadMessage = uploadMsgs;
                openImageChooserActivity(acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity(acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                // Returning true below means this class now holds uploadMsg and must answer it,
                // which onActivityResultAboveL does.
                uploadMessageAboveL = uploadMsg;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                String acceptType = "*/*";
                if (acceptTypes != null) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < acceptTypes.length; i++) {
                        builder.append(acceptTypes[i]);
                        if (i < acceptTypes.length - 1) {
                            builder.append(";");
                        }
                    }
                    // Several types make no one MIME type: any type is asked for, narrowed by the list.
                    acceptType = acceptTypes.length > 1 ? "*/*" : builder.toString();
                }
                // The raw list is passed along so that a request with several types can be
                // narrowed with EXTRA_MIME_TYPES.
                openImageChooserActivity(acceptType, acceptTypes);
                return true;
            }
        };
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // A URL containing typeHero=secondPage opens in a new WebView from the container
                // with the same clients, leaving the current page in place; every other URL goes
                // through loadUrl.
                String url = request.getUrl().toString();
                if (url.contains("typeHero=secondPage")) {
                    mWebContainer.createWebView(this, webChromeClient, javascriptInterfaceName)
                            .loadUrl(url);
                    return true;
                }
                // For http and https, loadUrl loads the page itself and returns true, so the
                // WebView does not load the URL a second time.
                return loadUrl(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Swaps the loading view for the WebView as soon as any page starts.
                if (mWebContainer != null) {
                    mWebContainer.showWebView();
                }
            }
        };
        // 创建WebView
        if (mWebContainer != null) {
            return mWebContainer.createWebView(webViewClient, webChromeClient, javascriptInterfaceName);
        }
        return null;
    }


    /**
     * Waits one second before reporting, then tells analytics and both callbacks, and closes the
     * dialog and its host activity.
     */
    private void loadWebPageFailed(final String webId, final String errMsg) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 打开web页面失败
                DataAnalyzeUtils.browserOpenResult(getContext(), webId, "0", errMsg);
                if (mCallback != null) {
                    mCallback.onFailed(webId, errMsg);
                }
                if (mCallbackNew != null) {
                    mCallbackNew.onFailed(webId, errMsg);
                }
                closeBrowser();
            }
        }, 1000);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show so that the shown dialog window fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWebContainer != null) {
            mWebContainer.destroy();
            mWebContainer = null;
        }
        sBrowser = null;
    }

    @Override
    public void onBackPressed() {
        if (mWebContainer != null) {
            mWebContainer.goBack();
        } else {
            closeBrowser();
        }
    }

    /**
     * Returns whether the navigation was handled. http and https load in the given WebView, with
     * mUrlParams added as data when the URL has none; for example, a query of a=1 becomes
     * a=1&data= followed by the encoded params. The usdkultra scheme goes to an external browser,
     * and any other scheme is offered to other apps through a browsable VIEW intent. A URL with no
     * scheme makes scheme.equals throw, which is caught and returns false so the WebView handles
     * it.
     */
    private boolean loadUrl(WebView webView, String url) {
        if (webView != null) {
            try {
                String scheme = Uri.parse(url).getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    String data = Uri.parse(url).getQueryParameter("data");
                    if (mUrlParams != null && TextUtils.isEmpty(data)) {//拼接data参数;
                        Uri.Builder builder = Uri.parse(url).buildUpon();
                        builder.appendQueryParameter("data", mUrlParams);
                        String finalUrl = builder.build().toString();
                        Log.d(TAG, "loadUrl...finalUrl: " + finalUrl);
                        webView.loadUrl(finalUrl);
                    } else {
                        webView.loadUrl(url);
                    }
                    return true;
                } else if (scheme.equals("usdkultra")) {
                    ExternalAppUtils.launchExternalBrowser(sActivity, Uri.parse(url));
                    return true;
                }
            } catch (Throwable ignored) {
                return false;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A failure to start the external activity, including having no matching app, is
                // ignored, and the URL still counts as handled.
                sActivity.startActivity(intent);
            } catch (Throwable ignored) {

            }
            return true;
        }
        return false;
    }


    /**
     * Uses the same scheme routing as loadUrl, but without the data parameter or the browsable
     * category.
     */
    private void loadUrlWithBloc(WebView webView, String url) {
        if (webView != null) {
            String scheme = Uri.parse(url).getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                webView.loadUrl(url);
            } else if (scheme.equals("usdkultra")) {
                ExternalAppUtils.launchExternalBrowser(sActivity, Uri.parse(url));
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onShare() {
        try {
            String originalUrl = "";
            if (mWebContainer != null) {
                originalUrl = mWebContainer.getOriginalUrl();
            }
            if (TextUtils.isEmpty(originalUrl)) {
                return;
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);

            Uri.Builder builder = Uri.parse(originalUrl).buildUpon();
            builder.appendQueryParameter("share", "1");
            String builderUrl = builder.build().toString();
            String shareText = Utils.getAppName(getContext()) + "\n\n" + builderUrl;
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.setType("text/plain");
            getContext().startActivity(Intent.createChooser(intent, "Share"));
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void onClose() {
        closeBrowser();
    }

    /**
     * Treats the device as online when there is an active network that reports itself available.
     */
    private boolean isNetworkEnable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Both overloads fetch the page description by id and differ only in which callback type they
     * store.
     */
    public static void openBrowser(Activity activity, String webId,
                                   IBrowserCallback callback) {
        Log.d(TAG, "openBrowser...webId: " + webId);
        openBrowserNext(activity, webId, callback, null);
    }

    public static void openBrowser(Activity activity, String webId,
                                   IBrowserNewCallback callbackNew) {
        Log.d(TAG, "openBrowser..new...webId: " + webId);
        openBrowserNext(activity, webId, null, callbackNew);
    }

    /**
     * Runs on the UI thread. It records the entry click, stores the callbacks in MiddleUtils where
     * BrowserActivity later reads them, and shows a loading indicator until the HTTP result
     * arrives. On success the activity is started and onSuccess follows after one second; on
     * failure the failure is reported after one second and any open browser is closed.
     */
    private static void openBrowserNext(final Activity activity, final String webId,
                                        final IBrowserCallback callback, final IBrowserNewCallback callbackNew) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 处理逻辑
                DataAnalyzeUtils.browserClickEnter(activity, webId);
                MiddleUtils.getInstance().setIBrowserCallback(callback);
                MiddleUtils.getInstance().setiBrowserNewCallback(callbackNew);
                CommonUtils.showLoading(activity);
                HttpApi.getInstance().getWebInfo(activity, webId, new IGetWebInfo() {
                    @Override
                    public void onSuccess(String json) {
                        Log.d(TAG, "web info...success: " + json);
                        CommonUtils.hideLoading();
                        openBrowserActivity(activity, webId, json);
                        getWebInfoSuccess(activity, webId, callback, callbackNew);
                    }

                    @Override
                    public void onFailed(int errCode, String msg) {
                        Log.d(TAG, "web info...failed, code: " + errCode + ", msg: " + msg);
                        CommonUtils.hideLoading();
                        getWebInfoFailed(activity, webId, msg, callback, callbackNew);
                    }
                });
            }
        });
    }

    public static void openBrowserByJson(final Activity activity, final String json,
                                         final IBrowserCallback callback) {
        Log.d(TAG, "openBrowserByJson...json: " + json);
        openBrowserByJsonNext(activity, json, callback, null);
    }

    public static void openBrowserByJson(final Activity activity, final String json,
                                         final IBrowserNewCallback callback) {
        Log.d(TAG, "openBrowserByJson...json: " + json);
        openBrowserByJsonNext(activity, json, null, callback);
    }

    /**
     * Skips the HTTP fetch and opens the activity with the given JSON and an empty id; it does not
     * call getWebInfoSuccess.
     */
    private static void openBrowserByJsonNext(final Activity activity, final String json,
                                              final IBrowserCallback callback,
                                              final IBrowserNewCallback callbackNew) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 处理逻辑
                DataAnalyzeUtils.browserClickEnter(activity, "");
                MiddleUtils.getInstance().setIBrowserCallback(callback);
                MiddleUtils.getInstance().setiBrowserNewCallback(callbackNew);
                openBrowserActivity(activity, "", json);
            }
        });
    }


    /**
     * Moves to the UI thread before starting BrowserActivity, which then builds the dialog.
     */
    public static void openBrowserActivity(final Activity activity, final String webId, final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 处理逻辑
                BrowserActivity.start(activity, webId, json);
            }
        });
    }

    /**
     * Called by BrowserActivity with itself as host. A showing dialog is dismissed first so only
     * one stays open, and sActivity is set before the new dialog is built because loading and the
     * file chooser read it. Errors while building or showing are only printed.
     */
    public static void openBrowserByActivity(Activity activity, String webId, String json,
                                             IBrowserCallback callback,
                                             IBrowserNewCallback callbackNew) {
        try {
            if (sBrowser != null && sBrowser.isShowing()) {
                sBrowser.dismiss();
            }
            sActivity = activity;
            sBrowser = new Browser(activity, webId, json, callback, callbackNew);
            sBrowser.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the same delayed report as loadWebPageFailed, but is static because no dialog exists
     * yet when the fetch fails.
     */
    private static void getWebInfoFailed(final Activity activity, final String webId,
                                         final String errMsg,
                                         final IBrowserCallback callback,
                                         final IBrowserNewCallback callbackNew) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 加载web页面,获取信息失败
                DataAnalyzeUtils.browserOpenResult(activity, webId, "0", errMsg);
                if (callback != null) {
                    callback.onFailed(webId, errMsg);
                }
                if (callbackNew != null) {
                    callbackNew.onFailed(webId, errMsg);
                }
                closeBrowser();
            }
        }, 1000);
    }

    /**
     * Reports success to the callbacks one second after the activity start was requested; the
     * analytics success is logged later by loadWebPageSuccess.
     */
    private static void getWebInfoSuccess(final Activity activity, final String webId,
                                          final IBrowserCallback callback,
                                          final IBrowserNewCallback callbackNew) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 加载web页面,获取信息成功
                if (callback != null) {
                    callback.onSuccess(webId);
                }
                if (callbackNew != null) {
                    callbackNew.onSuccess(webId);
                }
            }
        }, 1000);
    }

    /**
     * The entry point for BrowserActivity's results; it is ignored when no dialog is open.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (sBrowser != null) {
            sBrowser.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * Dismisses the dialog only if it is showing, finishes the host activity and clears both
     * static references; errors are only printed.
     */
    public static void closeBrowser() {
        try {
            if (sBrowser != null && sBrowser.isShowing()) {
                sBrowser.dismiss();
                sBrowser = null;
            }

            if (sActivity != null) {
                sActivity.finish();
                sActivity = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openImageChooserActivity(String acceptType, String... mimeTypes) {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType);
        if (mimeTypes != null && mimeTypes.length > 1) {
            i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        getActivity().startActivityForResult(Intent.createChooser(i, ""), REQUEST_CODE_CHOOSE_IMAGE);
    }

    /**
     * For the chooser request code, a callback set by onShowFileChooser takes priority and gets
     * the array result; otherwise the single-URI callback gets the picked URI, or null when
     * cancelled. Any other request code answers whichever pending callback exists with null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_CHOOSE_IMAGE) {
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri imageUri = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                imageUri = intent.getData();
            }
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(imageUri);
                uploadMessage = null;
            }
        } else {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }

    /**
     * Collects every URI from ClipData for a multiple selection; if the intent also has a data
     * string, that single URI replaces them. A cancelled or empty result sends null, and the
     * callback is cleared after answering so a later result cannot reuse it.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_CHOOSE_IMAGE || uploadMessageAboveL == null) {
            return;
        }
        Uri[] uris = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    uris[i] = item.getUri();
                }
            }
            if (dataString != null) {
                uris = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(uris);
        uploadMessageAboveL = null;
    }
}
