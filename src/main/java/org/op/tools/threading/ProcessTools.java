/*
 * Starts processes through ProcessBuilder and keeps them in a thread-safe list, so
 * terminateForcibly can kill every one still listed. Finished processes are removed from the list
 * before each new start.
 */
package org.op.tools.threading;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Processes started here are tracked, so terminateForcibly() can end them all.
 */
public class ProcessTools {

	private static final List<Process> processes = new CopyOnWriteArrayList<>();

	public static Process start(ProcessBuilder pb) throws IOException {
		processes.removeIf(p -> !p.isAlive());
		Process process = pb.start();
		processes.add(process);
		return process;
	}

	public static void terminateForcibly() {
		for (Process p : processes) {
			p.destroyForcibly();
		}
	}
}
