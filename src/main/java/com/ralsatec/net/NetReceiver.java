/*
 * onReceive classifies the active network, stores the result with NetUtils.setNetType and logs
 * NetUtils.getNetName. getNetType checks, in order: no connected network, Wi-Fi, any other
 * non-mobile type, then mobile data. For mobile data it maps the radio subtype to a generation and
 * the SIM operator code to a carrier, and pick combines the two into one NetType constant. Any
 * exception is logged, and the stored type stays as it was.
 */
package com.ralsatec.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Keeps NetUtils' network type up to date on each connectivity change.
 */
public class NetReceiver extends BroadcastReceiver {
    private static final String TAG = "frameLib.net";

    public NetReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NetUtils.setNetType(getNetType(context));
            Log.d(TAG, "net: " + NetUtils.getNetName());
        } catch (Exception e) {
            Log.e(TAG, "net type failed: " + e);
        }
    }

    /**
     * NetworkInfo is deprecated on newer Android, hence the suppression. If the connectivity
     * service were missing, cm would be null and the call would throw into onReceive's catch.
     */
    @SuppressWarnings("deprecation")
    private static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.DISCONNECTED;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        // Ethernet, Bluetooth and any other non-mobile types all become UNKNEOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetType.UNKNEOWN;
        }
        // generation: 2 = 2G ... 5 = 5G
        int generation;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                generation = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                generation = 4;
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                generation = 5;
                break;
            // Any subtype not listed above, including an unknown one, counts as generation 3.
            default:
                generation = 3;
                break;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager or operator becomes an empty string and falls to the default
        // case; switching on a null String would throw.
        String operator = tm == null ? null : tm.getSimOperator();
        // For example, an LTE connection with operator "46001" gives generation 4 and
        // CHINE_UNICOM_4G. An operator not listed gives UNKNEOWN whatever the generation.
        switch (operator == null ? "" : operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return pick(generation, NetType.CHINE_MOBILE_2G, NetType.CHINE_MOBILE_3G, NetType.CHINE_MOBILE_4G, NetType.CHINE_MOBILE_5G);
            case "46001":
            case "46006":
            case "46009":
                return pick(generation, NetType.CHINE_UNICOM_2G, NetType.CHINE_UNICOM_3G, NetType.CHINE_UNICOM_4G, NetType.CHINE_UNICOM_5G);
            case "46003":
            case "46005":
            case "46011":
                return pick(generation, NetType.CHINE_TELECOM_2G, NetType.CHINE_TELECOM_3G, NetType.CHINE_TELECOM_4G, NetType.CHINE_TELECOM_5G);
            default:
                return NetType.UNKNEOWN;
        }
    }

    /**
     * Any generation other than 2, 3 or 4 falls to g5; getNetType only ever passes 2 to 5.
     */
    private static int pick(int generation, int g2, int g3, int g4, int g5) {
        return generation == 2 ? g2 : generation == 3 ? g3 : generation == 4 ? g4 : g5;
    }
}
