/*
 * Loads a cloud-game client by reflection and moves user login data between launch intents, JSON
 * and UserInfo objects. The singleton holds the application context and the loaded ICloudClient.
 * createCloudFactory is the only method that stores that client, so it must run, after
 * setApplicationContext, before isCloudGameEnv or onSplashCreate can detect or act on a cloud
 * environment. On splash, the intent extras become a UserInfo that either refreshes the current
 * session or goes to the cloud client as a pre-login result. getMiniLoginExtra and toUserInfoJson
 * write the same key names that the intent and JSON readers expect.
 */
package com.ralsatec.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.cloudgame.base.ICloudClient;
import com.ralsatec.cloudgame.bean.RemoteResponse;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpParamUtils;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.EncryptUtils;
import com.ralsatec.utils.MiddleUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CloudClientSdk {

    private static final String TAG = "ultra.cloud.client";
    /**
     * Volatile is needed so that the double-checked locking in getInstance never hands out a
     * partly built instance.
     */
    private volatile static CloudClientSdk instance;

    private Context mBaseContext;
    private ICloudClient mCloud;

    public static final String Intent_Ddy_UserInfo = "DdyUserInfo";

    private CloudClientSdk() {

    }

    /**
     * The outer null test skips locking once the instance exists, and the inner test stops two
     * threads that both passed the first test from each creating one.
     */
    public static CloudClientSdk getInstance() {
        if (instance == null) {
            synchronized (CloudClientSdk.class) {
                if (instance == null) {
                    instance = new CloudClientSdk();
                }
            }
        }
        return instance;
    }

    /**
     * This writes a static field, so the token applies to the whole process, not just to this
     * instance.
     */
    public void setHttpApiToken(String accessToken){
        HttpParamUtils.sAccessToken=accessToken;
    }

    public void setApplicationContext(Context context){
        mBaseContext=context;
    }

    /**
     * Returns false while no client is loaded, which stays true until createCloudFactory succeeds.
     */
    public boolean isCloudGameEnv(Context context){
        if(null!=mCloud){
            return mCloud.isCloudGameEnv(context);
        }
        return false;
    }

    /**
     * If loading fails, mCloud stays null, this returns null, and the next call tries again. It
     * also returns null when no context was set or the context is not a cloud-game environment.
     */
    public IFactoryBase createCloudFactory(){
        if(null==mCloud){
            mCloud = createCloudClient();
        }
        if(null!=mBaseContext&&isCloudGameEnv(mBaseContext)){
            Log.d(TAG,"this is cloud game env");
            return mCloud.getFactory();
        }else{
            Log.d(TAG,"the cloud factory is null");
        }
        return null;
    }

    /**
     * The class name is built from three parts supplied by ConfigUtils and EncryptUtils, and the
     * class's static no-argument getInstance is invoked and cast. Any failure, such as a missing
     * class, a missing method or a wrong type, yields null. The result is not stored here.
     */
    public ICloudClient createCloudClient(){
        try{
            Log.d(TAG,"start to create cloud client");
            final String middle = ConfigUtils.getInstance().getCloudFactoryMiddle();
            Class<?> cls = Class.forName(EncryptUtils.getCloudFactoryPrefix() + middle + EncryptUtils.getCloudClientSuffix());
            Method method = cls.getDeclaredMethod("getInstance");
            return (ICloudClient)method.invoke(null);
        }catch (Exception e){
            Log.d(TAG,"create cloud client has error");
            return null;
        }
    }

    /**
     * Does nothing unless a client is loaded and reports a cloud environment.
     */
    public void onSplashCreate(Activity activity){
        Log.d(TAG,"onSplashCreate");
        final Intent intent = activity.getIntent();
        if(!isCloudGameEnv(activity) || null==intent){
            return;
        }
        //检查用户信息
        final UserInfo userInfo = jsonToUserInfo(intent);
        if(null==userInfo||null==mCloud){
            return;
        }
        final UserInfo lastUserInfo = RalsaTec.getInstance().getUserInfo();
        //已登录时：同一账号只更新用户信息，否则登出后切换账号
        if(null!=lastUserInfo){
            if(lastUserInfo.getUid().equals(userInfo.getUid())){
                MiddleUtils.getInstance().setUserInfo(userInfo);
            }else{
                RalsaTec.getInstance().logout(activity);
                mCloud.setMiniPreLoginResult(userInfo);
            }
        }else{
            mCloud.setMiniPreLoginResult(userInfo);
        }
    }

    /**
     * These keys match the extras read by jsonToUserInfo(Intent), so the map can travel as intent
     * extras. A null extend_params is left out, and otherwise it is stored as JSON object text.
     */
    public static Map<String, String> getMiniLoginExtra(UserInfo userInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", userInfo.getUid());
        map.put("user_name", userInfo.getUsername());
        map.put("u_token", userInfo.getToken());
        map.put("channel_token", userInfo.getChannelToken());
        map.put("first_login", String.valueOf(userInfo.getIsFirstLogin()));
        map.put("server_message", userInfo.getServerMessage());
        if (null != userInfo.getExtendParams()) {
            map.put("extend_params", new JSONObject(userInfo.getExtendParams()).toString());
        }
        return map;
    }

    /**
     * Uses the same keys as getMiniLoginExtra, but first_login keeps its JSON type and
     * extend_params is a nested object. A null input or any exception gives an empty result, and
     * the exception is logged.
     */
    public static String toUserInfoJson(UserInfo userInfo) {
        if (null == userInfo) {
            return "";
        }
        String result = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", userInfo.getUid());
            obj.put("user_name", userInfo.getUsername());
            obj.put("u_token", userInfo.getToken());
            obj.put("channel_token", userInfo.getChannelToken());
            obj.put("first_login", userInfo.getIsFirstLogin());
            obj.put("server_message", userInfo.getServerMessage());
            if (null != userInfo.getExtendParams()) {
                obj.put("extend_params", new JSONObject(userInfo.getExtendParams()));
            }
            result = obj.toString();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return result;
    }

    /**
     * Returns null for empty text or malformed JSON. Field mapping is left to
     * RemoteResponse.getUserInfo.
     */
    public static UserInfo jsonToUserInfo(String json) {
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                userInfo = RemoteResponse.getUserInfo(jsonObject);
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
        return userInfo;
    }

    /**
     * Returns null unless both uid and u_token are non-empty. Exceptions, including those from a
     * null intent, are caught and logged.
     */
    public static UserInfo jsonToUserInfo(Intent intent) {
        UserInfo userInfo = null;
        try {
            final String uid = intent.getStringExtra("uid");
            final String token = intent.getStringExtra("u_token");
            final String userName = intent.getStringExtra("user_name");
            final String channelToken = intent.getStringExtra("channel_token");
            final String firstLogin = intent.getStringExtra("first_login");
            final String serverMessage = intent.getStringExtra("server_message");
            final String extendParam = intent.getStringExtra("extend_params");
            Log.d(TAG,"onSplashCreate uid: "+uid);
            // Token values are logged only as "empty" or "***", while the other fields are logged
            // in full.
            Log.d(TAG,"onSplashCreate token: "+(TextUtils.isEmpty(token) ? "empty" : "***"));
            Log.d(TAG,"onSplashCreate userName: "+userName);
            Log.d(TAG,"onSplashCreate channelToken: "+(TextUtils.isEmpty(channelToken) ? "empty" : "***"));
            Log.d(TAG,"onSplashCreate firstLogin: "+firstLogin);
            Log.d(TAG,"onSplashCreate serverMessage: "+serverMessage);
            Log.d(TAG,"onSplashCreate extendParam: "+extendParam);
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
                userInfo = new UserInfo();
                userInfo.setUid(uid);
                userInfo.setUsername(userName);
                userInfo.setToken(token);
                userInfo.setChannelToken(channelToken);
                if (!TextUtils.isEmpty(firstLogin)) {
                    // Boolean.valueOf gives true only for "true" in any letter case, so "1"
                    // becomes false.
                    userInfo.setIsFirstLogin(Boolean.valueOf(firstLogin));
                }
                userInfo.setServerMessage(serverMessage);
                // The UserInfo already exists at this point, so malformed extend_params text such
                // as "abc" throws here, and the user is returned without extend params instead of
                // null.
                if (!TextUtils.isEmpty(extendParam)) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    JSONObject jsonObject = new JSONObject(extendParam);
                    Iterator iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = String.valueOf(iterator.next());
                        String value = jsonObject.getString(key);
                        paramsMap.put(key, value);
                    }
                    userInfo.setExtendParams(paramsMap);
                }
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return userInfo;
    }
}
