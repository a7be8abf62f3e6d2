package org.op.tools.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.op.tools.misc.StringTools;

/**
 * Logs to standard out, to the text kept for this run, and to a file once both its prefix and
 * its folder are set.
 */
public class Logger {

	private static final Logger instance = new Logger();
	/**
	 * Grows for the whole run; getFullMessage returns everything logged so far.
	 */
	private final StringBuilder fullMessage = new StringBuilder();
	private String filenamePrefix = null;
	private String logPath = null;

	public static Logger getLogger() {
		return instance;
	}

	public synchronized void log(String msg) {
		System.out.println(msg);
		fullMessage.append(msg).append('\n');
		// File logging starts once both prefix and path are set; earlier messages go only to
		// memory and standard out.
		if (filenamePrefix != null && logPath != null) {
			File folder = new File(logPath);
			folder.mkdirs();
			// Opened in append mode for each message, so no writer stays open between messages and
			// the file grows across runs.
			try (Writer w = new FileWriter(new File(folder, filenamePrefix + ".txt"), true)) {
				w.write(msg + "\n");
			} catch (IOException e) {
				// File errors are printed, not rethrown.
				System.out.println("log file: " + e.getMessage());
			}
		}
	}

	/**
	 * Takes no lock itself; the string overload takes it.
	 */
	public void log(Throwable e) {
		log(StringTools.toStringWithStackTrace(e));
	}

	public synchronized String getFullMessage() {
		return fullMessage.toString();
	}

	public void setFilenamePrefix(String prefix) {
		filenamePrefix = prefix;
	}

	public void setLogPath(String path) {
		logPath = path;
	}
}
