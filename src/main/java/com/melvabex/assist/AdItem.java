/*
 * A value held by AdAdapter, whose index fields chain the cells into the ring the highlight
 * follows step by step.
 */
package com.melvabex.assist;

/**
 * One cell of the ad grid: type 1 shows an ad, type 2 is the centre cell under the receive button.
 * index is the position of the cell that the highlight moves to next, -1 for a cell it skips.
 */
public class AdItem {

    final int type;
    final NativeAdLoader.AdWrapper ad;
    final int index;

    public AdItem(int type, NativeAdLoader.AdWrapper ad, int index) {
        this.type = type;
        this.ad = ad;
        this.index = index;
    }
}
