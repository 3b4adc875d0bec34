/*
 * Builds a WebView that fills the window from the "url" extra, which is null when the extra is
 * absent, and hands it to WebViewHandler for its settings. The back key walks the page history
 * before it closes the activity.
 */
package com.ralsatec.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralsatec.baseact.BaseActivity;
import com.ralsatec.data.WebViewHandler;

/**
 * Full-screen web page for the url of the "url" extra. Subclasses load mUrl into mWebView.
 */
public class HuwActivity extends BaseActivity {
    private static final String TAG = "frameLib";

    protected WebView mWebView;
    protected String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("url");
        Log.d(TAG, "web page url: " + mUrl);
        mWebView = new WebView(this);
        setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        new WebViewHandler(this, this, mWebView).initNormalSettings();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history first. The activity's default back handling
        // runs only when there is no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
