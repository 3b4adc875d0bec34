/*
 * Bridges this library to an optional market-data plugin through reflection, so the code runs
 * whether or not the plugin is packaged. Every call first resolves the plugin class by name with
 * getThirdDataUtil; when it is absent the call does nothing and the getters return null. When it
 * is present, a method of that class is found by name and exact parameter types and invoked, and
 * any failure, from a missing method to an exception the plugin throws, goes to
 * ErrorUtils.printExceptionInfo. Listener arguments are wrapped in dynamic proxies that implement
 * the plugin's own listener interfaces and forward to this library's listeners.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.interfaces.OnProxyAppsFlyerConversionListener;
import com.ralsatec.interfaces.OnResultListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class MarketUtil {
	private volatile static MarketUtil instance = null;

	private static final String LOG_TAG = "frameLib.MarketUtil";

	private MarketUtil() {
	}

	/**
	 * 获取实例
	 */
	public static MarketUtil getInstance(){
		if(null == instance){
			synchronized (MarketUtil.class) {
				if(null == instance){
					instance = new MarketUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 禁用数据收集
	 */
	public void setDisableEvent(Bundle extraData) {
		try {
			Class<?> clazz = getThirdDataUtil();
			if (null != clazz) {
				// getDeclaredMethod matches only methods declared on the plugin class itself with
				// exactly these parameter types; a mismatch throws NoSuchMethodException, which is
				// caught below.
				Method method = clazz.getDeclaredMethod("setDisableEvent", new Class[]{Bundle.class});
				// The Class object is passed as the receiver, which Method.invoke ignores only for
				// static methods, so every plugin method reached this way must be static.
				method.invoke(clazz, new Object[]{extraData});
			}
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}

	/**
	 * 服务器上报打点统计
	 */
	public void sendEvent(int type, Bundle extraData) {
		try {
			Class<?> clazz = getThirdDataUtil();
			if (null != clazz) {
				Method method = clazz.getDeclaredMethod("sendEvent", new Class[]{int.class, Bundle.class});
				// type is boxed to Integer in the argument array, and invoke unboxes it to match
				// the int parameter.
				method.invoke(clazz, new Object[]{type, extraData});
			}
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}

	/**
	 * 客户端上报打点统计
	 */
	public void sendAdjustEvent(String customEvent, Bundle extraData) {
		try {
			Class<?> clazz = getThirdDataUtil();
			if (null != clazz) {
				Method method = clazz.getDeclaredMethod("sendAdjustEvent", new Class[]{String.class, Bundle.class});
				method.invoke(clazz, new Object[]{customEvent, extraData});
			}
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}

	/**
	 * 统计多平台
	 */
	public void sendEvent(String customEvent, Bundle extraData) {
		try {
			Class<?> clazz = getThirdDataUtil();
			if (null != clazz) {
				Method method = clazz.getDeclaredMethod("sendEvent", new Class[]{String.class, Bundle.class});
				method.invoke(clazz, new Object[]{customEvent, extraData});
			}
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}

	public void sendEvent(String customEvent, Bundle extraData, int type) {
		try {
			Class<?> clazz = getThirdDataUtil();
			if (null != clazz) {
				Method method = clazz.getDeclaredMethod("sendEvent", new Class[]{String.class, Bundle.class, int.class});
				method.invoke(clazz, new Object[]{customEvent, extraData, type});
			}
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}

	/**
	 * 服务器上报内购统计
	 */
	public void logPurchase(String orderId, double revenue, String currency) {
		try {
			Class<?> clazz = getThirdDataUtil();
			if (null != clazz) {
				// The lookup asks for the boxed Double, so the plugin method must declare a Double
				// parameter; one declaring a primitive double would not be found.
				Method method = clazz.getDeclaredMethod("logPurchase", new Class[]{String.class, Double.class, String.class});
				method.invoke(clazz, new Object[]{orderId, revenue, currency});
			}
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}

	/**
	 * 获取depplink数据
	 */
	public Bundle getAppsflyerOneLinkData(Activity activity){
		try{
			Log.d(LOG_TAG, "getAppsflyerOneLinkData");
			Class<?> clazz = getThirdDataUtil();
			if (null != clazz) {
				Method method = clazz.getDeclaredMethod("getAppsflyerOneLinkData", new Class[]{Activity.class});
				// The result is cast to Bundle; a null result from the plugin, or any failure,
				// makes this method return null.
				return (Bundle)method.invoke(clazz, new Object[]{activity});
			}
		}catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
		return null;
	}

	/**
	 * 设置appsflyer转化监听器
	 */
	public void setProxyAppsFlyerConversionListener(final OnProxyAppsFlyerConversionListener listener) {
		try {
			Log.d(LOG_TAG, "setProxyAppsFlyerConversionListener");
			Class<?> dataClass = getThirdDataUtil();
			if(null != dataClass){
				// The plugin declares its own listener interface, so this library's listener
				// cannot be passed directly, and a proxy implementing that interface is built
				// instead.
				Class<?> conversionClazz = Class.forName("com.ultra.market.third.interfaces.OnProxyAppsFlyerConversionListener");

				Object proxyListener = Proxy.newProxyInstance(
						/*设置代理的类加载器*/
						getClass().getClassLoader(),
						/*指定代理类需要实现的接口*/
						new Class[]{conversionClazz},
						/*设置动态代理的代理类委托的对象*/
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
								// Calls are matched by method name alone and the first argument is
								// cast unchecked; any other method reaching the proxy, Object
								// methods included, returns null without touching the listener.
								if ("onConversionDataSuccess".equals(method.getName())) {
									listener.onConversionDataSuccess((Map<String, Object>)args[0]);
								} else if ("onConversionDataFail".equals(method.getName())) {
									listener.onConversionDataFail((String)args[0]);
								} else if ("onAppOpenAttribution".equals(method.getName())) {
									listener.onAppOpenAttribution((Map<String, String>)args[0]);
								} else if ("onAttributionFailure".equals(method.getName())) {
									listener.onAttributionFailure((String)args[0]);
								}
								return null;
							}
						}
				);
				Method method = dataClass.getMethod("setProxyAppsFlyerConversionListener", conversionClazz);
				method.setAccessible(true);
				method.invoke(dataClass, proxyListener);
			}
		}catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}

	/**
	 * 获取onelink的链接
	 */
	public void getAppsflyerOneLinkUrl(final Activity activity, Bundle params, final OnResultListener onResultListener) {
		try {
			Log.d(LOG_TAG, "getAppsflyerOneLinkUrl");
			Class<?> dataClass = getThirdDataUtil();
			if(null != dataClass){
				Class<?> listenerClazz = Class.forName("com.ultra.market.third.interfaces.OnResultListener");

				// The proxy is defined in the activity's class loader, which must be able to see
				// the plugin interface, or newProxyInstance throws and the error is only logged; a
				// null activity fails here in the same way.
				Object proxyListener = Proxy.newProxyInstance(
						/*设置代理的类加载器*/
						activity.getClassLoader(),
						/*指定代理类需要实现的接口*/
						new Class[]{listenerClazz},
						/*设置动态代理的代理类委托的对象*/
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
								Log.d(LOG_TAG, "getAppsflyerOneLinkUrl...invoke..method:" + method.getName());
								// onSuccess carries the link and onError a message, each as the
								// first argument; every other method reaching the proxy, including
								// Object methods such as toString, is reported through onError
								// with the text other failed.
								if ("onSuccess".equals(method.getName())) {
									Log.d(LOG_TAG, "getAppsflyerOneLinkUrl...invoke..url:" + args[0]);
									onResultListener.onSuccess((String)args[0]);
								} else if ("onError".equals(method.getName())) {
									onResultListener.onError((String)args[0]);
								} else {
									onResultListener.onError("other failed");
								}
								return null;
							}
						}
				);

				Method method = dataClass.getMethod("getAppsflyerOneLinkUrl", Activity.class, Bundle.class, listenerClazz);
				method.setAccessible(true);
				method.invoke(dataClass, activity, params, proxyListener);
			}
		}catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}

	/**
	 * 获取appsflyer的UID
	 */
	public String getAppsflyerUID(Activity activity){
		try{
			Log.d(LOG_TAG, "getAppsflyerUID");
			Class<?> clazz = getThirdDataUtil();
			if (null != clazz) {
				Method method = clazz.getDeclaredMethod("getAppsflyerUID", new Class[]{Activity.class});
				String uid = (String)method.invoke(clazz, new Object[]{activity});
				Log.d(LOG_TAG, "AppsflyerUID:" + uid);
				return uid;
			}
		}catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
		return null;
	}

	/**
	 * 获取市场插件工具类
	 */
	public static Class<?> getThirdDataUtil(){
		try {
			Log.d(LOG_TAG, "getThirdDataUtil");
			// The lookup is not cached, so each wrapper method does a fresh lookup by name on
			// every call.
			return Class.forName("com.hu.plugin.data.all.DataSDK");
		} catch (ClassNotFoundException e) {
			try {
				// With the plugin missing, a hint is logged on the init activity's UI thread, but
				// only when that activity exists and is not finishing and the channel id equals
				// ConstantUtils.GLOBAL_CHANNEL_ID; anything thrown while doing so is caught, so
				// the method still returns null.
				if (MiddleUtils.getInstance().getInitActivity() != null
						&& !MiddleUtils.getInstance().getInitActivity().isFinishing()) {
					MiddleUtils.getInstance().getInitActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.GLOBAL_CHANNEL_ID) {
								Log.d(LOG_TAG, "未检测到市场插件，请在中台勾选市场插件，重新打包安装后再试");
							}
						}
					});
				}
			} catch (Throwable e1) {
				e.printStackTrace();
			}
			Log.d(LOG_TAG, "getThirdDataUtil...return null");
			return null;// 未检测到plugin中的class，直接跳过
		} catch (Exception e) {
			// ignore
		}
		return null;
	}
}
