/*
 * Gathers device details and details of the calling app once, in the constructor, and serves them
 * as a request payload. The constructor reads identifiers through ChannelHelper and reads the
 * app's channel from its manifest meta-data. It builds both maps before any getter can run, so the
 * getters only hand back what was built then.
 */
package com.melvabex.assist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;

final class DeviceInfo implements RequestPayload {

    private final Context context;
    private final String channel;
    private Map deviceInfo;
    private Map channelInfo;
    private String deviceId;

    public DeviceInfo(Context context) {
        this.context = context;
        final String imei = ChannelHelper.getImei(context);
        this.deviceId = ChannelHelper.getDeviceId(context);
        this.channel = readGgChannel();
        channelInfo = PackageInfoUtils.getAppInfoMap(context, channel);
        deviceInfo = DeviceInfoUtils.getDeviceInfoMap(context, imei);
    }

    private String readGgChannel() {
        String channel = null;
        try {
            final PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = info.applicationInfo.metaData;
            // Without any meta-data the bundle is null, and the exception that follows is
            // swallowed, so the channel stays null. A bundle without the key also gives null.
            channel = metaData.getString("gg_channel", null);
        } catch (Exception e) {
        }
        return channel;
    }

    @Override
    public Map<String, ? extends Object> getDevice() {
        return deviceInfo;
    }

    @Override
    public Map<String, ? extends Object> getCaller() {
        return channelInfo;
    }

    @Override
    public String getId() {
        // Returns the string form of the "imei" entry in the device map built in the constructor.
        return deviceInfo.get("imei").toString();
    }
}
