/*
 * Serves each monitor HTTP request by matching its path against the server's URL mappings. Keys
 * that begin with "." match file extensions, and other keys match path prefixes that set the
 * servlet path and path info. A request that matches no key is served as a static file from the
 * web root, but only when JSP is enabled. File serving rejects some suspicious names, directories
 * and paths that resolve outside the web root, and answers not-modified checks before it streams
 * the file.
 */
package jet.server.monitor.standalone;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.log.ServiceLogger;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.util.ServerUtil;

import server.servlet.http.HttpRequest;
import server.servlet.http.HttpResponse;
import server.servlet.http.HttpServerHandlerBase;
import server.servlet.http.MessageBytes;

public class HttpMonitorServerHandler extends HttpServerHandlerBase {

	protected HttpMonitorServerHandler(HttpMonitorServer server) {
		super(server);
	}

	protected void service(HttpRequest request, HttpResponse response)
			throws ServletException, IOException {
		MessageBytes mb = request.getRequestPath();
		String reqPath = parsePath(mb, request);
		ServiceLogger.logDebug(6660215,reqPath, 6);

		String servletPath = getValidPath(reqPath);

		// getValidPath returns null for a path it rejects, and the request is answered with 404.
		if (servletPath == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND,
					"The requested resource (" + mb.toString()
							+ ") is not available.");
			return;
		}

		request.setServletPath(servletPath);

		Properties mappings = ((HttpMonitorServer) server).getMappings();
		boolean found = false;

		// Mappings are a Hashtable, so when several keys match, which one wins depends on
		// iteration order.
		for (Enumeration urlMatches = mappings.keys(); urlMatches
				.hasMoreElements();) {
			String urlMatch = (String) urlMatches.nextElement();
			String servletName = (String) mappings.get(urlMatch);

			if (urlMatch.startsWith(".")) {
				// Extension keys match case-insensitively, so ".jsp" matches "/Page.JSP"; the
				// servlet path stays whole and no path info is set.
				if (!servletPath.toLowerCase().endsWith(urlMatch.toLowerCase()))
					continue;

				Servlet servlet = ((HttpMonitorServer) server)
						.getServlet(servletName);
				if (servlet == null) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND,
							"Cannot load servlet " + servletName
									+ " for serving request");
					return;
				}

				servlet.service(request, response);
				found = true;
				break;
			}
			// For key "/admin", the path "/admin/users" gives servlet path "/admin" and path info
			// "/users", while "/admin" or "/admin/" gives null path info; "/administrator" does
			// not match.
			if (servletPath.startsWith(urlMatch + "/")
					|| servletPath.startsWith(urlMatch + "?")
					|| servletPath.equals(urlMatch)) {
				Servlet servlet = ((HttpMonitorServer) server)
						.getServlet(servletName);

				if (servlet == null) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND,
							"Cannot load servlet " + servletName
									+ " for serving request");
					return;
				}

				request.setServletPath(urlMatch);
				String pathInfo = servletPath.substring(urlMatch.length());

				if (pathInfo.equals("") || pathInfo.equals("/")) {
					pathInfo = null;
				}

				request.setPathInfo(pathInfo);
				servlet.service(request, response);
				found = true;
				break;
			}
		}

		if (!found && MonitorEnv.isJspEnable()) {
			serveResource(request, response, servletPath);
		}
	}
	
	private void serveResource(
	    HttpServletRequest request,
	    HttpServletResponse response,
	    String filename)
	    throws IOException
	{
		ServiceLogger.logDebug(6660216,filename,6);			

		// An empty path or the root is served as /index.htm.
		if (filename == null || filename.equals("") || filename.equals("/")) {
			filename = "/index.htm";
		}

		String path = filename;

		String contentType = "";
		// 46 is the character '.', so "/a/b.css" yields ".css" for the MIME lookup; a dot at index
		// 0 is ignored.
		int idx = path.lastIndexOf(46);

		if (idx > 0) {
			contentType = path.substring(idx);
		}

		contentType = MonitorEnv.getMimeTypeTable().getMimeType(contentType);
		response.setContentType(contentType);

		// Find the absolute path for the file since File class 
		// presumes it is relative to process base directory.
		try {
			// Rejects names that end with a separator, begin with "/.." or end with ".jsp.bak".
			if (filename.endsWith("/")
					|| filename.endsWith(File.separator)
					|| filename.startsWith("/..")
					|| filename.endsWith(".jsp.bak")) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND,
						"File " + filename + " not found!");
				return;
			} 
			// Script markers after the first character also get a 404.
			if (filename.indexOf("<script>") > 0 || filename.indexOf("javascript:") > 0) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found!");
				return;
			} 
			File f = new File(server.getRealPath(filename));
			// Directories and files whose canonical path leaves the web root are refused.
			if (f.isDirectory() || !isUnderWebRoot(f)) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND,
						"File " + filename + " not found!");
				return;
			}
			// Returns when the not-modified check has already answered the request.
			if(ServerUtil.isFileNotModified(f, request, response)) {	
				return;
			}
		} catch (Throwable t) {
			ServiceLogger.logError(t);
		}
		
		response.setStatus(HttpServletResponse.SC_OK);
		OutputStream out = response.getOutputStream();
		InputStream in = server.getResourceAsStream(filename);

		if (in == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "File "
					+ filename + " not found!");
			return;
		}

		response.setContentLength(in.available());

		// Copies in 64 KiB chunks until read returns 0 or -1.
		byte[] buff = new byte[64 * 1024];

		try {
			int read = in.read(buff);

			while (read > 0) {				
				out.write(buff, 0, read);
				read = in.read(buff);
			}
		} catch (Throwable t) {
			ServiceLogger.logError(t);
		}

		in.close();
		out.close();
	}

	/**
	 * Canonical paths resolve ".." and links. The base gets a trailing separator, so "/web2/x" is
	 * not accepted as lying under "/web". Any I/O failure counts as outside.
	 */
	private boolean isUnderWebRoot(File f) {
		try {
			String base = new File(server.getRealPath("")).getCanonicalPath();
			String target = f.getCanonicalPath();
			if (target.equals(base)) {
				return true;
			}
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
