/*
 * Deletes an expired CRD result when its trigger fires. The catalog, data source, query type and
 * query name come from the task properties of the firing JRTrigger; together they form the key
 * that the server's CRD manager deletes by.
 */
package jet.server.jrc.quartz;

import java.util.Properties;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import jet.cs.CSUtil;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.http.HttpUtil;
import jet.server.crd.ExtCRDManager;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;

/**
 * The job of a JRCRDExpireQuartzTrigger: the CRD result of the scheduled CRD task has expired
 * and is deleted.
 */
public class JRCRDExpireJob implements Job
{
	public void execute(JobExecutionContext context) throws JobExecutionException
	{
		// A trigger of any other kind carries no task properties, so the job returns without doing
		// anything.
		if (!(context.getTrigger() instanceof JRTrigger))
			return;
		Properties p = ((JRTrigger)context.getTrigger()).getTask();
		String catalog = (String)p.get("jrs.catalog");
		String datasourceName = (String)p.get("jrs.data_source_name");
		int queryType = CSUtil.parseInt((String)p.get("jrs.query_type"), 0);
		String queryName = (String)p.get("jrs.query_name");
		ExtCRDManager crdManager = (ExtCRDManager)((JRRptServer)HttpUtil.getHttpRptServer()).getCRDManager();
		try {
			crdManager.deleteCRDResult(new CRDInfoKey(catalog, datasourceName, queryType, queryName));
		} catch (CRDManageException ex) {
			// The failure is only logged and not rethrown, so Quartz treats the run as completed.
			ServiceLogger.logError(ex.getMessage());
		}
	}
}
