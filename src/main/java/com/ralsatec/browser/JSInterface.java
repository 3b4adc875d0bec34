/*
 * Bridge object exposed to page JavaScript: getters return device, account and role data built by
 * Protocol, and actions share, save an image, go back or close. Asynchronous actions report back
 * by calling the page's global jsCallback function, through either a javascript: URL load or
 * evaluateJavascript, always posted to the main thread because bridge methods run on a WebView
 * background thread. The held CustomWebView is the only state; the current Activity is fetched
 * from Browser on each call.
 */
package com.ralsatec.browser;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ralsatec.ShareSdk;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.http.download.DownloadInfo;
import com.ralsatec.http.download.DownloadListener;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.IShareListener;
import com.ralsatec.utils.EncryptUtils;
import com.ralsatec.utils.PicUtils;
import com.ralsatec.utils.ResUtils;
import com.ralsatec.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注入js
 */

public class JSInterface {
    /**
     * The view that results are sent back to; set once by the constructor.
     */
    private CustomWebView mWebView;

    public JSInterface(CustomWebView webView){
        this.mWebView = webView;
    }

    /**
     * 获取设备的默认信息
     */
    @JavascriptInterface()
    public String get_e(){
        // Gives "" when Browser has no current activity, the same value Protocol returns on
        // failure.
        Activity activity = Browser.getActivity();
        String result = "";
        if(activity != null){
            result = Protocol.getDefaultDeviceInfo(activity);
        }
        return result;
    }

    /**
     * 获取设备的相关信息
     */
    @JavascriptInterface
    public String get_d(String[] keys){
        // Only keys that Protocol.getDeviceInfo knows are returned; unknown keys are dropped.
        Activity activity = Browser.getActivity();
        String result = "";
        if(activity != null){
            result = Protocol.getDeviceInfo(activity,keys);
        }
        return result;
    }

    @JavascriptInterface()
    public String get_u(String[] keys){
        // Needs no activity, so no null check is made here.
        return Protocol.getRoleInfo(keys);
    }

    @JavascriptInterface
    public void share(final String sessionId, String info){
        try{
            final Activity activity = Browser.getActivity();
            // With no activity the call returns silently and the page gets no callback.
            if(activity == null){
                return;
            }
            // p_type and type are required: a missing or non-integer value throws JSONException
            // and the page gets 'fail'; the text fields fall back to empty strings through
            // optString.
            JSONObject jsonObject = new JSONObject(info);
            int channel = jsonObject.getInt("p_type");
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setType(jsonObject.getInt("type"));
            shareInfo.setTitle(jsonObject.optString("title"));
            shareInfo.setText(jsonObject.optString("text"));
            shareInfo.setImagePath(jsonObject.optString("imageUrl"));
            shareInfo.setUrl(jsonObject.optString("url"));

            // sessionId is inserted unquoted, so it must already be a valid JavaScript literal;
            // for example sessionId "7" with success loads javascript:jsCallback(7, 'share',
            // 'success').
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareSdk.getInstance().share(activity, channel, shareInfo, new IShareListener() {
                        @Override
                        public void onShareSucceed(int i) {
                            loadUrl(String.format("javascript:jsCallback(%s, 'share', 'success')", sessionId));
                        }

                        @Override
                        public void onShareFailed(int i, String s) {
                            loadUrl(String.format("javascript:jsCallback(%s, 'share', 'fail')", sessionId));
                        }

                        @Override
                        public void onShareCancel(int i) {
                            loadUrl(String.format("javascript:jsCallback(%s, 'share', 'cancel')", sessionId));
                        }
                    });
                }
            });
        }catch (JSONException e){
            loadUrl(String.format("javascript:jsCallback(%s, 'share', 'fail')", sessionId));
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void save(String url){
        Log.d("frameLib","save..:" + url);
        // If activity is null, downLoadPic returns without calling either listener, so the page
        // gets no callback.
        final Activity activity = Browser.getActivity();
        try{
            downLoadPic(activity,url,new OnResultListener(){
                @Override
                public void onSuccess(final String result) {
                    // The album name is the MD5 of the local file path followed by the current
                    // milliseconds, so saving the same image twice yields different names.
                    String name = EncryptUtils.md5(result) + String.valueOf(System.currentTimeMillis());
                    PicUtils.addPicToAlbum(activity,result,"webPic",name,new IResultListener(){

                        @Override
                        public void onRet(String msg) {
                            // Only the exact message "success" counts as saved; any other text is
                            // quoted and passed as the third argument.
                            if(msg.equals("success")){
                                callJS("jsCallback","'','saveSuccess','0'");
                            }else{
                                callJS("jsCallback","'','saveFailed'," + JSONObject.quote(msg));
                            }
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    callJS("jsCallback","'', 'saveFailed'," + JSONObject.quote(msg));
                }
            });
        }catch(Throwable e){
            callJS("jsCallback","'','saveFailed'," + JSONObject.quote(e.getMessage()));
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void goBack(){
        // Navigation is posted to the main thread; it goes through CustomWebView.goBack, so with
        // no history this closes the browser.
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(null != mWebView){
                    mWebView.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void close(){
        // Runs on the bridge thread, not posted to the main thread like goBack.
        Browser.closeBrowser();
    }

    /**
     * Used for share results; queues a javascript: URL load on the main thread and skips it if no
     * view is held.
     */
    private void loadUrl(final String url){
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(null != mWebView){
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    /**
     * 回调js方法
     * @param method 方法名
     * @param parameter 传参
     */
    public void callJS(String method, String parameter) {
        Activity activity = Browser.getActivity();
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // parameter is inserted as raw script text, so callers pass already quoted
                    // arguments; callJS("jsCallback","'','saveSuccess','0'") runs
                    // jsCallback('','saveSuccess','0'). With no activity nothing runs.
                    mWebView.evaluateJavascript("javascript:" + method + "(" + parameter + ")", null);
                }
            });
        }
    }
    /**
     * Registers a listener with the shared DownloadManager, then starts a .jpg download of url;
     * the listener ignores events for other URLs and unregisters itself on the first success,
     * failure or cancel for url. A cancel calls neither listener method, so the page hears
     * nothing.
     */
    private void downLoadPic(final Activity activity, final String url, final OnResultListener resultListener){
        if(null == activity){
            return;
        }
        try{
            DownloadListener downloadListener = new DownloadListener(){
                @Override
                public void onStart(DownloadInfo downloadInfo) {

                }

                @Override
                public void onDownloading(DownloadInfo downloadInfo) {

                }

                @Override
                public void onDownloadSuccess(DownloadInfo downloadInfo) {
                    // Matching is by exact URL string; events for any other download pass through
                    // untouched.
                    if(downloadInfo.getUrl().equals(url)){
                        DownloadManager.getInstance().unRegisterDownloadListener(this);
                        Log.d("frameLib","save...onDownloadSuccess");
                        File file = downloadInfo.getFile();
                        // A finished download with no file on disk is reported as an error, not a
                        // success.
                        if(null == file || !file.exists()){
                            resultListener.onError("image is not exists");
                        }else{
                            resultListener.onSuccess(file.getAbsolutePath());
                        }
                    }
                }

                @Override
                public void onDownloadFailed(DownloadInfo downloadInfo) {
                    if(downloadInfo.getUrl().equals(url)){
                        DownloadManager.getInstance().unRegisterDownloadListener(this);
                        Log.d("frameLib","save...onDownloadFailed");
                        // The error text is a localized string looked up by resource name, chosen
                        // by whether storage ran out.
                        if(downloadInfo.isNoMemorySpace()){
                            resultListener.onError(ResUtils.getString(activity,"hu_text_update_no_memory"));
                        }else{
                            resultListener.onError(ResUtils.getString(activity,"hu_text_update_retry"));
                        }
                    }
                }

                @Override
                public void onDownloadCancel(DownloadInfo downloadInfo) {
                    if(downloadInfo.getUrl().equals(url)){
                        DownloadManager.getInstance().unRegisterDownloadListener(this);
                    }
                }
            };
            // Registering before startTask means events from a download that finishes quickly are
            // not missed.
            DownloadManager.getInstance().registerDownloadListener(downloadListener);
            DownloadManager.getInstance().startTask(activity,url,"",".jpg");
        }catch(Throwable e){
            resultListener.onError(ResUtils.getString(activity,"hu_text_update_retry"));
            e.printStackTrace();
        }
    }
}
