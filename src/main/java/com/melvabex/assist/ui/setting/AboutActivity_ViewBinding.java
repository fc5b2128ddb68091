/*
 * Binds AboutActivity's back icon and version text by id, stores them in the activity's fields,
 * and sends back-icon taps through a debouncing listener to the activity's onClick. unbind clears
 * those fields and the listener; a second call throws because target is already null.
 */
package com.melvabex.assist.ui.setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvabex.assist.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    /**
     * Kept here so unbind can still detach the back icon's listener after it has nulled the
     * activity's field.
     */
    private View backView;

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_about_back, "field 'iv_about_back' and method 'onClick'");
        target.iv_about_back = Utils.castView(view, R.id.iv_about_back, "field 'iv_about_back'", ImageView.class);
        backView = view;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_about_back = null;
        target.tv_version = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
