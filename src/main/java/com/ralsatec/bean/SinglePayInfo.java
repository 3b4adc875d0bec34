/*
 * Plain record linking one single-pay sdk order to the game's order id and role, with no checks.
 * Strings start null and timestamp starts at 0.
 */
package com.ralsatec.bean;

/**
 * A cached single-pay order; timestamp is in seconds.
 */
public class SinglePayInfo {
    private String sdkOrderId;
    private String cpOrderId;
    private String roleId;
    /**
     * Seconds, not milliseconds: a millisecond value must be divided by 1000 before it is set, for
     * example 90,000 ms is stored as 90.
     */
    private long timestamp;

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
