/*
 * Adapts the constants of an enum type to a spinner, using the platform's simple spinner layouts.
 * Each row's text is the constant's String.valueOf unless getLabel is overridden. With
 * showNullItem, an extra null entry comes first and every later position is shifted by one.
 */
package com.melvabex.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class EnumAdapter<T extends Enum<T>> extends InflaterBaseAdapter<T>{

    private final T[] values;
    private final int offset;
    private final boolean showNullItem;

    public EnumAdapter(Context context, Class<T> type) {
        this(context, type, false);
    }

    public EnumAdapter(Context context, Class<T> type, boolean showNullItem) {
        super(context);
        values = type.getEnumConstants();
        this.showNullItem = showNullItem;
        // With showNullItem and three constants, getCount is 4, position 0 maps to null and
        // position 2 maps to values[1].
        this.offset = showNullItem ? 1 : 0;
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
    }

    public final T getEnumAt(int position) {
        return showNullItem && position == 0 ? null : values[position - offset];
    }

    /**
     * The leading null entry is shown as the text null unless a subclass handles it.
     */
    protected String getLabel(T value) {
        return String.valueOf(value);
    }

    @Override
    public final void bindView(T value, int position, View view) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(getLabel(value));
    }

    @Override
    public final View newDropDownView(LayoutInflater inflater, int position, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
    }

    @Override
    public final int getCount() {
        return values.length + offset;
    }

    @Override
    public T getItem(int position) {
        return getEnumAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

}
