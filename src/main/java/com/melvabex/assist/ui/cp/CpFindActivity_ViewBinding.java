/*
 * Connects CpFindActivity to its layout: the constructor fills cpPublishView from the view tree
 * and routes clicks on the back icon to backClick, and unbind undoes both.
 */
package com.melvabex.assist.ui.cp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvabex.assist.R;

public class CpFindActivity_ViewBinding implements Unbinder {
  private CpFindActivity target;

  private View backButton;

  @UiThread
  public CpFindActivity_ViewBinding(final CpFindActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id or the view is not a CpPublishView.
    target.cpPublishView = Utils.findRequiredViewAsType(source, R.id.cp_publish_root, "field 'cpPublishView'", CpPublishView.class);
    view = Utils.findRequiredView(source, R.id.iv_find_back, "method 'backClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CpFindActivity target = this.target;
    // A second unbind throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cpPublishView = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
