/*
 * Gives the device identifiers and the connectivity check. getImei falls back to getDeviceId,
 * which in turn falls back to a UUID kept in the "device" preferences, so both always return a
 * non-null id.
 */
package com.melvabex.assist;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * This device's ids and its network state.
 */
public final class ChannelHelper {

    private ChannelHelper() {
    }

    /**
     * The IMEI where the device gives it, else the device id below, so the id is never null and
     * stays the same across starts.
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException from a missing permission is a RuntimeException, so the catch
            // below covers it along with other failures.
            imei = manager.getDeviceId();
        } catch (RuntimeException e) {
            // the device hides it, or the permission is missing
        }
        // Both null and "" send the call on to getDeviceId.
        return TextUtils.isEmpty(imei) ? getDeviceId(context) : imei;
    }

    /**
     * ANDROID_ID, or an id made once and kept in the preferences where the system has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The generated id is written once and read back on later calls, so it stays the same
        // until the app's data is cleared.
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing ConnectivityManager and no active network count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
