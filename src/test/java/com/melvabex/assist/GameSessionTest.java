/*
 * Runs a DndAssist session for GAME under Robolectric and checks each part of it: the call service
 * it starts, the rejected-call and held-notification lists, the interruption filter, and the
 * restore when another app's window comes up. ServerRule clears the DndAssist singleton before
 * startTheGame runs. getInstance therefore builds a fresh instance for every test, and no session
 * state leaks from one test to the next.
 */
package com.melvabex.assist;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game session as DndAssist runs it: calls and notifications held back while the game runs, and
 * all restored when it leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {

    static final String GAME = "com.tencent.tmgp.sgame";

    @Rule
    public ServerRule serverRule = new ServerRule();

    Application app;
    DndAssist assist;
    NotificationManager notifications;

    /**
     * Policy access, the call permissions and an installed GAME with a launcher entry are set up
     * before start(), so the session can change the filter, handle calls and launch the game.
     */
    @Before
    public void startTheGame() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS);
        ServerRule.installApp(GAME);
        // Disallowing both incoming calls and heads-up notifications makes start() hold back each
        // of them.
        assist = DndAssist.getInstance(app).setAllowIncomingPhone(false).setAllowHeadsUpNotification(false);
        assist.setPackageName(GAME).start();
    }

    @Test
    public void aRingingCallIsEndedAndListed() {
        // start() must have started CallService before any other service.
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric only records a started service, so the service is created and given a start
        // command by hand.
        Robolectric.buildService(CallService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800000000"));
        // Delivers the phone-state broadcast, which is dispatched through the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        RejectPhoneActivity list = Robolectric.buildActivity(RejectPhoneActivity.class).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(rows.getAdapter().getItem(0).toString().startsWith("13800000000"));
    }

    @Test
    public void aPostedNotificationIsHeldBackAndListed() {
        // With heads-up disallowed, start() narrowed the filter to alarms only.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, notifications.getCurrentInterruptionFilter());
        Notification notification = new Notification.Builder(app, "chat")
                .setContentTitle("好友消息").setContentText("来开黑").build();
        StatusBarNotification posted = new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                1000, 0, 0, notification, Process.myUserHandle(), 5000L);
        // The listener callback is invoked directly, as the system would invoke it when another
        // package posts.
        Robolectric.buildService(NotificationBlockService.class).create().get().onNotificationPosted(posted);

        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(rows.getAdapter().getItem(0).toString().startsWith("好友消息\n来开黑"));
    }

    @Test
    public void theGameLeavingRestoresAll() {
        // Runs what start() posted to the main looper; after that, the next started activity
        // targets GAME.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        assertEquals(GAME, shadowOf(app).getNextStartedActivity().getPackage());
        // Created by hand; window events are then fed to it one at a time.
        GameAccessibilityService service = Robolectric.buildService(GameAccessibilityService.class).create().get();
        // the app's own floating keyboard over the game leaves the session on
        AccessibilityEvent keyboard = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        keyboard.setPackageName(app.getPackageName());
        service.onAccessibilityEvent(keyboard);
        assertTrue(assist.launched);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, notifications.getCurrentInterruptionFilter());
        assertFalse(assist.isCallAllowed());

        // The launcher is installed first, so the window event comes from a package that the
        // package manager knows.
        ServerRule.installApp("com.android.launcher");
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.launcher");
        service.onAccessibilityEvent(event);

        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
        assertTrue(assist.isCallAllowed());
        assertTrue(assist.isHeadsUpAllowed());
        // Ending the session also stops CallService.
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationsAllowedDuringTheGameStillRestoreTheFilter() {
        // Allowing heads-up in mid-session does not skip the restore: the alarms-only filter that
        // start() set is still put back to all when the session ends.
        assist.setAllowHeadsUpNotification(true);
        assist.setLaunched(false);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
    }

    /**
     * From Android N on, the interruption filter may be set only with notification policy access.
     */
    @Implements(NotificationManager.class)
    public static class PolicyCheckingNotificationManager extends ShadowNotificationManager {
        @Implementation
        @Override
        protected void setInterruptionFilter(int filter) {
            // The test below relies on this throw to reach start() with a filter change that is
            // denied.
            if (!isNotificationPolicyAccessGranted()) throw new SecurityException("Notification policy access denied");
            super.setInterruptionFilter(filter);
        }
    }

    @Test
    @Config(shadows = PolicyCheckingNotificationManager.class)
    public void withoutPolicyAccessTheGameStartsAndCallsAreStillHeldBack() {
        // Ends the session from startTheGame while access is still granted, so the filter is back
        // to all before access is taken away.
        assist.setLaunched(false);
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        // The filter change now throws SecurityException, yet start() still marks the session
        // launched and holds calls back, and the filter stays at all.
        assist.start();
        assertTrue(assist.launched);
        assertFalse(assist.isCallAllowed());
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
    }

    @Test
    public void withoutTheGameSessionNothingIsHeldBack() {
        // Without a running session a posted notification is not kept, so the list shows its empty
        // view.
        assist.setLaunched(false);
        Notification notification = new Notification.Builder(app, "chat").setContentTitle("好友消息").build();
        StatusBarNotification posted = new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                1000, 0, 0, notification, Process.myUserHandle(), 5000L);
        Robolectric.buildService(NotificationBlockService.class).create().get().onNotificationPosted(posted);
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        assertEquals(0, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, list.findViewById(android.R.id.empty).getVisibility());
    }
}
