package com.mirevo.web.util.json;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object: names mapped to values (String, Number, Boolean, JSONObject, JSONArray, or
 * null), kept in the order they were put. Maps, collections and arrays put in are written as
 * JSON objects and arrays.
 */
public class JSONObject implements Serializable {
	private static final long serialVersionUID = 4371269081384931478L;

	/**
	 * Insertion order. Putting an existing key replaces its value but keeps its place.
	 */
	private LinkedHashMap map = new LinkedHashMap();

	public JSONObject() {
	}

	/**
	 * The entries of the map, with their keys as text.
	 */
	public JSONObject(Map map) {
		if (map != null) {
			for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				// Keys become text through String.valueOf: key 1 gives "1", and a null key gives
				// "null".
				this.map.put(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
	}

	/**
	 * Parses JSON text that holds an object.
	 */
	public JSONObject(String text) throws JSONException {
		Object value = new JSONTokener(text).parse();
		if (!(value instanceof JSONObject))
			throw new JSONException("The JSON text is not an object: " + text);
		// Takes over the parsed map itself.
		map = ((JSONObject) value).map;
	}

	/**
	 * Puts the value under the key; a null value is kept as JSON null.
	 */
	public JSONObject put(String key, Object value) throws JSONException {
		if (key == null)
			throw new JSONException("Null key.");
		// Values are stored as given and only turned into JSON when written.
		map.put(key, value);
		return this;
	}

	/**
	 * The value, or null when the key is missing or its value is null.
	 */
	public Object opt(String key) {
		// A missing key and a JSON null both give null.
		return key == null ? null : map.get(key);
	}

	public Iterator keys() {
		// Iterates the live key set: removing through the iterator removes the entry.
		return map.keySet().iterator();
	}

	public String toString() {
		StringBuilder builder = new StringBuilder("{");
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// Keys are always quoted; values go through write.
			JSONTokener.quote(builder, (String) entry.getKey());
			builder.append(':');
			JSONTokener.write(builder, entry.getValue());
			if (it.hasNext())
				builder.append(',');
		}
		return builder.append('}').toString();
	}
}
