/*
 * Runs the highlight that lands on one ad cell of the grid. The constructor adds the cell spacing
 * and starts a round at once. Each message 0 on the main-thread handler moves selectedPosition one
 * step and posts the next step after stepMs, until stopAt passes or the ring ends.
 * notifyDataSetChanged then repaints every cell, and onBindViewHolder colours the selected one.
 * reportClick later acts on whichever cell the highlight stopped on.
 */
package com.melvabex.assist;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The ad grid. A highlight runs over the ad cells, one step every stepMs, for about durationMs, and
 * stops on one: that cell is selectedPosition (-1 before the first step). Each cell's index is the
 * position the highlight moves to from it, so the splash's indexes walk the ring around the centre.
 * While it runs, a message 0 waits on handler.
 */
public class AdAdapter extends RecyclerView.Adapter<AdAdapter.CellHolder> implements Handler.Callback {

    private final List<AdItem> items;
    private final Context context;
    private final int stepMs;
    /**
     * The handler is built on the main looper with this adapter as its callback, so every step,
     * and the notifyDataSetChanged inside it, runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public int durationMs;
    /**
     * scheduleRefresh never resets this, so a new round carries on from the cell where the last
     * round stopped.
     */
    public int selectedPosition = -1;
    /**
     * The uptime deadline of the current round; handleMessage stops posting steps once it has
     * passed.
     */
    private long stopAt;

    /**
     * @param stepMs    time between two moves of the highlight
     * @param spacingDp space around each cell
     */
    public AdAdapter(List<AdItem> items, Context context, int durationMs, RecyclerView recyclerView, int stepMs,
                     int spacingDp) {
        this.items = items;
        this.context = context;
        this.durationMs = durationMs;
        this.stepMs = stepMs;
        // Converts dp to pixels, for example 4 dp at density 2.75 gives round(11.0) = 11 px.
        final int spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The same offset goes on all four sides, so two neighbouring cells end up 2 ×
                // spacing apart.
                outRect.set(spacing, spacing, spacing, spacing);
            }
        });
        // The first round starts as soon as the adapter exists, before any caller asks for it.
        scheduleRefresh();
    }

    /**
     * Runs the highlight again from the start of a round.
     */
    public void scheduleRefresh() {
        // Drops any pending step so that two step chains never run side by side and double the
        // speed.
        handler.removeMessages(0);
        // uptimeMillis is unaffected by wall-clock changes, so the round length holds even if the
        // user changes the time.
        stopAt = SystemClock.uptimeMillis() + durationMs;
        handler.sendEmptyMessage(0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (selectedPosition < 0) {
            // The loop runs backwards and the last assignment wins, so this picks the lowest
            // position of type 1. Types [2, 1, 1] give 1; with no type-1 cell it stays -1 and the
            // chain ends.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).type == 1) selectedPosition = i;
            }
        } else {
            // Follows the ring through the cell's index. An index of -1 sets -1, which ends this
            // round, and the next step would start again from the first ad cell.
            selectedPosition = items.get(selectedPosition).index;
        }
        notifyDataSetChanged();
        // With durationMs 3000 and stepMs 100, steps land at roughly 0, 100, … 3000 ms, about 31
        // moves, and the step at 3000 posts no further one.
        if (selectedPosition >= 0 && SystemClock.uptimeMillis() < stopAt) {
            handler.sendEmptyMessageDelayed(0, stepMs);
        }
        return true;
    }

    /**
     * Reports a click on the ad the highlight stopped on.
     */
    public void reportClick(View view) {
        // Does nothing before the first step, or when the highlight rests on a cell without an ad,
        // such as the centre cell.
        if (selectedPosition >= 0 && items.get(selectedPosition).ad != null) {
            items.get(selectedPosition).ad.reportClick(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_item_layout, parent, false);
        // The centre cell is inflated like the others but hidden, so it still takes its slot in
        // the grid under the receive button.
        if (viewType == 2) {
            view.setVisibility(View.INVISIBLE);
        }
        return new CellHolder(view);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        AdItem item = items.get(position);
        if (item.ad != null) {
            holder.title.setText(item.ad.getTitle());
            holder.icon.setImageResource(R.drawable.ad_placeholder);
        }
        // Only the selected cell gets the highlight colour; every rebind resets all the others to
        // the plain background.
        holder.itemView.setBackgroundColor(position == selectedPosition ? 0xffffc107 : 0xffffffff);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        CellHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ad_icon);
            title = (TextView) itemView.findViewById(R.id.ad_title);
        }
    }
}
