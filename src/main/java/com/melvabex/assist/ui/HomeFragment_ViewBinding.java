/*
 * Connects HomeFragment to its inflated view when ButterKnife.bind runs. It fills the progress
 * layout, tab strip and pager fields, and it routes clicks on iv_setting to onSettingClick. unbind
 * nulls those fields and removes the click listener; calling it twice throws
 * IllegalStateException.
 */
package com.melvabex.assist.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;
import com.melvabex.assist.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View settingView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment fragment, View source) {
    this.target = fragment;

    // Each lookup throws, naming the quoted field, if the id is absent or the view has another
    // type. HomeFragment.setupPager depends on these fields being set.
    fragment.progressRelativeLayout = Utils.findRequiredViewAsType(source, R.id.progress_activity_layout, "field 'progressRelativeLayout'", ProgressRelativeLayout.class);
    fragment.pagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.pager_sliding_tab_strip, "field 'pagerSlidingTabStrip'", PagerSlidingTabStrip.class);
    fragment.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    View view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onSettingClick'");
    settingView = view;
    // Debounced, so taps that arrive in quick succession are collapsed into one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onSettingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressRelativeLayout = null;
    target.pagerSlidingTabStrip = null;
    target.viewPager = null;

    settingView.setOnClickListener(null);
    settingView = null;
  }
}
