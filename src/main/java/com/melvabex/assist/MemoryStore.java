package com.melvabex.assist;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Glide's bitmap pool.
 */
public interface MemoryStore extends BitmapPool {
}
