/*
 * Parses a server JSON reply into an error code and tip text, letting a nested error object
 * override the top-level values.
 */
package com.ralsatec.http;

import android.util.Log;

import com.ralsatec.utils.ConstantUtils;

import org.json.JSONObject;

public class BaseResponse {
    protected int errorCode;
    protected String message;
    protected String details;
    protected String tip;
    protected String prettyTips;

    protected void asJsonObject(JSONObject json) {
        try {
            // For {"code":0,"msg":"ok"} this gives errorCode 0 and tip "ok"; without a code the
            // ConstantUtils fallback is used, and message, details and prettyTips stay null.
            errorCode = json.optInt("code", ConstantUtils.HTTP_RESPONSE_NO_CODE_ERROR);
            tip = json.optString("msg");
            json = json.optJSONObject("error");
            if (null != json) {
                // When an error object exists, its own code replaces the top-level one, falling
                // back to -999 if it has none.
                errorCode = json.optInt("code", -999);
                message = json.optString("message");
                tip = json.optString("tip");
                details = json.optString("details");
                prettyTips = json.optString("prettyTips");
                Log.d("frameLib", String.format(
                        "server.record:\n{\n" +
                                "\t\"error\": {\n" +
                                "\t\t\"code\": %s,\n" +
                                "\t\t\"message\": \"%s\",\n" +
                                "\t\t\"tip\": \"%s\",\n" +
                                "\t\t\"details\": \"%s\",\n" +
                                "\t\t\"prettyTips\": \"%s\"\n" +
                                "\t}\n" +
                                "}"
                        , errorCode
                        , message
                        , tip
                        , details
                        , prettyTips));
            }
        } catch (Throwable t) {
            // Any failure is only printed, so fields set before it keep their values.
            t.printStackTrace();
        }
    }
}
