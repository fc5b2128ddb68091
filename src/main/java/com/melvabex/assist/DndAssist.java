/*
 * Runs a game session. It launches a chosen package through a GameLaunchCallback. While the
 * session is marked launched, it sets the device's interruption filter to alarms-only, and it
 * starts CallService unless calls are allowed. The settings for calls, heads-up notifications and
 * an input method id live in the "game_assist" preferences, and stored values override the
 * Builder's defaults. The process-wide instance comes from getInstance, and start requires a
 * package name first. Other code reads the current policy through isCallAllowed and
 * isHeadsUpAllowed, which combine the launched flag with the settings.
 */
package com.melvabex.assist;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class DndAssist {

    /**
     * Created lazily by getInstance; volatile so that the double-checked locking there publishes a
     * fully built object.
     */
    static volatile DndAssist instance = null;
    final Context context;
    final NotificationManager notificationManager;
    final SharedPreferences preferences;
    // Switches the device to alarms-only mode while the game runs, unless heads-up notifications are allowed.
    final InterruptionController dndController = new InterruptionController() {
        // These two fields record whether this controller changed the filter and which filter it
        // replaced, so restore only undoes its own change.
        boolean suppressed = false;
        int savedFilter;

        @Override
        public void suppressInterruptions() {
            if (!allowHeadsUpNotification && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!suppressed) {
                    // Saved only on the first suppression, so a repeated call cannot overwrite the
                    // original filter with the alarms filter.
                    savedFilter = notificationManager.getCurrentInterruptionFilter();
                    // From N on, setInterruptionFilter throws SecurityException unless the app has
                    // been granted notification policy access; without it the filter stays as it is.
                    try {
                        notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS);
                        suppressed = true;
                    } catch (SecurityException ignored) {
                    }
                }
            }
        }

        @Override
        public void restoreInterruptions() {
            // Restores whatever was suppressed, even if heads-up notifications were allowed since.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (suppressed) {
                    notificationManager.setInterruptionFilter(savedFilter);
                    suppressed = false;
                }
            }
        }
    };
    /**
     * Each setter below updates its field and the preferences together, so the value survives a
     * new instance.
     */
    boolean allowIncomingPhone;
    boolean allowHeadsUpNotification;
    String preImeId;
    private GameLaunchCallback gameStarter;
    String packageName;
    /**
     * Read by isCallAllowed and isHeadsUpAllowed; volatile so that any thread reading it sees the
     * latest change.
     */
    volatile boolean launched;
    static boolean debugEnabled = false;

    DndAssist(final Context context, boolean allowIncomingPhone, boolean allowHeadsUpNotification, boolean launched, GameLaunchCallback gameStarter) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.preferences = context.getSharedPreferences("game_assist", Context.MODE_PRIVATE);
        // A stored value wins over the argument, so the Builder default only applies until a
        // setter has saved something.
        this.allowIncomingPhone = preferences.getBoolean("allow_incoming_phone", allowIncomingPhone);
        this.allowHeadsUpNotification = preferences.getBoolean("allow_heads_up_notification", allowHeadsUpNotification);
        // Empty string when no id has been saved yet.
        this.preImeId = preferences.getString("pre_ime_id", "");
        this.launched = launched;
        this.gameStarter = gameStarter;
    }

    public DndAssist setGameStarter(GameLaunchCallback gameStarter) {
        this.gameStarter = gameStarter;
        return this;
    }

    /**
     * Only the first call's context is used; later calls return the same object whatever context
     * they pass.
     */
    public static DndAssist getInstance(@NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (instance == null) {
            synchronized (DndAssist.class) {
                if (instance == null) {
                    // Built with the Builder defaults: calls and heads-up allowed, not launched,
                    // and GameLauncher as the starter. Stored preferences then override the first
                    // two.
                    instance = new Builder(context).build();
                }
            }
        }
        return instance;
    }

    public static boolean isAssistEnabled(Context context) {
        return Utils.isAccessibilityEnabled(context);
    }

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public DndAssist setPreImeId(String id) {
        if (debugEnabled) {
            Log.i("DNDAssist", "setPreImeId " + id);
        }
        preImeId = id;
        Utils.applyEdits(preferences.edit().putString("pre_ime_id", id));
        return this;
    }

    public DndAssist setAllowIncomingPhone(boolean allowIncomingPhone) {
        if (debugEnabled) {
            Log.i("DNDAssist", "setAllowInComingPhone " + allowIncomingPhone);
        }
        this.allowIncomingPhone = allowIncomingPhone;
        Utils.applyEdits(preferences.edit().putBoolean("allow_incoming_phone", allowIncomingPhone));
        return this;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public void openNotificationSettings(Activity activity) {
        // Below LOLLIPOP_MR1 nothing happens; otherwise the result comes back with request code
        // 1002.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            activity.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 1002);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public void openNotificationSettings(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            fragment.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 1002);
        }
    }

    public void requestCallPhonePermission(Activity activity, final int requestCode, String rationalMsgTitle, String rationalMsg, String settingsMsg) {
        Utils.requestPermission(activity, Manifest.permission.CALL_PHONE, requestCode, rationalMsgTitle, rationalMsg, settingsMsg);
    }

    public boolean hasCallPhonePermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public DndAssist setPackageName(String packageName) {
        if (packageName == null) {
            throw new IllegalArgumentException("packageName == null");
        }
        this.packageName = packageName;
        return this;
    }

    public DndAssist setAllowHeadsUpNotification(boolean allowHeadsUpNotification) {
        if (debugEnabled) {
            Log.i("DNDAssist", "setAllowHeadsUpNotification " + allowHeadsUpNotification);
        }
        this.allowHeadsUpNotification = allowHeadsUpNotification;
        Utils.applyEdits(preferences.edit().putBoolean("allow_heads_up_notification", allowHeadsUpNotification));
        return this;
    }

    public boolean isNotificationListenerEnabled() {
        return Utils.isNotificationListenerEnabled(context.getPackageName(), context);
    }

    /**
     * A package that is not installed goes to requestEnable, and no session begins. For an
     * installed package, the session is marked launched as soon as launchApp returns, so
     * suppression starts even when the launcher opens the activity later.
     */
    public void start() {
        if (gameStarter == null) {
            throw new IllegalArgumentException("The game starter must be assigned");
        }
        if (packageName == null) {
            throw new IllegalArgumentException("The game component name is null");
        }
        boolean installed = Utils.isPackageInstalled(context, packageName);
        if (!installed) {
            gameStarter.requestEnable(packageName);
        } else {
            try {
                gameStarter.launchApp(packageName);
                setLaunched(true);
                // The call service is started only while incoming calls are disallowed.
                if (!allowIncomingPhone) {
                    Intent serviceIntent = new Intent(context, CallService.class);
                    context.startService(serviceIntent);
                }
            } catch (ActivityNotFoundException e) {
                // Only an ActivityNotFoundException thrown synchronously by launchApp lands here.
                // The error is reported and any suppression is undone.
                gameStarter.onLaunchError("The " + packageName + "app doesn't contain launch activity");
                setLaunched(false);
            }
        }
    }

    /**
     * Calling this with false again is harmless, because the controller restores only while it
     * still holds a suppression.
     */
    void setLaunched(boolean launched) {
        this.launched = launched;
        if (launched) {
            dndController.suppressInterruptions();
        } else {
            dndController.restoreInterruptions();
        }
    }

    public boolean getAllowIncomingPhone() {
        return allowIncomingPhone;
    }

    boolean isCallAllowed() {
        // Outside a session everything is allowed; during one, the setting decides. For example,
        // launched true with allowIncomingPhone false gives false.
        return !launched || allowIncomingPhone;
    }

    public boolean getAllowHeadsUpNotification() {
        return allowHeadsUpNotification;
    }

    boolean isHeadsUpAllowed() {
        return !launched || allowHeadsUpNotification;
    }

    public String getPreImeId() {
        return preImeId;
    }

    public static class Builder {
        private final Context context;
        private boolean allowIncomingPhone = true;
        private boolean allowNotificationFilter = true;
        private boolean allowHeadsUpNotification = true;
        private boolean launchedInitially = false;
        private GameLaunchCallback gameStarter;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Keeping the application context means the long-lived instance never holds on to an
            // activity.
            this.context = context.getApplicationContext();
            gameStarter = new GameLauncher(this.context);
        }

        public DndAssist build() {
            return new DndAssist(context, allowIncomingPhone, allowHeadsUpNotification, launchedInitially, gameStarter);
        }
    }

    /**
     * Implemented by the dndController field; setLaunched is the caller.
     */
    interface InterruptionController {
        void suppressInterruptions();

        void restoreInterruptions();
    }

    /**
     * The hooks start uses: launchApp for an installed package, requestEnable for a missing one,
     * and onLaunchError when launchApp throws ActivityNotFoundException.
     */
    public interface GameLaunchCallback {
        void launchApp(String packageName);

        void requestEnable(String packageName);

        void onLaunchError(final String msg);
    }
}
