package jet.server.api.http;

import java.util.Properties;

/**
 * The environment a web application gives the server: its report home and its own server properties.
 * Named by jreport.servenv.
 */
public interface CustomizedServerEnv
{
	public abstract String getReportHome();

	public abstract Properties getServerProperties();
}
