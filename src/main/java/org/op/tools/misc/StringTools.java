/*
 * String helpers: fixed-decimal formatting, stack trace text, ASCII folding, and cutting to a
 * length.
 */
package org.op.tools.misc;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.Normalizer;
import java.util.Locale;

public class StringTools {

	/** line break in dialog texts */
	public static final String BR = "\n";

	public static String toString(double value, int decimals) {
		// Locale.ROOT keeps the decimal separator a dot under any default locale;
		// toString(3.14159, 2) gives "3.14", and a negative decimals count makes the format
		// invalid.
		return String.format(Locale.ROOT, "%." + decimals + "f", value);
	}

	public static String toString(int value) {
		return Integer.toString(value);
	}

	public static String toStringWithStackTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * Accents are dropped ("é" gives "e"); any other non-ASCII character is removed.
	 */
	public static String toAsciiString(String s) {
		if (s == null) {
			return null;
		}
		// NFD splits an accented letter into its base letter and a combining mark, and the next
		// line removes the mark as non-ASCII.
		String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
		return decomposed.replaceAll("[^\\x00-\\x7F]", "");
	}

	public static String truncate(String s, int max) {
		if (s == null || s.length() <= max) {
			return s;
		}
		// Cuts by UTF-16 units; when s is longer, max must not be negative.
		return s.substring(0, max);
	}
}
