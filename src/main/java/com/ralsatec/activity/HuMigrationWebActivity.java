/*
 * Hosts the account migration page full screen on a transparent background, taking its URL and an
 * access token from the launching intent. onCreate reads the extras and adds one WebView. It wraps
 * the WebView in a WebViewHandler that registers two async invoke names backed by
 * AccountWebInterface, then loads the URL with caching off. The two close methods report through
 * the shared static callback and then finish.
 */
package com.ralsatec.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ralsatec.data.Consts;
import com.ralsatec.data.WebViewHandler;
import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.utils.AccountWebInterface;
import com.ralsatec.utils.ScreenUtil;

/**
 * 账号迁移Web页活动
 *
 */
public class HuMigrationWebActivity extends Activity {
    /**
     * 调试用 Tag
     */
    private static final String TAG = "frameLib";

    private String mUrl; // 内嵌页地址


    public WebView mWebView;
    /**
     * 迁移页关闭结果回调
     */
    public static OnResultListener callback;
    public  String currentUserAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.hideSystemUI(getWindow());
        ScreenUtil.fullScreen(getWindow());

        parseUrl();

        RelativeLayout layer = new RelativeLayout(this);
        setContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layer.setBackgroundColor(Color.TRANSPARENT);
        addWeb(layer);


        Log.d(TAG, "The used url with language is :" + mUrl);
        // Set before the handler is built; it is a static on Consts, so it stays changed for any
        // later handler too.
        Consts.jsBridgeName = "heroJsBridge";
        WebViewHandler wvh = new WebViewHandler(this, this, mWebView);
        // invokeSdkNet maps to invokeAccountDelete and invokeSdkMethod maps to invokeMethod, and
        // both use the same parameter spec.
        wvh.initNormalSettings().addFilterOnReceivedError("", (view, errorCode, description, failingUrl) -> {
            Log.d(TAG,"addFilterOnReceivedError");
            mWebView.loadUrl("");
            return false;
        }).addInvokeAsync("invokeSdkNet", AccountWebInterface::invokeAccountDelete,
                AccountWebInterface.invokeSdkMethod_params).addInvokeAsync("invokeSdkMethod",
                AccountWebInterface::invokeMethod, AccountWebInterface.invokeSdkMethod_params);
        // Applied after initNormalSettings so these cache settings take precedence, and before the
        // load so the page is fetched fresh.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearHistory();
        mWebView.clearCache(true);
        wvh.loadUrl(mUrl);

    }

    /**
     * 解析页面地址的基本信息
     */
    private void parseUrl() {
        mUrl = getIntent().getStringExtra("url");
        currentUserAccessToken =  getIntent().getStringExtra("token");

    }

    /**
     * 添加一个WebView
     * @param parent 父布局
     */
    private void addWeb(RelativeLayout parent) {
        mWebView = new WebView(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        parent.addView(mWebView,layoutParams);
    }


    /**
     * Reports "close" as success, or just finishes when no callback is set.
     */
    public void closeMigrationWithContinue(){
        if(callback != null){
            callback.onSuccess("close");
        }
        finish();
    }

    /**
     * Same flow as closeMigrationWithContinue, but reports through onError.
     */
    public void closeMigrationWithFail(){
        if(callback != null){
            callback.onError("close");
        }
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is static and shared, so destroying any instance clears it; it must be
        // assigned again before the next launch.
        if(callback != null){
            callback = null;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Bars are hidden again only when focus returns, repeating the two calls from onCreate.
        if (hasFocus) {
            ScreenUtil.hideSystemUI(getWindow());
            ScreenUtil.fullScreen(getWindow());
        }
    }
}
