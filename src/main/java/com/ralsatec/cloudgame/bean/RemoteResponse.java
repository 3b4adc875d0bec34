/*
 * Turns an incoming body into a JSON payload and reads typed results out of it: event type,
 * status, order, user and role data, using the same keys that RemoteRequest.Builder writes. Each
 * instance getter forwards to a static parser of the same name, so the parsers also work on any
 * JSONObject. Absent fields fall back to the org.json opt defaults: an empty string for text, zero
 * for ints and longs, NaN for doubles and false for booleans.
 */
package com.ralsatec.cloudgame.bean;

import android.os.Bundle;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteResponse extends RemoteBase {

    /**
     * If the body is not valid UTF-8 JSON, the payload becomes null, and every getter below then
     * returns 0 or null.
     */
    public RemoteResponse(byte[] body) {
        setJson(getJson(body));
    }

    public RemoteResponse(JSONObject json) {
        super(json);
    }

    public int getEventType() {
        return getEventType(getJson());
    }

    public Status getStatus() {
        return getStatus(getJson());
    }

    public OrderInfo getOrderInfo() {
        return getOrderInfo(getJson());
    }

    public UserInfo getUserInfo() {
        return getUserInfo(getJson());
    }

    public RoleInfo getRoleInfo() {
        return getRoleInfo(getJson());
    }


    /**
     * Zero is returned both for a missing or non-numeric event_type and for a null payload, so
     * zero cannot be told apart from an absent value.
     */
    public static int getEventType(JSONObject json) {
        int eventType = 0;
        if (json != null) {
            try {
                eventType = json.getInt("event_type");
            } catch (JSONException e) {
                e.printStackTrace();
                eventType = 0;
            }
        }

        return eventType;
    }


    /**
     * event_status is required, and the result is null when it is missing, while event_err_msg is
     * optional and defaults to an empty string; for example {"event_status":1} gives code 1 with
     * an empty message.
     */
    public static Status getStatus(JSONObject json) {
        Status result = null;
        if (json != null) {
            try {
                int code = json.getInt("event_status");
                String errMsg = json.optString("event_err_msg", "");
                result = new Status(code, errMsg);
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }


    /**
     * A non-null payload always yields an OrderInfo, even an empty one. The extend params are set
     * last, so if converting them throws, the returned order still carries every other field but
     * no extend params.
     */
    public static OrderInfo getOrderInfo(JSONObject json) {
        OrderInfo orderInfo = null;
        if (json != null) {
            try {
                orderInfo = new OrderInfo();
                orderInfo.setGoodsId(json.optString("goods_id"));
                orderInfo.setGoodsName(json.optString("goods_name"));
                orderInfo.setGoodsType(json.optInt("goods_type"));
                orderInfo.setCpOrderId(json.optString("cp_order_id"));
                orderInfo.setSdkOrderId(json.optString("sdk_order_id"));
                orderInfo.setAmount(json.optDouble("amount"));
                orderInfo.setCount(json.optInt("count"));
                orderInfo.setCurrency(json.optString("currency"));
                orderInfo.setPrice(json.optDouble("price"));
                orderInfo.setCallbackUrl(json.optString("callback_url"));
                orderInfo.setExtraParams(json.optString("extra_params"));
                orderInfo.setServerMessage(json.optString("server_message"));
                orderInfo.setGoodsDesc(json.optString("goods_desc"));
                orderInfo.setOriginJson(json.optString("origin_json"));
                orderInfo.setExtendParams(json2Map(json.optJSONObject("extend_params")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return orderInfo;
    }

    /**
     * Returns null for a null object. Each value goes through getString, which turns non-string
     * values into text, so {"a":1} becomes a map from a to "1".
     */
    private static HashMap<String, String> json2Map(JSONObject jsonObject) throws JSONException {
        HashMap<String, String> map = null;
        if (jsonObject != null) {
            map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        }

        return map;
    }


    /**
     * Follows the same pattern as getOrderInfo: a non-null payload gives a non-null UserInfo, and
     * a failure in the extend params leaves only that field unset. A missing first_login reads as
     * false.
     */
    public static UserInfo getUserInfo(JSONObject json) {
        UserInfo result = null;
        if (json != null) {
            try {
                result = new UserInfo();
                result.setUid(json.optString("uid"));                    //游戏用户 ID
                result.setUsername(json.optString("user_name"));         //用户名称
                result.setToken(json.optString("u_token"));    //用户 Token
                result.setChannelToken(json.optString("channel_token")); //渠道 Token
                result.setIsFirstLogin(json.optBoolean("first_login")); //是否首次登录，true，是，false不是
                result.setServerMessage(json.optString("server_message"));
                result.setExtendParams(json2Map(json.optJSONObject("extend_params")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Every field is read with an opt call, so no key is required, and an empty payload yields a
     * RoleInfo of empty strings and zeros.
     */
    public static RoleInfo getRoleInfo(JSONObject json) {
        RoleInfo roleInfo = null;
        if (json != null) {
            try {
                roleInfo = new RoleInfo();
                roleInfo.setRoleId(json.optString("role_id"));
                roleInfo.setRoleName(json.optString("role_name"));
                roleInfo.setServerId(json.optString("server_id"));
                roleInfo.setServerName(json.optString("server_name"));
                roleInfo.setRoleLevel(json.optString("role_level"));
                roleInfo.setVipLevel(json.optString("vip_level"));
                roleInfo.setRoleBalance(json.optString("balance"));
                roleInfo.setPartyName(json.optString("party_name"));
                roleInfo.setBalanceLevelOne(json.optLong("balance_level_one"));
                roleInfo.setBalanceLevelTwo(json.optLong("balance_level_two"));
                roleInfo.setSumPay(json.optInt("sum_pay"));
                roleInfo.setRoleCreateTime(json.optString("create_time"));
                roleInfo.setPartyId(json.optString("party_id"));
                roleInfo.setRoleGender(json.optString("gender"));
                roleInfo.setRolePower(json.optString("power"));
                roleInfo.setPartyRoleId(json.optString("party_role_id"));
                roleInfo.setPartyRoleName(json.optString("party_role_name"));
                roleInfo.setProfessionId(json.optString("profession_id"));
                roleInfo.setProfession(json.optString("profession"));
                roleInfo.setFriendList(json.optString("friend_list"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return roleInfo;
    }

    /**
     * Inverse of RemoteRequest.Builder.bundleToJson for flat data: only String, Integer, Boolean
     * and Double values are copied. Nested objects, arrays, JSON nulls and numbers too large for
     * an int, which parse as Long, are dropped. For example {"a":1,"b":2.5,"c":[1]} gives a as int
     * 1 and b as double 2.5. Text that does not parse gives an empty Bundle.
     */
    public static Bundle jsonToBundle(String jsonStr) {
        Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (int) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (boolean) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (double) value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
