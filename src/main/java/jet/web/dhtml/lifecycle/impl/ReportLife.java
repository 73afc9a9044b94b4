/*
 * Life entry for a single report, keyed by BelongRptSetId and RptId. It keeps no status, so
 * getStatus returns null.
 */
package jet.web.dhtml.lifecycle.impl;

import java.util.Hashtable;
import java.util.Map;

public class ReportLife extends Life{

	private Map keyProperties ;

	public ReportLife(String belongRptSetId, String rptId) {
		// Hashtable rejects null values, so a null set id or report id throws NullPointerException
		// here.
		Map temKeyPro = new Hashtable();
		temKeyPro.put("BelongRptSetId", belongRptSetId);
		temKeyPro.put("RptId", rptId);
		this.keyProperties = temKeyPro;		
	}

	public Map getKeyProperties() {
		return keyProperties;
	}

	/**
	 * 当前report生命周期不需要状态功能
	 */
	public Map getStatus() {
		return null;
	}


}
