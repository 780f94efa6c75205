/*
 * Runs SDK tasks on one shared cached pool that starts threads as needed, reuses idle ones and
 * names each "usdk-task"; its daemon threads do not block JVM exit.
 */
package com.yx.common.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * SDK 后台任务线程池（网络请求、TCP 连接）。
 */
public class AsyncTaskRunner {

	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "usdk-task");
			t.setDaemon(true);
			return t;
		}
	});

	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
