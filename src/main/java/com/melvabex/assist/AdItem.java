package com.melvabex.assist;

/**
 * One cell of the ad grid: type 1 shows an ad, type 2 is the centre cell under the receive button.
 * index is the cell's place in the highlight's round, -1 for a cell the highlight skips.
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
