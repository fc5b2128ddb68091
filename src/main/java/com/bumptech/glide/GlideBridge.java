package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;

/**
 * The app's own opening into Glide 3's package: Glide's constructor and GlideBuilder.createGlide
 * are package-private, so the loader that com.melvabex.assist.ServiceFactory builds extends this
 * class and is installed as Glide's singleton through it.
 */
public abstract class GlideBridge extends Glide {

    protected GlideBridge(Engine engine, MemoryCache memoryCache, BitmapPool bitmapPool, Context context,
                          DecodeFormat decodeFormat) {
        super(engine, memoryCache, bitmapPool, context, decodeFormat);
    }

    /**
     * Makes the given loader the one Glide.get and Glide.with use, once.
     */
    public static synchronized void install(final Glide glide, Context context) {
        if (!Glide.isSetup()) {
            Glide.setup(new GlideBuilder(context) {
                @Override
                Glide createGlide() {
                    return glide;
                }
            });
        }
    }
}
