package org.op.tools.db.options;

/**
 * Flags by number, such as the hints already shown.
 */
public class MiscDataStore {

	private static final MiscDataStore instance = new MiscDataStore();

	/**
	 * Opens the database on every call, so the tables exist before any flag is read.
	 */
	public static MiscDataStore getInstance() {
		OptionsDatabase.open();
		return instance;
	}

	/**
	 * @return false when unset
	 */
	public boolean getOptionBool(int id) {
		// Null, a failed read and any text other than "true", in any case, all give false.
		return Boolean.parseBoolean(OptionsDatabase.get(OptionsDatabase.MISC, id));
	}

	public void setOption(int id, boolean value) {
		OptionsDatabase.set(OptionsDatabase.MISC, id, String.valueOf(value));
	}
}
