/*
 * Runs a two-stage channel payment. pay caches the order and role in static fields, loads the
 * goods price list from the server if it isn't held yet, sets the order amount from it and hands
 * the order to the channel pay implementation. generateOrder, called afterwards with a Handler,
 * takes the cached order, places it with the game server and turns each listener callback into a
 * Handler message carrying one of the Order_State codes. The price list lives in a static map
 * keyed by goods id that both pay and getOrderListOnBackground fill, so a background preload lets
 * a later pay skip the fetch.
 */
package com.ralsatec.compat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.utils.CacheUtils;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.ConstantUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.ParamCheckUtils;
import com.ralsatec.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付兼容类
 * 用于兼容Ultra和HeroGaGa SDK支付
 */
public class PayCompat {
    
    private static final String LOG_TAG = "frameLib.PayCompat";
    /**
     * Null until a fetch parses; after that it is only replaced by a newer parsed map, never set
     * back to null.
     */
    private static Map<String, OrderConfig> orderMap;
    
    /**
     * Last order and role given to pay; generateOrder reads them, and only pay assigns them.
     */
    private static OrderInfo cacheOrderInfo;
    private static RoleInfo cacheRoleInfo;
    
    /**
     * 支付成功返回
     */
    public static final int Order_State_Success = 0;
    /**
     * 支付失败
     */
    public static final int Order_State_Failed = 1;
    /**
     * 支付取消
     */
    public static final int Order_State_Cancel = 2;
    /**
     * 切换支付
     */
    public static final int Order_State_Switch_Pay = 3;
    
    /**
     * 是否支持延迟下单
     */
    public static boolean supportDelayOrder(Activity activity) {
        // 20009：延迟下单的扩展接口
        return getFactoryBase().getSdk().callExtendApi(activity, 20009);
    }
    
    /**
     * 调用支付
     */
    public static void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        try {
            Log.d(LOG_TAG, "do channel pay");
            // Cached before any fetch so generateOrder can find them whichever path startPay is
            // reached by.
            cacheOrderInfo = orderInfo;
            cacheRoleInfo = roleInfo;
            // The list is fetched only while no map is held; a fetch whose text yields no map
            // leaves it null, so the next pay fetches again.
            if (null == orderMap) {
                HttpApi.getInstance().getOrderList(activity, new ICommonListener() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        // Parsing and startPay run through Utils.runOnMainThread, so the channel
                        // pay starts on the main thread rather than on whichever thread delivers
                        // the callback.
                        Utils.runOnMainThread(() -> {
                            Map<String, OrderConfig> map = parseOrderConfig(msg);
                            // A null parse keeps any old map, and startPay still runs, failing
                            // with the not-configured notice if no map is held. An empty "data"
                            // array gives an empty map, so every goods id then fails.
                            if (null != map) {
                                orderMap = map;
                            }
                            startPay(activity, orderInfo, roleInfo);
                        });
                    }
                    
                    @Override
                    public void onFailed(int code, String msg) {
                        // A failed fetch is reported to the app's pay listener with the server's
                        // message; the channel pay isn't started.
                        notifyPayFailed(orderInfo.getCpOrderId(), msg);
                    }
                }, false);
            } else {
                startPay(activity, orderInfo, roleInfo);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
    
    private static void startPay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        
        Log.d(LOG_TAG, "startPay");
        try {
            if (null != orderMap) {
                // Keys come from each entry's "g" field, so the order's goods id must match it
                // exactly.
                OrderConfig orderConfig = orderMap.get(orderInfo.getGoodsId());
                if (null != orderConfig) {
                    // The configured price is converted to cents, so 6.0 becomes 600. It is
                    // rounded, so 0.29 gives 29, and a missing "a" (NaN) becomes 0.
                    orderInfo.setAmount((int) Math.round(orderConfig.amount * 100));
                    // 上报渠道支付
                    DataAnalyzeUtils.invokeChannelPay(activity, orderInfo);
                    // 进入真正的支付方法
                    getFactoryBase().getPay().pay(activity, orderInfo, roleInfo);
                    // Returning here skips the not-configured failure notice below.
                    return;
                }
            }
            // 走到这里说明商品未配置
            notifyPayFailed(orderInfo.getCpOrderId(), "\u672a\u5728\u4e2d\u53f0\u914d\u7f6e\u6b64\u5546\u54c1");
            
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
    
    /**
     * With no pay listener registered, the failure is dropped without any other report.
     */
    private static void notifyPayFailed(String cpOrderId, String errMsg) {
        IPayListener uPayListener = RalsaTec.getInstance().getPayListener();
        if (null != uPayListener) {
            uPayListener.onFailed(cpOrderId, errMsg);
        }
    }
    
    public static void generateOrder(final Activity activity, Handler handler) {
        // Requires pay to have run first; otherwise the Handler gets Order_State_Failed and
        // nothing is sent to the server.
        if (null == cacheOrderInfo || cacheRoleInfo == null) {
            Log.d(LOG_TAG, "gen order null");
            handler.obtainMessage(Order_State_Failed, "\u5ba2\u6237\u7aef\u4e0b\u5355\u5f02\u5e38\uff01").sendToTarget();
            return;
        }
        // Copied into finals so the callbacks use the order captured now even if a later pay
        // replaces the cache.
        final OrderInfo orderInfo = cacheOrderInfo;
        final RoleInfo roleInfo = cacheRoleInfo;
        IPayListener iPayListener = new IPayListener() {
            @Override
            public void onSuccess(final String sdkOrderId, final String cpOrderId, final String extrasParams) {
                try {
                    Bundle data = new Bundle();
                    data.putString("global.caller.prop_id", orderInfo.getGoodsId());
                    data.putString("global.caller.prop_name", orderInfo.getGoodsName());
                    // After startPay the amount is in cents, so a 6.0 price is sent as 600.
                    data.putInt("global.caller.amount", (int) orderInfo.getAmount());
                    // The SDK order id goes into the bundle and the order only when non-empty.
                    if (!TextUtils.isEmpty(sdkOrderId)) {
                        data.putString("global.caller.cporder", sdkOrderId);
                        orderInfo.setSdkOrderId(sdkOrderId);
                    }
                    if (!TextUtils.isEmpty(extrasParams)) {
                        orderInfo.setExtraParams(extrasParams);
                    }
                    DataAnalyzeUtils.generateUSDKOrderResult(activity, orderInfo, "1", "success");
                    // In switch-pay mode the plugin hook is skipped and the Handler gets
                    // Order_State_Switch_Pay instead of the success bundle.
                    if (MiddleUtils.getInstance().isSwitchPay()) {
                        Utils.toHuPayActivity(activity, MiddleUtils.getInstance().getSwitchPayInfo().getTip());
                        handler.obtainMessage(Order_State_Switch_Pay, "\u5207\u6362\u652f\u4ed8").sendToTarget();
                        
                    } else {
                        // The plugin runs before the success message is sent, on the same thread.
                        PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_CHANNEL_PAY, activity, orderInfo,
                                roleInfo, RalsaTec.getInstance().getUserInfo(), sdkOrderId, cpOrderId, extrasParams);
                        handler.obtainMessage(Order_State_Success, data).sendToTarget();
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
            
            @Override
            public void onFailed(final String cpOrderId, final String msg) {
                DataAnalyzeUtils.generateUSDKOrderResult(activity, orderInfo, "0", msg);
                handler.obtainMessage(Order_State_Failed, msg).sendToTarget();
            }
            
            @Override
            public void onCancel(final String cpOrderId) {
                DataAnalyzeUtils.generateUSDKOrderResult(activity, orderInfo, "0", "cancel");
                handler.obtainMessage(Order_State_Cancel, "\u652f\u4ed8\u53d6\u6d88\uff01").sendToTarget();
            }
        };
        
        // Channel pay parameters; a missing factory or pay object, an empty value or the text
        // "null" in any case all leave an empty string.
        String yhType = "";
        if (null != getFactoryBase() && null != getFactoryBase().getPay()) {
            yhType = getFactoryBase().getPay().getChannelPayParams();
            if (TextUtils.isEmpty(yhType) || yhType.equalsIgnoreCase("null")) {
                yhType = "";
            }
        }
        
        // 校验角色
        ParamCheckUtils.checkRoleInfo(roleInfo);
        // 缓存订单
        CacheUtils.addOrderInfoList(orderInfo);
        // Before this the role is checked and the order cached; after it the order is reported and
        // then sent to the game server, whose result comes back through iPayListener.
        Log.d(LOG_TAG, "do sdk pay");
        // 上报游戏服务端下单
        DataAnalyzeUtils.generateUSDKOrder(activity, orderInfo);
        // 游戏服务端下单，并监听返回
        HttpApi.getInstance().pay(activity, orderInfo, roleInfo, yhType, false, iPayListener);
    }
    
    private static IFactoryBase getFactoryBase() {
        return MiddleUtils.getInstance().getFactoryBase();
    }
    
    /**
     * 在后台获取订单列表
     */
    public static void getOrderListOnBackground(Context context) {
        // 只针对大陆包这么去做
        if (ConfigUtils.getInstance().getChannelId() != ConstantUtils.MAINLAND_CHANNEL_ID) {
            // Only the mainland channel preloads; the id compared is the one
            // CompatHelper.compatConstants assigns (7 for business builds, 18 otherwise).
            return;
        }
        Log.d(LOG_TAG, "get OList back");
        HttpApi.getInstance().getOrderList(context, new ICommonListener() {
            @Override
            public void onSuccess(int code, String msg) {
                // Unlike the callback in pay, this one parses on the callback's thread and starts
                // no payment; a failed fetch is ignored, so pay fetches later if the map is still
                // null.
                Map<String, OrderConfig> map = parseOrderConfig(msg);
                if (null != map) {
                    orderMap = map;
                }
            }
            
            @Override
            public void onFailed(int code, String msg) {
            
            }
        }, false);
    }
    
    /**
     * One price-list entry. Only goodsId and amount are filled, and a null object leaves amount at
     * 0.0.
     */
    public static class OrderConfig {
        
        public String goodsId;
        public String goodsName;
        public String goodsDesc;
        public double amount;
        
        public OrderConfig(JSONObject jsonObj) {
            if (null == jsonObj) {
                return;
            }
            this.goodsId = jsonObj.optString("g");
            this.amount = jsonObj.optDouble("a");
        }
    }
    
    /**
     * 解析订单配置信息
     */
    private static Map<String, OrderConfig> parseOrderConfig(String order) {
        // Returns null when the text isn't a JSON object or has no "data" array; otherwise a map,
        // possibly empty, in which entries that aren't JSON objects are skipped.
        Map<String, OrderConfig> orderMap = null;
        try {
            JSONObject jsonObject = new JSONObject(order);
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (null != dataArray) {
                orderMap = new HashMap<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject orderObj = dataArray.optJSONObject(i);
                    if (null != orderObj) {
                        OrderConfig orderConfig = new OrderConfig(orderObj);
                        // A repeated goods id overwrites the earlier entry, so the last one in the
                        // array wins.
                        orderMap.put(orderConfig.goodsId, orderConfig);
                    }
                }
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return orderMap;
    }
}
