/*
 * Opens a url with the system handler, started as a tracked process: rundll32 on Windows,
 * otherwise open or xdg-open. canNavigate is always true on Windows; elsewhere it is true only
 * when the opener is an executable file in some PATH folder.
 */
package org.op.tools.ui;

import java.io.File;
import java.io.IOException;

import org.op.tools.application.OsTools;
import org.op.tools.threading.ProcessTools;

/**
 * Opens urls with the system's opener: "open" on macOS, xdg-open on Linux.
 */
public class SystemBrowser {

	public static boolean canNavigate() {
		if (OsTools.isOsWindows()) {
			return true;
		}
		String path = System.getenv("PATH");
		// Without a PATH the opener cannot be found, so navigation is reported as unavailable.
		if (path == null) {
			return false;
		}
		for (String dir : path.split(File.pathSeparator)) {
			if (new File(dir, opener()).canExecute()) {
				return true;
			}
		}
		return false;
	}

	public static void navigate(String url) throws IOException {
		if (OsTools.isOsWindows()) {
			// rundll32 hands the url to the url.dll file protocol handler of Windows, which opens
			// it with the default program.
			ProcessTools.start(new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", url));
		} else {
			ProcessTools.start(new ProcessBuilder(opener(), url));
		}
	}

	private static String opener() {
		return OsTools.isOsMac() ? "open" : "xdg-open";
	}
}
