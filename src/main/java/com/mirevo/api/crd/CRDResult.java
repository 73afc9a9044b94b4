package com.mirevo.api.crd;

import java.io.IOException;

/**
 * A cached query result (CRD): each reader generates a DataResult of it and releases it when done.
 */
public interface CRDResult {
	/**
	 * Generates a DataResult for one reader, who calls releaseDataResult once done with it.
	 */
	public DataResult generateDataResult() throws IOException;

	/**
	 * Each reader calls this once it is finished with the DataResult it generated.
	 */
	public void releaseDataResult();
}
