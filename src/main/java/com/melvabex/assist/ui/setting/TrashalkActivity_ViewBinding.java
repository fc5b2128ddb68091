/*
 * Binds TrashalkActivity's back icon, text box, photo and send views by id into the activity's
 * fields. The three clickable views each get a debouncing listener that forwards to the activity's
 * single onClick, and each is kept here so the listener can be detached later. unbind nulls the
 * fields, then removes the listeners, and throws if called a second time.
 */
package com.melvabex.assist.ui.setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvabex.assist.R;

public class TrashalkActivity_ViewBinding implements Unbinder {
    private TrashalkActivity target;

    private View backView;
    private View photoView;
    private View sureView;

    @UiThread
    public TrashalkActivity_ViewBinding(final TrashalkActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_trashalk_back, "field 'iv_trashalk_back' and method 'onClick'");
        target.iv_trashalk_back = Utils.castView(view, R.id.iv_trashalk_back, "field 'iv_trashalk_back'", ImageView.class);
        backView = view;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The text box gets no listener here; the activity adds its own text watcher after
        // binding.
        target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_photo, "field 'iv_photo' and method 'onClick'");
        target.iv_photo = Utils.castView(view, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
        photoView = view;
        photoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tv_sure' and method 'onClick'");
        target.tv_sure = Utils.castView(view, R.id.tv_sure, "field 'tv_sure'", TextView.class);
        sureView = view;
        sureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        TrashalkActivity target = this.target;
        // Clearing target first makes a repeated unbind fail instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_trashalk_back = null;
        target.et_content = null;
        target.iv_photo = null;
        target.tv_sure = null;

        // Detaches each click listener set in the constructor so the views stop calling into the
        // activity.
        backView.setOnClickListener(null);
        backView = null;
        photoView.setOnClickListener(null);
        photoView = null;
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
