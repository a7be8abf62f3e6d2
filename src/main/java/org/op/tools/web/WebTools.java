/*
 * Accepts an email address only with a local part, @, and a domain that ends in a dot and two or
 * more letters; null fails.
 */
package org.op.tools.web;

import java.util.regex.Pattern;

public class WebTools {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isValidEmailAddress(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
