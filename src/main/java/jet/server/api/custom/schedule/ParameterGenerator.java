package jet.server.api.custom.schedule;

import jet.server.api.ServerInfo;

/**
 * Generates parameter values for a scheduled report; named in the parameter settings of a schedule.
 */
public interface ParameterGenerator
{
	/**
	 * Gives the value of a parameter when the scheduled task runs.
	 * @param paramName the name of the parameter
	 * @param serverInfo the server and the request the task runs for
	 * @return the value of the parameter, as text
	 */
	public String getParameterValue(String paramName, ServerInfo serverInfo);
}
