package com.mirevo.web.modules.component.service;

import jet.dataservice.api.JDataService;

/**
 * The engine environment of a web report: the report it runs and the data service it queries.
 */
public interface StructuredEngine {
	/**
	 * The report this environment runs.
	 */
	public WebReport getWebReport();

	/**
	 * The service the report's queries go to.
	 */
	public JDataService getDataService();
}
