package jet.web.dhtml;

import javax.servlet.http.HttpServletRequest;

import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;

/**
 * The report server of a DHTML request.
 */
public class DHTMLHttpUtil
{
	public static HttpRptServer getHttpRptServer(HttpServletRequest request)
	{
		// Answers what HttpUtil gives for the request; nothing is kept here.
		return HttpUtil.getHttpRptServer(request);
	}
}
