/*
 * Wraps one synchronous Java callback as the object injected under its prefixed name, and
 * generates the hsdk entry that calls it. The page passes a JSON string to task, and the packed
 * result text comes back to be evaluated into the promise's value.
 */
package com.ralsatec.data;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.text.MessageFormat;

public class InvokeProxy {
    protected static final String TAG = Consts.TAG;

    private final WebViewHandler handler;
    private final Events.IInvokeSDK fn;
    private final String name;
    private final String[] params;

    public InvokeProxy(WebViewHandler handler, String name, Events.IInvokeSDK fn, String... params) {
        this.handler = handler;
        this.name = name;
        this.fn = fn;
        this.params = params;
    }

    @JavascriptInterface
    public String task(String _arg) {
        Log.d(TAG, "\t\ttask[" + name + "]: params=" + _arg );

        Object ret = fn.task(handler, name, _arg);
        return JsData.packRet2Js(ret);
    }

    public String genJS(String func_root) {
        // With no params the one argument is sent whole, and a first param of "" gives a
        // no-argument function. Otherwise the names become object fields: name login, prefix p_
        // and params a,b give login: (a,b) => ... p_login.task.apply(p_login,
        // [JSON.stringify({a,b})]).
        if (params==null || params.length==0) {
            return MessageFormat.format(Consts.js1_fmtSync, name, func_root);
        } else if (params[0].length()==0) {
            return MessageFormat.format(Consts.js1_fmtSync0, name, func_root);
        }
        StringBuilder sb = new StringBuilder();
        for (String p : params) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(p);
        }
        return MessageFormat.format(Consts.js1_fmtSyncEx, name, func_root, sb.toString());
    }
}
