/*
 * Merges the entries of several named resource bundles for one locale into one flat map that then
 * serves as a single bundle. load must run first; until then there are no keys and every lookup
 * finds nothing.
 */
package org.op.tools.fx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A ResourceBundle, that combines other Resource Bundles for JavaFX use.
 * 
 * */
public class CombinedResourceBundle extends ResourceBundle {
	private final Map<String, String> values = new HashMap<String, String>();
	private final String[] bundleNames;
	private final Locale locale;

	public CombinedResourceBundle(String[] baseNames, Locale loc) {
		bundleNames = baseNames;
		locale = loc;
	}

	@Override
	public Enumeration<String> getKeys() {
		return Collections.enumeration(values.keySet());
	}

	@Override
	public Object handleGetObject(String key) {
		return values.get(key);
	}

	/**
	 * add all components of the constructor
	 * 
	 * */
	public void load() {
		// Bundles are read in the order given, so on a duplicate key the later one wins: if two
		// bundles both hold "title", the second one's text is kept.
		for (String n : bundleNames) {
			ResourceBundle bnd = ResourceBundle.getBundle(n, locale);
			ArrayList<String> keys = Collections.list(bnd.getKeys());
			for (String key : keys) {
				values.put(key, bnd.getString(key));
			}
		}
	}
}
