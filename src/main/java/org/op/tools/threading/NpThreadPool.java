package org.op.tools.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NpThreadPool {

	private static final NpThreadPool instance = new NpThreadPool();

	public static NpThreadPool getInstance() {
		return instance;
	}

	/**
	 * A new pool of daemon threads named after the caller.
	 */
	public ExecutorService getExecutor(final String name, int threads) {
		// Every thread of the pool gets the same name; daemon threads do not keep the JVM running.
		// Each call makes a new pool.
		return Executors.newFixedThreadPool(threads, r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		});
	}
}
