/*
 * Serializable holder for a logout status and action time, filled from a JSON object by fromJson.
 */
package com.ralsatec.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class LogoutInfo implements Serializable {
    private String stat = "0";
    private String actionTime = "";

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }
    /**
     * Missing keys fall back through optString to "0" for stat and "" for actionTime, matching the
     * field defaults; a null obj throws NullPointerException.
     */
    public static LogoutInfo fromJson(JSONObject obj) {
        LogoutInfo logoutInfo = new LogoutInfo();
        logoutInfo.setStat(obj.optString("stat", "0"));
        logoutInfo.setActionTime(obj.optString("actionTime", ""));
        return logoutInfo;
    }
}
