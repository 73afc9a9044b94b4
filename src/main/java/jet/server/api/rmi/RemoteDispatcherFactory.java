package jet.server.api.rmi;

import javax.servlet.http.HttpServletRequest;

import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;

/**
 * Chooses the report server that answers a web request when the system property
 * jrs.remote.dispatcher is set. A web application here holds one report server, so each request
 * is dispatched to the server that HttpUtil holds for it.
 */
public class RemoteDispatcherFactory
{
	private static RemoteDispatcherFactory instance = null;

	private RemoteDispatcherFactory()
	{
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized RemoteDispatcherFactory getInstance()
	{
		if (instance == null)
			instance = new RemoteDispatcherFactory();
		return instance;
	}

	/**
	 * Returns null when no report server has been started for this web application.
	 */
	public HttpRptServer getDispatchedServer(HttpServletRequest request)
	{
		// Each call looks the server up again; the factory keeps no server of its own. A null
		// result must be handled by the caller.
		return HttpUtil.getHttpRptServer(request);
	}
}
