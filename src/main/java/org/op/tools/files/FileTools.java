/*
 * Deletes plain files, not subfolders, from an application folder under java.io.tmpdir, either
 * every file or only those last modified more than a day ago. A missing folder is skipped, and a
 * file that cannot be deleted is only logged.
 */
package org.op.tools.files;

import java.io.File;

import org.op.tools.app.JavaApplication;

/**
 * The application's temp folder is {java.io.tmpdir}/{folderName}.
 */
public class FileTools {

	private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;

	public static void deleteOldTempFiles(String folderName) {
		deleteFiles(folderName, System.currentTimeMillis() - ONE_DAY_MS);
	}

	public static void deleteTempFiles() {
		// Long.MAX_VALUE is above every lastModified value, so every file in the folder qualifies.
		deleteFiles(JavaApplication.getApp().getAppDesc().folderName, Long.MAX_VALUE);
	}

	private static void deleteFiles(String folderName, long olderThan) {
		File[] files = new File(System.getProperty("java.io.tmpdir"), folderName).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile() && f.lastModified() < olderThan && !f.delete()) {
				JavaApplication.log("could not delete " + f);
			}
		}
	}
}
