/*
 * Keeps one lazily opened SQLite connection that the option stores share; they pass a table name
 * and an integer id to get or set a text value. Every method is synchronized on the class, and
 * get, set and getId call open() themselves. On an SQL failure they log and then return null, do
 * nothing, or return -1.
 */
package org.op.tools.db.options;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.op.tools.app.AppDesc;
import org.op.tools.app.JavaApplication;

/**
 * The SQLite file {user.home}/{folderName}/{dbFile} that holds every option table; opened on first
 * use.
 */
final class OptionsDatabase {

	static final String APP = "app_options", MISC = "misc_data", UI = "ui_options";
	private static Connection connection = null;

	/**
	 * While the connection is still null, each call tries again, so a failed first open is retried
	 * later.
	 */
	static synchronized Connection open() {
		if (connection == null) {
			try {
				AppDesc desc = JavaApplication.getApp().getAppDesc();
				File folder = new File(System.getProperty("user.home"), desc.folderName);
				// Also creates missing parent folders; its result is not checked, so a failure
				// shows up at getConnection.
				folder.mkdirs();
				connection = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, desc.dbFile).getAbsolutePath());
				try (Statement st = connection.createStatement()) {
					for (String table : new String[] { APP, MISC, UI }) {
						st.executeUpdate("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY, value TEXT)");
					}
					// Maps each name and type pair to an autoincremented id; the UNIQUE constraint
					// makes a repeated insert of a pair a no-op in getId.
					st.executeUpdate("CREATE TABLE IF NOT EXISTS ui_ids (id INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE (name, type))");
				}
			} catch (SQLException e) {
				JavaApplication.log(e);
			}
		}
		return connection;
	}

	/**
	 * @return the stored text, or null when unset
	 */
	static synchronized String get(String table, int id) {
		// Only the id is bound; the table name is concatenated, so callers pass one of the
		// constants above.
		try (PreparedStatement ps = open().prepareStatement("SELECT value FROM " + table + " WHERE id = ?")) {
			ps.setInt(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				// id is the primary key, so there is at most one row; no row means the option was
				// never set.
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (Exception e) {
			JavaApplication.log(e);
			return null;
		}
	}

	static synchronized void set(String table, int id, String value) {
		// Acts as an upsert: a new id adds a row, and an existing id has its value replaced; a
		// null value is stored as NULL and comes back from get as null.
		try (PreparedStatement ps = open().prepareStatement("INSERT OR REPLACE INTO " + table + " (id, value) VALUES (?, ?)")) {
			ps.setInt(1, id);
			ps.setString(2, value);
			ps.executeUpdate();
		} catch (Exception e) {
			JavaApplication.log(e);
		}
	}

	static synchronized int getId(String name, String type) {
		try (PreparedStatement ins = open().prepareStatement("INSERT OR IGNORE INTO ui_ids (name, type) VALUES (?, ?)");
				PreparedStatement sel = open().prepareStatement("SELECT id FROM ui_ids WHERE name = ? AND type = ?")) {
			ins.setString(1, name);
			ins.setString(2, type);
			// Runs first so the select below finds a row whether the pair is new or was stored
			// before.
			ins.executeUpdate();
			sel.setString(1, name);
			sel.setString(2, type);
			try (ResultSet rs = sel.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		} catch (Exception e) {
			JavaApplication.log(e);
			// -1 is never an autoincrement id, so callers can tell a failed lookup from a real id.
			return -1;
		}
	}
}
