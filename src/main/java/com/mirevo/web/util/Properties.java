package com.mirevo.web.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Settings of the web client: names mapped to values that may be any object, kept in the order
 * they were read or put.
 */
public class Properties implements Serializable {
	private static final long serialVersionUID = -5172939451380826373L;

	/**
	 * Insertion order. Putting an existing name replaces its value but keeps its old place.
	 */
	private LinkedHashMap map = new LinkedHashMap();

	public Properties() {
	}

	/**
	 * Reads a settings file in the java.util.Properties form, as UTF-8.
	 */
	public void load(InputStream in) throws IOException {
		java.util.Properties props = new java.util.Properties();
		// Read as UTF-8, not the ISO-8859-1 that java.util.Properties uses for a byte stream.
		props.load(new InputStreamReader(in, "UTF-8"));
		// The order here is that of java.util.Properties' key set, not that of the file. Names
		// already present are replaced.
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			map.put(key, props.getProperty(key));
		}
	}

	public Object put(String key, Object value) {
		return map.put(key, value);
	}

	public Object get(String key) {
		return map.get(key);
	}

	/**
	 * The value as text, or null when there is none.
	 */
	public String getProperty(String key) {
		Object value = map.get(key);
		// A value that is not text is given as its toString.
		return value == null ? null : value.toString();
	}

	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : value;
	}

	public Set keySet() {
		return map.keySet();
	}

	public void clear() {
		map.clear();
	}

	/**
	 * A java.util.Properties holding the same names and values.
	 */
	public java.util.Properties getJavaProperties() {
		java.util.Properties props = new java.util.Properties();
		// Values go in as they are, so java.util.Properties.getProperty gives null for a value
		// that is not a String.
		props.putAll(map);
		return props;
	}
}
