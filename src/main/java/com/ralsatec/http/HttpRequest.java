/*
 * Each public method fills an HttpParam with its business values and hands it to post. post adds
 * the common device and product values and the accessToken, chooses the signing key and its index,
 * signs the parameters, and tries the servers of the DomainHandle until one of them answers. Every
 * call is synchronous: it returns an HttpResponse, or throws the last failure after the server
 * loop ends.
 */
package com.ralsatec.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.LogoutInfo;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.ConstantUtils;
import com.ralsatec.utils.EncryptUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.PublicParamsUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds each server call: business params + common params + sign (see HttpParamUtils), posted to
 * base + "/v2/<method name>" on the servers of DomainHandle, moving on to the next one on failure.
 */
public class HttpRequest {
    private static final String TAG = "frameLib.hr";

    /**
     * Each HttpRequest has its own DomainHandle; getHuServerList reports that handle's list.
     */
    private final DomainHandle mDomainHandle = new DomainHandle();

    public HttpRequest() {
    }

    public List<String> getHuServerList() {
        return mDomainHandle.getHuServerList();
    }

    public HttpResponse init(Context context) throws Exception {
        // Sent with defaultKey false, yet post still signs it with the default key while no
        // current key is set.
        return post(context, "/v2/init", new HttpParam(), false);
    }

    public HttpResponse refreshAesKey(Context context) throws Exception {
        // The only call with defaultKey true, so it is signed with the default key and its index
        // even when a current key exists.
        return post(context, "/v2/refreshAesKey", new HttpParam(), true);
    }

    public HttpResponse reportSplashEndEvent(Context context) throws Exception {
        return post(context, "/v2/reportSplashEndEvent", new HttpParam(), false);
    }

    public HttpResponse login(Context context, String uid, String username, String token, String customMsg, LogoutInfo logoutInfo) throws Exception {
        // Null arguments are sent as empty values by HttpParam.put.
        HttpParam p = new HttpParam().put("cUid", uid).put("cName", username).put("cToken", token).put("chnMsg", customMsg);
        // logoutStat and logoutTime are sent only when logoutInfo is given; otherwise the server
        // receives neither key.
        if (logoutInfo != null) {
            p.put("logoutStat", logoutInfo.getStat()).put("logoutTime", logoutInfo.getActionTime());
        }
        return post(context, "/v2/login", p, false);
    }

    public HttpResponse submitRoleInfo(Context context, String uid, String username, String token, RoleInfo roleInfo, int infoType) throws Exception {
        // The token is sent as accessToken, so post keeps it instead of adding sAccessToken;
        // infoType is sent as its decimal text.
        HttpParam p = new HttpParam().put("cUid", uid).put("cName", username).put("accessToken", token).put("type", String.valueOf(infoType));
        return post(context, "/v2/submitRoleInfo", role(p, roleInfo), false);
    }

    public HttpResponse reportOnlineMsg(Context context, String uid, String username, String token, RoleInfo roleInfo) throws Exception {
        HttpParam p = new HttpParam().put("cUid", uid).put("cName", username).put("accessToken", token);
        return post(context, "/v2/reportOnlineMsg", role(p, roleInfo), false);
    }

    public HttpResponse pay(Context context, String uid, String username, String channelToken, OrderInfo o, RoleInfo roleInfo, String customMsg) throws Exception {
        // o must not be null. The key customMsg carries o.getExtraParams(), while the customMsg
        // argument is sent as chnMsg; extend is the extend params as JSON object text, or "" when
        // they are null.
        HttpParam p = new HttpParam().put("cUid", uid).put("cName", username).put("cToken", channelToken).put("chnMsg", customMsg)
                .put("cpOrder", o.getCpOrderId()).put("goodsId", o.getGoodsId()).put("goodsName", o.getGoodsName())
                .put("goodsDesc", o.getGoodsDesc()).put("amount", String.valueOf(o.getAmount()))
                .put("price", String.valueOf(o.getPrice())).put("count", String.valueOf(o.getCount()))
                .put("callbackUrl", o.getCallbackUrl()).put("customMsg", o.getExtraParams()).put("currency", o.getCurrency())
                .put("extend", o.getExtendParams() == null ? "" : new JSONObject(o.getExtendParams()).toString());
        // role adds the role fields, or adds nothing when roleInfo is null.
        return post(context, "/v2/pay", role(p, roleInfo), false);
    }

    public HttpResponse getQrPayMessage(Context context, String params) throws Exception {
        return post(context, "/v2/getQrPayMessage", new HttpParam().put("q", params), false);
    }

    public HttpResponse checkIsTestAccount(Context context, String cName) throws Exception {
        return post(context, "/v2/checkIsTestAccount", new HttpParam().put("cName", cName), false);
    }

    public HttpResponse sampleNotifyPaySuccess(Context context, String sdkOrder) throws Exception {
        return post(context, "/v2/sampleNotifyPaySuccess", new HttpParam().put("order", sdkOrder), false);
    }

    public HttpResponse checkPayResult(Context context, String sdkOrder) throws Exception {
        return post(context, "/v2/checkPayResult", new HttpParam().put("order", sdkOrder), false);
    }

    public HttpResponse notifyPaySuccess(Context context, String sdkOrder, String key) throws Exception {
        return post(context, "/v2/notifyPaySuccess", new HttpParam().put("order", sdkOrder).put("key", key), false);
    }

    public HttpResponse reportError(Context context, String errCode) throws Exception {
        return post(context, "/v2/reportError", new HttpParam().put("err", errCode), false);
    }

    public HttpResponse reportCount(Context context, String key, String ext) throws Exception {
        return post(context, "/v2/reportCount", new HttpParam().put("key", key).put("ext", ext), false);
    }

    public HttpResponse reportNotFoundServer(Context context, String key) throws Exception {
        return post(context, "/v2/reportNotFoundServer", new HttpParam().put("msg", key), false);
    }

    public HttpResponse reportLoginErrorMsg(Context context, String errorMsg) throws Exception {
        return post(context, "/v2/reportLoginErrorMsg", new HttpParam().put("msg", errorMsg), false);
    }

    public HttpResponse uploadAppInfo(Context context, Object pkgNames) throws Exception {
        // String.valueOf turns null into the text "null" and a list into its toString form, such
        // as "[a, b]".
        return post(context, "/v2/uploadAppInfo", new HttpParam().put("pkgs", String.valueOf(pkgNames)), false);
    }

    public HttpResponse checkYsdkBalance(Context context, String customMsg) throws Exception {
        return post(context, "/v2/checkYsdkBalance", new HttpParam().put("chnMsg", customMsg), false);
    }

    public HttpResponse ysdkPay(Context context, String sdkOrder, String goodsId, String customMsg) throws Exception {
        return post(context, "/v2/ysdkPay", new HttpParam().put("order", sdkOrder).put("goodsId", goodsId).put("chnMsg", customMsg), false);
    }

    public HttpResponse cIdCard(Context context, String customMsg) throws Exception {
        return post(context, "/v2/cIdCard", new HttpParam().put("chnMsg", customMsg), false);
    }

    public HttpResponse identifyStatus(Context context, String realName, String idCard) throws Exception {
        return post(context, "/v2/identifyStatus", new HttpParam().put("realName", realName).put("idCard", idCard), false);
    }

    public HttpResponse kickCount(Context context, String value) throws Exception {
        return post(context, "/v2/kickCount", new HttpParam().put("value", value), false);
    }

    /**
     * Also called by reflection from AccountWebInterface.
     */
    public HttpResponse deleteAccount(Context context, String value) throws Exception {
        return post(context, "/v2/deleteAccount", new HttpParam().put("value", value), false);
    }

    public HttpResponse activeCode(Context context, String code) throws Exception {
        return post(context, "/v2/activeCode", new HttpParam().put("code", code), false);
    }

    public HttpResponse webInfo(Context context, String value) throws Exception {
        return post(context, "/v2/webInfo", new HttpParam().put("wId", value), false);
    }

    public HttpResponse getPluginInfo(Context context, HashMap<String, Object> paramMap) throws Exception {
        HttpParam p = new HttpParam();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            // paramMap must not be null; each value is sent as its String.valueOf text, so a null
            // value goes as "null", not "".
            p.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return post(context, "/v2/getPluginInfo", p, false);
    }

    public HttpResponse getOrderList(Context context) throws Exception {
        return post(context, "/v2/getOrderList", new HttpParam(), false);
    }

    public HttpResponse kfDealEvent(Context context, String event, String data, RoleInfo roleInfo) throws Exception {
        return post(context, "/v2/kfDealEvent", role(new HttpParam().put("event", event).put("data", data), roleInfo), false);
    }

    public HttpResponse checkBindRoleCode(Context context, String bindRoleCode) throws Exception {
        return post(context, "/v2/checkBindRoleCode", new HttpParam().put("code", bindRoleCode), false);
    }

    /**
     * Called by reflection from AccountWebInterface: the web page names the path and the data.
     */
    public HttpResponse migrateHttpReq(Context context, String path, JSONObject data) throws Exception {
        HttpParam p = new HttpParam();
        // Every top-level key of data is sent; optString gives numbers and booleans as text and
        // nested objects or arrays as JSON text.
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            p.put(key, data.optString(key));
        }
        // path is appended to the server base as given, so it needs its leading slash, as in
        // "/v2/webInfo".
        return post(context, path, p, false);
    }

    /**
     * Returns p unchanged when r is null; otherwise adds the role fields, with numbers as
     * String.valueOf text and null strings as "".
     */
    private static HttpParam role(HttpParam p, RoleInfo r) {
        if (r == null) {
            return p;
        }
        return p.put("roleId", r.getRoleId()).put("roleName", r.getRoleName()).put("serverId", r.getServerId())
                .put("serverName", r.getServerName()).put("roleLevel", String.valueOf(r.getRoleLevel()))
                .put("vipLevel", String.valueOf(r.getVipLevel())).put("roleBalance", String.valueOf(r.getRoleBalance()))
                .put("partyName", r.getPartyName()).put("roleCreateTime", r.getRoleCreateTime()).put("partyId", r.getPartyId())
                .put("roleGender", r.getRoleGender()).put("rolePower", r.getRolePower()).put("partyRoleId", r.getPartyRoleId())
                .put("partyRoleName", r.getPartyRoleName()).put("professionId", r.getProfessionId())
                .put("profession", r.getProfession()).put("friendList", r.getFriendList())
                .put("balanceLevelOne", String.valueOf(r.getBalanceLevelOne()))
                .put("balanceLevelTwo", String.valueOf(r.getBalanceLevelTwo())).put("sumPay", String.valueOf(r.getSumPay()));
    }

    /**
     * Adds the common params, signs them with the current key (or the default key when none is
     * set or defaultKey is asked for) and posts them to the first server that answers.
     */
    private HttpResponse post(Context context, final String path, final HttpParam p, boolean defaultKey) throws Exception {
        PublicParamsUtils pp = PublicParamsUtils.getInstance();
        // The common values are put after the business values, so a business parameter with the
        // same name, such as channel, is overwritten.
        p.put("pcode", pp.getUsdkProductId()).put("channel", String.valueOf(pp.getChannelId()))
                .put("cImgId", String.valueOf(pp.getChannelImgId())).put("did", pp.getUsdkDeviceId(context))
                .put("gameVer", pp.getGameVersion(context)).put("sdkVer", pp.getUsdkVersion())
                .put("chVer", pp.getChannelVersion()).put("os", "android");
        // A token set by the caller, as in submitRoleInfo, takes the place of sAccessToken.
        if (!p.getParameters().containsKey("accessToken")) {
            p.put("accessToken", HttpParamUtils.sAccessToken);
        }
        String key = MiddleUtils.getInstance().getHttpAesKey();
        String aki = MiddleUtils.getInstance().getHttpAesKeyIndex();
        // The key and its index are always switched together, so aki names the key that made the
        // sign.
        if (defaultKey || TextUtils.isEmpty(key)) {
            key = EncryptUtils.getDefaultAppKey();
            aki = EncryptUtils.getDefaultAppKeyIndex();
        }
        // aki is put before signing, so the sign covers it; sign itself is added last and is not
        // part of its own input.
        p.put("aki", aki);
        // p is changed in place, sign included, so an HttpParam must not be passed to post twice,
        // or its old sign would be signed along with the rest.
        p.put("sign", HttpParamUtils.sign(p.getParameters(), key));

        // One-element arrays let the lambda store its results, since a lambda can only capture
        // effectively final locals.
        final HttpResponse[] response = new HttpResponse[1];
        final Exception[] error = new Exception[1];
        // Route selection is asked for only on the global channel and only when its switch is on.
        boolean routeSelection = ConfigUtils.getInstance().getChannelId() == ConstantUtils.GLOBAL_CHANNEL_ID
                && ConfigUtils.getInstance().isSwitchRouteSelection();
        mDomainHandle.loopServerList((url, headers) -> {
            // A trailing slash is dropped so that joining gives a single slash: a base "x/" with
            // path "/v2/init" becomes "x/v2/init".
            String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
            try {
                response[0] = new HttpHandler().newCall(new Request(base + path, "POST", p)).request();
                // Recorded only after a successful request, so it names the server that last
                // answered.
                MiddleUtils.getInstance().setCurrentRequestServerUrl(base);
                // Returning true tells loopServerList the request succeeded; false below tells it
                // the request failed.
                return true;
            } catch (Exception e) {
                Log.e(TAG, "req failed:" + base + path + " " + e);
                error[0] = e;
                return false;
            }
        }, routeSelection);

        // A failure before a later success leaves error[0] set, but it is ignored once a response
        // exists; when no server was tried at all, an IOException is thrown instead.
        if (response[0] == null) {
            throw error[0] != null ? error[0] : new IOException("no server");
        }
        return response[0];
    }
}
