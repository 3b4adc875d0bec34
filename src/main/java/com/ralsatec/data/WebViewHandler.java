/*
 * Owns one WebView and the registries that shape its page: named loading filters, and the sync and
 * async Java functions exposed on the hsdk object. Each registration stores the callback and keeps
 * its generated JS entry. It also injects an InvokeProxy or InvokeProxyAsync with
 * addJavascriptInterface under invokeFuncPrefix plus the name. Filter_Hsdk later reads initData
 * and those entries to build hsdk.js. Register everything before loadUrl, because injected
 * interfaces appear only after the next page load.
 */
package com.ralsatec.data;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsatec.utils.ConfigUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

public class WebViewHandler {
    protected static final String TAG = Consts.TAG;

    protected WebView webView;
    protected String initData;
    protected Context context;
    protected Object owner;

    /**
     *  当前H5游戏的拥有者
     * @return 网页游戏的拥有者
     * @param <T> 自动推导目标数据类型
     */
    public <T> T getOwner() {
        // Unchecked cast: the type comes from the caller, and a mismatch throws ClassCastException
        // where the result is used.
        return (T) owner;
    }

    public Context getContext() {
        return context;
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewHandler(Context ctx, Object owner) {
        this(ctx, owner,new WebView(ctx));
    }

    public WebViewHandler(Context ctx,Object owner, WebView wv) {
        webView = wv;
        context = ctx;
        this.owner = owner;

        // 注册过滤器
        filterUrls = new TreeMap<>();
        filterRequests = new TreeMap<>();
        filterOnPageStarted = new TreeMap<>();
        filterOnPageFinished = new TreeMap<>();
        filterOnReceivedError = new TreeMap<>();
        // 注册由H5调用sdk的接口
        invokeSDK = new HashMap<>();
        invokeSDKJS = new HashMap<>();

        // The generated wrappers call prefix+name directly, so this must match the name each proxy
        // is injected under.
        invokeFuncPrefix = "__j000_invoke_func_";
        invokeSDKAsync = new HashMap<>();
        invokeSDKAsyncJS = new HashMap<>();
    }

    /**
     * Afterwards webView is null, so loadUrl, callJS and new registrations would throw, and
     * pending async results are logged and dropped.
     */
    public void destroy() {
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
            webView = null;
            context = null;
        }
    }

    // region 设置脚本初始化参数
    /**
     *  注入H5脚本运行时初始化数据
     * @param json 被注入给H5用的JSON 如：{token:'xxx'}
     * @return 当前以便链式操作
     */
    public WebViewHandler setInitData(String json) {
        // Inserted unparsed after data: in hsdk.js, so it must be a JS expression such as
        // {token:'x'}; it takes effect on the next hsdk.js request.
        initData = json;
        return this;
    }
    // endregion

    protected SortedMap<String,Events.IFilterUrl> filterUrls;
    /**
     * TreeMaps keyed by name iterate in name order, and adding under an existing name replaces the
     * previous callback.
     */
    protected SortedMap<String,Events.IFilterRequest> filterRequests;
    protected SortedMap<String,Events.IOnPageStarted> filterOnPageStarted;
    protected SortedMap<String,Events.IOnPageFinished> filterOnPageFinished;
    protected SortedMap<String,Events.IOnReceivedError> filterOnReceivedError;

    public WebViewHandler addFilterUrl(String name, Events.IFilterUrl fn) {
        filterUrls.put(name, fn);
        return this;
    }
    /**
     * True if at least one of the given names was present.
     */
    public boolean removeFilterUrl(String... named) {
        int removed = 0;
        for (String name: named) {
            if (filterUrls.remove(name)!=null) removed++;
        }
        return removed>0;
    }

    public WebViewHandler addFilterRequest(String name, Events.IFilterRequest fn) {
        filterRequests.put(name, fn);
        return this;
    }
    public boolean removeFilterRequest(String... named) {
        int removed = 0;
        for (String name: named) {
            if (filterRequests.remove(name)!=null) removed++;
        }
        return removed>0;
    }

    public WebViewHandler addFilterOnPageStarted(String name, Events.IOnPageStarted fn) {
        filterOnPageStarted.put(name, fn);
        return this;
    }
    public boolean removeFilterOnPageStarted(String... named) {
        int removed = 0;
        for (String name: named) {
            if (filterOnPageStarted.remove(name)!=null) removed++;
        }
        return removed>0;
    }

    public WebViewHandler addFilterOnPageFinished(String name, Events.IOnPageFinished fn) {
        filterOnPageFinished.put(name, fn);
        return this;
    }
    public boolean removeFilterOnPageFinished(String... named) {
        int removed = 0;
        for (String name: named) {
            if (filterOnPageFinished.remove(name)!=null) removed++;
        }
        return removed>0;
    }

    public WebViewHandler addFilterOnReceivedError(String name, Events.IOnReceivedError fn) {
        filterOnReceivedError.put(name, fn);
        return this;
    }
    public boolean removeFilterOnReceivedError(String... named) {
        int removed = 0;
        for (String name: named) {
            if (filterOnReceivedError.remove(name)!=null) removed++;
        }
        return removed>0;
    }

    public WebViewHandler addInvokeAsync1(Object app, String func_root) {
        Method[] methods = app.getClass().getDeclaredMethods();

        for (Method method : methods) {
            // 允许访问私有方法
            method.setAccessible(true);
            // 筛选注入JS的方法
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Log.d(TAG, "addInvokeAsync1 : "+ method.getName());
        }

        return this;
    }


    protected String invokeFuncPrefix;
    protected HashMap<String,Events.IInvokeSDKAsync> invokeSDKAsync;
    protected HashMap<String,String> invokeSDKAsyncJS;

    public WebViewHandler addInvokeAsync(String name, Events.IInvokeSDKAsync fn, String... params) {
        // Dropping a sync function of the same name keeps each name in only one generated list, so
        // hsdk never gets a duplicate key.
        removeInvoke(name); // 先移除同名函数
        InvokeProxyAsync proxy = new InvokeProxyAsync(this,name, fn, params);
        invokeSDKAsync.put(name,fn);
        invokeSDKAsyncJS.put(name, proxy.genJS(invokeFuncPrefix));
        // 给Android注入函数
        name = invokeFuncPrefix+name;
        Log.d(TAG, "addInvokeAsync " + name);
        webView.addJavascriptInterface(proxy, name);
        return this;
    }
    protected String genJsInvokeAsync(){
        StringBuilder sb = new StringBuilder();
        // HashMap order, so entries appear in no fixed order, joined by " ,\n".
        for (String js : invokeSDKAsyncJS.values()) {
            if (sb.length()>0) {
                sb.append(" ").append(",\n");
            }
            sb.append(js);
        }
        return sb.toString();
    }
    public WebViewHandler removeInvokeAsync(String... named) {
        for (String name: named) {
            invokeSDKAsync.remove(name);
            invokeSDKAsyncJS.remove(name);
        }
        return this;
    }

    protected HashMap<String,Events.IInvokeSDK> invokeSDK;
    protected HashMap<String,String> invokeSDKJS;

    public WebViewHandler addInvoke(String name, Events.IInvokeSDK fn, String... params) {
        // Mirror of addInvokeAsync: an async function of the same name is removed before the sync
        // one is registered.
        removeInvokeAsync(name); // 先移除同名函数
        InvokeProxy proxy = new InvokeProxy(this, name, fn, params);
        invokeSDK.put(name,fn);
        invokeSDKJS.put(name, proxy.genJS(invokeFuncPrefix));
        // 给Android注入函数
        name = invokeFuncPrefix+name;
        Log.d(TAG, "addInvoke " + name);
        webView.addJavascriptInterface(proxy, name);
        return this;
    }
    public WebViewHandler removeInvoke(String... named) {
        for (String name: named) {
            invokeSDK.remove(name);
            invokeSDKJS.remove(name);
        }
        return this;
    }
    protected String genJsInvoke(){
        StringBuilder sb = new StringBuilder();
        for (String js : invokeSDKJS.values()) {
            if (sb.length()>0) {
                sb.append(" ").append(",\n");
            }
            sb.append(js);
        }
        return sb.toString();
    }

    public void initSettingsBase() {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the bridge and hsdk.js to work at all.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
    public void initSettingDebug(){
        // Needs API 19 and runs only in ConfigUtils debug mode; the static setter applies to every
        // WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ConfigUtils.getInstance().isDebugMode()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
    public WebViewHandler initNormalSettings(){
        initSettingsBase();
        initSettingDebug();
        initSettingExpert();
        webView.setWebViewClient(new FilterWebViewClient(this));

        addFilterRequest(Consts.jsBridgeName, Consts.Filter_Hsdk);

        // Params "" select the no-argument form, so hsdk.ios() resolves to false and
        // hsdk.android() to true.
        addInvoke("ios",(h,f,p) -> false, "");
        addInvoke("android",(h,f,p) -> true, "");

        return this;
    }
    /**
     * Empty hook, called by initNormalSettings after the base and debug settings, so an override
     * can change them.
     */
    public void initSettingExpert(){

    }

    /**
     *  执行网页加载操作
     * @param url 网页地址
     */
    public WebViewHandler loadUrl(String url) {
        webView.loadUrl(url);
        return this;
    }

    public void callJS(String func, String data) {
        // data is inserted unquoted and must already be JS text: callJS("onLogin", "{\"uid\":1}")
        // runs onLogin({"uid":1}), and the result is discarded.
        String js = "javascript:" + func + "(" + data + ")";
        webView.evaluateJavascript(js, null);
    }

}
