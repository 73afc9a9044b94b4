package com.mirevo.web.util.json;

/**
 * Thrown when JSON text does not parse or a value can not be written as JSON.
 */
public class JSONException extends RuntimeException {
	private static final long serialVersionUID = 6013545731950127343L;

	public JSONException(String message) {
		super(message);
	}

	/**
	 * Unchecked, so JSON calls need not declare it.
	 */
	public JSONException(Throwable cause) {
		super(cause);
	}
}
