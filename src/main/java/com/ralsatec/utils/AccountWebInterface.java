/*
 * Bridges calls from a web page into the SDK. Each entry point parses the JSON payload, reads
 * method_name and dispatches: it finishes or closes the owning activity, forwards analytics, or
 * makes HTTP calls on the object in HttpApi's private httpRequest field through reflection. The
 * page gets "Invalid" for unparseable JSON, the response text for network calls, and "ok"
 * otherwise.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.activity.HuMigrationWebActivity;
import com.ralsatec.analyze.TrackEvent;
import com.ralsatec.data.JsData;
import com.ralsatec.data.WebViewHandler;
import com.ralsatec.dialog.CustomWebAct;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.http.HttpParamUtils;
import com.ralsatec.http.HttpRequest;
import com.ralsatec.http.HttpResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class AccountWebInterface {

    // JS 调用的参数名
    public static String[] invokeSdkMethod_params = {"method_name", "params",};
    private static String TAG = "frameLib";

    /**
     * 处理网页端发起的 SDK 方法调用
     */
    public static Object invokeMethod(WebViewHandler webViewHandler, String js_method_name, String js_params) {
        // Any exception, including reflection failures, goes to ErrorUtils.printExceptionInfo and
        // then to the "ok" result below, so the page cannot tell a failed call from a successful
        // one.
        try {
            Log.d(TAG, "invokeSdkMethodNew");
            JSONObject jsonObject = JsData.parseObject(js_params);
            if (jsonObject == null) {
                return "Invalid";
            }
            Log.d(TAG, "invokeSdkMethod json: " + js_params);
            // optString yields "" when method_name is absent, which matches no case and returns
            // "ok".
            String method_name = jsonObject.optString("method_name");
            JSONObject paramsJson = jsonObject.optJSONObject("params");
            switch (method_name) {
                //账号注销
                case "close":
                    // Example: {"method_name":"close","params":{"type":"complete"}} calls
                    // accountDeleteSuccess on the owning CustomWebAct before it is finished; any
                    // other or missing type only finishes the activity.
                    if (paramsJson != null && paramsJson.has("type")){
                        String type = paramsJson.optString("type");
                        if (TextUtils.equals(type,"complete")) {
                            Log.d("frameLib", "注销流程结束 ret-->OK");
                            if (webViewHandler.getOwner() instanceof CustomWebAct) {
                                ((CustomWebAct)webViewHandler.getOwner()).accountDeleteSuccess();
                            }
                        }
                    }
                    if (webViewHandler.getOwner() instanceof CustomWebAct) {
                        ((CustomWebAct)webViewHandler.getOwner()).finish();
                    }
                    if (webViewHandler.getOwner() instanceof HuMigrationWebActivity){
                        ((HuMigrationWebActivity)webViewHandler.getOwner()).finish();
                    }
                    break;
                case "buriedPoint":
                    // paramsJson is passed on as is, so it may be null when the page sent no
                    // params object.
                    TrackEvent.webPoint(webViewHandler.getContext(),paramsJson);
                    break;
                case "migrationClose":
                    if (webViewHandler.getOwner() instanceof HuMigrationWebActivity){
                        ((HuMigrationWebActivity)webViewHandler.getOwner()).closeMigrationWithContinue();
                    }
                    break;
                case "usdkRequest":
                    // Without a params object nothing is sent and the call falls through to "ok",
                    // not to an empty response.
                    if (paramsJson != null) {
                        String path = paramsJson.optString("path");
                        JSONObject data = paramsJson.optJSONObject("data");
                        // An empty object lets the access token be added even when the page sent
                        // no data.
                        if (data == null) {
                            data = new JSONObject();
                        }
                        if (webViewHandler.getOwner() instanceof HuMigrationWebActivity) {
                            String currentUserAccessToken = ((HuMigrationWebActivity)webViewHandler.getOwner()).currentUserAccessToken;
                            if(currentUserAccessToken!=null){
                                // put replaces any accessToken the page supplied with the
                                // activity's own token.
                                data.put("accessToken",currentUserAccessToken);
                            }
                        }

                        // Relies on HttpApi declaring a field named httpRequest; if it does not,
                        // the NoSuchFieldException is caught above and the page gets "ok".
                        Field field = HttpApi.class.getDeclaredField("httpRequest");
                        field.setAccessible(true);
                        Object obj = field.get(HttpApi.getInstance());

                        // getMethod finds only a public migrateHttpReq with exactly these
                        // parameter types.
                        Method method = HttpRequest.class.getMethod("migrateHttpReq", new Class[]{Context.class, String.class, JSONObject.class});
                        HttpResponse httpResponse = (HttpResponse) method.invoke(obj, webViewHandler.getContext(),path, data);
                        // A null response reaches the page as an empty string.
                        String resp = "";
                        if (httpResponse != null) {
                            resp = httpResponse.asString();
                            Log.d("frameLib","resp is:"+resp);
                        }
                        return resp;
                    }
                    break;
                case "changeAccount":
                    if (webViewHandler.getOwner() instanceof HuMigrationWebActivity) {
                        ((HuMigrationWebActivity) webViewHandler.getOwner()).closeMigrationWithFail();
                    }
                    break;
            }


        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return "ok";
    }

    /**
     * 处理网页端发起的账号注销请求
     */
    public static Object invokeAccountDelete(WebViewHandler webViewHandler, String js_method_name, String js_params) {
        // Parsing and error handling match invokeMethod; only biliLogout is acted on, and any
        // other method name returns "ok".
        try {
            Log.d(TAG, "invokeSdkNetNew");
            JSONObject jsonObject = JsData.parseObject(js_params);
            if (jsonObject == null) {
                return "Invalid";
            }
            Log.d(TAG, "invokeSdkNet json: " + js_params);
            String method_name = jsonObject.optString("method_name");

            switch (method_name) {
                case "biliLogout":
                    // Reads the same private field, but deleteAccount is looked up on the object's
                    // runtime class rather than on HttpRequest.
                    Field field = HttpApi.class.getDeclaredField("httpRequest");
                    field.setAccessible(true);
                    Object obj = field.get(HttpApi.getInstance());

                    //发起网络请求
                    Method method = obj.getClass().getMethod("deleteAccount", Context.class, String.class);
                    Object invoke = method.invoke(obj, webViewHandler.getContext(), "0");
                    // The raw result object becomes the page's response text through
                    // convertObjectToString.
                    return convertObjectToString(invoke);
            }



        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return "ok";
    }





    /**
     * 将网络请求返回的对象转换为字符串
     */
    private static String convertObjectToString(Object response) {
        // A null result reaches the page as the text "null", not as an empty string.
        if (response == null) {
            return "null";
        }

        try {
            // 尝试获取responseStream字段
            Field responseStreamField = response.getClass().getDeclaredField("responseStream");
            responseStreamField.setAccessible(true);
            // If the field holds something other than a byte array, the cast throws and the
            // generic catch below returns its error text.
            byte[] b = (byte[]) responseStreamField.get(response);
            String returnData = InputStreamUtils.byteToString(b);
            // The bytes are turned into text first, then passed through
            // HttpParamUtils.decodeResponse, whose output is what the page receives.
            returnData = HttpParamUtils.decodeResponse(returnData);
            return returnData;
        } catch (NoSuchFieldException e) {
            // 如果找不到字段，尝试直接调用toString()方法
            Log.w(TAG, "响应对象中未找到responseStream字段，使用兜底解析：" + e.getMessage());
            // Objects without a responseStream field fall back to their toString().
            return getDefaultString(response);
        } catch (Exception e) {
            Log.e(TAG, "解析响应内容失败：", e);
            // The error text itself is returned, so the page receives a message instead of
            // response data.
            return "解析失败：" + e.getMessage();
        }
    }

    /**
     * 获取对象的默认字符串表示
     */
    private static String getDefaultString(Object obj) {
        if (obj == null) {
            return "null";
        }
        try {
            return obj.toString();
        } catch (Exception e) {
            // If toString() throws, only the class name is reported.
            return "无法解析的对象：" + obj.getClass().getName();
        }
    }
}
