/*
 * Builds file-chooser extension patterns from bare extensions: a display string like "*.png,
 * *.jpg" and a list with lower- and upper-case globs for each.
 */
package org.op.tools.fx;

import java.util.ArrayList;
import java.util.List;

public class FxFileTools {

	public static String getExtensionFilterDisplay(String[] exts) {
		String s = "";
		for (String ext:exts) {
			s += "*." + ext + ", ";
		}
		if (s.length()>2) {
			s = s.substring(0, s.length()-2);
		}
		return s;
	}
	
	public static List<String> getExtensionFilterList(String[] exts) {
		List<String> list = new ArrayList<>();
		for (String ext:exts) {
			list.add("*." + ext.toLowerCase());
			list.add("*." + ext.toUpperCase());
		}
		return list;
	}
	
}
