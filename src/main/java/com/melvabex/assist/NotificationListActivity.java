package com.melvabex.assist;

import android.os.Bundle;

/**
 * The notifications held back while the game ran, newest first.
 */
public class NotificationListActivity extends RejectPhoneActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showRecords(R.string.notification_list_title, InterruptionLog.NOTIFICATIONS);
    }
}
