/*
 * Shows one agreement page in a WebView inside a dialog. initData takes the title and URL that
 * ProtocolDialog passes, and getContentView builds a margin-padded WebView in code. initView
 * configures and loads the page, keeping it invisible until it finishes plus 300 ms or until a 3 s
 * timeout fires, whichever comes first. Back pops this dialog and reshows the previous one. The
 * window size uses the same screen-based formula as the consent dialog, enlarged by orientation.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ralsatec.utils.HandlerTimeoutUtils;
import com.ralsatec.utils.ResUtils;

import java.util.Map;

/**
 * <p>
 * describe:对话框 - 隐私协议内容展示
 */
public class ProtocolWebDialog extends BaseViewDialog {

    private static final float DEFAULT_DENSITYDPI = 720f;
    private static final float DEFAULT_WIDTH = 360f;
    private static final float DEFAULT_HEIGHT = 280f;

    /**
     * Cached pixel sizes, separate from ProtocolDialog's. They are computed once per process on
     * first use and reused by every instance.
     */
    private static int WIDTH, HEIGHT;
    private WebView webView;

    private String title;
    private String mUrl;

    /**
     * Fallback timer that reveals the WebView if no page reports finishing. It is created at the
     * start of initView, before await or cancel can run.
     */
    private HandlerTimeoutUtils timeoutUtils;

    public ProtocolWebDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    public ProtocolWebDialog(Activity context) {
        this(context, ResUtils.getStyleId(context, "HuThemeCustomDialog"));
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        title = (String) getDataParam("protocol_title");
        mUrl = (String) getDataParam("protocol_url");
    }

    @Override
    void initView() {
        timeoutUtils = new HandlerTimeoutUtils();
        setTitle(title);
        setTitleSize(17f);
        // A transparent background lets the dialog show through the page, and software rendering
        // is forced for this view.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置UA字符串后缀
        String userAgentString = webSettings.getUserAgentString();
        // Takes the default user agent and adds /husdk at its end.
        String defaultSubUa = "/husdk";
        userAgentString += defaultSubUa;
        webSettings.setUserAgentString(userAgentString);
        //取消滚动条
        webView.setHorizontalScrollBarEnabled(false);
        //取消长按事件
        webView.setLongClickable(true);
        // Returning true consumes every long press, so no selection or context menu opens.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // onJsPrompt defers to the default handling, so prompts behave as without the override.
        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * @param view WebView
             * @param url 当前页面的URL
             * @param message AlertDialog的内容
             * @param defaultValue 输入框中的默认值
             * @param result 需要回调的结果
             * @return 能否够捕获js脚本,
             * 传true的时候不会将消息发给用户,例如对于js的prompt方法就不会弹出输入框直接
             * 点确定或者取消的时候，回调对应的结果给系统,只能执行prompt方法
             */
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        webView.loadUrl(mUrl);
        // Every navigation, including link taps on the agreement page, is loaded inside this
        // WebView and reported as handled.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("framelib", "onPageFinished: " + url);
                Log.d("framelib", "mUrl: " + mUrl);
                try {
                    // Only the exact agreement URL gets a transparent body and view; any other
                    // finished page, such as a followed link, gets a white one. Errors from these
                    // calls are ignored.
                    if (url.equals(mUrl)) {
                        webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,0)'};getSub();");
                        webView.setBackgroundColor(Color.TRANSPARENT); // 透明背景
                    } else {
                        webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,1)'};getSub();");
                        webView.setBackgroundColor(Color.WHITE);
                    }
                } catch (Throwable ignored) {
                }
                // The view appears 300 ms after finishing and the timeout is cancelled. For
                // example, a page finishing at 500 ms appears at about 800 ms, and the 3000 ms
                // fallback never fires.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timeoutUtils.cancel();
                        webView.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        });
        // Hidden while loading; if nothing finishes within 3000 ms, the timeout shows the view
        // anyway.
        webView.setVisibility(View.INVISIBLE);
        timeoutUtils.await(3000, new HandlerTimeoutUtils.ITimeoutCallback() {
            @Override
            public void onTimeout() {
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected View getContentView() {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        webView = new WebView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are in pixels: 10 on the left, right and bottom, none on top.
        params.setMargins(10, 0, 10, 10);
        webView.setLayoutParams(params);
        content.addView(webView);
        return content;
    }

    @Override
    int getContentViewId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Pops this dialog and shows the one beneath it, which is the consent dialog when opened
        // through its links.
        DialogStack.onBack(mContext);
        DialogStack.showPrevious(mContext);
    }

    @Override
    public void show() {
        super.show();
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) // 横屏
        {
            // Landscape widens to 1.6 times the cached width, and both orientations take 1.15
            // times the height; for example, a height of 864 becomes 993.
            getWindow().setLayout((int) (getLayoutWidth() * 1.6), (int) (getLayoutHeight() * 1.15));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) // 竖屏
        {
            getWindow().setLayout((int) (getLayoutWidth() * 0.95), (int) (getLayoutHeight() * 1.15));
        }
    }

    @Override
    public int getLayoutWidth() {
        if (WIDTH > 0) {
            return WIDTH;
        }
        // Same derivation as ProtocolDialog: a densityDpi above 720 scales the short side down, so
        // 960 dpi gives 0.75. Then 0.9 of the scaled side is capped by dp2px(360) and by the short
        // side.
        float space = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        float scaleFactor = space > 1f ? 1f : space;
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        WIDTH = Math.min((int) (min * scaleFactor * 0.9), dp2px(DEFAULT_WIDTH));
        if (WIDTH > min) {
            WIDTH = min;
        }
        return WIDTH;
    }

    @Override
    public int getLayoutHeight() {
        if (HEIGHT > 0) {
            return HEIGHT;
        }
        // Height takes 0.8 of the scaled short side, capped by dp2px(280) and by the short side.
        float space = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        float scaleFactor = space > 1f ? 1f : space;
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        HEIGHT = Math.min((int) (min * scaleFactor * 0.8), dp2px(DEFAULT_HEIGHT));
        if (HEIGHT > min) {
            HEIGHT = min;
        }
        return HEIGHT;
    }
}
