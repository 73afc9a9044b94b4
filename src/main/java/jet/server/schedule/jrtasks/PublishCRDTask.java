/*
 * Refreshes one stored CRD result as a scheduled task: init reads the catalog, data source, query
 * type and query name from the properties, and run builds a key from them and asks the report
 * server's CRD manager to update that result. A CRDManageException is recorded instead of thrown,
 * so callers learn of the failure through hasError and getErrorMsg.
 */
package jet.server.schedule.jrtasks;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.http.HttpUtil;
import jet.server.crd.ExtCRDManager;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;

public class PublishCRDTask extends JRTask {

	private String catalog = null;
	private String dataSource = null;
	private int queryType =0;
	private String queryName = null;
	private boolean errored = false;
	private String errorMessage = null;
	public void init(Properties props) throws Exception {
		super.init(props);
		catalog = (String) props.get("jrs.catalog");
		dataSource = (String)props.get("jrs.data_source_name");
		// CSUtil.parseInt is given 0 as its fallback for the query type.
		queryType = CSUtil.parseInt((String)props.get("jrs.query_type"),0);
		queryName = (String)props.get("jrs.query_name");
	}
	public void run() {
		JRRptServer jrServer = (JRRptServer)HttpUtil.getHttpRptServer();
		CRDInfoKey key = new CRDInfoKey(catalog,dataSource,queryType,queryName);
		ExtCRDManager manager = jrServer.getCRDManager();
		try {
			manager.updateCRDResult(key);
		} catch (CRDManageException ex) {
			appendError(ex.getMessage());
		}
	}

	/**
	 * Marks the task failed, appends the message to earlier ones with a CRLF between them, and
	 * logs it together with this task's string form.
	 */
	public void appendError(String msg){
		errored = true;
		if(errorMessage != null){
			errorMessage = errorMessage +"\r\n"+msg;
		}else{
			errorMessage = msg;
		}
		ServiceLogger.logError(this+"\r\n"+msg);
	}
	public boolean hasError(){
		return errored;
	}
	/**
	 * Both stop requests have empty bodies, so an update already under way runs to completion.
	 */
	public void stopExec(){
		
    }
    public void stopExec(boolean reported){
    	
    }
    
	public String getErrorMsg() { 
		return errorMessage;
	}
	
	public String getCatalog(){
		return catalog;
	}
	public String getDataSource(){
		return dataSource;
	}
	public int getQueryType(){
		return queryType;
	}
	public String getQueryName(){
		return queryName;
	}
}
