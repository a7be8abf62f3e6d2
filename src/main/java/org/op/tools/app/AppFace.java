/*
 * Holds the names of an application's label bundles and style sheet files, fixed in the
 * constructor and read back through getters; the running application supplies its instance, which
 * get() reaches statically.
 */
package org.op.tools.app;

import java.net.URL;

/**
 * The look of an application: its label bundles and its style sheets.
 */
public class AppFace {
	private final String[] bundleNames;
	private final String cssFileBase;
	private final String cssFileApp;
	private final String cssFileOs;
	private final String cssFileResolutionFileName;

	public AppFace(String[] bundleNames, String cssFileBase, String cssFileApp, String cssFileOs,
			String cssFileResolutionFileName) {
		this.bundleNames = bundleNames;
		this.cssFileBase = cssFileBase;
		this.cssFileApp = cssFileApp;
		this.cssFileOs = cssFileOs;
		this.cssFileResolutionFileName = cssFileResolutionFileName;
	}

	/**
	 * Goes through the static application instance, so calling it before any JavaApplication is
	 * constructed throws NullPointerException.
	 */
	public static AppFace get() {
		return JavaApplication.getApp().getFace();
	}

	public String[] getBundleNames() {
		return bundleNames;
	}

	public String getCssFileBase() {
		return cssFileBase;
	}

	public String getCssFileApp() {
		return cssFileApp;
	}

	public String getCssFileOs() {
		return cssFileOs;
	}

	public String getCssFileResolutionFileName() {
		return cssFileResolutionFileName;
	}

	/**
	 * The name is resolved under the class path root folder /images/; the result is null when no
	 * such resource exists.
	 */
	public URL getImageResource(String name) {
		return AppFace.class.getResource("/images/" + name);
	}
}
