package org.op.tools.app;

import java.nio.charset.Charset;
import java.util.Locale;

import org.op.tools.logging.Logger;

/**
 * Base of every application: keeps the running instance, its description, look and labels, and
 * the flag that asks before closing.
 */
public abstract class JavaApplication {

	private static JavaApplication app = null;

	protected boolean isPreventClose = false;

	/**
	 * Each construction replaces the static instance, so getApp returns the most recently created
	 * application.
	 */
	public JavaApplication() {
		app = this;
	}

	public static JavaApplication getApp() {
		return app;
	}

	/**
	 * Needs a constructed application; before that getApp returns null and this throws.
	 */
	public static String getLabel(String id) {
		return getApp().getLabelProvider().getLabel(id);
	}

	public static void log(String msg) {
		Logger.getLogger().log(msg);
	}

	public static void log(Throwable e) {
		Logger.getLogger().log(e);
	}

	public abstract AppDesc getAppDesc();

	public abstract AppFace getFace();

	public abstract ILabelProvider getLabelProvider();

	public Logger getLogger() {
		return Logger.getLogger();
	}

	/**
	 * The application's string resource of the given key, read through the label provider.
	 */
	public String getString(String key) {
		return getLabelProvider().getLabel(key);
	}

	public void setPreventClose(boolean preventClose) {
		isPreventClose = preventClose;
	}

	/**
	 * Errors that no code catches, on any thread, go to showUncaughtErrorMessage.
	 */
	protected void initUncaughtExceptionHandler() {
		// Replaces any default handler set before; a thread with its own handler does not reach
		// this one.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				showUncaughtErrorMessage(e);
			}
		});
	}

	protected abstract void showUncaughtErrorMessage(Throwable e);

	/**
	 * Writes the OS, Java and locale details as three log lines.
	 */
	protected void logMachineDetails() {
		log("OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
				+ System.getProperty("os.arch") + ")");
		log("Java: " + System.getProperty("java.version") + " " + System.getProperty("java.vendor"));
		log("Locale: " + Locale.getDefault() + ", file encoding: " + Charset.defaultCharset());
	}
}
