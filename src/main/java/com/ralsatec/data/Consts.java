/*
 * Holds the shared Gson instance and the JavaScript templates that turn registered Java callbacks
 * into promise-returning functions on the page's hsdk object. InvokeProxy and InvokeProxyAsync
 * fill the js1_ templates with MessageFormat. WebViewHandler collects the results. Filter_Hsdk
 * serves them, together with the j000_async helper, as the script requested at a URL ending in
 * hsdk.js.
 */
package com.ralsatec.data;

import android.util.Log;
import android.webkit.WebResourceResponse;

import com.google.gson.Gson;
import com.ralsatec.bean.RoleInfo;

import java.io.ByteArrayInputStream;

public class Consts {
    protected static final String TAG = "frameLib";
    private static Gson gson;

    /**
     * Builds one Gson the first time it is asked for and shares it with every caller; it is
     * synchronized because pool threads and the main thread can both reach it first.
     */
    protected static synchronized Gson getGson() {
        if (gson==null) {
            gson = new Gson();
        }
        return  gson;
    }

    public static String jsBridgeName = "hsdk";
    /**
     * In these MessageFormat patterns {0} is the function name, {1} the interface prefix, and ''
     * yields one quote. The returned text is wrapped in parentheses before eval, so an object such
     * as {"a":1} parses as an expression and not as a block.
     */
    static String js1_fmtSync = "{0}: (param) => new Promise((resolve, reject) => resolve(eval(''('' + {1}{0}.task.apply({1}{0}, [JSON.stringify(param)]) + '')'')))";
    static String js1_fmtSync0 = "{0}: () => new Promise((resolve, reject) => resolve(eval(''('' + {1}{0}.task('''') + '')'')))";
    /**
     * '{'{2}'}' emits literal braces around the parameter list, so params user,pwd become
     * JSON.stringify({user,pwd}) and Java receives {"user":...,"pwd":...}.
     */
    static String js1_fmtSyncEx = "{0}: ({2}) => new Promise((resolve, reject) => resolve(eval(''('' + {1}{0}.task.apply({1}{0}, [JSON.stringify('{'{2}'}')]) + '')'')))";

    /**
     * The 10 is a timeout in seconds, since asyncCall multiplies it by 1000 for setTimeout.
     */
    static String js1_fmtAsync = "{0}: (param) => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId, JSON.stringify(param)]))";
    static String js1_fmtAsync0 = "{0}: () => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId,'''']))";
    static String js1_fmtAsyncEx = "{0}: ({2}) => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId, JSON.stringify('{'{2}'}')]))";
    static String js1_asyncRet = "javascript:j000_async.ret({0}, {1})";

    /**
     * Resolvers wait in _waitPool under ids like $3_1523.7 (prefix, serial, performance.now()).
     * asyncCall stores the resolver and starts the timeout before calling task(waitId), so a reply
     * can never arrive before its entry exists. ret returns false once the timeout has removed the
     * id.
     */
    static final String js0_async = "const j000_async = {\n" +
            "  _serialNo: 0,\n" +
            "  _Prefix: '$',\n" +
            "  _genId: function () {\n" +
            "    this._serialNo++;\n" +
            "    const tag = window.performance.now().toString();\n" +
            "    return this._Prefix + this._serialNo + '_' + tag;\n" +
            "  },\n" +
            "  _waitPool: new Map(),\n" +
            "\n" +
            "  ret: function (cbId, ...result) { // 返回结果\n" +
            "    console.log('try return result for task=', cbId, ' value=', result);\n" +
            "    const cb = this._waitPool.get(cbId);\n" +
            "    if (cb) {\n" +
            "      this._waitPool.delete(cbId);\n" +
            "      cb.apply(cb, result);\n" +
            "      return true\n" +
            "    }\n" +
            "    return false\n" +
            "  },\n" +
            "  asyncCall: function (timeOut, task) {\n" +
            "    return new Promise((resolve, reject) => {\n" +
            "      const waitId = this._genId();\n" +
            "      console.log('try call for task=', waitId);\n" +
            "      this._waitPool.set(waitId, info => {\n" +
            "        window.clearTimeout(timeOutId);\n" +
            "        resolve(info);\n" +
            "      })\n" +
            "      const timeOutId = window.setTimeout(() => {\n" +
            "        this._waitPool.delete(waitId);\n" +
            "        reject('timeOut');\n" +
            "      }, timeOut*1000);\n" +
            "      task(waitId);\n" +
            "    })\n" +
            "  }\n" +
            "}";

    static String js0_async_call = "j000_async.call";
    static String js0_async_return = "j000_async.ret";

    /**
     * Sample callback that sleeps 4 s on the pool thread, inside the 10 s page timeout, then
     * returns a RoleInfo for Gson to serialize; an interrupt yields "".
     */
    static public Events.IInvokeSDKAsync Async_test = (h, function, msg) -> {
        Log.d(TAG, "invoke testAsync: params=" + msg);
        try {
            Thread.sleep(4000);
            RoleInfo info = new RoleInfo();
            info.setRoleName("无名角色<span style=\"color:red\">还有html</span>");
            info.setServerId("server1");
            info.setServerName("101区");
            return info;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return  "";
        }
    };

    /**
     * Sleeps 8 s, still under the 10 s timeout, and returns "ok", or "failed" if interrupted.
     */
    static public Events.IInvokeSDKAsync Async_test1 = (h, function, msg) -> {
        try {
            Thread.sleep(8000);
            return "ok";
        } catch (InterruptedException e) {
            e.printStackTrace();
            return "failed";
        }
    };

    /**
     * Answers only URLs ending in hsdk.js and returns null for all others. The script is rebuilt
     * on every request from the handler's current data and functions.
     */
    public static Events.IFilterRequest Filter_Hsdk = (handler, view, url) -> {
        if (!url.endsWith(jsBridgeName + ".js"))
            return null;

        StringBuilder sb_js = new StringBuilder();

        // 暴露同步模式 async call 相关的函数库
        sb_js.append(js0_async).append(";\n");
        // 注入SDK H5接口JS
        sb_js.append("const " + jsBridgeName + "={\n");
        // initData is appended verbatim; if it was never set, StringBuilder writes data:null.
        sb_js.append("  data:").append(handler.initData);

        String js_sync = handler.genJsInvoke();
        // The comma is added only when the list is non-empty, so the object literal stays valid
        // with no sync or no async functions.
        if (js_sync.length()>0)
            sb_js.append(",\n").append(js_sync);

        String js_async = handler.genJsInvokeAsync();
        if (js_async.length()>0)
            sb_js.append(",\n").append(js_async);

        sb_js.append("\n}");

        String js = sb_js.toString();
        Log.d(TAG, js);
        return new WebResourceResponse("application/x-javascript", "UTF-8", new ByteArrayInputStream(js.getBytes()));
    };
}
