/*
 * Replaces HTML character entities in a string with the characters they encode.
 */
package org.op.tools.web;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTools {

	/**
	 * Group 1 is the entity without & and ;: a decimal number after #, a hex number after #x or
	 * #X, or a name made only of letters.
	 */
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");

	/**
	 * Decodes HTML character entities, e.g. "a&amp;b&#32;c" gives "a&b c"; unknown names stay.
	 */
	public static String fixHtml(String s) {
		Matcher m = ENTITY.matcher(s);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String e = m.group(1);
			String r;
			if (e.startsWith("#x") || e.startsWith("#X")) {
				// For example "#x41" parses to 65 and gives "A"; code points above 0xFFFF become
				// surrogate pairs, and a number too big for int throws NumberFormatException.
				r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
			} else if (e.startsWith("#")) {
				r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
			} else {
				switch (e) {
				case "amp": r = "&"; break;
				case "lt": r = "<"; break;
				case "gt": r = ">"; break;
				case "quot": r = "\""; break;
				case "apos": r = "'"; break;
				case "nbsp": r = "\u00a0"; break;
				// An unknown name is written back unchanged, so "&copy;" stays as it is.
				default: r = m.group();
				}
			}
			// quoteReplacement keeps a decoded "$" or "\" from being read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
