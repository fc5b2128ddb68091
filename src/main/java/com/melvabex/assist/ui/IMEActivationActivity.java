/*
 * Guides the user through two steps for AssistIME: enabling it in the system input method
 * settings, then picking it as the current keyboard. refreshState greys out each step already done
 * and finishes the activity once both are done. It runs on creation and on every window focus
 * change, which is how the screen notices the user returning from settings or the picker.
 */
package com.melvabex.assist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvabex.assist.InputMethodHelper;
import com.melvabex.assist.LoadingActivity;
import com.melvabex.assist.R;
import com.melvabex.assist.ToastUtils;
import com.melvabex.assist.ime.AssistIME;

public class IMEActivationActivity extends LoadingActivity {
  InputMethodManager inputMethodManager;

  @BindView(R.id.ime_select_layout) ViewGroup imeSelectLayout;
  @BindView(R.id.ime_activate_layout) ViewGroup imeActivationLayout;

  private void refreshState() {
    boolean isInputMethodEnabled = InputMethodHelper.isInputMethodEnabled(this);
    // A row is enabled only while its step is still needed. For example, a keyboard that is
    // enabled but not the default leaves only the activation row enabled.
    setGroupEnabled(imeSelectLayout, !isInputMethodEnabled);

    boolean isInputMethodActivated = InputMethodHelper.isDefaultInputMethod(this, AssistIME.class);
    setGroupEnabled(imeActivationLayout, !isInputMethodActivated);
    if (isInputMethodEnabled && isInputMethodActivated) {
      finish();
    }
  }

  /**
   * Only the group and its direct children change; deeper descendants keep their state.
   */
  private static void setGroupEnabled(ViewGroup group, boolean enable) {
    group.setEnabled(enable);
    for (int i = 0, count = group.getChildCount(); i < count; i++) {
      View childAt = group.getChildAt(i);
      childAt.setEnabled(enable);
    }
  }

  @OnClick(R.id.ime_activate_layout)
  void activateInputMethod(RelativeLayout activateLayout) {
    // The choice is picked up when focus returns and refreshState runs.
    inputMethodManager.showInputMethodPicker();
    ToastUtils.show(R.string.activate_input_method_tip);
  }

  @OnClick(R.id.ime_activation_close)
  void closeActivationActivity() {
    finish();
  }

  @OnClick(R.id.ime_select_layout)
  void enableInputMethod(RelativeLayout selectLayout) {
    Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
    startActivity(intent);
    ToastUtils.show(R.string.enable_input_method_tip);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    setContentView(R.layout.activity_activation_ime);
    ButterKnife.bind(this);
    refreshState();
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    refreshState();
  }
}
