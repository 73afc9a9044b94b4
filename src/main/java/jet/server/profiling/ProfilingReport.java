package jet.server.profiling;

import java.util.Properties;

/**
 * A report the profiling service runs on its database for the profiling client.
 */
public interface ProfilingReport
{
	/**
	 * The name ProfilingService.runReport and getProfileNames deal in.
	 */
	public String getProfileName();

	/**
	 * Runs the report.
	 * @param dataBinding the settings of the run: "jreport.rpthome", the parameters
	 * "jrs.param$...", and "profilingdb.connection" (a java.sql.Connection)
	 * @return the result file
	 */
	public String runReport(Properties dataBinding) throws Exception;
}
