package com.melvabex.assist;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * Glide's disk cache in the app's internal cache folder, where Glide.getPhotoCacheDir finds it,
 * as Glide's own (final) InternalCacheDiskCacheFactory places it.
 */
public class InternalDiskStoreFactory extends DiskLruCacheFactory implements DiskStore.Factory {

    public InternalDiskStoreFactory(final Context context) {
        super(new CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                return new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
            }
        }, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
    }
}
