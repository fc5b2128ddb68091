/*
 * Sets up process-wide state when the app starts. onCreate stores the instance that getInstance,
 * getBaseUrl and ToastUtils rely on, and records the screen size and the channel from the manifest
 * meta-data. It then starts Analytics and reports the app start with this process's name.
 * getDataManager builds the device payload on first use.
 */
package com.melvabex.assist;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.DisplayMetrics;

/**
 * The app's Application: holds the request payload of this device and the screen size, and starts
 * analytics.
 */
public class AssistApplication extends Application {

    private static AssistApplication instance;

    public static int screenWidth;
    public static int screenHeight;
    public static String channel;

    private RequestPayload dataManager;

    public static AssistApplication getInstance() {
        return instance;
    }

    /**
     * The server's address is the server_base_url setting. The flag is kept for the callers, which
     * all pass false.
     */
    public static String getBaseUrl(boolean unused) {
        // Reads through the stored instance, so it only works after onCreate has run.
        return instance.getString(R.string.server_base_url);
    }

    /**
     * It is synchronized so that threads racing on the first call still share a single DeviceInfo.
     */
    public synchronized RequestPayload getDataManager() {
        if (dataManager == null) {
            dataManager = new DeviceInfo(this);
        }
        return dataManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first, before anything below may reach code that calls getInstance.
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        channel = readChannel();
        Analytics.init(this, getPackageName(), getPackageName(), channel);
        EventTracker.trackAppStart(getPackageName(), processName());
    }

    private String readChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Gives null when the manifest has no meta-data block or no gg_channel entry, and
            // Analytics receives that null.
            return info.metaData == null ? null : info.metaData.getString("gg_channel");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private String processName() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            // Matches on this process's pid, so a secondary process reports its own name rather
            // than the main one.
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Falls back to the package name when the system gives no process list or lists no entry
        // for this pid.
        return getPackageName();
    }
}
