/*
 * Opens a URL, sending a file URL that names an existing directory on macOS to the open command
 * and everything else to the system browser helper or, failing that, to the JavaFX host services.
 * Errors are logged, not thrown.
 */
package org.op.tools.fx;

import java.io.File;

import javafx.application.HostServices;

import org.op.tools.app.JavaApplication;
import org.op.tools.application.OsTools;
import org.op.tools.threading.ProcessTools;
import org.op.tools.ui.SystemBrowser;
import org.op.tools.web.HtmlTools;

/**
 * Opens urls in the system browser, and local directories with "open" on OS X
 *
 */
public class FxBrowser {

	public static void navigate(String url) {
		try {
			boolean done = false;
			String link = url;
			// The path comes from dropping the scheme and turning %20 into spaces; if it is not an
			// existing directory, done stays false and the unchanged URL goes to the browser path.
			if (url.startsWith("file:") && OsTools.isOsMac()) {
					link = link.replace("file:", "");
					link = HtmlTools.fixHtml(link);
					link = link.replace("%20", " ");
					File file = new File(link);
					if (file.exists() && file.isDirectory()) {
						done = true;
						ProcessBuilder pb = new ProcessBuilder("open", link);
						ProcessTools.start(pb);
					}
			}
			if (!done) {
				if (SystemBrowser.canNavigate()) {
					SystemBrowser.navigate(url);
				} else {
					HostServices serv = ((JavaFxApplication) JavaApplication.getApp()).getLauncher().getHostServices();
					serv.showDocument(url);
				}
			}
		} catch (Exception e) {
			JavaApplication.log(e);
		}
	}
}
