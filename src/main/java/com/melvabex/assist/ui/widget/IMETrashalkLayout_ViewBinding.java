/*
 * Binds the five views that IMETrashalkLayout marks with @BindView. The constructor finds each id
 * in source, casts the view to the field's type and stores it on target. unbind sets those fields
 * back to null. findRequiredViewAsType throws when a view is missing or has another type, so the
 * inflated layout must hold all five ids.
 */
package com.melvabex.assist.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvabex.assist.R;

public class IMETrashalkLayout_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private IMETrashalkLayout target;

  @UiThread
  public IMETrashalkLayout_ViewBinding(IMETrashalkLayout target, View source) {
    this.target = target;

    // The quoted field name goes into the error text when this id is missing.
    target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", ListView.class);
    target.locationListView = Utils.findRequiredViewAsType(source, R.id.list_location, "field 'locationListView'", ListView.class);
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'bottomContainer'", ViewGroup.class);
    target.trashalkSceneTextView = Utils.findRequiredViewAsType(source, R.id.tv_trashalk_scene, "field 'trashalkSceneTextView'", TextView.class);
    target.trashalkLocationTextView = Utils.findRequiredViewAsType(source, R.id.tv_tv_trashalk_location, "field 'trashalkLocationTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IMETrashalkLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above and throws.
    this.target = null;

    target.listView = null;
    target.locationListView = null;
    target.bottomContainer = null;
    target.trashalkSceneTextView = null;
    target.trashalkLocationTextView = null;
  }
}
