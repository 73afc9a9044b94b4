package jet.server.api.http;

import jet.server.api.RptServer;

/**
 * The report server as the web tier sees it.
 */
public interface HttpRptServer extends RptServer
{
	public abstract HttpUserSessionManager getHttpUserSessionManager();
}
