/*
 * Connects SettingActivity's layout to its fields and handlers. The constructor looks up each
 * required view by id and stores it in the activity's field. For each of the five clickable rows
 * it also keeps a reference of its own so the listener can be detached later. Every click goes
 * through a debouncing listener to the activity's single onClick, and the about row also gets a
 * long click listener that forwards to aboutOnLongClick. unbind clears the activity's fields and
 * all listeners, and it may run only once.
 */
package com.melvabex.assist.ui.setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvabex.assist.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value here is how a repeated unbind is
     * detected.
     */
    private SettingActivity target;

    /**
     * These views are kept apart from the activity's fields because unbind nulls those fields
     * before it detaches the listeners.
     */
    private View backView;
    private View upgradeView;
    private View clearCacheView;
    private View aboutView;
    private View trashalkView;

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is missing from the
        // layout, and castView checks the type. A layout change that drops or retypes a view
        // therefore fails at bind time.
        view = Utils.findRequiredView(source, R.id.iv_setting_back, "field 'iv_setting_back' and method 'onClick'");
        target.iv_setting_back = Utils.castView(view, R.id.iv_setting_back, "field 'iv_setting_back'", ImageView.class);
        backView = view;
        // The debouncing listener collapses rapid repeated taps, so a quick double tap on a row
        // reaches onClick once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.upgrade, "field 'upgrade' and method 'onClick'");
        target.upgrade = Utils.castView(view, R.id.upgrade, "field 'upgrade'", LinearLayout.class);
        upgradeView = view;
        upgradeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The tip and cache size texts are only stored and get no listener, so no separate
        // reference is kept for them.
        target.upgradeTipTextView = Utils.findRequiredViewAsType(source, R.id.upgrade_tip, "field 'upgradeTipTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.clear_cache, "field 'clear_cache' and method 'onClick'");
        target.clear_cache = Utils.castView(view, R.id.clear_cache, "field 'clear_cache'", LinearLayout.class);
        clearCacheView = view;
        clearCacheView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.cacheSizeTextView = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'cacheSizeTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.about, "field 'about', method 'onClick', and method 'aboutOnLongClick'");
        target.about = Utils.castView(view, R.id.about, "field 'about'", LinearLayout.class);
        aboutView = view;
        aboutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Passes aboutOnLongClick's result through unchanged; its true return is what consumes the
        // press.
        aboutView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View clicked) {
                return target.aboutOnLongClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.trashalk, "field 'trashalk' and method 'onClick'");
        target.trashalk = Utils.castView(view, R.id.trashalk, "field 'trashalk'", LinearLayout.class);
        trashalkView = view;
        trashalkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads and clears target first, so a second unbind throws IllegalStateException instead
        // of touching the activity again.
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_setting_back = null;
        target.clear_cache = null;
        target.cacheSizeTextView = null;
        target.upgrade = null;
        target.upgradeTipTextView = null;
        target.trashalk = null;
        target.about = null;

        // Removes each listener set in the constructor, including the about row's long click
        // listener, so these views no longer call into the activity.
        backView.setOnClickListener(null);
        backView = null;
        upgradeView.setOnClickListener(null);
        upgradeView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        aboutView.setOnClickListener(null);
        aboutView.setOnLongClickListener(null);
        aboutView = null;
        trashalkView.setOnClickListener(null);
        trashalkView = null;
    }
}
