/*
 * Fixed once built: the constructor sets all three strings and there are no setters. It does no
 * null check, so any of them may be null.
 */
package com.ralsatec.bean;

/**
 * One permission shown in the permission tip dialog: name, icon and description.
 */
public class PermissionInfo {
    private String name;
    private String icon;
    private String desc;

    public PermissionInfo(String name, String icon, String desc) {
        this.name = name;
        this.icon = icon;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }
}
