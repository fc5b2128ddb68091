package com.melvabex.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad network that NativeAdLoader asks for native ads. It is not the real
 * service: it hands out the number of placeholder ads asked for and records each click reported
 * to them, so that a run can read the clicks back.
 */
public final class NativeAdService {

    private static final List<NativeAd> CLICKED = Collections.synchronizedList(new ArrayList<NativeAd>());

    private NativeAdService() {
    }

    public static List<NativeAd> load(int source, int count, int position) {
        List<NativeAd> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new NativeAd("广告 " + (i + 1), source, position));
        }
        return ads;
    }

    /**
     * The ads clicked so far, oldest first.
     */
    public static List<NativeAd> clicked() {
        return new ArrayList<>(CLICKED);
    }

    public static final class NativeAd {
        public final String title;
        public final int source;
        public final int position;

        NativeAd(String title, int source, int position) {
            this.title = title;
            this.source = source;
            this.position = position;
        }

        public void reportClick() {
            CLICKED.add(this);
        }
    }
}
