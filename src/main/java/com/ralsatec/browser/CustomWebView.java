/*
 * Configures a WebView with file, content and DOM storage access and JavaScript on, tags its user
 * agent, and changes back, forward and destroy so that going back past the first page closes the
 * whole browser. After construction, callers attach one of two JavaScript bridges through
 * addJavascript.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called once from the constructor, so these settings apply to every page later loaded in this
     * view.
     */
    private void init(Context context){
        WebSettings settings = this.getSettings();
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        //支持变焦
        settings.setSupportZoom(false);
        //设置嵌入式缩放控件
        settings.setBuiltInZoomControls(false);
        //设置是否支持视图宽度
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //设置默认文本编码名称
        settings.setDefaultTextEncodingName("utf-8");
        //设置是否支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);

        String userAgent = settings.getUserAgentString();
        // Appends a marker to the platform's default user agent so pages can tell they run inside
        // this view.
        settings.setUserAgentString(userAgent + "/husdk");
        // Mixed content mode exists only from Lollipop on; older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    public void destroy() {
        // Detaching from the parent before super.destroy keeps a destroyed view out of the layout.
        this.clearHistory();
        if(getParent() != null && getParent() instanceof ViewGroup){
            ((ViewGroup) getParent()).removeView(this);
        }
        super.destroy();
    }

    @Override
    public void goBack() {
        if(canGoBack()) {
            super.goBack();
        } else {
            // With no history left, back closes the browser instead of doing nothing.
            Browser.closeBrowser();
        }
    }

    @Override
    public void goForward() {
        if(canGoForward()) {
            super.goForward();
        }
    }

    public void addJavascript(String type){
        // Only the exact string "bloc" selects BlocJsInterface under local_obj; null, empty or any
        // other value attaches JSInterface under HeroJs.
        if (!TextUtils.isEmpty(type) && type.equals("bloc")) {
            this.addJavascriptInterface(new BlocJsInterface(), "local_obj");
        } else {
            this.addJavascriptInterface(new JSInterface(this), "HeroJs");
        }
    }
}
