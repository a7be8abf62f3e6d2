/*
 * Wraps another class loader and remembers every class-name lookup, failed ones included, in a
 * map, so each name reaches the wrapped loader at most once. Resource lookups, assertion settings
 * and toString pass straight through to the wrapped loader.
 */
package org.op.tools.fx;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Class loader that caches the class resolution of the class loader it is based on.
 * 
 * */
public class CachingClassLoader extends ClassLoader {
	/**
	 * Maps a class name to its resolved class, or to null when the wrapped loader could not find
	 * it.
	 */
	private final Map<String, Class> classCache = new HashMap<>();
	private final ClassLoader parentLoader;

	public CachingClassLoader(ClassLoader basedOn) {
		parentLoader = basedOn;
	}

	@Override
	public void clearAssertionStatus() {
		parentLoader.clearAssertionStatus();
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {

		// containsKey is checked instead of get so that a cached null counts as a hit; a second
		// lookup of a missing name returns null here without asking the wrapped loader again.
		if (classCache.containsKey(name)) {
			return classCache.get(name);
		} else {
			try {
				Class result = parentLoader.loadClass(name);
				classCache.put(name, result);
				return result;
			} catch (ClassNotFoundException ex) {
				// add to cache to avoid lookup again
				classCache.put(name, null);
				return null;
			}
		}
	}

	@Override
	public URL getResource(String name) {
		return parentLoader.getResource(name);
	}

	@Override
	public Enumeration<URL> getResources(String name) throws IOException {
		return parentLoader.getResources(name);
	}

	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException {

		// Going through findClass keeps every load on the cache; a null result, fresh or cached,
		// becomes a ClassNotFoundException for the caller.
		final Class findClass = findClass(name);

		if (findClass == null) {
			throw new ClassNotFoundException(name);
		}

		return findClass;
	}

	@Override
	public void setClassAssertionStatus(String className, boolean enabled) {
		parentLoader.setClassAssertionStatus(className, enabled);
	}

	@Override
	public void setDefaultAssertionStatus(boolean enabled) {
		parentLoader.setDefaultAssertionStatus(enabled);
	}

	@Override
	public void setPackageAssertionStatus(String packageName, boolean enabled) {
		parentLoader.setPackageAssertionStatus(packageName, enabled);
	}

	@Override
	public String toString() {
		return parentLoader.toString();
	}
}
