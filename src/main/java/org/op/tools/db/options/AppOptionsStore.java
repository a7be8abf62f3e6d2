/*
 * Reads and writes application options as text in the app_options table of the shared options
 * database, keyed by integer id; booleans are stored as "true" or "false".
 */
package org.op.tools.db.options;

/**
 * The application's options by number.
 */
public class AppOptionsStore {

	private static final AppOptionsStore instance = new AppOptionsStore();

	public static AppOptionsStore getInstance() {
		// Opening here makes sure the database and its tables exist before the first option is
		// read.
		OptionsDatabase.open();
		return instance;
	}

	public String getOption(int id) {
		return OptionsDatabase.get(OptionsDatabase.APP, id);
	}

	public void setOption(int id, String value) {
		OptionsDatabase.set(OptionsDatabase.APP, id, value);
	}

	public void setOption(int id, boolean value) {
		setOption(id, String.valueOf(value));
	}
}
