/*
 * Shows InterruptionLog's notification list on the record-list layout.
 */
package com.melvabex.assist;

import android.os.Bundle;

/**
 * The notifications held back while the game ran, newest first.
 */
public class NotificationListActivity extends LoadingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        InterruptionLog.show(this, R.string.notification_list_title, InterruptionLog.NOTIFICATIONS);
    }
}
