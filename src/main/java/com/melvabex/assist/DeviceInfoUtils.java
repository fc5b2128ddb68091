/*
 * Builds the device description for requests; a LinkedHashMap keeps the keys in insertion order
 * when the map is serialized.
 */
package com.melvabex.assist;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device map sent with every request.
 */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    public static Map<String, Object> getDeviceInfoMap(Context context, String imei) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, Object> device = new LinkedHashMap<>();
        // The caller supplies the IMEI, typically from ChannelHelper.getImei.
        device.put("imei", imei);
        device.put("deviceId", ChannelHelper.getDeviceId(context));
        device.put("manufacturer", Build.MANUFACTURER);
        device.put("model", Build.MODEL);
        device.put("osVersion", Build.VERSION.SDK_INT);
        // Width and height in pixels of the current orientation, for example "1080x1920".
        device.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        device.put("language", Locale.getDefault().toString());
        device.put("network", NetworkUtils.getNetworkTypeName());
        return device;
    }
}
