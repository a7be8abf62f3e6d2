package org.op.tools.threading;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Threads made here are tracked, so terminate() can interrupt them all.
 */
public class ThreadTools {

	private static final List<Thread> threads = new CopyOnWriteArrayList<>();
	private static volatile boolean terminated = false;

	/**
	 * @return false once interrupted or terminated
	 */
	public static boolean sleep(long ms) {
		if (terminated) {
			return false;
		}
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
		// A terminate during the sleep also gives false, even without an interrupt.
		return !terminated;
	}

	/**
	 * Runs the task on its own thread and waits up to ms; throws on timeout or when the task
	 * fails.
	 */
	public static void executeTimeout(Runnable task, long ms) throws Exception {
		FutureTask<Object> future = new FutureTask<>(task, null);
		Thread thread = getThread(future);
		thread.setDaemon(true);
		thread.start();
		try {
			// A timeout throws TimeoutException.
			future.get(ms, TimeUnit.MILLISECONDS);
		} catch (ExecutionException e) {
			// Unwraps the task's own exception; an Error cause stays wrapped in the
			// ExecutionException.
			throw (e.getCause() instanceof Exception) ? (Exception) e.getCause() : e;
		} finally {
			// Runs on every path; after a timeout it interrupts the task if the task is still
			// running.
			future.cancel(true);
		}
	}

	/**
	 * A new thread, not yet started.
	 */
	public static Thread getThread(Runnable r) {
		// Only terminated threads are dropped; new, unstarted ones stay listed.
		threads.removeIf(t -> t.getState() == Thread.State.TERMINATED);
		Thread thread = new Thread(r);
		threads.add(thread);
		return thread;
	}

	public static void terminate() {
		// The flag is set before the interrupts, so a thread woken in sleep already sees it.
		terminated = true;
		for (Thread t : threads) {
			t.interrupt();
		}
	}
}
