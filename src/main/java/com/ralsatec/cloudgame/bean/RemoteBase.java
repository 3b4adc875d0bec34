/*
 * Holds one JSON object as the payload of a remote call, with null-tolerant reads and writes on it
 * and conversion to and from UTF-8 bytes. Every accessor checks the payload for null first,
 * because a subclass may store null when parsing fails. Each read swallows JSON errors and returns
 * a fallback instead of throwing.
 */
package com.ralsatec.cloudgame.bean;

import com.ralsatec.error.ErrorUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程接口基本信息
 */
public abstract class RemoteBase {
    protected JSONObject json;
    /**
     * Generated once per object, so every request or response instance carries its own random id.
     */
    protected final String uuid = UUID.randomUUID().toString();

    public RemoteBase() {
        json = new JSONObject();
    }

    public RemoteBase(JSONObject json) {
        this.json = json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public String getUuid() {
        return uuid;
    }

    public Object get(String key) {
        return get(key, null);
    }

    /**
     * The default is returned both when the payload is null and when the key is missing, since
     * JSONObject.get throws for an absent key.
     */
    public Object get(String key, Object defaultVal) {
        Object obj = defaultVal;
        if (json != null) {
            try {
                obj = json.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
                obj = defaultVal;
            }
        }
        return obj;
    }

    public int getInt(String key) {
        int result = 0;
        if (json != null) {
            try {
                result = json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
                result = 0;
            }
        }
        return result;
    }

    public String getString(String key) {
        String result = null;
        if (json != null) {
            try {
                result = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    public Object opt(String key) {
        return opt(key, null);
    }

    /**
     * Unlike get, the default only survives a null payload: when a payload is present, a missing
     * key makes opt return null.
     */
    public Object opt(String key, Object defaultVal) {
        Object obj = defaultVal;
        if (json != null) {
            obj = json.opt(key);
        }
        return obj;
    }

    /**
     * Returns this so calls can be chained; with a null payload the value is silently dropped.
     */
    public RemoteBase put(String key, Object val) {
        if (json != null) {
            try {
                json.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JSONObject getJson() {
        return json;
    }


    public byte[] asByteArray() {
        return this.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Parses the bytes as UTF-8 JSON without touching the stored payload; malformed or null input
     * gives null rather than an exception.
     */
    public JSONObject getJson(byte[] body) {
        JSONObject json = null;
        try {
            json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            json = null;
        }
        return json;
    }


    /*********************************************************************************************
     * 打印
     *********************************************************************************************/

    @Override
    public String toString() {
        // An absent payload prints as an empty string, so asByteArray then yields zero bytes.
        if (getJson() != null) {
            return getJson().toString();
        }
        return "";
    }
}
