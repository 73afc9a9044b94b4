package com.mirevo.web;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

/**
 * The object a result carries to the client: the client builds an object of the class named by
 * getObjectClass from its JSON form.
 */
public interface ResultObject extends Serializable {
	/**
	 * Must name a class the client can build from the output of toJSONObject.
	 */
	public String getObjectClass();

	public JSONObject toJSONObject() throws JSONException;
}
