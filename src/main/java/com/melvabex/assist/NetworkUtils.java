/*
 * Reports the current connection as a short label: "WiFi", "2G", "3G", "4G" or "Unknown".
 * getNetworkTypeName asks getNetworkType, which reads the active network and returns either a
 * sentinel or the telephony subtype, already folded by toNetworkCategory into a small category
 * code that the name switch maps to text. Sentinels: -101 for Wi-Fi, -1 for no usable connection,
 * 0 for other transports or any failure.
 */
package com.melvabex.assist;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.text.DecimalFormat;

public class NetworkUtils {

    /**
     * Captured once when the class initializes; getNetworkType uses it for both system services.
     */
    private static Application application = AssistApplication.getInstance();
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Sentinels -1 and -101 pass through unchanged, and telephony subtypes fold into 1 (2G), 2
     * (3G) or 3 (LTE). Any other value, including 0 and subtypes not listed, becomes 0; for
     * example NETWORK_TYPE_HSPAP gives 2.
     */
    private static int toNetworkCategory(int networkType) {
        int ret = 0;
        switch (networkType) {
            case -1:
                ret = -1;
                break;
            case -101:
                ret = -101;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                ret = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                ret = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                ret = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                ret = 3;
                break;
        }
        return ret;
    }

    /**
     * Example: on LTE, getNetworkType yields 3, which maps to "4G"; on Wi-Fi, -101 maps to "WiFi".
     */
    public static String getNetworkTypeName() {
        int networkType = getNetworkType();
        String ret = "Unknown";
        switch (networkType) {
            case -1:
            case 0:
                ret = "Unknown";
                break;
            case -101:
                ret = "WiFi";
                break;
            case 1:
                ret = "2G";
                break;
            case 2:
                ret = "3G";
                break;
            case 3:
                ret = "4G";
                break;
        }
        return ret;
    }

    /**
     * 获取联网方式
     *
     * @return 联网方式(2G,3G,4G,Wifi)
     */
    private static int getNetworkType() {
        int ret = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // The network must be present, available and connected; otherwise the result is the -1
            // sentinel.
            if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
                int type = activeNetInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    ret = -101;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
                    // For mobile data the raw TelephonyManager subtype is used and categorised on
                    // return.
                    ret = telephonyManager.getNetworkType();
                } else {
                    ret = 0;
                }
            } else {
                ret = -1;
            }
        } catch (Exception e) {
            // Any failure, including a missing service, falls back to 0 and so to "Unknown".
            e.printStackTrace();
            ret = 0;
        }
        return toNetworkCategory(ret);
    }

}
