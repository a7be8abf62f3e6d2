/*
 * Tells the operating system from the os.name property, lowercased and compared by prefix; a
 * missing property matches neither.
 */
package org.op.tools.application;

public class OsTools {

	public static boolean isOsWindows() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	public static boolean isOsMac() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}
}
