/*
 * Binding code that fills AuxiliaryGridItemView's four view fields from the source view and loads
 * its two drawables from the source's Context. unbind clears only the view fields and refuses to
 * run twice.
 */
package com.melvabex.assist.ui.widget;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.melvabex.assist.R;

public class AuxiliaryGridItemView_ViewBinding implements Unbinder {
    private AuxiliaryGridItemView target;

    @UiThread
    public AuxiliaryGridItemView_ViewBinding(AuxiliaryGridItemView target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has a different type. The
        // quoted field name is used in that error message.
        target.superscriptImageView = Utils.findRequiredViewAsType(source, R.id.ime_superscript, "field 'superscriptImageView'", ImageView.class);
        target.funcIconImageView = Utils.findRequiredViewAsType(source, R.id.func_icon, "field 'funcIconImageView'", ImageView.class);
        target.funcDescTextView = Utils.findRequiredViewAsType(source, R.id.func_desc, "field 'funcDescTextView'", TextView.class);
        target.funcSwitchCompat = Utils.findRequiredViewAsType(source, R.id.func_switch, "field 'funcSwitchCompat'", SwitchButton.class);
        Context context = source.getContext();
        // The drawables are loaded once here. Each tile gets its own instances from ContextCompat.
        target.drawableIcAuxiliaryMoreChecked = ContextCompat.getDrawable(context, R.drawable.ic_auxiliary_more_checked);
        target.drawableIcAuxiliaryMore = ContextCompat.getDrawable(context, R.drawable.ic_auxiliary_more);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because target is already null. The two drawable fields are left
        // set.
        AuxiliaryGridItemView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.superscriptImageView = null;
            target.funcIconImageView = null;
            target.funcDescTextView = null;
            target.funcSwitchCompat = null;
        }
    }
}
