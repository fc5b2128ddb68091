/*
 * Loads native ads off the main thread. The constructor reads ad_source, ad_count and ad_position
 * from the Bundle, where a missing key reads as 0. Each start forces a new load, and each ad that
 * NativeAdService returns is wrapped as an AdWrapper for the grid.
 */
package com.melvabex.assist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.view.View;

import com.melvabex.ads.NativeAdService;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads from the ad service, as many as the Bundle's ad_count asks for, for its
 * ad_source and ad_position.
 */
public class NativeAdLoader extends AsyncTaskLoader<List<NativeAdLoader.AdWrapper>> {

    private final int source;
    private final int count;
    private final int position;

    public NativeAdLoader(Context context, Bundle args) {
        super(context);
        source = args.getInt("ad_source");
        count = args.getInt("ad_count");
        position = args.getInt("ad_position");
    }

    @Override
    protected void onStartLoading() {
        // Every start triggers a fresh load; no result from an earlier load is reused.
        forceLoad();
    }

    @Override
    public List<AdWrapper> loadInBackground() {
        List<AdWrapper> ads = new ArrayList<>();
        for (NativeAdService.NativeAd ad : NativeAdService.load(source, count, position)) {
            ads.add(new AdWrapper(ad));
        }
        return ads;
    }

    /**
     * One ad as the grid shows it.
     */
    public static class AdWrapper {
        private final NativeAdService.NativeAd ad;

        AdWrapper(NativeAdService.NativeAd ad) {
            this.ad = ad;
        }

        public String getTitle() {
            return ad.title;
        }

        public void reportClick(View view) {
            // The view is not passed on; the wrapped ad reports the click by itself.
            ad.reportClick();
        }
    }
}
