/*
 * Walks IMEActivationActivity through its two steps: enabling the app's keyboard, then selecting
 * it. Each step starts with a click that opens settings or shows a tip toast. The test then
 * changes the shadow InputMethodManager or the default_input_method secure setting and calls
 * onWindowFocusChanged(true), which is when the activity checks the state again. A finished step's
 * layout and its first child are disabled, and the activity finishes once both steps are done.
 */
package com.melvabex.assist.ui;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.melvabex.assist.R;
import com.melvabex.assist.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImeActivationTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void eachDoneStepIsDisabledAndTheScreenClosesWhenBothAre() {
        ActivityController<IMEActivationActivity> controller = Robolectric.buildActivity(IMEActivationActivity.class).setup();
        IMEActivationActivity activity = controller.get();
        assertTrue(activity.imeSelectLayout.isEnabled());
        assertTrue(activity.imeActivationLayout.isEnabled());

        ServerRule.click(activity.imeSelectLayout);
        // The enable step opens the system input method settings and shows a toast telling the
        // user what to do there.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(activity.getString(R.string.enable_input_method_tip), ShadowToast.getTextOfLatestToast());

        // the user enables the app's keyboard in the system settings and comes back
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo("com.melvabex.assist", "com.melvabex.assist.ime.AssistIME", "游戏助手", null)));
        // Regaining focus makes the activity read the enabled list again. The first step becomes
        // disabled, the second stays available and the screen stays open.
        activity.onWindowFocusChanged(true);
        assertFalse(activity.imeSelectLayout.isEnabled());
        assertFalse(activity.imeSelectLayout.getChildAt(0).isEnabled());
        assertTrue(activity.imeActivationLayout.isEnabled());
        assertFalse(activity.isFinishing());

        ServerRule.click(activity.imeActivationLayout);
        // The select step shows its tip toast; no started intent is checked for it.
        assertEquals(activity.getString(R.string.activate_input_method_tip), ShadowToast.getTextOfLatestToast());

        // then picks it in the picker
        Settings.Secure.putString(activity.getContentResolver(), "default_input_method", "com.melvabex.assist/.ime.AssistIME");
        // With the app's keyboard as the default, the next focus gain completes both steps and
        // finishes the activity.
        activity.onWindowFocusChanged(true);
        assertTrue(activity.isFinishing());
    }
}
