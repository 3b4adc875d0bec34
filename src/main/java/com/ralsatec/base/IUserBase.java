/*
 * Contract for login, logout and role-info submission from an Activity, plus a string of channel
 * login parameters.
 */
package com.ralsatec.base;

import android.app.Activity;

import com.ralsatec.bean.RoleInfo;

/**
 * 账号基类
 */
public interface IUserBase
{

    void login(final Activity activity);

    void logout(final Activity activity);

    /**
     * The meanings of the int scene values are not defined by this interface.
     */
    void submitRoleInfo(final Activity activity, final RoleInfo roleInfo, final int scene);

    String getChannelLoginParams();
}
