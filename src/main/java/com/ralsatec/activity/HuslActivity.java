/*
 * Same as HulActivity: after super.onCreate sets up mWebView and mUrl, it loads the URL with no
 * extra headers.
 */
package com.ralsatec.activity;

import android.os.Bundle;

/**
 * 直接加载地址的WebView
 *
 */
public class HuslActivity extends HuwActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView.loadUrl(mUrl);
    }
}
