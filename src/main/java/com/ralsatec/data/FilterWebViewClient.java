/*
 * Each callback walks one of the handler's filter maps, reading the handler's fields on every
 * event. Filters added to or removed from those maps therefore take effect at the next event. The
 * client holds the handler, not copies of its maps.
 */
package com.ralsatec.data;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the page events of a WebViewHandler's web view to its filters, in name order.
 * A url filter that answers false stops the url from loading; the first request filter that
 * answers a response serves the request; a page or error filter that answers true stops the
 * filters after it.
 */
public class FilterWebViewClient extends WebViewClient {
    private final WebViewHandler handler;

    public FilterWebViewClient(WebViewHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        for (Events.IFilterUrl filter : handler.filterUrls.values()) {
            if (!filter.shouldLoad(handler, view, url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        for (Events.IFilterRequest filter : handler.filterRequests.values()) {
            WebResourceResponse response = filter.shouldIntercept(handler, view, url);
            if (response != null) {
                return response;
            }
        }
        // No filter gave a response, so the default answer lets the WebView fetch the request
        // itself.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The base callback runs first, so filters see the page start after WebViewClient's own
        // handling.
        super.onPageStarted(view, url, favicon);
        for (Events.IOnPageStarted filter : handler.filterOnPageStarted.values()) {
            if (filter.onPageStarted(handler, view, url, favicon)) {
                break;
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        for (Events.IOnPageFinished filter : handler.filterOnPageFinished.values()) {
            if (filter.onPageFinished(handler, view, url)) {
                break;
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        for (Events.IOnReceivedError filter : handler.filterOnReceivedError.values()) {
            if (filter.onReceivedError(handler, errorCode, description, failingUrl)) {
                break;
            }
        }
    }
}
