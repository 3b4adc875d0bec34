/*
 * Implements login, logout, role reporting and account switching for the sample channel. login and
 * switchAccount both show SimpleLoginDialog, build a UserInfo from the entered name and password
 * and hand it to MiddleUtils.doHuLogin with the login or switch-account listener, then show the
 * float view. submitRoleInfo accepts role events only after MiddleUtils holds a user, setting a
 * SampleUtils flag and adding a history record per event type. logout records history, reports
 * success and hides the float view.
 */
package com.ralsatec.channel.sample;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IUserBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.utils.SampleUtils;
import com.ralsatec.channel.sample.view.FloatManager;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.utils.EncryptUtils;
import com.ralsatec.utils.MiddleUtils;

import org.json.JSONObject;

/**
 * 用户接口
 */
public class User implements IUserBase {
    private static final String LOG_TAG = "ralsatec.sample.user";

    @Override
    public void login(Activity activity) {
        Log.d(LOG_TAG, "login");
        showLogin(activity);
    }

    @Override
    public void logout(Activity activity) {
        Log.d(LOG_TAG, "logout");
        HistoryUtils.put(new HistoryUtils.Record("logout", System.currentTimeMillis(), ""));
        // Success is reported before the float view is hidden; the user info held by MiddleUtils
        // is not cleared in this method.
        RalsaTec.getInstance().getLogoutListener().onSuccess();
        FloatManager.hideFloatView();
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int type) {
        Log.d(LOG_TAG, "submitRoleInfo");
        // type: 1 进入游戏，2 创建角色，3 角色升级
        if (2 == type) {
            // Each known type first requires a logged-in user; without one a type-specific tip is
            // shown and neither the flag nor the history changes.
            if (null == MiddleUtils.getInstance().getUserInfo()) {
                SampleUtils.showTip(activity, ErrorCode.SAMPLE_CREATE_WAIT_LOGIN.getCodeAndTip());
                return;
            }
            // Marks in SampleUtils that create-role was called; the history text comes from
            // getSubmitRoleInfo, as for the other two types.
            SampleUtils.sIsCallCreateRole = true;
            HistoryUtils.put(new HistoryUtils.Record("createNewRole", System.currentTimeMillis(), SampleUtils.getSubmitRoleInfo(roleInfo)));
        } else if (1 == type) {
            if (null == MiddleUtils.getInstance().getUserInfo()) {
                SampleUtils.showTip(activity, ErrorCode.SAMPLE_ENTER_WAIT_LOGIN.getCodeAndTip());
                return;
            }
            SampleUtils.sIsCallEnterGame = true;
            HistoryUtils.put(new HistoryUtils.Record("enterGame", System.currentTimeMillis(), SampleUtils.getSubmitRoleInfo(roleInfo)));
        } else if (3 == type) {
            if (null == MiddleUtils.getInstance().getUserInfo()) {
                SampleUtils.showTip(activity, ErrorCode.SAMPLE_UP_WAIT_LOGIN.getCodeAndTip());
                return;
            }
            SampleUtils.sIsCallRoleLevelup = true;
            HistoryUtils.put(new HistoryUtils.Record("roleLevelUp", System.currentTimeMillis(), SampleUtils.getSubmitRoleInfo(roleInfo)));
        }else {
            // Any other type, such as 0 or 4, is only logged: it needs no login and records
            // nothing.
            Log.d(LOG_TAG, "submitRoleInfo...else");
        }
    }

    @Override
    public String getChannelLoginParams() {
        // Returns null, so no channel-specific login parameters are supplied.
        return null;
    }

    private void showLogin(Activity activity) {
        SimpleLoginDialog simpleLoginDialog = new SimpleLoginDialog(activity, "母包登录");
        simpleLoginDialog.setOnSuccessListener((view) -> {
            // 已获用户信息，调用母包登录接口上传用户信息
            UserInfo userInfo = new UserInfo();
            String username = simpleLoginDialog.getUserName();
            // The uid is the MD5 of the user name, so the same name always yields the same uid;
            // the token is the MD5 of the password, not the password itself.
            userInfo.setUid(EncryptUtils.md5(username));
            userInfo.setUsername(username);
            userInfo.setToken(EncryptUtils.md5(simpleLoginDialog.getPwd()));
            // The float view and the history entry below are added right after this call returns,
            // not in response to the login listener's result.
            MiddleUtils.getInstance().doHuLogin(activity, userInfo, RalsaTec.getInstance().getLoginListener());
            FloatManager.showFloatView();
            HistoryUtils.put(new HistoryUtils.Record("login", System.currentTimeMillis(), SampleUtils.getUserInfoContent(userInfo)));
        });
        // Fail and cancel skip doHuLogin and report straight to the login listener.
        simpleLoginDialog.setOnFailListener((view) -> RalsaTec.getInstance().getLoginListener().onFailed("登录失败"));
        simpleLoginDialog.setOnCancelListener((View.OnClickListener) view -> RalsaTec.getInstance().getLoginListener().onCancel());
        // Each protocol listener reads the protocol JSON anew on every click; when it is null
        // nothing opens, and a missing key passes null to openUrl.
        simpleLoginDialog.setPpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = RalsaTec.getInstance().getProtocolResult(activity);
                if (jsonObject != null) {
                    String privacy = jsonObject.optString("priAgrUrl", null);
                    RalsaTec.getInstance().openUrl(activity, privacy);
                }
            }
        });

        simpleLoginDialog.setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = RalsaTec.getInstance().getProtocolResult(activity);
                if (jsonObject != null) {
                    String usrAgrUrl = jsonObject.optString("userAgrUrl", null);
                    RalsaTec.getInstance().openUrl(activity, usrAgrUrl);
                }
            }
        });

        simpleLoginDialog.setCpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = RalsaTec.getInstance().getProtocolResult(activity);
                if (jsonObject != null) {
                    String childAgrUrl = jsonObject.optString("childAgrUrl", null);
                    RalsaTec.getInstance().openUrl(activity, childAgrUrl);
                }
            }
        });
        simpleLoginDialog.setPppListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the three listeners above, this one opens a fixed address and does not
                // depend on the protocol result.
                String educationUrl = "https://www.games.example/p/person_list.html";
                RalsaTec.getInstance().openUrl(activity, educationUrl);
            }
        });
        simpleLoginDialog.show();
    }

    /**
     * Static counterpart of showLogin for switching account: the UserInfo is derived the same way,
     * but results go to the switch-account listener, no history record is added and no protocol
     * links are set.
     */
    public static void switchAccount(Activity activity) {
        SimpleLoginDialog simpleLoginDialog = new SimpleLoginDialog(activity, "切换登录");
        simpleLoginDialog.setOnSuccessListener((view) -> {
            // 已获用户信息，调用母包登录接口上传用户信息
            UserInfo userInfo = new UserInfo();
            String username = simpleLoginDialog.getUserName();
            userInfo.setUid(EncryptUtils.md5(username));
            userInfo.setUsername(username);
            userInfo.setToken(EncryptUtils.md5(simpleLoginDialog.getPwd()));
            MiddleUtils.getInstance().doHuLogin(activity, userInfo, RalsaTec.getInstance().getSwitchAccountListener());
            FloatManager.showFloatView();
        });
        // Fail and cancel report straight to the switch-account listener without calling doHuLogin
        // or changing the float view.
        simpleLoginDialog.setOnFailListener((view) -> RalsaTec.getInstance().getSwitchAccountListener().onFailed("切换账号失败"));
        simpleLoginDialog.setOnCancelListener((View.OnClickListener) view -> RalsaTec.getInstance().getSwitchAccountListener().onCancel());
        simpleLoginDialog.show();
    }
}
