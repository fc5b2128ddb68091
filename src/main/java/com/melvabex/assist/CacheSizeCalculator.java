package com.melvabex.assist;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

/**
 * Glide's cache sizes for this device's memory.
 */
public class CacheSizeCalculator extends MemorySizeCalculator {

    public CacheSizeCalculator(Context context) {
        super(context);
    }

    public int getMemoryStoreSize() {
        return getBitmapPoolSize();
    }

    public int getResourceStoreSize() {
        return getMemoryCacheSize();
    }
}
