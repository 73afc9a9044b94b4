package com.mirevo.web;

import java.io.Serializable;

/**
 * The outcome of a service call: an error code (0 for success), the exception of a failure and
 * the object it returns.
 */
public interface Result extends Serializable {
	/**
	 * 0 for success; a failure carries the WRException whose code this is.
	 */
	public int getErrorCode();

	public WRException getException();

	public ResultObject getResultObject();
}
