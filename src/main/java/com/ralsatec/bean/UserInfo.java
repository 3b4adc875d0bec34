/*
 * Mutable record of a login result with plain accessors and no validation. Strings and
 * extendParams stay null, and isFirstLogin stays false, until set. It does not implement
 * Cloneable, so every holder of a reference shares one object and sees the others' changes.
 */
package com.ralsatec.bean;

import java.util.HashMap;

/**
 * The logged-in user as the SDK server returns it.
 */
public class UserInfo {
    private String uid;
    private String username;
    private String token;
    /**
     * token and channelToken are kept apart, so setting one never changes the other.
     */
    private String channelToken;
    private boolean isFirstLogin;
    private String serverMessage;
    private HashMap<String, String> extendParams;
    /**
     * A free String; this class defines no fixed set of login types.
     */
    private String loginType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public boolean getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public HashMap<String, String> getExtendParams() {
        return extendParams;
    }

    /**
     * Stores the map reference it is given, without copying, and the getter hands that same map
     * back.
     */
    public void setExtendParams(HashMap<String, String> extendParams) {
        this.extendParams = extendParams;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
