/*
 * Lists the seven Tier ranks by their labels with no null entry, inflating closed rows from a
 * custom layout while drop-down rows keep the platform spinner item.
 */
package com.melvabex.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class TierAdapter extends EnumAdapter<Tier> {

    public TierAdapter(Context context) {
        super(context, Tier.class);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_cp_tiers_item, parent, false);
    }

}
