package jet.server.service;

import java.util.Properties;

import jet.server.jrserver.JRRptServer;

/**
 * The environment a managed service is initialised with.
 */
public interface ServiceEnv
{
	public Properties getConfig();

	/**
	 * The report server the service runs in.
	 */
	public JRRptServer getRptServer();

	public String getTempPath();

	public String getReportHome();
}
