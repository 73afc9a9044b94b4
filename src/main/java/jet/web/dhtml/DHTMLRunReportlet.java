package jet.web.dhtml;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The entry of the DHTML viewer: opens and runs the report the request names ("jrs.catalog",
 * "jrs.report", "jrs.param$..."; WebActLogic.runReport) for the user who logged in, and sends the
 * browser to the viewer page of it. A report that can not be opened shows the open error page.
 */
public class DHTMLRunReportlet extends HttpServlet
{
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			// When the login check fails nothing more is written here.
			if (!WebActLogic.checkLogin(request, response))
				return;
			Map result = WebActLogic.runReport(request);
			String target = (String) result.get("targeturi");
			if (target != null)
			{
				// The target is relative to the DHTML web path of the context.
				response.sendRedirect(DHTMLUtil.getWebPath(request.getContextPath()) + target);
				return;
			}
			// No target means the report did not open; the page shows the error message the open
			// answered.
			request.setAttribute("errorMsg", result.get("errorMsg"));
			WebActLogic.sendToErrorpage(request, response, null, WebActLogic.ERRORPAGE_FLAG_OPENNEW);
		}
		catch (Exception e)
		{
			// Any failure, including one of the redirect, goes to the error page with the clear
			// flag.
			WebActLogic.sendToErrorpage(request, response, e, WebActLogic.ERRORPAGE_FLAG_CLEAR);
		}
	}
}
