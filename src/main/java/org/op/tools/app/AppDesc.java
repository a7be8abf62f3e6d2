package org.op.tools.app;

/**
 * Fixed facts of an application: its name and version, its icon under /images/, and the folder
 * and database file of its data.
 */
public class AppDesc {
	public final String appName;
	public final String appVersion;
	public final String appIcon;
	/**
	 * folderName names a folder under user.home for the options database and under java.io.tmpdir
	 * for temp files.
	 */
	public final String folderName;
	public final String dbFile;

	public AppDesc(String appName, String appVersion, String appIcon, String folderName, String dbFile) {
		this.appName = appName;
		this.appVersion = appVersion;
		this.appIcon = appIcon;
		this.folderName = folderName;
		this.dbFile = dbFile;
	}
}
