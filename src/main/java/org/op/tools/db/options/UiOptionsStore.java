package org.op.tools.db.options;

/**
 * Values of the user interface, under a stable id for each name and type.
 */
public class UiOptionsStore {

	private static final UiOptionsStore instance = new UiOptionsStore();

	/**
	 * The same id for the same name and type, also after a restart.
	 */
	public static int getId(String name, String type) {
		// Returns -1 when the database cannot be read or written.
		return OptionsDatabase.getId(name, type);
	}

	public static UiOptionsStore getInstance() {
		OptionsDatabase.open();
		return instance;
	}

	public String getOption(int id) {
		return OptionsDatabase.get(OptionsDatabase.UI, id);
	}

	public boolean getOptionBool(int id) {
		return Boolean.parseBoolean(getOption(id));
	}

	public double getOptionAsDouble(int id) {
		return getOptionAsDouble(id, 0);
	}

	public double getOptionAsDouble(int id, double defaultValue) {
		// An unset option gives null, which Double.parseDouble rejects with an exception; it and
		// unparsable text both give defaultValue.
		try {
			return Double.parseDouble(getOption(id));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public int getOptionAsInt(int id) {
		try {
			// Unset or non-integer text, e.g. "2.5", gives 0.
			return Integer.parseInt(getOption(id));
		} catch (Exception e) {
			return 0;
		}
	}

	public void setOption(int id, String value) {
		OptionsDatabase.set(OptionsDatabase.UI, id, value);
	}

	public void setOption(int id, boolean value) {
		setOption(id, String.valueOf(value));
	}

	/**
	 * Stored as Double.toString text, e.g. 2 is stored as "2.0".
	 */
	public void setOption(int id, double value) {
		setOption(id, String.valueOf(value));
	}

	public void setOption(int id, int value) {
		setOption(id, String.valueOf(value));
	}
}
