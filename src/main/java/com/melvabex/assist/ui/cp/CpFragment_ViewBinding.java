/*
 * Connects CpFragment to its view tree and resources. The constructor assigns the progress layout,
 * refresh layout and list, and sends clicks on the option, add and setting icons to one
 * onClick(View). It also copies six strings from resources into the fragment's fields. unbind
 * clears the views and the listeners but leaves the strings in place.
 */
package com.melvabex.assist.ui.cp;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vlonjatg.progressactivity.ProgressRelativeLayout;
import com.melvabex.assist.R;

public class CpFragment_ViewBinding implements Unbinder {
  private CpFragment target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View optionButton;

  private View addButton;

  private View settingButton;

  @UiThread
  public CpFragment_ViewBinding(final CpFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so a layout
    // change shows up at bind time.
    target.progressRelativeLayout = Utils.findRequiredViewAsType(source, R.id.progress_activity_layout, "field 'progressRelativeLayout'", ProgressRelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_check_plugin, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.rvCheckPlugin = Utils.findRequiredViewAsType(source, R.id.rv_check_plugin, "field 'rvCheckPlugin'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_option, "method 'onClick'");
    optionButton = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three icons call the same method with the clicked view, so onClick has to tell them
        // apart, for example by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "method 'onClick'");
    addButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onClick'");
    settingButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Strings are read through the source view's context, so they follow that context's locale and
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.progressActivityErrorButton = res.getString(R.string.progressActivityErrorButton);
    target.progressActivityErrorContentPlaceholder = res.getString(R.string.progressActivityErrorContentPlaceholder);
    target.emptyTitlePlaceholder = res.getString(R.string.progressActivityEmptyTitlePlaceholder);
    target.emptyContentPlaceholder = res.getString(R.string.progressActivityEmptyContentPlaceholder);
    target.serverErrorTitlePlaceholder = res.getString(R.string.progressActivityServerErrorTitlePlaceholder);
    target.serverErrorContentPlaceholder = res.getString(R.string.progressActivityServerErrorContentPlaceholder);
  }

  @Override
  @CallSuper
  public void unbind() {
    CpFragment target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressRelativeLayout = null;
    target.refreshLayout = null;
    target.rvCheckPlugin = null;

    optionButton.setOnClickListener(null);
    optionButton = null;
    addButton.setOnClickListener(null);
    addButton = null;
    settingButton.setOnClickListener(null);
    settingButton = null;
  }
}
