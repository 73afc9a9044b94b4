package jet.server.api.custom.schedule;

import jet.server.api.ServerInfo;

/**
 * Generates parameter values for a scheduled report, as ParameterGenerator.
 */
public interface ExtParameterGenerator
{
	/**
	 * Gives the value of a parameter when the scheduled task runs.
	 * @param paramName the name of the parameter
	 * @param serverInfo the server and the request the task runs for
	 * @return the value of the parameter (a value of the parameter's type)
	 */
	public Object getParameterValue(String paramName, ServerInfo serverInfo);
}
