/*
 * Checks whether this app's accessibility service and notification listener are enabled, whether a
 * package is installed, and asks for a runtime permission. Both service checks read a
 * colon-separated list from secure settings and compare each entry with the app's component.
 */
package com.melvabex.assist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

/**
 * The system checks and the permission request that DndAssist rests on.
 */
final class Utils {

    private Utils() {
    }

    /**
     * True when the system's enabled accessibility services include this app's own.
     */
    static boolean isAccessibilityEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The component is built from this context, so only this app's GameAccessibilityService
        // matches.
        return containsComponent(enabled, new ComponentName(context, GameAccessibilityService.class));
    }

    /**
     * True when the system's enabled notification listeners include this package's own.
     */
    static boolean isNotificationListenerEnabled(String packageName, Context context) {
        // The setting is read by its literal key name.
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // Pairs the given package with NotificationBlockService's class name, so a packageName
        // other than the app's own does not match the running service.
        return containsComponent(enabled, new ComponentName(packageName, NotificationBlockService.class.getName()));
    }

    private static boolean containsComponent(String enabled, ComponentName component) {
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        // Each entry is a flattened component such as "pkg/.Cls"; unflattenFromString expands the
        // leading dot to the package name, and gives null for malformed text, which never equals
        // the component.
        for (String entry : enabled.split(":")) {
            if (component.equals(ComponentName.unflattenFromString(entry))) {
                return true;
            }
        }
        return false;
    }

    static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra data; only the NameNotFoundException matters here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static void applyEdits(SharedPreferences.Editor editor) {
        // apply writes in the background and does not report failure.
        editor.apply();
    }

    /**
     * Asks for the permission. Where the user refused before, the rationale is shown first and
     * the request follows its positive button; its negative button answers the activity as a refusal.
     */
    static void requestPermission(final Activity activity, final String permission, final int requestCode,
                                  String title, String rationale, String settingsMessage) {
        // True only after an earlier refusal without "don't ask again", so a first request goes
        // straight to the system dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setPositiveButton(rationale, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(settingsMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The refusal is delivered through the activity's normal result
                            // callback with PERMISSION_DENIED, so it takes the same path as a
                            // system refusal.
                            activity.onRequestPermissionsResult(requestCode, new String[]{permission},
                                    new int[]{PackageManager.PERMISSION_DENIED});
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
