package com.melvabex.assist;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.text.DecimalFormat;

public class NetworkUtils {

    private static Application application = AssistApplication.getInstance();
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    private static int toNetworkCategory(int networkType) {
        int ret = 0;
        switch (networkType) {
            case -1:
                ret = -1;
                break;
            case -101:
                ret = -101;
                break;
            case 4:  // CDMA
            case 1:  // GPRS
            case 2:  // EDGE
            case 7:  // 1xRTT
            case 11: // IDEN
                ret = 1;
                break;
            case 8:  // HSDPA
            case 5:  // EVDO_0
            case 6:  // EVDO_A
            case 9:  // HSUPA
            case 10: // HSPA
            case 12: // EVDO_B
            case 14: // EHRPD
            case 15: // HSPAP
                ret = 2;
                break;
            case 3:  // UMTS
                ret = 2;
                break;
            case 13: // LTE
                ret = 3;
                break;
        }
        return ret;
    }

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
            if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
                int type = activeNetInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    ret = -101;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
                    ret = telephonyManager.getNetworkType();
                } else {
                    ret = 0;
                }
            } else {
                ret = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = 0;
        }
        return toNetworkCategory(ret);
    }

}
