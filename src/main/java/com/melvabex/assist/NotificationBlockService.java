/*
 * Hides each notification posted while heads-up notifications are held back, except the app's own,
 * and records its title, text and post time in InterruptionLog's notification list.
 */
package com.melvabex.assist;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * The app's notification listener: while DndAssist holds heads-up notifications back, each posted
 * notification is taken off the screen and kept for NotificationListActivity.
 */
public class NotificationBlockService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The app's own notifications are always left alone, even while others are being held
        // back.
        if (DndAssist.getInstance(this).isHeadsUpAllowed() || getPackageName().equals(sbn.getPackageName())) {
            return;
        }
        CharSequence title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
        cancelNotification(sbn.getKey());
        // A notification without a title is logged under its package name; its text may be null.
        InterruptionLog.add(this, InterruptionLog.NOTIFICATIONS, title == null ? sbn.getPackageName() : title.toString(),
                text == null ? null : text.toString(), sbn.getPostTime());
    }
}
