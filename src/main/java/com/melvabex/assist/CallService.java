/*
 * Ends incoming calls while calls are blocked. The receiver is registered in onCreate and removed
 * in onDestroy, so it only listens while the service exists. On each phone-state broadcast that
 * reports ringing, it asks DndAssist whether calls are allowed; if not, it ends the call and adds
 * the number to InterruptionLog's call list.
 */
package com.melvabex.assist;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

/**
 * Runs while the game runs with calls blocked: a ringing call that DndAssist does not allow is
 * ended and kept for the rejected-calls screen.
 */
public class CallService extends Service {

    private final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)
                    && !DndAssist.getInstance(context).isCallAllowed()) {
                // The number can be null where the broadcast carries no EXTRA_INCOMING_NUMBER, and
                // that null is logged as the entry's title.
                rejectCall(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @SuppressWarnings("deprecation")
    void rejectCall(String number) {
        TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
        try {
            telecomManager.endCall();
        } catch (SecurityException e) {
            Logger.error(e, "Could not end the call");
            // Returns before logging, so the rejected-calls list only holds calls that were
            // actually ended.
            return;
        }
        InterruptionLog.add(this, InterruptionLog.CALLS, number, null, System.currentTimeMillis());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, so blocking
        // resumes without a new start call.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(phoneStateReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
