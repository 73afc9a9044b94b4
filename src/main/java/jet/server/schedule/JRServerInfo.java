package jet.server.schedule;

import java.util.Properties;
import java.util.Vector;

import jet.server.api.ServerInfo;

/**
 * What a task listener and a parameter generator are told of a run: the schedule properties of
 * the task, the URL and address of the request that submitted it, and the parameters of the
 * report.
 */
public class JRServerInfo implements ServerInfo
{
	private static final long serialVersionUID = 1L;

	private Properties scheduleProperties;
	private String requestURL = null;
	private String remoteAddr = null;
	private Vector paramDescs = null;

	public JRServerInfo(Properties scheduleProperties)
	{
		this.scheduleProperties = scheduleProperties == null ? new Properties() : scheduleProperties;
	}

	/** The schedule properties of the task. */
	public Properties getScheduleProperties()
	{
		return scheduleProperties;
	}

	public String getRequestURL()
	{
		return requestURL;
	}

	public void setRequestURL(String requestURL)
	{
		this.requestURL = requestURL;
	}

	public String getRemoteAddr()
	{
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr)
	{
		this.remoteAddr = remoteAddr;
	}

	/** The parameter descriptions (ParamDesc) of the report, with their values. */
	public Vector getParamDescs()
	{
		return paramDescs;
	}

	public void setParamDescs(Vector paramDescs)
	{
		this.paramDescs = paramDescs;
	}
}
