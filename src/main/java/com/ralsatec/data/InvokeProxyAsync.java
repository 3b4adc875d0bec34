/*
 * Asynchronous counterpart of InvokeProxy. task receives the waiting id from j000_async.asyncCall
 * plus a JSON argument, returns at once, and runs the callback on the ThreadPoolUtils pool. The
 * packed result is sent back on the main thread as javascript:j000_async.ret(id, result). That
 * call resolves the matching promise unless its 10 s timeout has already rejected it.
 */
package com.ralsatec.data;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ralsatec.utils.ThreadPoolUtils;
import com.ralsatec.utils.Utils;

import java.text.MessageFormat;

public class InvokeProxyAsync {
    protected static final String TAG = Consts.TAG;

    private final WebViewHandler handler;
    private final Events.IInvokeSDKAsync fn;
    private final String name;
    private final String[] params;

    public InvokeProxyAsync(WebViewHandler handler, String name, Events.IInvokeSDKAsync fn, String... params) {
        this.handler = handler;
        this.name = name;
        this.fn = fn;
        this.params = params;
    }

    @JavascriptInterface
    public Object task(String taskId, String _arg) {
        Log.d(TAG, "\t\ttask[" + name + "]: taskId=" + taskId+ " params=" + _arg );

        ThreadPoolUtils.getInstance().execute(() -> {
            Object ret = fn.task(handler,name, _arg);

            // WebView calls must be made on the main thread, hence the hop back before
            // evaluateJavascript.
            Utils.runOnMainThread(() -> {
                Log.d(TAG, "\t\ttask[" + name + "]: ret=" + ret);
                String retJs = JsData.packRet2Js(ret);
                // The id is JSON-encoded into a quoted JS string, e.g. $3_1523.7 becomes
                // "$3_1523.7".
                String js = MessageFormat.format(Consts.js1_asyncRet, Consts.getGson().toJson(taskId), retJs);
                Log.d(TAG, "\t\ttask[" + name + "]: return " + js);
                // After destroy the WebView is null, so the result is dropped and the page's
                // promise ends by timeout.
                if (handler==null || handler.getWebView()==null) {
                    Log.e(TAG, "handler is null ,or handler.getWebView() is null");
                }else {
                    handler.getWebView().evaluateJavascript(js, null);
                }
            });
        });

        return JsData.RET_ASYNC_FLAG;
    }

    public String genJS(String func_root) {
        // Same three wrapper forms as InvokeProxy.genJS, each routed through asyncCall with a 10 s
        // timeout.
        if (params==null || params.length==0) {
            return MessageFormat.format(Consts.js1_fmtAsync, name, func_root);
        } else if (params[0].length()==0) {
            return MessageFormat.format(Consts.js1_fmtAsync0, name, func_root);
        }
        StringBuilder sb = new StringBuilder();
        for (String p : params) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(p);
        }
        return MessageFormat.format(Consts.js1_fmtAsyncEx, name, func_root, sb.toString());
    }
}
