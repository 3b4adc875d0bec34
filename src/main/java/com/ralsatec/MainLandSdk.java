/*
 * Resolves a web page id to a browser URL. HttpApi fetches page info, the JSON result is parsed
 * into a WebPage, and makeBrowserUrl builds the final URL on the main thread. When the page's
 * user-stat value is 1, device info from Protocol is added as a data query parameter to http and
 * https URLs that lack one. URLs with other schemes are returned untouched. Every failure reaches
 * the callback's onFailed with "error" as the first argument.
 */
package com.ralsatec;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsatec.browser.Protocol;
import com.ralsatec.browser.WebPage;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.utils.Utils;

import org.json.JSONObject;

public class MainLandSdk {

    /**
     * 根据webId获取页面信息, 需要时在返回的http(s) url中加上设备信息data字段
     *
     * @param webId    页面id
     * @param callback 获取失败时回调onFailed
     */
    public static void getBrowserUrl(final Activity activity, String webId, final IBrowserCallback callback) {
        HttpApi.getInstance().getWebInfo(activity, webId, new IGetWebInfo() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    WebPage webPage = WebPage.parseJsonObject(jsonObject);
                    makeBrowserUrl(activity, webPage, callback);
                } catch (Throwable t) {
                    t.printStackTrace();
                    callback.onFailed("error", t.getMessage());
                }
            }

            @Override
            public void onFailed(int code, final String msg) {
                // The HTTP error code is dropped and only the message is passed on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed("error", msg);
                    }
                });
            }
        });
    }

    private static void makeBrowserUrl(final Activity activity, final WebPage webPage, final IBrowserCallback callback) {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String data = null;
                // Device info is collected only when userStat is 1. Otherwise data stays null and
                // nothing is appended.
                boolean existData = webPage.getUserStat() == 1;
                if (existData) {
                    data = Protocol.getDefaultDeviceInfo(activity);
                }
                String webUrl = webPage.getUrl();
                // An empty or null URL fails here, before any parsing.
                if (TextUtils.isEmpty(webUrl)) {
                    callback.onFailed("error", "url is null");
                    return;
                }
                Uri webUri = Uri.parse(webUrl);
                String scheme = webUri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    // An existing data parameter wins. A URL already carrying data=x is returned
                    // unchanged, while one without data gets the device info appended as data.
                    String oldData = Uri.parse(webUrl).getQueryParameter("data");
                    if (!TextUtils.isEmpty(data) && TextUtils.isEmpty(oldData)) {
                        Uri.Builder builder = Uri.parse(webUrl).buildUpon();
                        builder.appendQueryParameter("data", data);
                        webUri = builder.build();
                    }
                    callback.onSuccess(webUri.toString());
                } else {
                    // Non-http schemes are returned as the raw string from WebPage, not re-encoded
                    // through Uri.
                    callback.onSuccess(webPage.getUrl());
                }
            }
        });
    }
}
