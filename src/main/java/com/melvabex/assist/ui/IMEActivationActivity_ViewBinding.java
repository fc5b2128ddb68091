/*
 * Connects IMEActivationActivity to its content view when ButterKnife.bind runs. It fills the
 * select and activate layout fields and routes clicks on those two layouts and on the close button
 * to their handlers. unbind reverses all of it. Each listener is a DebouncingOnClickListener, so
 * clicks in quick succession collapse into one.
 */
package com.melvabex.assist.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvabex.assist.R;

  /**
   * 输入法
   */
public class IMEActivationActivity_ViewBinding implements Unbinder {
  private IMEActivationActivity target;

  private View selectLayoutView;
  private View activateLayoutView;
  private View closeView;

  @UiThread
  public IMEActivationActivity_ViewBinding(final IMEActivationActivity activity, View source) {
    this.target = activity;

    View view;
    view = Utils.findRequiredView(source, R.id.ime_select_layout, "field 'imeSelectLayout' and method 'enableInputMethod'");
    // findRequiredViewAsType runs on the view just found. A view's own id matches its own lookup,
    // so this step only checks that the view is a ViewGroup.
    activity.imeSelectLayout = Utils.findRequiredViewAsType(view, R.id.ime_select_layout, "field 'imeSelectLayout'", ViewGroup.class);
    selectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The view is cast to RelativeLayout to match the handler's parameter. The handlers do
        // not use that parameter.
        activity.enableInputMethod(Utils.castParam(view, "doClick", 0, "enableInputMethod", 0, RelativeLayout.class));
      }
    });
    // Same pattern as above: one lookup serves both the field and the activateInputMethod click.
    view = Utils.findRequiredView(source, R.id.ime_activate_layout, "field 'imeActivationLayout' and method 'activateInputMethod'");
    activity.imeActivationLayout = Utils.findRequiredViewAsType(view, R.id.ime_activate_layout, "field 'imeActivationLayout'", ViewGroup.class);
    activateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.activateInputMethod(Utils.castParam(view, "doClick", 0, "activateInputMethod", 0, RelativeLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ime_activation_close, "method 'closeActivationActivity'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.closeActivationActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IMEActivationActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imeSelectLayout = null;
    target.imeActivationLayout = null;

    // Listeners are removed before the references are dropped, so later clicks on these views no
    // longer reach the activity.
    selectLayoutView.setOnClickListener(null);
    selectLayoutView = null;
    activateLayoutView.setOnClickListener(null);
    activateLayoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
