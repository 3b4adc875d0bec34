/*
 * Plain holder of four strings with public setters and no checks. Each stays null until set, so a
 * reader must expect null in any of uid, username, channelId and channelName.
 */
package com.ralsatec.bean;

/**
 * The account the server asks to switch to at login, with its channel for the switch prompt. The
 * game reads it through RalsaTec.getSwitchLoginUser().
 */
public class SwitchLoginUser {
    private String uid;
    private String username;
    /**
     * channelId and channelName are separate values, and nothing here ties one to the other.
     */
    private String channelId;
    private String channelName;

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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
