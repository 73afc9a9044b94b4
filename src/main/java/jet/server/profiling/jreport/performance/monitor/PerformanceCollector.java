/*
 * Gathers server performance figures for monitoring. User session and connection counts are read
 * live from the report server on each call. Report queue, throughput, page and timing figures are
 * passed through to a TaskEventHandler. One shared instance is created lazily and owns that single
 * handler, so every caller sees the same task statistics.
 */
package jet.server.profiling.jreport.performance.monitor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import jet.server.api.RptServer;
import jet.server.api.admin.ConnectionInformation;
import jet.server.api.http.HttpUtil;

/**
 * Performance collector. Supports the following performance counters.
 * 1. Valid user sessions and current connections.
 * 2. Waiting, running and finished reports number.
 * 3. Finished report pages.
 * 4. Average processing and wait time.
 * 5. Average submitted reports number by user.
 */
public class PerformanceCollector {
	private static PerformanceCollector instance;
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized PerformanceCollector getInstance() {
		if (instance == null) {
			instance = new PerformanceCollector();
		}
		return instance;
	}
	
	private TaskEventHandler	taskEventHandler = null;
	
	private PerformanceCollector() {
		taskEventHandler = new TaskEventHandler();
	}
	
	/**
	 * Looked up on every call instead of stored, so each count uses whatever server HttpUtil
	 * returns at that moment.
	 */
	private RptServer rptServer() {
		return HttpUtil.getHttpRptServer();
	}

	public int getValidUserSessionNums() {
		return getAllUserSessions().size();
	}
	
	private List getAllUserSessions() {
		// Copies the enumeration into a list only so its elements can be counted.
		List userSessions = new ArrayList();
		Enumeration us = rptServer().getUserSessionManager().getAllUserSessions();
		while (us.hasMoreElements()) {			
			userSessions.add(us.nextElement());
		}
		return userSessions;
	}
	
	public int getCurrentConnectionNums() {
		return fetchConnections().length;
	}
	
	private ConnectionInformation[] fetchConnections() {
		ConnectionInformation[] cci = rptServer().getAdminService().getConnectionPoolManager().getConnections();
		// A null from the pool manager is treated as no connections, so the count becomes 0
		// instead of a NullPointerException.
		if (cci == null) cci = new ConnectionInformation[0];
		return cci;
	}
	
	/**
	 * This and the counters below come from the handler built in the private constructor.
	 */
	public int getWaitingRptNums() {
		return taskEventHandler.getWaitingRptNums();
	}
	
	public int getRunningRptNums() {
		return taskEventHandler.getRunningRptNums();
	}
	
	public int getFinishedRptNums() {
		return taskEventHandler.getFinishedRptNums();
	}
	
	public int getFinishedRptPages() {
		return taskEventHandler.getFinishedRptPages();
	}
	
	public int getAvgProcessTimeByRpt() {
		return taskEventHandler.getAvgProcessTimeByRpt();
	}
	
	public int getAvgWaitTimeByRpt() {
		return taskEventHandler.getAvgWaitTimeByRpt();
	}
	
	public int getAvgSubmitRptNumsByUser() {
		return taskEventHandler.getAvgSubmitRptNumsByUser();
	}
}
