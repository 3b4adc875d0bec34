/*
 * Helpers for the sample channel: a toast posted to the main thread, and formatters that render
 * user, role and order beans as key=value lines for display. Each formatter returns an empty
 * string for a null bean, and its last line has no trailing newline.
 */
package com.ralsatec.channel.sample.utils;

import android.app.Activity;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.utils.Utils;

public class SampleUtils {

    /**
     * Public mutable flags shared across the process, one each for enterGame, createNewRole and
     * roleLevelUp having been called.
     */
    public static Boolean sIsCallEnterGame = false;
    public static Boolean sIsCallCreateRole = false;
    public static Boolean sIsCallRoleLevelup = false;

    /**
     * Posts the toast through the main thread, so this can be called from any thread.
     */
    public static void showTip(final Activity activity, final String msg) {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Utils.showCustomToast(activity, msg);
            }
        });
    }

    public static String getUserInfoContent(UserInfo userInfo) {
        if (userInfo == null) {
            return "";
        }
        // Example: uid 7, username a and token t give three lines, "uid=7", "username=a" and
        // "token=t".
        return "uid=" + userInfo.getUid() + "\n" + "username=" + userInfo.getUsername() + "\n" + "token=" + userInfo.getToken();
    }

    /**
     * Full role dump of seventeen fields, ending with friendList, which has no newline after it.
     */
    public static String getSubmitRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null) return "";
        String s = "";
        s += "roleId=" + roleInfo.getRoleId() + "\n";
        s += "roleName=" + roleInfo.getRoleName() + "\n";
        s += "serverId=" + roleInfo.getServerId() + "\n";
        s += "serverName=" + roleInfo.getServerName() + "\n";
        s += "roleLevel=" + roleInfo.getRoleLevel() + "\n";
        s += "vipLevel=" + roleInfo.getVipLevel() + "\n";
        s += "roleBalance=" + roleInfo.getRoleBalance() + "\n";
        s += "partyName=" + roleInfo.getPartyName() + "\n";
        s += "roleCreateTime=" + roleInfo.getRoleCreateTime() + "\n";
        s += "partyId=" + roleInfo.getPartyId() + "\n";
        s += "roleGender=" + roleInfo.getRoleGender() + "\n";
        s += "rolePower=" + roleInfo.getRolePower() + "\n";
        s += "partyRoleId=" + roleInfo.getPartyRoleId() + "\n";
        s += "partyRoleName=" + roleInfo.getPartyRoleName() + "\n";
        s += "professionId=" + roleInfo.getProfessionId() + "\n";
        s += "profession=" + roleInfo.getProfession() + "\n";
        s += "friendList=" + roleInfo.getFriendList();
        return s;
    }

    /**
     * Shorter role dump of the first eight of the same fields, ending at partyName.
     */
    public static String getPayRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null) return "";
        String s = "";
        s += "roleId=" + roleInfo.getRoleId() + "\n";
        s += "roleName=" + roleInfo.getRoleName() + "\n";
        s += "serverId=" + roleInfo.getServerId() + "\n";
        s += "serverName=" + roleInfo.getServerName() + "\n";
        s += "roleLevel=" + roleInfo.getRoleLevel() + "\n";
        s += "vipLevel=" + roleInfo.getVipLevel() + "\n";
        s += "roleBalance=" + roleInfo.getRoleBalance() + "\n";
        s += "partyName=" + roleInfo.getPartyName();
        return s;
    }

    /**
     * Three lines: cpOrderId, goodsId and extraParams.
     */
    public static String getOrderInfoContent(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return "";
        }
        return "cpOrderId=" + orderInfo.getCpOrderId() + "\n"
                + "goodsId=" + orderInfo.getGoodsId() + "\n"
                + "extraParams=" + orderInfo.getExtraParams();
    }

}
