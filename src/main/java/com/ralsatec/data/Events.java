/*
 * Callback types that WebViewHandler stores by name. The first five are page-loading hooks kept in
 * its sorted filter maps. The last two are Java functions exposed to the page. Each one receives
 * the owning handler, giving it the WebView, context and owner.
 */
package com.ralsatec.data;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class Events {
    // region filter url
    @FunctionalInterface
    public interface IFilterUrl {
        boolean shouldLoad(WebViewHandler handler,WebView webview, String url);
    }
    @FunctionalInterface
    public interface IFilterRequest {
        WebResourceResponse shouldIntercept(WebViewHandler handler, WebView webview, String url);
    }
    @FunctionalInterface
    public interface IOnPageStarted {
        boolean onPageStarted(WebViewHandler handler, WebView webview, String url, Bitmap fav);
    }
    @FunctionalInterface
    public interface IOnPageFinished {
        boolean onPageFinished(WebViewHandler handler, WebView webview, String url);
    }
    @FunctionalInterface
    public interface IOnReceivedError {
        boolean onReceivedError(WebViewHandler handler, int code, String msg, String url);
    }
    // endregion

    // region Invoke
    @FunctionalInterface
    public interface IGetProps {
        Object getProp(WebViewHandler handler, String paramName);
    }
    @FunctionalInterface
    public interface IInvokeSDK {
        /**
         * Runs on the JavaScript bridge thread, and its result goes straight back to the page
         * through InvokeProxy.
         */
        Object task(WebViewHandler handler, String name, String params);
    }
    @FunctionalInterface
    public interface IInvokeSDKAsync {
        /**
         * Same shape as IInvokeSDK, but InvokeProxyAsync runs it on a pool thread and delivers the
         * result later, so it may block.
         */
        Object task(WebViewHandler handler, String name, String params);
    }

    // endregion
}
