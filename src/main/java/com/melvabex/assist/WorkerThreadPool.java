package com.melvabex.assist;

import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;

/**
 * Glide's prioritised thread pool with a fixed number of threads.
 */
public class WorkerThreadPool extends FifoPriorityThreadPoolExecutor {

    public WorkerThreadPool(int poolSize) {
        super(poolSize);
    }
}
