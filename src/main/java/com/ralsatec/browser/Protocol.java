/*
 * Builds the data handed to page JavaScript, covering platform and OS, SDK and channel versions,
 * app identity, screen and memory, device ids, and the logged-in user and role, each map
 * serialized by CommonUtils.markDataFlag. getDefaultDeviceInfo returns a fixed key set, while
 * getDeviceInfo and getRoleInfo return only the requested keys that exist. Any exception while
 * gathering data turns the whole result into an empty string.
 */
package com.ralsatec.browser;

import android.app.Activity;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.utils.CommonUtils;
import com.ralsatec.utils.DeviceInfoUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class Protocol {

    /**
     * Returns every device field plus account and role fields, including the user and channel
     * tokens, with no key filtering.
     */
    public static String getDefaultDeviceInfo(Activity activity){
        try{
            Map<String,Object> data = new HashMap<>();
            data.put("d_plat","android");
            data.put("d_ver", DeviceInfoUtils.getInstance(activity).getOSVersion());
            data.put("d_lan",DeviceInfoUtils.getInstance(activity).getOSLanguage(activity));
            data.put("u_ver", RalsaTec.getInstance().getRalsaTecVersionName());
            data.put("c_id",RalsaTec.getInstance().getChannelId());
            data.put("c_name",RalsaTec.getInstance().getChannelName());
            data.put("c_ver",RalsaTec.getInstance().getChannelSdkVersionName());
            data.put("cps",RalsaTec.getInstance().getProjectId(activity));
            data.put("a_ver",Utils.getAppVersionName(activity));
            data.put("a_id",activity.getPackageName());
            data.put("a_name",Utils.getAppName(activity));

            // Sent as a constant string, the same on every device and channel.
            data.put("api_ver","101");

            data.put("d_name",DeviceInfoUtils.getInstance(activity).getDeviceName());
            data.put("d_cpu",DeviceInfoUtils.getInstance(activity).getCpuType());
            data.put("d_wid",DeviceInfoUtils.getInstance(activity).getScreenWidth());
            data.put("d_hei",DeviceInfoUtils.getInstance(activity).getScreenHeight());
            data.put("d_mem",DeviceInfoUtils.getInstance(activity).getTotalMemory());

            // Defaults keep each account and role key present with an empty value when MiddleUtils
            // has no user or role, so the page always sees the same key set.
            String uid = "";
            String uName = "";
            String roleToken = "";
            String channelToken = "";
            UserInfo userInfo = MiddleUtils.getInstance().getUserInfo();
            if(userInfo != null){
                uid = userInfo.getUid();
                uName = userInfo.getUsername();
                roleToken = userInfo.getToken();
                channelToken = userInfo.getChannelToken();
            }
            String roleId = "";
            String roleName = "";
            String serverId = "";
            String serverName = "";
            RoleInfo roleInfo = MiddleUtils.getInstance().getRoleInfo();
            if(roleInfo != null){
                roleId = roleInfo.getRoleId();
                roleName = roleInfo.getRoleName();
                serverId = roleInfo.getServerId();
                serverName = roleInfo.getServerName();
            }

            data.put("uid",uid);
            data.put("uName",uName);
            data.put("roleToken",roleToken);
            data.put("channelToken",channelToken);
            data.put("roleId",roleId);
            data.put("roleName",roleName);
            data.put("serverId",serverId);
            data.put("serverName",serverName);
            return CommonUtils.markDataFlag(data);
        }catch(Exception e){
            return "";
        }
    }

    /**
     * Collects every known device field, then copies out only those named in keys. For example,
     * keys {"d_plat","x"} gives just d_plat="android", an empty array gives an empty map, and a
     * null array throws in the loop, which yields "".
     */
    public static String getDeviceInfo(Activity activity, String[] keys){
        try{
            Map<String,Object> data = new HashMap<>();
            data.put("d_plat","android");
            data.put("d_ver",DeviceInfoUtils.getInstance(activity).getOSVersion());
            data.put("d_lan",DeviceInfoUtils.getInstance(activity).getOSLanguage(activity));
            data.put("u_ver",RalsaTec.getInstance().getRalsaTecVersionName());
            data.put("c_id",RalsaTec.getInstance().getChannelId());
            data.put("c_name",RalsaTec.getInstance().getChannelName());
            data.put("c_ver",RalsaTec.getInstance().getChannelSdkVersionName());
            data.put("cps",RalsaTec.getInstance().getProjectId(activity));
            data.put("a_ver",Utils.getAppVersionName(activity));
            data.put("a_id",activity.getPackageName());
            data.put("a_name",Utils.getAppName(activity));

            data.put("api_ver","101");

            data.put("d_name",DeviceInfoUtils.getInstance(activity).getDeviceName());
            data.put("d_cpu",DeviceInfoUtils.getInstance(activity).getCpuType());
            data.put("d_wid",DeviceInfoUtils.getInstance(activity).getScreenWidth());
            data.put("d_hei",DeviceInfoUtils.getInstance(activity).getScreenHeight());
            data.put("d_mem",DeviceInfoUtils.getInstance(activity).getTotalMemory());

            // d_id and u_and are available only here, not in getDefaultDeviceInfo.
            data.put("d_id",DeviceInfoUtils.getInstance(activity).getDeviceId());
            data.put("u_and",DeviceInfoUtils.getInstance(activity).getAndroidId(activity));
            // These keys are always blank but can still be selected, so asking for them returns
            // empty values rather than leaving them out.
            data.put("u_ser","");

            data.put("s_ser","");
            data.put("s_cou","");
            data.put("u_im","");

            Map<String,Object> temp = new HashMap<>();
            // Keys not in data are skipped; repeated keys overwrite the same entry.
            for(String key : keys){
                if(data.containsKey(key)){
                    temp.put(key,data.get(key));
                }
            }
            return CommonUtils.markDataFlag(temp);
        }catch(Exception e){
            return "";
        }
    }

    /**
     * Reads the user from RalsaTec, while getDefaultDeviceInfo reads it from MiddleUtils. With no
     * user or role set, their keys are absent, so requested keys are dropped rather than returned
     * empty; keys {"ac_id","r_id"} with a user but no role return only ac_id.
     */
    public static String getRoleInfo(String[] keys){
        try{
            Map<String,Object> data = new HashMap<>();

            UserInfo userInfo = RalsaTec.getInstance().getUserInfo();
            if(userInfo != null){
                data.put("ac_id",userInfo.getUid());
                data.put("ac_name",userInfo.getUsername());
                data.put("ac_tn",userInfo.getToken());
            }

            RoleInfo roleInfo = MiddleUtils.getInstance().getRoleInfo();
            if(roleInfo != null){
                data.put("r_id",roleInfo.getRoleId());
                data.put("r_name",roleInfo.getRoleName());
                data.put("r_ser_id",roleInfo.getServerId());
                data.put("r_ser_name",roleInfo.getServerName());
                data.put("r_lev",roleInfo.getRoleLevel());
                data.put("r_vip_lev",roleInfo.getVipLevel());

                data.put("r_bal",roleInfo.getRoleBalance());
                data.put("r_p_name",roleInfo.getPartyName());
                data.put("r_bal_lev1",roleInfo.getBalanceLevelOne());
                data.put("r_bal_lev2",roleInfo.getBalanceLevelTwo());
                data.put("r_s_pay",roleInfo.getSumPay());
            }
            Map<String,Object> temp = new HashMap<>();
            // The same filter as getDeviceInfo: a null keys array throws here and the method
            // returns "".
            for(String key : keys){
                if(data.containsKey(key)){
                    temp.put(key,data.get(key));
                }
            }
            return CommonUtils.markDataFlag(temp);
        }catch (Exception e){
            return "";
        }
    }
}
