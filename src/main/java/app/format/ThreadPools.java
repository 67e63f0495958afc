package app.format;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holder for our application's thread pools.
 */
public final class ThreadPools {

	/**
	 * Shared executor backed by a cached thread pool.
	 */
	public static final Executor executor;

	/**
	 * Single-thread executor for network queries: tasks wait their turn in order; idle for 60 seconds,
	 * its thread ends.
	 */
	public static final Executor networkTasks;

	static {
		// The cached pool starts threads on demand and reuses idle ones. Exposing it only as an
		// Executor keeps shutdown out of callers' reach.
		final ExecutorService temp = Executors.newCachedThreadPool();
		executor = temp;

		networkTasks = new ThreadPoolExecutor(0/*corePoolSize*/, 1, 60/*keepAliveTime*/, TimeUnit.SECONDS/*unit*/, new LinkedBlockingQueue<Runnable>());
	}
}
