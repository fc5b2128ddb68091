package com.melvabex.assist;

import com.bumptech.glide.load.engine.cache.MemoryCache;

/**
 * Glide's memory cache of decoded resources.
 */
public interface ResourceStore extends MemoryCache {
}
