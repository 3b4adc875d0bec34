/*
 * Serializable holder for an account-migration status and link, built from a JSON object with
 * fallback values when keys are missing.
 */
package com.ralsatec.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AccountMigrationInfo implements Serializable {

    /**
     * Defaults to "0" both here and in fromJson, so objects built either way start with the same
     * value.
     */
    private String stat = "0"; //流程状态
    private String url = "";//链接地址

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * optString returns "0" for a missing stat and "" for a missing url instead of throwing; a
     * null obj throws NullPointerException.
     */
    public static AccountMigrationInfo fromJson(JSONObject obj) {
        AccountMigrationInfo accountMigrationInfo = new AccountMigrationInfo();
        accountMigrationInfo.setStat(obj.optString("stat", "0"));
        accountMigrationInfo.setUrl(obj.optString("url", ""));
        return accountMigrationInfo;
    }

    @Override
    public String toString() {
        return "AccountMigrationInfo{" +
                "stat='" + stat + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
