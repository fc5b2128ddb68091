package com.melvabex.assist;

import com.bumptech.glide.load.engine.cache.LruResourceCache;

/**
 * Glide's LRU resource cache of a given size in bytes.
 */
public class SizedResourceStore extends LruResourceCache implements ResourceStore {

    public SizedResourceStore(int size) {
        super(size);
    }
}
