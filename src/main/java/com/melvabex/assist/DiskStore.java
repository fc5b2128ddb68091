package com.melvabex.assist;

import com.bumptech.glide.load.engine.cache.DiskCache;

/**
 * Glide's disk cache.
 */
public interface DiskStore extends DiskCache {

    interface Factory extends DiskCache.Factory {
    }
}
