package com.melvabex.assist;

import android.content.Context;
import android.os.Build;

import java.util.concurrent.ExecutorService;

/**
 * Factory for creating {@link ImageLoader} instances.
 */
public class ServiceFactory {
	private final Context context;

	private ExecutorService networkExecutor;
	private ExecutorService serialExecutor;
	private MemoryStore memoryCache;
	private ResourceStore diskCache;
	private DiskStore.Factory factory;
	private LoadEngine dispatcher;
	private DecodePolicy policy;

	public ServiceFactory(Context context) {
		// Keeps the application context so the built loader never holds an Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Fills each component not already set with a default. Components that are already set are
	 * kept.
	 */
	ImageLoader build() {
		if (networkExecutor == null) {
			// One thread per available processor, and never fewer than one.
			int numThreads = Math.max(1, Runtime.getRuntime().availableProcessors());

			networkExecutor = new WorkerThreadPool(numThreads);
		}

		if (serialExecutor == null) {
			serialExecutor = new WorkerThreadPool(1);
		}

		CacheSizeCalculator memoryCalculator = new CacheSizeCalculator(context);

		if (memoryCache == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				int memoryCacheSize = memoryCalculator.getMemoryStoreSize();

				memoryCache = new SizedMemoryStore(memoryCacheSize);
			} else {
				memoryCache = new DefaultMemoryStore();
			}
		}

		if (diskCache == null) {
			diskCache = new SizedResourceStore(memoryCalculator.getResourceStoreSize());
		}

		if (factory == null) {
			factory = new InternalDiskStoreFactory(context);
		}

		// Must come after diskCache, factory and both executors are set, since it is built from
		// them.
		if (dispatcher == null) {
			dispatcher = new LoadEngine(diskCache, factory, serialExecutor, networkExecutor);
		}

		if (policy == null) {
			policy = DecodePolicy.DEFAULT;
		}

		return new ImageLoader(dispatcher, diskCache, memoryCache, context, policy);
	}
}
