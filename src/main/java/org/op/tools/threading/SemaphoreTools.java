/*
 * Acquires semaphores until terminate() is called, after which acquire returns false at once. An
 * interrupt while waiting restores the thread's interrupt flag and also returns false.
 */
package org.op.tools.threading;

import java.util.concurrent.Semaphore;

public class SemaphoreTools {

	private static volatile boolean terminated = false;

	/**
	 * @return false when interrupted or terminated
	 */
	public static boolean acquire(Semaphore semaphore) {
		if (terminated) {
			return false;
		}
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
		return true;
	}

	public static void terminate() {
		terminated = true;
	}
}
