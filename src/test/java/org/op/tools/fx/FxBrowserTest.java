/*
 * Checks that FxBrowser.navigate handles web URLs and, with os.name set to a Mac value, file
 * folders. Each target must appear as a whole line in the file named by BROWSER_LOG.
 */
package org.op.tools.fx;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class FxBrowserTest {
	private final Path log = Path.of(System.getenv("BROWSER_LOG"));

	private boolean logged(String line) {
		try {
			// A missing or unreadable log counts as not logged, so waitFor keeps polling.
			return Files.exists(log) && Files.readAllLines(log).contains(line);
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	void urlGoesToSystemBrowserAndMacFolderToOpen() throws Exception {
		Fx.app();
		FxBrowser.navigate("https://example.org/page?q=1");
		Fx.waitFor(() -> logged("https://example.org/page?q=1"));

		Path folder = Files.createTempDirectory("my dir");
		String os = System.getProperty("os.name");
		System.setProperty("os.name", "Mac OS X");
		try {
			// The space in the folder name is sent as %20 and expected back as the plain path;
			// os.name is restored so later tests see the real system.
			FxBrowser.navigate("file:" + folder.toString().replace(" ", "%20"));
		} finally {
			System.setProperty("os.name", os);
		}
		Fx.waitFor(() -> logged(folder.toString()));
	}
}
