package com.mirevo.web.util.json;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A JSON array: an ordered list of values (String, Number, Boolean, JSONObject, JSONArray, or
 * null).
 */
public class JSONArray implements Serializable {
	private static final long serialVersionUID = -1954431946727352718L;

	private ArrayList list = new ArrayList();

	public JSONArray() {
	}

	/**
	 * Parses JSON text that holds an array.
	 */
	public JSONArray(String text) throws JSONException {
		// Parses the text, then takes over the parsed list. Any other top-level value is an error.
		Object value = new JSONTokener(text).parse();
		if (!(value instanceof JSONArray))
			throw new JSONException("The JSON text is not an array: " + text);
		list = ((JSONArray) value).list;
	}

	/**
	 * The collection's elements are copied in; null gives an empty array.
	 */
	public JSONArray(Collection values) {
		if (values != null)
			list.addAll(values);
	}

	/**
	 * The elements of an array (of objects or of primitives).
	 */
	public JSONArray(Object array) throws JSONException {
		// Primitive elements come back boxed: an int[] {1, 2} gives Integer 1 and Integer 2.
		if (array == null || !array.getClass().isArray())
			throw new JSONException("Not an array: " + array);
		int length = Array.getLength(array);
		for (int i = 0; i < length; i++)
			list.add(Array.get(array, i));
	}

	public JSONArray add(Object value) {
		list.add(value);
		return this;
	}

	public int length() {
		return list.size();
	}

	public Object opt(int index) {
		// An index out of range gives null, the same as a stored null.
		return (index < 0 || index >= list.size()) ? null : list.get(index);
	}

	/**
	 * The element as text, or "" when it is missing or null.
	 */
	public String optString(int index) {
		Object value = opt(index);
		// A number is given as its text: 5 gives "5".
		return value == null ? "" : value.toString();
	}

	/**
	 * The element when it is an object, else null.
	 */
	public JSONObject optJSONObject(int index) {
		Object value = opt(index);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	/**
	 * Each element goes through JSONTokener.write, so maps, collections and arrays inside become
	 * JSON objects and arrays.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder("[");
		for (Iterator it = list.iterator(); it.hasNext();) {
			JSONTokener.write(builder, it.next());
			if (it.hasNext())
				builder.append(',');
		}
		return builder.append(']').toString();
	}
}
