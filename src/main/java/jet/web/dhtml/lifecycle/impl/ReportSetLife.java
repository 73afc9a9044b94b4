/*
 * Life entry for a report set, identified by the single key RptSetId. Like report entries, it
 * exposes no status and returns null.
 */
package jet.web.dhtml.lifecycle.impl;

import java.util.Hashtable;
import java.util.Map;

public class ReportSetLife extends Life{
	
	private Map keyProperties ;

	public ReportSetLife(String rptSetId) {
		Map temKeyProperties = new Hashtable();
		temKeyProperties.put("RptSetId", rptSetId);
		keyProperties = temKeyProperties;
	}
	
	/**
	 * 外壳标识
	 */
	public Map getKeyProperties() {
		return this.keyProperties;
	}

	public Map getStatus() {
		return null;
	}

}
