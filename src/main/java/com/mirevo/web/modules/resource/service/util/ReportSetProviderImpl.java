package com.mirevo.web.modules.resource.service.util;

import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.webreport.service.ResourceKit;

/**
 * Provides the report set a web report opens: the report of the resource tree named by the report
 * set ID, or a report linked from a library component, read with the given catalog for the user.
 */
public class ReportSetProviderImpl {
	private String reportPath;
	private String user;
	private JetUUniverse catalog;

	public ReportSetProviderImpl(String rptSetID, String user, JetUUniverse catalog) {
		this.reportPath = rptSetID;
		this.user = user;
		this.catalog = catalog;
	}

	/**
	 * This keeps the same fields as the other constructor. Only the argument order tells the two
	 * apart, since both take two strings and a catalog.
	 */
	public ReportSetProviderImpl(JetUUniverse catalog, String linkedReport, String user) {
		this.reportPath = linkedReport;
		this.user = user;
		this.catalog = catalog;
	}

	/**
	 * The report set, read from the latest version of the report.
	 */
	public JetRptReportSet getReportSet() throws Exception {
		// The user takes part in the path lookup, so the real path is found for that user; -1 is
		// the latest version.
		String path = ResourceKit.getReportRealPath(user, reportPath, -1);
		return ReportTools.loadReportSet(path, null, true, catalog);
	}
}
