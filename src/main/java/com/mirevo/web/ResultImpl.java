/*
 * Holds a service call's outcome. The no-argument form is a success with code 0 and no exception,
 * and the result object is attached afterwards with setResultObject.
 */
package com.mirevo.web;

public class ResultImpl implements Result {
	private static final long serialVersionUID = -2853711452418339641L;

	private int errorCode = 0;
	private WRException exception;
	private ResultObject resultObject;

	public ResultImpl() {
	}

	/**
	 * The result of a failure: its code is the exception's.
	 */
	public ResultImpl(WRException exception) {
		this.exception = exception;
		// A null exception fails here with a NullPointerException.
		this.errorCode = exception.getErrorCode();
	}

	public int getErrorCode() {
		return errorCode;
	}

	public WRException getException() {
		return exception;
	}

	public ResultObject getResultObject() {
		return resultObject;
	}

	public void setResultObject(ResultObject resultObject) {
		this.resultObject = resultObject;
	}
}
