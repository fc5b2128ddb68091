/*
 * Watches window changes to end a game session when the user switches to another launchable app.
 * The game's own windows, this app's windows and packages with no launcher entry are ignored. When
 * the session ends, it calls DndAssist.setLaunched(false) and stops CallService.
 */
package com.melvabex.assist;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service: when the launched game leaves the foreground for another app, it
 * ends the game session, which restores the interruption filter and stops CallService. The app's own
 * windows, such as its floating keyboard over the game, leave the session on.
 */
public class GameAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes that name a package count; every other event type is ignored.
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getPackageName() == null) {
            return;
        }
        DndAssist assist = DndAssist.getInstance(this);
        String foreground = event.getPackageName().toString();
        if (assist.launched && !foreground.equals(assist.packageName) && !foreground.equals(getPackageName())
                && getPackageManager().getLaunchIntentForPackage(foreground) != null) {
            assist.setLaunched(false);
            // Stopping the service triggers its onDestroy, which unregisters the phone-state
            // receiver.
            stopService(new Intent(this, CallService.class));
        }
    }

    @Override
    public void onInterrupt() {
    }
}
