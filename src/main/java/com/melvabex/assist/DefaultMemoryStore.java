package com.melvabex.assist;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

/**
 * Glide's pool that keeps nothing, for systems without bitmap reuse.
 */
public class DefaultMemoryStore extends BitmapPoolAdapter implements MemoryStore {
}
