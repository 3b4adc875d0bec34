/*
 * Turns Java return values into JavaScript expression text for both proxies, and parses JSON
 * argument strings. packRet2Js picks verbatim or Gson-encoded output, using isJSON's bracket test
 * for strings.
 */
package com.ralsatec.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsData {
    public static final String RET_OK = "ok";
    public static final String RET_FAILED = "Failed";
    public static final String RET_INVALID = "Invalid";
    /**
     * Async task calls return this flag at once; the real result follows later.
     */
    public static final String RET_ASYNC_FLAG = RET_OK;

    /**
     * Wraps text that packRet2Js emits unchanged, for returning a ready-made JS expression instead
     * of a string.
     */
    public static class Str {
        protected String msg;
        public Str(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }


    /**
     * Only the first and last characters are checked: "{}" and "[1,2]" pass, "{" fails on length,
     * and "ok" fails.
     */
    public static boolean isJSON(Object ret) {
        if (ret instanceof String) {
            String json = (String) ret;
            if (json.length()>1)
                if (json.charAt(0)=='{' && json.charAt(json.length()-1)=='}')
                    return  true;
                else if (json.charAt(0)=='[' && json.charAt(json.length()-1)==']')
                    return true;
        }
        return false;
    }

    /**
     * "ok" becomes "\"ok\"", true becomes true, a "{...}" string passes through, and other objects
     * are Gson-serialized.
     */
    public static String packRet2Js(Object ret) {
        String retJs;
        if (ret instanceof JsData.Str) {
            retJs = ((Str)ret).getMsg();
        }else if (isJSON(ret)) {
            retJs = (String) ret;
        }else {
            retJs = Consts.getGson().toJson(ret);
        }
        return  retJs;
    }

    /**
     * Returns the object, or an array's first element when that element is an object; empty input,
     * scalars and malformed JSON give null.
     */
    public static JSONObject parseObject(String json) {
        if (json==null || json.length() == 0) return null;
        try {
            Object o = new JSONTokener(json).nextValue();
            if (o instanceof JSONObject) {
                return (JSONObject) o;
            } else if (o instanceof JSONArray) {
                return ((JSONArray) o).optJSONObject(0);
            }
        }catch (JSONException e) {
            return null;
        }
        return null;
    }
}
