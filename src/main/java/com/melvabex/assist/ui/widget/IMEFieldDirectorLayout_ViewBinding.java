/*
 * Binding code that fills IMEFieldDirectorLayout's list, bottom container and two tab fields from
 * the source view. unbind nulls those fields and throws if called a second time.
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

public class IMEFieldDirectorLayout_ViewBinding implements Unbinder {
    private IMEFieldDirectorLayout target;

    @UiThread
    public IMEFieldDirectorLayout_ViewBinding(IMEFieldDirectorLayout target, View source) {
        this.target = target;
        // The list uses the framework id android.R.id.list, not an app id. findRequiredViewAsType
        // throws if a view is missing or has a different type.
        target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", ListView.class);
        target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'bottomContainer'", ViewGroup.class);
        target.directorDownWindTextView = Utils.findRequiredViewAsType(source, R.id.tv_director_downwind, "field 'directorDownWindTextView'", TextView.class);
        target.directorUpWindTextView = Utils.findRequiredViewAsType(source, R.id.tv_director_upwind, "field 'directorUpWindTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled first, so a second call reaches the IllegalStateException branch.
        IMEFieldDirectorLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.listView = null;
            target.bottomContainer = null;
            target.directorDownWindTextView = null;
            target.directorUpWindTextView = null;
        }
    }
}
