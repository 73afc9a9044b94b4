package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A map of names to values that goes to the client as one JSON object.
 */
public class KVMapDef extends LinkedHashMap implements ResultObject {
	private static final long serialVersionUID = -4206131467409536519L;

	public KVMapDef() {
	}

	/**
	 * The map of a JSON object text.
	 */
	public static KVMapDef parse(String text) throws JSONException {
		// The map keeps the keys in the order object.keys() yields them.
		JSONObject object = new JSONObject(text);
		KVMapDef map = new KVMapDef();
		for (Iterator it = object.keys(); it.hasNext();) {
			String key = (String) it.next();
			map.put(key, object.opt(key));
		}
		return map;
	}

	public String getObjectClass() {
		return KVMapDef.class.getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		return new JSONObject(this);
	}

	/**
	 * The JSON text of the map.
	 */
	public String toString() {
		// toString declares no exception, so a JSONException from the conversion propagates
		// unchecked.
		return toJSONObject().toString();
	}
}
