/*
 * Splits view creation from binding for a BaseAdapter: subclasses inflate a row in newView and
 * fill it in bindView. The final getView and getDropDownView reuse a recycled view when one is
 * given and inflate only when it is null. Drop-down rows use the same inflate and bind steps
 * unless a subclass overrides their hooks.
 */
package com.melvabex.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class InflaterBaseAdapter<T> extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;

    public InflaterBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract View newView(LayoutInflater inflater, int position, ViewGroup parent);

    public abstract void bindView(T item, int position, View view);

    public View newDropDownView(LayoutInflater inflater, int position, ViewGroup parent) {
        return newView(inflater, position, parent);
    }

    public void bindDropDownView(T item, int position, View view) {
        bindView(item, position, view);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A subclass returning null from newView or newDropDownView fails here with
        // IllegalStateException, rather than somewhere later in the list.
        if (convertView == null) {
            convertView = newDropDownView(inflater, position, parent);
            if (convertView == null) {
                throw new IllegalStateException("newDropDownView result must not be null.");
            }
        }
        bindDropDownView(getItem(position), position, convertView);
        return convertView;
    }

    @Override
    public abstract T getItem(int position);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(inflater, position, parent);
            if (convertView == null) {
                throw new IllegalStateException("newView result must not be null.");
            }
        }
        // Binding runs for recycled views too, so bindView must set every field a row shows.
        bindView(getItem(position), position, convertView);
        return convertView;
    }

}
