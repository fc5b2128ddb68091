package com.melvabex.assist;

import com.bumptech.glide.load.engine.Engine;

import java.util.concurrent.ExecutorService;

/**
 * Glide's engine, which runs the loads on the disk-cache and network executors.
 */
public class LoadEngine extends Engine {

    public LoadEngine(ResourceStore resourceStore, DiskStore.Factory diskStoreFactory,
                      ExecutorService diskCacheService, ExecutorService sourceService) {
        super(resourceStore, diskStoreFactory, diskCacheService, sourceService);
    }
}
