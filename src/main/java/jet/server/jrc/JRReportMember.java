package jet.server.jrc;

import jet.server.ServerEnv;
import jet.server.api.cluster.ReportMember;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTask;

/**
 * A member that runs reports. A member is created on its own server, so whether it is the cluster's
 * admin server and how many reports it runs at once are taken from that server's settings when it
 * is made; the other members see them through serialization. The count of pending reports is set
 * by the member table as the members report it.
 */
public class JRReportMember extends JRMember implements ReportMember
{
	private static final long serialVersionUID = 1L;

	private boolean admin = false;
	private int maxConcurrentReports = 0;
	private int penddingReports = 0;

	public JRReportMember(int id, String host, String port, String signature)
	{
		super(id, host, port, signature);
		try
		{
			admin = ServerEnv.isClusterAdminServer();
			maxConcurrentReports = JRTask.getMaxReports();
		}
		catch (Throwable t)
		{
			ServiceLogger.logError(t);
		}
	}

	public void setPenddingReports(int penddingReports)
	{
		this.penddingReports = penddingReports;
	}

	public int getPenddingReports()
	{
		return penddingReports;
	}

	public boolean isAdmin()
	{
		return admin;
	}

	public int getMaxConcurrentReports()
	{
		return maxConcurrentReports;
	}
}
