package jet.web.dhtml;

import javax.servlet.http.HttpServletRequest;

import jet.server.service.ManagedService;

/**
 * Gives the DHTML service of this server: one service, which is at once the client service the
 * servlet talks to, the API the report server sets up and the managed service it stops.
 */
public class DHTMLServiceFactory
{
	/**
	 * All three getters return the one DHTMLService instance, so setting up the API or stopping
	 * the managed service acts on the client service as well.
	 */
	public static DHTMLClientService getDHTMLClientService()
	{
		return DHTMLService.getInstance();
	}

	/**
	 * The service for a request of the servlet (the same for every request).
	 */
	public static DHTMLClientService getDHTMLClientService(HttpServletRequest request)
	{
		return getDHTMLClientService();
	}

	public static SimpleDHtmlAPI getDHTMLAPI()
	{
		return DHTMLService.getInstance();
	}

	public static ManagedService getMangedService()
	{
		return DHTMLService.getInstance();
	}
}
