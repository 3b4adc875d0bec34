/*
 * Builds an outgoing request by flattening event data, status, order, role, user and Bundle
 * contents into one flat JSONObject under fixed snake_case keys. RemoteResponse reads back the
 * keys written here, so renaming a key on one side breaks the round trip. Each typed put goes
 * through Builder.put, and build wraps the builder's own JSONObject, not a copy.
 */
package com.ralsatec.cloudgame.bean;

import android.os.Bundle;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程请求
 */
public class RemoteRequest extends RemoteBase {
    public RemoteRequest(JSONObject json) {
        super(json);
    }


    /*****************************************************
     * 通过builder来构建json
     ***************************************************/

    public static class Builder {
        /**
         * This object is shared with every RemoteRequest that build returns, so puts made after
         * build also change requests that were already built.
         */
        private final JSONObject json = new JSONObject();

        public Builder putEventType(int eventType) {
            put("event_type", eventType);
            return this;
        }

        /**
         * A failed put, such as a non-finite double, is logged and skipped. A null value removes
         * the key instead of storing it, so a null getter result leaves the field absent, and
         * RemoteResponse later reads it as an empty string or zero.
         */
        public Builder put(String key, Object val) {
            try {
                this.json.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Nothing is written for a null order. putUserInfo also writes the keys server_message and
         * extend_params, so whichever of the two runs last wins.
         */
        public Builder putOrderInfo(OrderInfo orderInfo) {
            if (orderInfo != null) {
                put("goods_id", orderInfo.getGoodsId());
                put("goods_name", orderInfo.getGoodsName());
                put("goods_type", orderInfo.getGoodsType());
                put("cp_order_id", orderInfo.getCpOrderId());
                put("sdk_order_id", orderInfo.getSdkOrderId());
                put("amount", orderInfo.getAmount());
                put("count", orderInfo.getCount());
                put("currency", orderInfo.getCurrency());
                put("price", orderInfo.getPrice());
                put("callback_url", orderInfo.getCallbackUrl());
                put("extra_params", orderInfo.getExtraParams());
                put("server_message", orderInfo.getServerMessage());
                put("goods_desc", orderInfo.getGoodsDesc());
                put("origin_json", orderInfo.getOriginJson());

                // Extend params are nested as a JSON object only when present; otherwise the key
                // is left out entirely.
                HashMap<String, String> extendParams = orderInfo.getExtendParams();
                if (extendParams != null) {
                    put("extend_params", new JSONObject(extendParams));
                }
            }
            return this;
        }


        /**
         * Writes the pair that RemoteResponse.getStatus reads; a response without event_status
         * parses to a null Status.
         */
        public Builder putStatus(Status status) {
            if (status != null) {
                put("event_status", status.getCode());
                put("event_err_msg", status.getErrMsg());
            }
            return this;
        }

        /**
         * Role fields keep their getters' types here. On the reading side, balance_level_one and
         * balance_level_two are read as longs, sum_pay as an int, and the rest as strings.
         */
        public Builder putRoleInfo(RoleInfo roleInfo) {
            if (roleInfo != null) {
                put("role_id", roleInfo.getRoleId());
                put("role_name", roleInfo.getRoleName());
                put("server_id", roleInfo.getServerId());
                put("server_name", roleInfo.getServerName());
                put("role_level", roleInfo.getRoleLevel());
                put("vip_level", roleInfo.getVipLevel());
                put("balance", roleInfo.getRoleBalance());
                put("party_name", roleInfo.getPartyName());
                put("balance_level_one", roleInfo.getBalanceLevelOne());
                put("balance_level_two", roleInfo.getBalanceLevelTwo());
                put("sum_pay", roleInfo.getSumPay());
                put("create_time", roleInfo.getRoleCreateTime());
                put("party_id", roleInfo.getPartyId());
                put("gender", roleInfo.getRoleGender());
                put("power", roleInfo.getRolePower());
                put("party_role_id", roleInfo.getPartyRoleId());
                put("party_role_name", roleInfo.getPartyRoleName());
                put("profession_id", roleInfo.getProfessionId());
                put("profession", roleInfo.getProfession());
                put("friend_list", roleInfo.getFriendList());
            }

            return this;
        }

        public Builder putBundle(Bundle bundle) {
            if (bundle != null) {
                // The bundle goes in as JSON text, not as a nested object, so the receiver must
                // parse the string again, for example with RemoteResponse.jsonToBundle.
                put("bundle", bundleToJson(bundle));
            }
            return this;
        }

        /**
         * Each Bundle entry is copied by key. An entry the JSON object refuses is logged and left
         * out, and an empty Bundle gives the text {}.
         */
        public String bundleToJson(Bundle bundle) {
            JSONObject json = new JSONObject();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object value = bundle.get(key);
                try {
                    json.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json.toString();
        }

        public RemoteRequest build() {
            return new RemoteRequest(this.json);
        }

        public Builder putUserInfo(UserInfo userInfo) {
            if (userInfo != null) {
                put("uid", userInfo.getUid());
                put("user_name", userInfo.getUsername());
                put("u_token", userInfo.getToken());
                put("channel_token", userInfo.getChannelToken());
                put("first_login", userInfo.getIsFirstLogin());
                put("server_message", userInfo.getServerMessage());

                HashMap<String, String> extendParams = userInfo.getExtendParams();
                if (extendParams != null) {
                    put("extend_params", new JSONObject(extendParams));
                }
            }
            return this;
        }
    }


}
