/*
 * Portrait-locked web screen that loads its URL with a Referer header.
 */
package com.ralsatec.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 竖屏WebView
 *
 */
public class HupActivity extends HuwActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setReferer();
    }

    /**
     * 设置Referer
     */
    private void setReferer() {
        // The Referer is the page's own address; mWebView and mUrl come from super.onCreate, so
        // this must run after it.
        Map<String, String> header = new HashMap<>();
        header.put("Referer", mUrl);
        mWebView.loadUrl(mUrl, header);
    }
}
