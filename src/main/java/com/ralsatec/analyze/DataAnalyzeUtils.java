/*
 * Records game-SDK milestones (splash, agreement and permission prompts, login, real-name checks,
 * roles, payments, network calls, browser pages, kick-off and role binding) as named analytics
 * events with JSON properties, and forwards them by reflection to a data API object.
 * startDataAnalyze must run first: it stores the application context, creates sDataApi, and
 * registers proxies that build the game and public properties each time the data API asks for
 * them. Until sDataApi exists, every track call only logs and returns. Static state links calls
 * across time: two flags pair a started channel login or order with its later result, and
 * orderInfo keeps the last purchased order for pay events that pass null.
 */
package com.ralsatec.analyze;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.http.HttpResponse;
import com.ralsatec.listener.IDataEventListener;
import com.ralsatec.utils.ConstantUtils;
import com.ralsatec.utils.DeviceInfoUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.PublicParamsUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAnalyzeUtils {

    /**
     * Log tag for every debug line written here, including the login and pay trace from log().
     */
    private static final String TAG = "ralsatec.dau";

    // sdkType:usdk
    public static final String SDK_TYPE = "usdk";

    /**
     * Application context kept by startDataAnalyze for the methods that take no Context
     * (netDomainStatus, exceptionUpload, netApi, netApiError) and for getPublicProperties; it
     * stays null until initialization.
     */
    private static Context sContext;

    /**
     * Filled from CompatHelper in startDataAnalyze and passed to initialDataApi; it is null before
     * that call.
     */
    public static String SERVER_URL;

    // 三方登录结果是否待上报
    private static boolean isNeedTrackLoginResult;

    // 三方支付结果是否待上报
    private static boolean isNeedTrackPayResult;

    //sa sdk 对象
    private static Object sDataApi;

    /**
     * Last order passed to payClickBuy, the only place that assigns it; getJsonOrder falls back to
     * it whenever a pay event is reported with a null order, so it persists until the next
     * purchase click.
     */
    private static OrderInfo orderInfo;

    /**
     * 闪屏页
     *
     * @param context
     * @param event
     */
    public static void splash(Context context, String event) {
        // Forwards the caller's event name unchanged, with no properties.
        track(context, event);
    }

    /**
     * 闪屏页sdk 初始化完成
     *
     * @param context
     * @param event
     * @param rawMsg
     */
    public static void splashInit(Context context, String event, String rawMsg) {
        try {
            // A null or empty rawMsg sends the bare event through the two-argument track;
            // otherwise the message goes under the key "msg".
            if (TextUtils.isEmpty(rawMsg)) {
                track(context, event);
            } else {
                JSONObject properties = new JSONObject();
                properties.put("msg", rawMsg);
                track(context, event, properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CP 初始化
     *
     * @param context
     * @param event
     * @param rawMsg
     */
    public static void cpInit(Context context, String event, String rawMsg) {
        try {
            // Same branching as splashInit: no properties for an empty message, otherwise {"msg":
            // rawMsg}.
            if (TextUtils.isEmpty(rawMsg)) {
                track(context, event);
            } else {
                JSONObject properties = new JSONObject();
                properties.put("msg", rawMsg);
                track(context, event, properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户协议弹出
     *
     * @param context
     * @param event
     */
    public static void protocolPop(Context context, String event) {
        track(context, event);
    }

    /**
     * 用户协议结果
     *
     * @param context
     * @param clickType
     */
    public static void protocolResult(Context context, String clickType) {
        try {
            // The event name is fixed here; only the caller's choice is sent, under "type".
            JSONObject properties = new JSONObject();
            properties.put("type", clickType);
            track(context, "u_deal_result", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限授权弹出
     *
     * @param context
     * @param event
     */
    public static void permissionPop(Context context, String event) {
        track(context, event);
    }

    /**
     * 权限授权点击
     *
     * @param context
     * @param clickType
     */
    public static void permissionClick(Context context, String clickType) {
        try {
            // Same shape as protocolResult, under the event u_click_limit.
            JSONObject properties = new JSONObject();
            properties.put("type", clickType);
            track(context, "u_click_limit", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限授权结果
     *
     * @param context
     * @param clickType
     */
    public static void permissionResult(Context context, String clickType) {
        try {
            // Reports the grant outcome under "type" with the event u_limit_result.
            JSONObject properties = new JSONObject();
            properties.put("type", clickType);
            track(context, "u_limit_result", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * CP点击登录
     *
     * @param context
     */
    public static void cpLoginClick(Context context) {
        // Fixed event with no properties; the u_l_ prefix makes log() print it.
        track(context, "u_l_strike");
    }

    /**
     * 调起三方登录
     *
     * @param context
     */
    public static void channelLogin(Context context) {
        // Arms the pending-login flag so that, if no loginChannelResult arrives before
        // loginResult, loginResult emits a channel result itself.
        isNeedTrackLoginResult = true;
        track(context, "u_l_call");
    }

    /**
     * 弹出实名认证
     *
     * @param context
     */
    public static void realAuthPop(Context context) {
        try {
            // Passing null makes getJsonUser use the user currently held by RalsaTec, or send an
            // empty object when there is none.
            JSONObject properties = getJsonUser(null);
            track(context, "u_pop_real_name_authentication", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 实名认证 提交数据
     *
     * @param context
     */
    public static void realAuthSubmit(Context context) {
        try {
            JSONObject properties = getJsonUser(null);
            track(context, "u_submit_authentication", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 实名认证 校验结果
     *
     * @param context
     */
    public static void realAuthResult(Context context, String result, String reason) {
        try {
            // The real-name check result is reported under the event u_minor_login_result, with
            // the current user's is_new and user_name plus the outcome and reason.
            JSONObject properties = getJsonUser(null);
            properties.put("is_success", result);
            properties.put("reason", reason);
            track(context, "u_minor_login_result", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 三方登录 结果
     *
     * @param context
     * @param clickType 登录类型
     * @param result
     */
    public static void loginChannelResult(Context context, UserInfo userInfo, String clickType, String result, String reason) {
        // Clears the flag before reporting, so a later loginResult does not emit a second
        // u_l_getchamsg for the same login.
        isNeedTrackLoginResult = false;
        try {
            JSONObject properties = getJsonUser(userInfo);
            // login_type always comes from the current channel name; the caller's login type goes
            // under "type".
            properties.put("login_type", RalsaTec.getInstance().getChannelName());
            properties.put("type", clickType);
            properties.put("is_success", result);
            properties.put("reason", reason);
            track(context, "u_l_getchamsg", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 三方登录 结果、服务器校验前
     *
     * @param context
     * @param userInfo
     */
    public static void loginCheckChannel(Context context, UserInfo userInfo) {
        try {
            JSONObject properties = getJsonUser(userInfo);
            properties.put("login_type", RalsaTec.getInstance().getChannelName());
            // Fixed type "2", the same value loginResult uses when it reports a channel result on
            // the channel's behalf.
            properties.put("type", "2");
            track(context, "u_l_backchamsg_to_us", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 三方登录 结果、服务器校验结果
     *
     * @param context
     */
    public static void loginCheckChannelResult(Context context, UserInfo userInfo, String clickType, String result, String reason) {
        // Reports the server's verdict on the channel login, with the same keys as
        // loginChannelResult but the event u_l_getcheckmsg and no change to the pending flag.
        try {
            JSONObject properties = getJsonUser(userInfo);
            properties.put("login_type", RalsaTec.getInstance().getChannelName());
            properties.put("type", clickType);
            properties.put("is_success", result);
            properties.put("reason", reason);
            track(context, "u_l_getcheckmsg", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录 结果、向CP返回结果
     *
     * @param context
     * @param clickType 登录类型
     * @param result
     */
    public static void loginResult(Context context, String clickType, String result, String reason) {
        // Fills a missing channel result: after channelLogin(ctx) and no loginChannelResult,
        // loginResult(ctx, "1", "0", "cancel") first emits u_l_getchamsg with type "2", is_success
        // "0", reason "cancel" and no explicit user, then u_l_backlogmsg_to_cp with type "1".
        if (isNeedTrackLoginResult) {
            isNeedTrackLoginResult = false;
            loginChannelResult(context, null, "2", result, reason);
        }
        try {
            // Always uses the current RalsaTec user, because this method has no UserInfo
            // parameter.
            JSONObject properties = getJsonUser(null);
            properties.put("login_type", RalsaTec.getInstance().getChannelName());
            properties.put("type", clickType);
            properties.put("is_success", result);
            properties.put("reason", reason);
            track(context, "u_l_backlogmsg_to_cp", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换账号
     *
     * @param context
     */
    public static void loginSwitchAccount(Context context) {
        // Fixed event name with no user or role properties.
        track(context, "u_switch_account");
    }

    /**
     * 创建角色
     *
     * @param context
     * @param roleInfo
     */
    public static void createRole(Context context, RoleInfo roleInfo) {
        try {
            JSONObject properties = new JSONObject();
            // A null role still sends all five keys as empty strings, so every
            // u_create_role_success event has the same key set.
            if (roleInfo != null) {
                properties.put("role_id", roleInfo.getRoleId());
                properties.put("role_name", roleInfo.getRoleName());
                properties.put("role_level", roleInfo.getRoleLevel());
                properties.put("server_id", roleInfo.getServerId());
                properties.put("server_name", roleInfo.getServerName());
            } else {
                properties.put("role_id", "");
                properties.put("role_name", "");
                properties.put("role_level", "");
                properties.put("server_id", "");
                properties.put("server_name", "");
            }
            track(context, "u_create_role_success", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色登录游戏
     *
     * @param context
     * @param roleInfo
     */
    public static void roleEnterGame(Context context, RoleInfo roleInfo) {
        try {
            JSONObject properties = new JSONObject();
            // Same role payload and null handling as createRole, under the event
            // u_role_login_success.
            if (roleInfo != null) {
                properties.put("role_id", roleInfo.getRoleId());
                properties.put("role_name", roleInfo.getRoleName());
                properties.put("role_level", roleInfo.getRoleLevel());
                properties.put("server_id", roleInfo.getServerId());
                properties.put("server_name", roleInfo.getServerName());
            } else {
                properties.put("role_id", "");
                properties.put("role_name", "");
                properties.put("role_level", "");
                properties.put("server_id", "");
                properties.put("server_name", "");
            }
            track(context, "u_role_login_success", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色升级
     *
     * @param context
     * @param roleInfo
     */
    public static void roleLevelUp(Context context, RoleInfo roleInfo) {
        try {
            JSONObject properties = new JSONObject();
            // Same role payload and null handling as createRole, under the event
            // u_role_level_up_success.
            if (roleInfo != null) {
                properties.put("role_id", roleInfo.getRoleId());
                properties.put("role_name", roleInfo.getRoleName());
                properties.put("role_level", roleInfo.getRoleLevel());
                properties.put("server_id", roleInfo.getServerId());
                properties.put("server_name", roleInfo.getServerName());
            } else {
                properties.put("role_id", "");
                properties.put("role_name", "");
                properties.put("role_level", "");
                properties.put("server_id", "");
                properties.put("server_name", "");
            }
            track(context, "u_role_level_up_success", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭账号
     *
     * @param context
     */
    public static void logout(Context context) {
        // Fixed event name; the exit method below likewise sends only a name.
        track(context, "u_user_close_account");
    }

    /**
     * 退出游戏
     *
     * @param context
     */
    public static void exit(Context context) {
        track(context, "u_user_login_out");
    }


    /**
     * 订单数据
     *
     * @param context
     * @param orderInfo
     */
    public static void payClickBuy(Context context, OrderInfo orderInfo) {
        try {
            // Caches the order before building properties, so later calls such as cpPayResult(ctx,
            // null, ...) still report this order's goods and amounts.
            DataAnalyzeUtils.orderInfo = orderInfo;
            JSONObject properties = getJsonOrder(orderInfo);
            track(context, "u_p_strike", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求USDK订单服务器
     *
     * @param context
     */
    public static void generateUSDKOrder(Context context, OrderInfo orderInfo) {
        try {
            // Order fields only; the channel name is first added at the order-result stage.
            JSONObject properties = getJsonOrder(orderInfo);
            track(context, "u_p_call", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求USDK订单服务器 结果
     *
     * @param context
     * @param orderInfo
     * @param result
     */
    public static void generateUSDKOrderResult(Context context, OrderInfo orderInfo, String result, String reason) {
        try {
            // Set whatever the result is; cpPayResult later consumes it to emit u_p_getpaymsg once
            // if thirdPayResult was never reported.
            isNeedTrackPayResult = true;
            JSONObject properties = getJsonOrder(orderInfo);
            properties.put("sdkchannel", RalsaTec.getInstance().getChannelName());
            properties.put("result", result);
            properties.put("reason", reason);
            track(context, "u_p_getorder", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void invokeChannelPay(Context context, OrderInfo orderInfo) {
        try {
            JSONObject properties = getJsonOrder(orderInfo);
            // Marks the hand-off to the channel payment SDK, with the order plus the channel name
            // under "sdkchannel".
            properties.put("sdkchannel", RalsaTec.getInstance().getChannelName());
            track(context, "u_p_call_sdk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 三方支付 结果
     *
     * @param context
     * @param result
     */
    public static void thirdPayResult(Context context, OrderInfo orderInfo, String result, String reason) {
        try {
            // Leaves isNeedTrackPayResult unchanged; only cpPayResult clears it.
            JSONObject properties = getJsonOrder(orderInfo);
            properties.put("sdkchannel", RalsaTec.getInstance().getChannelName());
            properties.put("result", result);
            properties.put("reason", reason);
            track(context, "u_p_getpaymsg", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付 结果、向CP返回支付结果
     *
     * @param context
     * @param result
     */
    public static void cpPayResult(Context context, OrderInfo orderInfo, String result, String reason) {
        // Mirrors loginResult: an open order-result flag first produces u_p_getpaymsg with the
        // same result and reason, then the CP-facing u_p_backpaymsg_to_cp is always sent.
        if (isNeedTrackPayResult) {
            isNeedTrackPayResult = false;
            thirdPayResult(context, orderInfo, result, reason);
        }
        try {
            JSONObject properties = getJsonOrder(orderInfo);
            properties.put("sdkchannel", RalsaTec.getInstance().getChannelName());
            properties.put("result", result);
            properties.put("reason", reason);
            track(context, "u_p_backpaymsg_tocp", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络域名状态收集
     *
     * @param domain
     * @param delay  延迟时间
     * @param status 错误码
     * @param msg
     */
    public static void netDomainStatus(String domain, long delay, int status, String msg) {
        try {
            // delay and status are sent as strings, for example delay 230 becomes "230" and status
            // 0 becomes "0".
            JSONObject properties = new JSONObject();
            properties.put("domain", domain);
            properties.put("delay", String.valueOf(delay));
            properties.put("status", String.valueOf(status));
            properties.put("msg", msg);
            // Uses the stored application context; before startDataAnalyze it is null and track
            // logs and returns.
            track(sContext, "u_net_status", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 异常上传
     *
     * @param exceptionInfo
     */
    public static void exceptionUpload(String exceptionInfo) {
        try {
            // The exception text goes under "msg" and is sent with the stored application context.
            JSONObject properties = new JSONObject();
            properties.put("msg", exceptionInfo);
            track(sContext, "u_app_error", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络API状态上传
     *
     * @param domain
     * @param response
     */
    public static void netApi(String interfaceName, String domain, HttpResponse response, String event) {
        try {
            // Returns quietly before initialization, since the event needs the stored context.
            if (sContext == null) {
                return;
            }
            // -1 is reported when no response object exists, for example on a connection failure
            // before any HTTP status.
            int responseCode = -1;
            if (response != null) {
                responseCode = response.getResponseCode();
            }
            JSONObject properties = new JSONObject();
            properties.put("domain", domain);
            // Unlike netApiError, status is put as an int here, and the event name comes from the
            // caller.
            properties.put("status", responseCode);
            properties.put("s_id", interfaceName);
            track(sContext, event, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void netApiError(String interfaceName, String domain, HttpResponse response, Exception e) {
        try {
            if (sContext == null) {
                return;
            }
            // The exception e must be non-null: only JSONException is caught, so e.getMessage() on
            // a null e would propagate to the caller.
            int responseCode = -1;
            // The exception message is sent whether or not a response exists; "net error" stays
            // only when the exception has no message.
            String msg = "net error";
            if (response != null) {
                responseCode = response.getResponseCode();
            }
            if (e.getMessage() != null) {
                msg = e.getMessage();
            }
            JSONObject properties = new JSONObject();
            properties.put("domain", domain);
            // Status is sent as a string, so a missing response appears as "-1".
            properties.put("status", String.valueOf(responseCode));
            properties.put("s_id", interfaceName);
            properties.put("msg", msg);
            track(sContext, "u_api_error", properties);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * 点击跳转进入浏览器
     *
     * @param context
     * @param webId
     */
    public static void browserClickEnter(Context context, String webId) {
        try {
            // Records the page id before the browser opens; browserOpenResult reports the outcome
            // with the same web_id.
            JSONObject properties = new JSONObject();
            properties.put("web_id", webId);
            track(context, "click_enter_browser", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入浏览器结果
     *
     * @param context
     * @param webId
     * @param result
     * @param reason
     */
    public static void browserOpenResult(Context context, String webId, String result, String reason) {
        try {
            // The result and reason pass through unchanged under is_success and reason.
            JSONObject properties = new JSONObject();
            properties.put("web_id", webId);
            properties.put("is_success", result);
            properties.put("reason", reason);
            track(context, "enter_browser_success", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 浏览器内按钮点击
     *
     * @param context
     * @param webId
     * @param buttonType
     */
    public static void browserButtonClick(Context context, String webId, String url, String buttonType) {
        try {
            // The page id, the URL being entered and the button type are sent together as a single
            // button_click event.
            JSONObject properties = new JSONObject();
            properties.put("web_id", webId);
            properties.put("enter_url", url);
            properties.put("button_type", buttonType);
            track(context, "button_click", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取玩家属性
     *
     * @param userInfo
     * @return
     * @throws JSONException
     */
    private static JSONObject getJsonUser(UserInfo userInfo) throws JSONException {
        // Uses the given user, else the current RalsaTec user; with neither, it returns an empty
        // object that callers still add their own keys to.
        JSONObject user = new JSONObject();
        if (userInfo == null) {
            userInfo = RalsaTec.getInstance().getUserInfo();
        }
        if (userInfo != null) {
            // The first-login flag becomes the string "1" or "0", not a JSON boolean.
            user.put("is_new", userInfo.getIsFirstLogin() ? "1" : "0");
            user.put("user_name", userInfo.getUsername());
        }
        return user;
    }

    /**
     * 获取订单信息
     *
     * @param orderInfo
     * @return
     * @throws JSONException
     */
    private static JSONObject getJsonOrder(OrderInfo orderInfo) throws JSONException {
        // Prefers the passed order, else the one cached by payClickBuy; with neither, the event
        // carries only the keys its caller adds.
        JSONObject order = new JSONObject();
        if (orderInfo == null) {
            orderInfo = DataAnalyzeUtils.orderInfo;
        }
        if (orderInfo != null) {
            order.put("goods_id", orderInfo.getGoodsId());
            order.put("goods_name", orderInfo.getGoodsName());
            order.put("goods_info", orderInfo.getGoodsDesc());
            order.put("cp_order", orderInfo.getCpOrderId());
            order.put("usdk_order", orderInfo.getSdkOrderId());
            order.put("amount", orderInfo.getAmount());
            order.put("count", orderInfo.getCount());
            order.put("price", orderInfo.getPrice());
        }
        return order;
    }


    public static void track(Context context, String event, String[] keys, String[]
            values) {
        // Pairs keys and values by index. If values is shorter, the out-of-range index is caught
        // and the pairs built so far are still sent: keys {"a","b"} with values {"x"} sends
        // {"a":"x"}.
        JSONObject properties = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                properties.put(keys[i], values[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        track(context, event, properties);
    }

    public static void track(Context context, String event, JSONObject properties) {
        // Logs before the null checks, so login and pay events reach the debug log even when
        // tracking is disabled.
        log(event, properties);
        // sDataApi is null when startDataAnalyze was not called or initialDataApi failed; the
        // event is then dropped.
        if (sDataApi == null) {
            Log.d(TAG, "sDataApi == null");
            return;
        }
        if (context == null) {
            Log.d(TAG, "tk...null context");
            return;
        }
        try {
            Log.d(TAG, "invokeDeclaredMethod  track");
            // Calls the data API's two-argument track by name; any reflection failure is caught
            // and logged, not thrown to the caller.
            ReflectionUtil.invokeDeclaredMethod(sDataApi, "track", new Object[]{event, properties});
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "invokeDeclaredMethod  track e:" + e.toString());
        }
    }


    /**
     * Calls the data API's one-argument track, and unlike the three-argument form it logs nothing
     * when sDataApi is null.
     */
    public static void track(Context context, String event) {
        log(event, null);
        if (sDataApi == null) {
            return;
        }
        if (context == null) {
            Log.d(TAG, "tk...null context");
            return;
        }
        try {
            ReflectionUtil.invokeDeclaredMethod(sDataApi, "track", new Object[]{event});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the parameter types View and JSONObject explicitly, and has no try/catch of its own,
     * unlike the track methods.
     */
    public static void trackViewAppClick(Context context, View view, JSONObject properties) {
        if (sDataApi == null) {
            return;
        }
        if (context == null) {
            Log.d(TAG, "tk...null context");
            return;
        }
        ReflectionUtil.invokeDeclaredMethod(sDataApi, "trackViewAppClick", new Object[]{view, properties}, new Class[]{View.class, JSONObject.class});
    }


    /**
     * Calls a static method on the data API class chosen from the two ConstantUtils names, so it
     * needs only a Context, not sDataApi; the flag is logged as "reset".
     */
    public static void mUSessionPlus(Context context, boolean isActiveAdd) {
        Log.d(TAG, "mUSessionPlus...reset=" + isActiveAdd);
        if (context == null) {
            Log.d(TAG, "plus...null context");
            return;
        }
        try {
            ReflectionUtil.invokeStaticMethodWithException(ConstantUtils.Cls_Hero_Analyze_DataApi, ConstantUtils.Cls_Ultra_Analyze_DataApi
                    , "mUSessionPlus", new Object[]{context, isActiveAdd}, Context.class, boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态公共属性注册
     *
     * @param context
     */
    public static void registerDynamicSuperProperties(final Context context) {
        try {
            if (sDataApi == null) {
                return;
            }
            // The proxy must be built with a class loader that can see clzz, so the data API
            // object's own loader is used.
            Class clzz = CompatHelper.forName(ConstantUtils.Cls_Hero_Analyze_DataDynamicSuperProperties, ConstantUtils.Cls_Ultra_Analyze_DataDynamicSuperProperties);
            Object object = Proxy.newProxyInstance(sDataApi.getClass().getClassLoader(), new Class[]{clzz}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Every call on the proxy, whatever method or arguments, returns a freshly
                    // built public-property object, so the values are read at send time.
                    return getPublicProperties();
                }
            });
            // Registers under SDK_TYPE with explicit parameter types, because the proxy's class is
            // generated and would not match the declared interface type by itself.
            ReflectionUtil.invokeDeclaredMethod(sDataApi, "registerDynamicSuperProperties", new Object[]{SDK_TYPE, object}, new Class[]{String.class, clzz});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态游戏注册
     *
     * @param context
     */
    public static void registerGameProperties(final Context context) {
        try {
            if (sDataApi == null) {
                return;
            }
            // Same proxy pattern as registerDynamicSuperProperties, here backed by
            // getGameProperties so the current user and role are read when an event is sent.
            Class clzz = CompatHelper.forName(ConstantUtils.Cls_Hero_Analyze_DataGameProperties, ConstantUtils.Cls_Ultra_Analyze_DataGameProperties);

            Object object = Proxy.newProxyInstance(sDataApi.getClass().getClassLoader(), new Class[]{clzz}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    return getGameProperties();
                }
            });
            ReflectionUtil.invokeDeclaredMethod(sDataApi, "registerGameProperties", new Object[]{SDK_TYPE, object}, new Class[]{String.class, clzz});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据分析
     *
     * @param context 上下文
     */
    public static void startDataAnalyze(final Context context) {
        Log.d(TAG, "ini");
        // Keeps the application context, not the passed one, for later static use; a null context
        // throws here because nothing in this method catches it.
        sContext = context.getApplicationContext();
        SERVER_URL = CompatHelper.getInstance().getDataServerUrl();
        Log.d(TAG, "SERVER_URL：" + SERVER_URL);
        Log.d(TAG, "SDK_TYPE：" + SDK_TYPE);

        // 初始化
        // 第2参数 网络地址
        // 第3参数 sdk类型
        sDataApi = initialDataApi(context, SERVER_URL, SDK_TYPE);
        //注册 游戏 属性，通过动态代理实现推送时获取
        registerGameProperties(context);
        //注册 动态 属性，通过动态代理实现推送时获取
        registerDynamicSuperProperties(context);

    }

    /**
     * Two static calls in order: initialDataApi configures the data API with URL and type, then
     * sharedInstance fetches the object. Any failure logs and returns null, which disables all
     * tracking.
     */
    private static Object initialDataApi(Context context, String serverUrl, String sdkType) {
        try {
            ReflectionUtil.invokeStaticMethodWithException(ConstantUtils.Cls_Hero_Analyze_DataApi, ConstantUtils.Cls_Ultra_Analyze_DataApi, "initialDataApi", new Object[]{context, serverUrl, sdkType}, Context.class, String.class, String.class);
            //获取实例
            return ReflectionUtil.invokeStaticMethodWithException(ConstantUtils.Cls_Hero_Analyze_DataApi, ConstantUtils.Cls_Ultra_Analyze_DataApi, "sharedInstance", new Object[]{context.getApplicationContext()}, Context.class);
        } catch (Exception e) {
            Log.e(TAG, "data analyze init failed");
        }
        return null;
    }

    /**
     * 同意协议回调
     */
    public static void onAgreeProtocol(Context context) {
        try {
            if (sDataApi == null) {
                return;
            }
            // Invoked with null arguments, so the data API's no-argument onAgreeProtocol is the
            // target.
            ReflectionUtil.invokeDeclaredMethod(sDataApi, "onAgreeProtocol", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态游戏属性
     *
     * @return
     */
    private static JSONObject getGameProperties() {
        // Built anew on each proxy call from the current RalsaTec user and MiddleUtils role;
        // missing ones give empty strings, and an exception midway returns whatever keys were
        // already added.
        JSONObject properties = new JSONObject();
        try {
            UserInfo userInfo = RalsaTec.getInstance().getUserInfo();
            if (userInfo != null) {
                properties.put("user_id", userInfo.getUid());
            } else {
                properties.put("user_id", "");
            }
            RoleInfo roleInfo = MiddleUtils.getInstance().getRoleInfo();
            if (roleInfo != null) {
                properties.put("role_id", roleInfo.getRoleId());
                properties.put("role_name", roleInfo.getRoleName());
                properties.put("role_level", roleInfo.getRoleLevel());
                properties.put("server_id", roleInfo.getServerId());
                properties.put("server_name", roleInfo.getServerName());
                properties.put("vip_level", roleInfo.getVipLevel());
                properties.put("role_balance", roleInfo.getRoleBalance());
                properties.put("balance_one", roleInfo.getBalanceLevelOne());
                properties.put("balance_two", roleInfo.getBalanceLevelTwo());
                properties.put("party_name", roleInfo.getPartyName());
            } else {
                properties.put("role_id", "");
                properties.put("role_name", "");
                properties.put("role_level", "");
                properties.put("server_id", "");
                properties.put("server_name", "");
                properties.put("vip_level", "");
                properties.put("role_balance", "");
                properties.put("balance_one", "");
                properties.put("balance_two", "");
                properties.put("party_name", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 动态公共属性
     *
     * @return
     */
    private static JSONObject getPublicProperties() {
        // The four context-dependent keys appear only after startDataAnalyze has stored sContext;
        // the rest are always attempted.
        JSONObject properties = new JSONObject();
        try {
            if (sContext != null) {
                properties.put("$usdk_project_id", PublicParamsUtils.getInstance().getProjectId(sContext));
                properties.put("$usdk_device_id", PublicParamsUtils.getInstance().getUsdkDeviceId(sContext));
                properties.put("$game_version", PublicParamsUtils.getInstance().getGameVersion(sContext));
                properties.put("$cnsdk_device_id", DeviceInfoUtils.getInstance(sContext).getCnDeviceId(sContext));
            }
            properties.put("$usdk_product_id", PublicParamsUtils.getInstance().getUsdkProductId());
            properties.put("$channel_id", PublicParamsUtils.getInstance().getChannelId());
            properties.put("$channel_img_id", PublicParamsUtils.getInstance().getChannelImgId());
            properties.put("$usdk_version", PublicParamsUtils.getInstance().getUsdkVersion());
            properties.put("$channel_version", PublicParamsUtils.getInstance().getChannelVersion());
            properties.put("$channel_uid", PublicParamsUtils.getInstance().getChannelUid());
            // $pure_version and is_upv carry the same "1" or "0" value.
            properties.put("$pure_version", RalsaTec.getInstance().isPureVersion() ? "1" : "0");
            properties.put("is_upv", RalsaTec.getInstance().isPureVersion() ? "1" : "0");
            properties.put("$target_sdk_version", PublicParamsUtils.getInstance().getTargetSdkVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Logs before the null check, so the call is traced even when the listener cannot be
     * registered.
     */
    public static void setDataEventListener(final IDataEventListener eventListener) {
        try {
            Log.d(TAG, "st lsnr");
            if (sDataApi == null) {
                return;
            }
            Class clzz = CompatHelper.forName(ConstantUtils.Cls_Hero_Analyze_SAEventListener, ConstantUtils.Cls_Ultra_Analyze_SAEventListener);
            // The proxy forwards only trackEvent calls whose single argument is a JSONObject,
            // passing its string form; every other call returns null and exceptions are swallowed.
            Object object = Proxy.newProxyInstance(sDataApi.getClass().getClassLoader(), new Class[]{clzz}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        if (eventListener != null && method.getName().equals("trackEvent") && args.length == 1 && args[0] instanceof JSONObject) {
                            eventListener.trackEvent(args[0].toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            // addEventListener is called with the interface type explicitly for the same reason as
            // the property registrations.
            ReflectionUtil.invokeDeclaredMethod(sDataApi, "addEventListener", new Object[]{object}, new Class[]{clzz});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only names starting with u_l_ (login) or u_p_ (payment) are printed, with "/reason" appended
     * when present, for example "u_p_getorder/timeout"; any exception falls back to the bare name.
     */
    private static void log(String eventName, JSONObject object) {
        try {
            if (eventName.startsWith("u_l_") || eventName.startsWith("u_p_")) {
                if (object != null && object.has("reason")) {
                    Log.d(TAG, eventName + "/" + object.getString("reason"));
                } else {
                    Log.d(TAG, eventName);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, eventName);
        }
    }

    /**
     * 二次初始化回调接口
     *
     * @param context
     * @param code
     * @param errMsg
     */
    public static void retInitApiErr(Context context, int code, String errMsg) {
        try {
            // code is put as an int and the message under "errMsg", not "msg" or "reason".
            JSONObject properties = new JSONObject();
            properties.put("code", code);
            properties.put("errMsg", errMsg);
            track(context, "u_api_reInit_err", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 账号踢下线
     *
     * @param context
     * @param type
     */
    public static void doKickOff(Context context, int type) {
        try {
            JSONObject properties = new JSONObject();
            // The kick-off type is sent as an int under "type".
            properties.put("type", type);
            track(context, "u_anti_kickoff_do_exit", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showKickOffDialog(Context context) {
        // Fixed event with no properties, reported when the kick-off dialog is shown; doKickOff
        // reports the exit itself.
        track(context, "u_anti_kickoff_show_dialog");
    }


    public static void showRoleBindDialog(Context context) {
        // Fixed event with no properties; the two role-bind methods below report the click and the
        // success.
        track(context, "u_rb_open");
    }


    public static void roleBindButtonClick(Context context, RoleInfo roleInfo) {
        try {
            // roleInfo must be non-null: unlike createRole there is no empty-string fallback, and
            // only JSONException is caught.
            JSONObject properties = new JSONObject();
            properties.put("role_id", roleInfo.getRoleId());
            properties.put("server_id", roleInfo.getServerId());
            track(context, "u_rb_click", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void roleBindSuccess(Context context, RoleInfo roleInfo) {
        try {
            // Same non-null requirement and the same two keys as roleBindButtonClick, under
            // u_rb_success.
            JSONObject properties = new JSONObject();
            properties.put("role_id", roleInfo.getRoleId());
            properties.put("server_id", roleInfo.getServerId());
            track(context, "u_rb_success", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
