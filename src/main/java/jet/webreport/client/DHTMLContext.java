package jet.webreport.client;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;
import jet.webreport.FileAccessService;

/**
 * What the DHTML pages reach through their request: the pages of the DHTML page folder and the
 * file access service of the report server.
 */
public class DHTMLContext
{
	/**
	 * The dispatcher to a page of the DHTML page folder (ServerEnv.getDhtmlJspPath()); the page
	 * may carry a query. Null for no page.
	 */
	public static RequestDispatcher getForwardDispatcher(HttpServletRequest request, String page)
	{
		// Null or empty page gives null rather than a dispatcher to the folder itself.
		if (page == null || page.length() == 0)
			return null;
		// A '/' is added only when page lacks one: "a.jsp" and "/a.jsp" both give the folder path
		// plus "/a.jsp".
		return request.getRequestDispatcher(ServerEnv.getDhtmlJspPath() + (page.startsWith("/") ? "" : "/") + page);
	}

	public static FileAccessService getFileAccessService(HttpServletRequest request)
	{
		return HttpUtil.getHttpRptServer(request).getFileAccessService();
	}
}
