/*
 * Shows InterruptionLog's rejected-call list on the record-list layout.
 */
package com.melvabex.assist;

import android.os.Bundle;

/**
 * The calls rejected while the game ran, newest first.
 */
public class RejectPhoneActivity extends LoadingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        InterruptionLog.show(this, R.string.reject_phone_title, InterruptionLog.CALLS);
    }
}
