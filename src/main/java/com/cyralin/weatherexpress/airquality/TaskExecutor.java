/*
 * Hands out one shared pool wrapper, created lazily under a lock with 5 core threads, 10 maximum
 * and a keep-alive of 3. The wrapper builds its executor on the first execute call and again
 * whenever that executor has been shut down. remove takes a task back out of the waiting queue.
 */
package com.cyralin.weatherexpress.airquality;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

	private static ThreadPool pool;
	private static Object lock = new Object();

	public static ThreadPool getInstance() {
		synchronized (lock) {
			if (pool == null) {
				pool = new ThreadPool(5, 10, 3);
			}
			return pool;
		}
	}

	public static class ThreadPool {
		private ThreadPoolExecutor executor;
		private int corePoolSize;
		private int maxPoolSize;
		private long keepAliveTime;

		public ThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime) {
			this.corePoolSize = corePoolSize;
			this.maxPoolSize = maxPoolSize;
			this.keepAliveTime = keepAliveTime;
		}

		public void execute(Runnable r) {
			if (r != null) {
				if (executor == null || executor.isShutdown()) {
					// The keep-alive is read as milliseconds, and the queue holds at most 10
					// tasks. Once all 10 threads are busy and 10 tasks wait, the next submission
					// drops the oldest waiting task instead of being rejected.
					executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
							TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(10),
							Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
				}
				executor.execute(r);
			}
		}

		/**
		 * Only a task that is still queued is affected, and a task that is already running keeps
		 * running.
		 */
		public void remove(Runnable runnable) {
			if (runnable != null) {
				if (executor != null && !executor.isShutdown()) {
					executor.getQueue().remove(runnable);
				}
			}
		}
	}

}
