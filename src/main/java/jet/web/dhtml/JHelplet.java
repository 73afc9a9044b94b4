package jet.web.dhtml;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.http.HttpUtil;

/**
 * Serves the help pages of the server: the page at the request's path (its path info, or the
 * "path" parameter) inside the help folder, through the server's help service. A page that is
 * not there, or not inside the help folder, answers 404.
 */
public class JHelplet extends HttpServlet
{
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String path = request.getPathInfo();
		// A path info that is "/" or nothing falls back to the "path" parameter.
		if (path == null || path.length() <= 1)
			path = request.getParameter("path");
		if (path == null || path.length() == 0)
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// The leading '/' is removed so the path is taken relative to the help folder.
		if (path.startsWith("/"))
			path = path.substring(1);
		HelpAPI help = HttpUtil.getHttpRptServer(request).getHelpService();
		byte[] page = help.copyOctet(path);
		if (page.length == 0)
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// The type comes from the file name's extension, with text/html when the container does
		// not know it. The content length is set before anything is written.
		String type = getServletContext() == null ? null : getServletContext().getMimeType(path);
		response.setContentType(type != null ? type : "text/html");
		response.setContentLength(page.length);
		OutputStream out = response.getOutputStream();
		out.write(page);
		out.flush();
	}
}
