/*
 * Binder used when ButterKnife.bind is called with AssistIME and a view. The constructor finds the
 * views in the inflated source, stores them and two dimensions on the service, and wires three
 * click handlers. unbind reverses it.
 */
package com.melvabex.assist.ime;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvabex.assist.R;
import com.melvabex.assist.ui.widget.IMESlidingTabLayout;

public class AssistIME_ViewBinding implements Unbinder {
  private AssistIME target;

  private View deleteView;

  private View hideKeyboardView;

  private View switchImeView;

  @UiThread
  public AssistIME_ViewBinding(AssistIME target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.shortcut_delete, "field 'wordDeleteView' and method 'delete'");
    target.wordDeleteView = Utils.castView(view, R.id.shortcut_delete, "field 'wordDeleteView'", ImageView.class);
    // DebouncingOnClickListener drops further clicks until it re-enables itself on the main
    // thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete(p0);
      }
    });
    deleteView = view;
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.game_menu, "field 'slidingTabLayout'", IMESlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.hide_keyboard, "method 'hideKeyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam throws if the clicked view is not an ImageView, which is the parameter type of
        // hideKeyboard.
        target.hideKeyboard(Utils.castParam(p0, "doClick", 0, "hideKeyboard", 0, ImageView.class));
      }
    });
    hideKeyboardView = view;
    view = Utils.findRequiredView(source, R.id.switch_ime, "method 'switchIME'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchIME(Utils.castParam(p0, "doClick", 0, "switchIME", 0, ImageView.class));
      }
    });
    switchImeView = view;
    // Dimensions are converted to whole pixels here, so the service's sizes come from resources at
    // bind time.
    Resources res = source.getContext().getResources();
    target.keyboardWidth = res.getDimensionPixelSize(R.dimen.keyboard_width);
    target.keyboardHeight = res.getDimensionPixelSize(R.dimen.keyboard_height);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssistIME target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wordDeleteView = null;
    target.slidingTabLayout = null;
    target.viewPager = null;

    // Listeners are removed so the views no longer hold the binder or the service.
    deleteView.setOnClickListener(null);
    deleteView = null;
    hideKeyboardView.setOnClickListener(null);
    hideKeyboardView = null;
    switchImeView.setOnClickListener(null);
    switchImeView = null;
  }
}
