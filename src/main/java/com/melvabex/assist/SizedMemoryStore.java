package com.melvabex.assist;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

/**
 * Glide's LRU bitmap pool of a given size in bytes.
 */
public class SizedMemoryStore extends LruBitmapPool implements MemoryStore {

    public SizedMemoryStore(int maxSize) {
        super(maxSize);
    }
}
