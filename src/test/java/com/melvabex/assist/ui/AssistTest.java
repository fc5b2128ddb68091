/*
 * Exercises the assist page of MainTabActivity: the function grid's tiles for call blocking,
 * notification blocking and the keyboard, plus the latency readout and the start-game button. Each
 * tile's switch starts the permission, settings or activation flow it needs. The tests answer
 * those flows by hand through onRequestPermissionsResult, onActivityResult, dialog buttons, or
 * Robolectric shadows of secure settings, notification policy and installed packages. Results are
 * read back from DndAssist's stored flags, the started intents and the toasts. setUp clicks the
 * assist tab before it takes fragment index 1 from the activity's fragment manager.
 */
package com.melvabex.assist.ui;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.melvabex.assist.CallService;
import com.melvabex.assist.DndAssist;
import com.melvabex.assist.NotificationListActivity;
import com.melvabex.assist.PingResult;
import com.melvabex.assist.R;
import com.melvabex.assist.RejectPhoneActivity;
import com.melvabex.assist.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssistTest {

    /**
     * The package that start_game launches; installApp registers it so the launch can resolve.
     */
    static final String GAME = "com.tencent.tmgp.sgame";

    @Rule
    public ServerRule serverRule = new ServerRule();

    Application app;
    MainTabActivity activity;
    AssistFragment fragment;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ServerRule.click(activity.findViewById(R.id.rb_assist));
        fragment = (AssistFragment) activity.getSupportFragmentManager().getFragments().get(1);
    }

    View tile(int position) {
        // Tiles are the grid's children by position: 0 is the phone tile, 1 the notification tile
        // and 2 the keyboard tile, as the tests below use them.
        return ((GridView) fragment.getView().findViewById(R.id.function_grid)).getChildAt(position);
    }

    CompoundButton tileSwitch(int position) {
        return tile(position).findViewById(R.id.func_switch);
    }

    static void enable(String setting, String component) {
        // Writes a secure setting through the app's content resolver, which is where enabled
        // listeners and accessibility services are listed.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), setting, component);
    }

    @Test
    public void phoneTileAsksForCallPhoneAndGrantedBlocksCalls() {
        // Checking the phone tile without CALL_PHONE requests it with code 1001, and incoming
        // calls stay allowed until the answer arrives.
        tileSwitch(0).setChecked(true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        assertTrue(DndAssist.getInstance(app).getAllowIncomingPhone());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant alone changes nothing; the tile reacts only when the activity receives the
        // permission result for 1001.
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(DndAssist.getInstance(app).getAllowIncomingPhone());
        assertTrue(tileSwitch(0).isChecked());

        // With the feature on, tapping the tile body opens RejectPhoneActivity.
        tile(0).performClick();
        assertEquals(RejectPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneTileRefusedUnchecks() {
        tileSwitch(0).setChecked(true);
        // A denied result for 1001 unchecks the switch and keeps calls allowed.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(tileSwitch(0).isChecked());
        assertTrue(DndAssist.getInstance(app).getAllowIncomingPhone());

        // a caller's own request code is the one asked with
        DndAssist.getInstance(app).requestCallPhonePermission(activity, 7, "title", "Ok", "Cancel");
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void afterARefusalTheRequestIsExplainedFirst() {
        // When a rationale should be shown, the switch opens an explaining AlertDialog instead of
        // requesting at once, so no request is recorded yet.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        tileSwitch(0).setChecked(true);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Cancel is a refusal: the tile turns off
        ServerRule.click(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
        assertFalse(tileSwitch(0).isChecked());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        tileSwitch(0).setChecked(true);
        android.app.AlertDialog explain = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Accepting the explanation leads to the real request, again with code 1001.
        ServerRule.click(explain.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void notificationTileNeedsNotificationAccess() {
        // Without notification access, the switch opens the listener settings for a result and
        // shows a tip toast.
        tileSwitch(1).setChecked(true);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());
        assertEquals(app.getString(R.string.notificaton_authority_open_tip), ShadowToast.getTextOfLatestToast());
        // back from settings without enabling it: the tile unchecks
        fragment.onActivityResult(1002, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(tileSwitch(1).isChecked());

        // Once the listener component is listed in enabled_notification_listeners, checking the
        // switch takes effect at once and heads-up notifications are no longer allowed.
        enable("enabled_notification_listeners", "com.melvabex.assist/com.melvabex.assist.NotificationBlockService");
        tileSwitch(1).setChecked(true);
        assertFalse(DndAssist.getInstance(app).getAllowHeadsUpNotification());

        tile(1).performClick();
        assertEquals(NotificationListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imeTileOpensTheActivationScreen() {
        tileSwitch(2).setChecked(true);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IMEActivationActivity.class.getName(), started.intent.getComponent().getClassName());
        // Turning the keyboard tile on also stores the previously selected input method's id in
        // DndAssist.
        assertEquals("com.android.inputmethod.latin/.LatinIME", DndAssist.getInstance(app).getPreImeId());
    }

    @Test
    public void latencyShowsTheTimeAndAWordForIt() {
        final TextView time = fragment.getView().findViewById(R.id.time);
        final TextView info = fragment.getView().findViewById(R.id.info);
        // The latency arrives asynchronously; once a time is shown, the info text must be the
        // first netstate word.
        ServerRule.waitFor(() -> time.getText().length() > 0);
        String[] words = app.getResources().getStringArray(R.array.netstate);
        assertEquals(words[0], info.getText().toString());

        // networkSpeedAction is the fragment's handler for ping results. A PingResult built from
        // null gives the fourth netstate word and hides the unit.
        Action1<PingResult> show = ReflectionHelpers.getField(fragment, "networkSpeedAction");
        show.call(new PingResult(null));
        assertEquals(words[3], info.getText().toString());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.unit).getVisibility());
    }

    @Test
    public void startGameWithoutTheAccessibilityServiceOpensItsSettings() {
        ServerRule.click(fragment.getView().findViewById(R.id.start_game));
        // Without GameAccessibilityService enabled, start_game opens the accessibility settings
        // for a result instead of launching.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void startGameLaunchesItAndHoldsInterruptionsBack() {
        // Every condition for a full start is met here: the accessibility service and notification
        // listener are enabled, policy access and CALL_PHONE are granted, both tiles are on and
        // the game is installed.
        enable(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.melvabex.assist/com.melvabex.assist.GameAccessibilityService");
        enable("enabled_notification_listeners", "com.melvabex.assist/com.melvabex.assist.NotificationBlockService");
        NotificationManager notifications = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tileSwitch(0).setChecked(true);
        tileSwitch(1).setChecked(true);
        ServerRule.installApp(GAME);

        ServerRule.click(fragment.getView().findViewById(R.id.start_game));
        // The launch shows up only after the main looper is advanced by 60 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(GAME + ".MainActivity", launched.getComponent().getClassName());
        assertEquals(GAME, launched.getPackage());
        // Besides the game's MainActivity, start_game starts CallService and sets the interruption
        // filter to alarms only.
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, notifications.getCurrentInterruptionFilter());
    }

    @Test
    public void aMissingGameGivesItsToast() {
        enable(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.melvabex.assist/com.melvabex.assist.GameAccessibilityService");
        ServerRule.click(fragment.getView().findViewById(R.id.start_game));
        // Without the game installed, a toast asks for it to be installed and no service is
        // started.
        assertEquals("请先安装王者荣耀", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
