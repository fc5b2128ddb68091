/*
 * Binding code that fills IMESlidingTabLayout's tab strip, its two tab TextViews and its two
 * ImageViews from the source view. unbind nulls all five fields and throws if called after the
 * bindings are already cleared.
 */
package com.melvabex.assist.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvabex.assist.R;

public class IMESlidingTabLayout_ViewBinding implements Unbinder {
    private IMESlidingTabLayout target;

    @UiThread
    public IMESlidingTabLayout_ViewBinding(IMESlidingTabLayout target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the source or the view is a
        // different type. The quoted field name appears in that error.
        target.tabStrip = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'tabStrip'", LinearLayout.class);
        target.switchIMEImageView = Utils.findRequiredViewAsType(source, R.id.switch_ime, "field 'switchIMEImageView'", ImageView.class);
        target.directorTextView = Utils.findRequiredViewAsType(source, R.id.game_direct, "field 'directorTextView'", TextView.class);
        target.pickyTextView = Utils.findRequiredViewAsType(source, R.id.game_picky, "field 'pickyTextView'", TextView.class);
        target.hideKeyboardImageView = Utils.findRequiredViewAsType(source, R.id.hide_keyboard, "field 'hideKeyboardImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying the target to a local and nulling the field first means a repeated unbind throws
        // instead of clearing fields twice.
        IMESlidingTabLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tabStrip = null;
            target.switchIMEImageView = null;
            target.directorTextView = null;
            target.pickyTextView = null;
            target.hideKeyboardImageView = null;
        }
    }
}
