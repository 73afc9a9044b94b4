package com.mirevo.report.convert;

import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;

/**
 * Converts reports saved with a previous report schema to the current one.
 */
public interface Converter {
	/**
	 * Whether the report file has a previous schema.
	 */
	public boolean isPreviousReportSchema(String reportPath) throws JetRptReportIOException;

	/**
	 * Writes the report of src, with the catalog's, in the current schema to target (which may be
	 * src).
	 */
	public void convertRptSchema(String catalogPath, String src, String target)
			throws ReadFailureException, UniverseFileException, JUpgradeNotSupportedException, WriteFailureException;
}
