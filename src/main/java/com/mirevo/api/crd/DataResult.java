package com.mirevo.api.crd;

import java.io.IOException;
import java.io.InputStream;

import jet.dataengine.api.DSException;
import jet.dataservice.api.JParameterCRD;

/**
 * The data a query returned, as the data service writes it: a stream of its records, of a type the
 * data service names.
 */
public interface DataResult {
	/**
	 * The record type, as the data service names it; the stream holds records of this type.
	 */
	public int getType();

	public InputStream getStream();

	/**
	 * The cached result of a parameter's value query, read from the stream.
	 */
	public JParameterCRD getParameterCRD() throws IOException, DSException;
}
