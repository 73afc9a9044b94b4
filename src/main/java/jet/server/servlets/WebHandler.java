package jet.server.servlets;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.PathInfo;
import jet.server.api.ResourceManager;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.ui.SchedulePageDelegate;
import jet.server.util.HtmlEncoder;
import jet.server.util.nls.NlsClientResource;

/**
 * Carries out the commands (jrs.cmd) a browser sends to JRServlet: it lists folders, sends
 * resource files, runs reports and hands their results to the send-file servlet, leads to the
 * parameter page, the schedule page and the DHTML viewer, gives the form that imports a
 * resource, submits, deletes, enables and disables schedules, reads
 * and sets node properties, and stops and restarts the server.
 */
public class WebHandler {
	/**
	 * Where the browser is sent: jsp_path, the folder of the pages (the context root unless the
	 * context names another in its init parameter jsp_path), and servlet_path, JRServlet itself.
	 */
	Properties redirectProps = new Properties();

	private JRServlet servlet;

	public WebHandler(JRServlet servlet) {
		this.servlet = servlet;
	}

	/**
	 * Takes the paths of the pages and of the servlet from the context the request came in.
	 */
	public void updateRedirectProps(ServletContext context,
			HttpServletRequest request) {
		// A context at the root has an empty path, so the pages then sit at /.
		String contextPath = request.getContextPath() == null ? "" : request
				.getContextPath();
		String jspPath = context.getInitParameter("jsp_path");

		if (jspPath == null || jspPath.trim().length() == 0) {
			jspPath = "/";
		}

		jspPath = jspPath.trim();

		// jsp_path always ends with / so that page names can be appended: context /app with
		// jsp_path /pages gives /app/pages/.
		if (!jspPath.endsWith("/")) {
			jspPath = jspPath + "/";
		}

		this.redirectProps.put("jsp_path", contextPath + jspPath);
		this.redirectProps.put("servlet_path", contextPath
				+ (request.getServletPath() == null ? "" : request
						.getServletPath()));
	}

	/**
	 * Answers the paths that need no login: the files of the codebase, under
	 * JRServlet.CODEBASE_PATH. True when the request is answered.
	 */
	public boolean responseUnauthSpecialPaths(String pathInfo,
			Properties parameters, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Answered before login, so only files under the codebase folder may go out here.
		if (pathInfo == null || !pathInfo.startsWith(JRServlet.CODEBASE_PATH)) {
			return false;
		}

		String codebase = this.servlet.getCodebase();
		File file = codebase == null ? null : new File(codebase, pathInfo
				.substring(JRServlet.CODEBASE_PATH.length()));

		// isWithin compares canonical paths. A path whose .. or link leads out of the codebase
		// therefore answers 404, like a missing file.
		if (file == null || !isWithin(codebase, file) || !file.isFile()) {
			this.servlet.getServletOperation().sendError(request, response, 404,
					JSvrResource.getMessage("SLT_ERR_20", (Object) pathInfo),
					parameters);
		} else {
			HttpUtil.sendFile(request, response, file);
		}

		// True for the 404 as well, since the request is answered either way.
		return true;
	}

	/**
	 * Answers the paths a logged-in user asks without a command: the root, when the servlet has
	 * a default document. True when the request is answered.
	 */
	public boolean responseSpecialPaths(String pathInfo, Properties parameters,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String doc = this.servlet.getDefaultDocument();

		// Only the bare root with no jrs.path gets the default document.
		if (doc == null || parameters.get("jrs.path") != null
				|| (pathInfo != null && !pathInfo.equals("/"))) {
			return false;
		}

		response.setContentType(this.getRptServer().getResourceManager()
				.getMIMEType(CSUtil.getExtName(doc)));
		HttpUtil.sendFile(request, response, new File(doc));
		return true;
	}

	/**
	 * The main page of the user: the folders to browse, and the log-out.
	 */
	public void responseMainFrame(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String servletPath = this.getServletPath(request);
		String user = this.servlet.getUser(request);
		JRStringBufferPrintWriter writer = this.beginPage(response,
				JSvrResource.getMessage("SLT_PG_1"));
		writer.println("<h1>" + HtmlEncoder.encode(JSvrResource.getMessage("SLT_PG_1"))
				+ "</h1>");

		if (user.length() > 0) {
			writer.println("<p>" + HtmlEncoder.encode(user) + "</p>");
		}

		writer.println("<p><a href=\"" + servletPath + "?jrs.path=/\">/</a></p>");
		writer.println("<p><a href=\"" + servletPath
				+ "?jrs.cmd=jrs.logout\">Log out</a></p>");
		this.endPage(writer);
	}

	/**
	 * Sends the browser to the entry of the DHTML viewer (DHTMLRunReportlet) with the request's
	 * parameters.
	 */
	public void responseGetDhtmlPage(HttpServletRequest request,
			HttpServletResponse response, Properties parameters)
			throws Exception {
		// Handler keys and jrs.cmd are left out of the query the viewer gets.
		response.sendRedirect(ServerEnv.getDhtmlServletEntryPath() + "?"
				+ HttpUtil.makeQuery(this.pageParameters(parameters)));
	}

	/**
	 * Carries out the command; without one, the resource the request names is shown: a folder
	 * as a list, a report as its parameter page, any other node as its file.
	 */
	public void doCommand(String cmd, Properties parameters, boolean byGet,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Worked out once for every command, without its trailing slash.
		String path = this.getPath(parameters);

		if (cmd == null || cmd.length() == 0) {
			PathInfo info = this.getRptServer().getResourceManager().getPathInfo(
					this.servlet.getUser(request), path);

			if (info.isDir()) {
				this.responseFolder(request, response, path, parameters);
			} else if (info.isReport()) {
				// The parameter page needs the report's path in jrs.report.
				parameters.put("jrs.report", path);
				this.responseParamPage("getRptParam.jsp", request, response, parameters);
			} else {
				this.responseFile(request, response, info, parameters);
			}
		} else if (cmd.equals("jrs.get_cat_rpts_new")) {
			this.responseFolder(request, response, path, parameters);
		} else if (cmd.equals("jrs.get_rpt_desc_page")) {
			this.responseParamPage("getRptParam.jsp", request, response, parameters);
		} else if (cmd.equals("jrs.get_new_schd_page")) {
			this.responseParamPage("schedulePage.jsp", request, response, parameters);
		} else if (cmd.equals("jrs.import_resource")) {
			this.responseImportPage(request, response, path);
		} else if (cmd.equals("jrs.web_vw") || cmd.equals("jrs.try_vw")
				|| cmd.equals("jrs.run_task")) {
			this.responseRunReport(cmd, request, response, parameters);
		} else if (cmd.equals("jrs.submit_schedule")) {
			this.responseSubmitSchedule(request, response, parameters);
		} else if (cmd.equals("jrs.del_schedule")
				|| cmd.equals("jrs.enable_schedule")
				|| cmd.equals("jrs.disable_schedule")) {
			this.responseScheduleAction(cmd, request, response, parameters);
		} else if (cmd.equals("jrs.get_node_prop")) {
			this.responseNodeProperties(request, response, path, parameters);
		} else if (cmd.equals("jrs.save_node_prop")) {
			this.responseSaveNodeProperties(request, response, path, parameters);
		} else if (cmd.equals("jrs.stop") || cmd.equals("jrs.restart")) {
			this.responseStopRestart(cmd, request, response, parameters);
		} else {
			this.servlet.getServletOperation().sendError(request, response, 400,
					JSvrResource.getMessage("SLT_ERR_42") + ": " + cmd,
					parameters);
		}
	}

	private void responseFolder(HttpServletRequest request,
			HttpServletResponse response, String path, Properties parameters)
			throws Exception {
		String user = this.servlet.getUser(request);
		ResourceManager rm = this.getRptServer().getResourceManager();
		Vector nodes = rm.getSubnodes(user, path);
		String catalog = this.getCatalogIn(user, path);
		String servletPath = this.getServletPath(request);
		JRStringBufferPrintWriter writer = this.beginPage(response, path);
		writer.println("<h1>" + HtmlEncoder.encode(path) + "</h1>");
		writer.println("<ul>");

		if (!path.equals("/")) {
			// The .. link: the parent of /a/b is /a, and the parent of /a is /.
			String parent = path.substring(0, path.lastIndexOf('/'));
			writer.println("<li><a href=\"" + servletPath + "?jrs.path="
					+ HttpUtil.encodeEsc(parent.length() == 0 ? "/" : parent)
					+ "\">..</a></li>");
		}

		for (int i = 0; nodes != null && i < nodes.size(); i++) {
			PathInfo node = (PathInfo) nodes.elementAt(i);
			String href;

			// A report links to its parameter page with the folder's catalog. Without a catalog it
			// links by path, which doCommand also takes to the parameter page.
			if (node.isReport() && catalog != null) {
				href = servletPath + "?jrs.cmd=jrs.get_rpt_desc_page&jrs.report="
						+ HttpUtil.encodeEsc(node.getPath()) + "&jrs.catalog="
						+ HttpUtil.encodeEsc(catalog);
			} else {
				href = servletPath + "?jrs.path="
						+ HttpUtil.encodeEsc(node.getPath());
			}

			writer.println("<li><a href=\"" + href + "\">"
					+ HtmlEncoder.encode(node.getName())
					+ (node.isDir() ? "/" : "") + "</a></li>");
		}

		writer.println("</ul>");
		this.endPage(writer);
	}

	private void responseFile(HttpServletRequest request,
			HttpServletResponse response, PathInfo info, Properties parameters)
			throws Exception {
		String realPath = info.getRealPath();
		File file = realPath == null ? null : new File(realPath);

		if (file == null || !file.isFile()) {
			this.servlet.getServletOperation().sendError(request, response, 404,
					JSvrResource.getMessage("SLT_ERR_20", (Object) info.getPath()),
					parameters);
			return;
		}

		response.setContentType(this.getRptServer().getResourceManager()
				.getMIMEType(CSUtil.getExtName(file.getName())));
		HttpUtil.sendFile(request, response, file);
	}

	/**
	 * Sends the browser to a page of the report, its parameter page (getRptParam.jsp) or its
	 * schedule page (schedulePage.jsp), with the catalog of its folder when the request names
	 * none.
	 */
	private void responseParamPage(String page, HttpServletRequest request,
			HttpServletResponse response, Properties parameters)
			throws Exception {
		Properties query = this.pageParameters(parameters);
		String report = (String) query.get("jrs.report");

		if (query.get("jrs.catalog") == null && report != null) {
			// The report's folder with its slash: /a/r gives /a/. A report path without / gives an
			// empty folder, which getCatalogIn takes as the root.
			String catalog = this.getCatalogIn(this.servlet.getUser(request),
					report.substring(0, report.lastIndexOf('/') + 1));

			if (catalog != null) {
				query.put("jrs.catalog", catalog);
			}
		}

		response.sendRedirect(this.getJspPath(request) + page + "?"
				+ HttpUtil.makeQuery(query));
	}

	/**
	 * The form that adds a file or an archive to the folder: JRServlet takes the posted form
	 * (multipart/form-data) and deploys it as a new folder named jrs.node_name.
	 */
	private void responseImportPage(HttpServletRequest request,
			HttpServletResponse response, String path) throws Exception {
		JRStringBufferPrintWriter writer = this.beginPage(response, path);
		writer.println("<form method=\"post\" enctype=\"multipart/form-data\" action=\""
				+ this.getServletPath(request) + "\">");
		writer.println("<input type=\"hidden\" name=\"jrs.auth_uid\" value=\""
				+ HtmlEncoder.encode(this.servlet.getUser(request)) + "\">");
		writer.println("<input type=\"hidden\" name=\"jrs.path\" value=\""
				+ HtmlEncoder.encode(path) + "\">");
		writer.println("<input type=\"text\" name=\"jrs.node_name\">");
		writer.println("<input type=\"file\" name=\"file\">");
		writer.println("<input type=\"submit\" value=\"OK\">");
		writer.println("</form>");
		this.endPage(writer);
	}

	/**
	 * Runs the report the request names (jrs.catalog, jrs.report) with its parameters and sends
	 * the browser to its result, which the send-file servlet gives to the user who ran it; result
	 * type 8 (DHTML) opens the report in the DHTML viewer instead. A task (jrs.run_task) is
	 * answered with its id.
	 */
	private void responseRunReport(String cmd, HttpServletRequest request,
			HttpServletResponse response, Properties parameters)
			throws Exception {
		// Type 8 goes to the DHTML viewer without running here; a task is run whatever its type.
		if (!cmd.equals("jrs.run_task")
				&& CSUtil.getResultType((String) parameters.get("jrs.result_type"), -1) == 8) {
			this.responseGetDhtmlPage(request, response, parameters);
			return;
		}

		String user = this.servlet.getUser(request);
		HttpRptServer server = this.getRptServer();
		String result = runReport(server, cmd, user, request, parameters);

		if (cmd.equals("jrs.run_task")) {
			// A task is answered 200 with a message holding its id, not with a redirect.
			this.servlet.getServletOperation().sendErrorNoRetcodeMessage(request,
					response, 200, new NlsClientResource(request)
							.getServerResourceFactory().getMessage("2150353",
									new Object[] { result }), parameters,
					(Hashtable) null);
			return;
		}

		String name = getTempResultName(server, result);
		// The owner is registered before the redirect, so the send-file servlet gives the result
		// to this user.
		server.getTempResultOwnerManager().registerOwner(user,
				HttpUtil.getTempResultKey(name));
		ServiceLogger.logEvent(6680131, new Object[] { user,
				parameters.get("jrs.report"), result }, 6);
		response.sendRedirect(this.getSendFilePath(request)
				+ "?jrs.cmd=jrs.get_temp_result&jrs.file="
				+ HttpUtil.encodeEsc(name));
	}

	/**
	 * Runs the report of the request for the user: jrs.run_task as a task with all its
	 * properties, the others as an on-demand report. Returns the path of the result.
	 */
	static String runReport(HttpRptServer server, String cmd, String user,
			HttpServletRequest request, Properties parameters) throws Exception {
		Properties props = new Properties();

		for (Enumeration e = parameters.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object value = parameters.get(key);

			// Only string values go on, without the servlet's handler keys.
			if (value instanceof String && !isHandlerKey((String) key)) {
				props.put(key, value);
			}
		}

		// jrs.cmd, jrs.remote_addr and jrs.request_url are set over any value the request sent
		// under those names.
		props.put("jrs.cmd", cmd);
		// String.valueOf turns a missing address into "null"; a null value would make
		// Properties.put throw.
		props.put("jrs.remote_addr", String.valueOf(request.getRemoteAddr()));

		if (request.getRemoteHost() != null) {
			props.put("jrs.remote_host", request.getRemoteHost());
		}

		props.put("jrs.request_url", request.getRequestURL().toString());

		if (cmd.equals("jrs.run_task")) {
			return server.runTask(user, props);
		}

		String report = props.getProperty("jrs.report");
		String catalog = props.getProperty("jrs.catalog");

		// Without a catalog, the first one in the report's folder is used; when there is none,
		// catalog stays null.
		if (catalog == null && report != null) {
			Vector catalogs = server.getResourceManager().getCatalogsInPath(user,
					report.substring(0, report.lastIndexOf('/') + 1));

			if (catalogs != null && catalogs.size() > 0) {
				catalog = ((PathInfo) catalogs.elementAt(0)).getPath();
			}
		}

		return server.runReport(user, catalog, report, props);
	}

	/**
	 * The name of the result under the folder of temporary results, as the send-file servlet
	 * takes it (jrs.file).
	 */
	static String getTempResultName(HttpRptServer server, String result)
			throws Exception {
		// Both paths are canonical, so links and .. cannot hide where the result is. The added
		// separator keeps /tmp2 from passing as a folder under /tmp.
		String tempDir = new File(server.getResourceManager().getTempDir())
				.getCanonicalPath()
				+ File.separator;
		String path = new File(result).getCanonicalPath();

		if (path.startsWith(tempDir)) {
			// A relative name with / separators: /tmp/jrs/a/42.pdf under /tmp/jrs gives a/42.pdf.
			return path.substring(tempDir.length()).replace(File.separatorChar, '/');
		}

		// A result outside the temporary folder falls back to its bare file name.
		return new File(result).getName();
	}

	/**
	 * Submits the schedule the page posted, a CRD schedule when it names queries
	 * (queryNumber), and answers with the JSON the page reads.
	 */
	private void responseSubmitSchedule(HttpServletRequest request,
			HttpServletResponse response, Properties parameters)
			throws Exception {
		SchedulePageDelegate delegate = new SchedulePageDelegate(this.servlet
				.getServletContext(), request, response);
		// queryNumber marks a CRD schedule.
		String json = parameters.get("queryNumber") != null ? delegate
				.submitCRDSchedule() : delegate.submitSchedule();
		response.setStatus(200);
		response.setContentType("application/json");
		JRStringBufferPrintWriter writer = this.servlet.getWriter(response);
		writer.println(json);
		writer.close();
	}

	/**
	 * Deletes, enables or disables the schedules jrs.task_id names (several separated by
	 * commas).
	 */
	private void responseScheduleAction(String cmd, HttpServletRequest request,
			HttpServletResponse response, Properties parameters)
			throws Exception {
		String ids = (String) parameters.get("jrs.task_id");

		// Without ids the answer is 404 before any schedule is touched.
		if (ids == null || ids.trim().length() == 0) {
			this.servlet.getServletOperation().sendError(request, response, 404,
					JSvrResource.getMessage("SLT_PG_209"), parameters);
			return;
		}

		// The tokenizer skips empty items, so a,,b gives two ids.
		StringTokenizer tokens = new StringTokenizer(ids, ",");
		String[] taskIDs = new String[tokens.countTokens()];

		for (int i = 0; i < taskIDs.length; i++) {
			taskIDs[i] = tokens.nextToken().trim();
		}

		String user = this.servlet.getUser(request);
		HttpRptServer server = this.getRptServer();
		String message;

		if (cmd.equals("jrs.del_schedule")) {
			message = server.deleteSchedules(taskIDs, user);
		} else if (cmd.equals("jrs.enable_schedule")) {
			message = server.enableSchedules(taskIDs, user);
		} else {
			message = server.disableSchedules(taskIDs, user);
		}

		// A null or empty message from the server is answered as OK.
		this.servlet.getServletOperation().sendErrorNoRetcodeMessage(request,
				response, 200, message == null || message.length() == 0 ? "OK"
						: message, parameters, (Hashtable) null);
	}

	/**
	 * The properties of the node as lines name=value.
	 */
	private void responseNodeProperties(HttpServletRequest request,
			HttpServletResponse response, String path, Properties parameters)
			throws Exception {
		PathInfo info = this.getRptServer().getResourceManager().getPathInfo(
				this.servlet.getUser(request), path);
		response.setStatus(200);
		response.setContentType("text/plain");
		JRStringBufferPrintWriter writer = this.servlet.getWriter(response);
		// The node's own values are written, not the request's; a missing description is written
		// as empty.
		writer.println("jrs.node_path=" + info.getPath());
		writer.println("jrs.node_name=" + info.getName());
		writer.println("jrs.node_desc="
				+ (info.getDescription() == null ? "" : info.getDescription()));
		writer.println("jrs.node_share=" + info.isShared());
		writer.println("jrs.node_status=" + info.getStatus());
		writer.println("jrs.maxversion=" + info.getMaxVersionAmount());
		writer.close();
	}

	/**
	 * Sets the properties the form posted (jrs.node_desc, ...) and, when it defines them, the
	 * permissions of the node.
	 */
	private void responseSaveNodeProperties(HttpServletRequest request,
			HttpServletResponse response, String path, Properties parameters)
			throws Exception {
		String user = this.servlet.getUser(request);
		Properties props = this.pageParameters(parameters);
		// jrs.path names the node and is not set as a property of it.
		props.remove("jrs.path");
		Hashtable[] permissions = this.servlet.getServletOperation()
				.savePropPermission(user, props);
		this.getRptServer().getResourceManager().setNodeProperties(user, path,
				props, permissions);
		this.servlet.getServletOperation().sendErrorNoRetcodeMessage(request,
				response, 200, "OK", parameters, (Hashtable) null);
	}

	/**
	 * Stops or restarts the report server; only an administrator may when the server checks
	 * users.
	 */
	private void responseStopRestart(String cmd, HttpServletRequest request,
			HttpServletResponse response, Properties parameters)
			throws Exception {
		String user = this.servlet.getUser(request);

		// Only a secure servlet checks for an administrator; otherwise no check is made.
		if (this.servlet.isSecure()
				&& !this.getRptServer().getResourceManager().isAdminUser(user)) {
			this.servlet.getServletOperation().sendError(request, response, 403,
					JSvrResource.getMessage("SLT_ERR_4"), parameters);
			return;
		}

		if (cmd.equals("jrs.stop")) {
			this.servlet.stop();
			this.servlet.getServletOperation().sendError(request, response, 200,
					JSvrResource.getMessage("SLT_ERR_54"), parameters);
		} else {
			this.servlet.restart();
			this.servlet.getServletOperation().sendError(request, response, 200,
					JSvrResource.getMessage("SLT_ERR_55"), parameters);
		}
	}

	private HttpRptServer getRptServer() {
		return this.servlet.getHttpRptServer();
	}

	/**
	 * The resource the request names: jrs.path, else the path info.
	 */
	private String getPath(Properties parameters) {
		String path = (String) parameters.get("jrs.path");

		if (path == null || path.length() == 0) {
			path = (String) parameters.get("web_handler_path");
		} else {
			path = HttpUtil.decodeEsc(path);
		}

		if (path == null || path.length() == 0) {
			path = "/";
		}

		// A trailing slash is dropped, so /a/ becomes /a, but / stays. responseFolder relies on
		// this to find the parent.
		if (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}

		return path;
	}

	/**
	 * The first catalog in the folder, or null.
	 */
	private String getCatalogIn(String user, String folder) throws Exception {
		Vector catalogs = this.getRptServer().getResourceManager()
				.getCatalogsInPath(user, folder.length() == 0 ? "/" : folder);

		return catalogs == null || catalogs.size() == 0 ? null
				: ((PathInfo) catalogs.elementAt(0)).getPath();
	}

	/**
	 * The request's parameters without those the servlet adds for its handlers and without
	 * the command.
	 */
	private Properties pageParameters(Properties parameters) {
		Properties query = new Properties();

		for (Enumeration e = parameters.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object value = parameters.get(key);

			// Only String values go through; anything else the servlet put into parameters is
			// dropped.
			if (value instanceof String && !isHandlerKey((String) key)
					&& !key.equals("jrs.cmd")) {
				query.put(key, value);
			}
		}

		return query;
	}

	/**
	 * Keys the servlet adds for the handlers; they are never passed on to reports or pages.
	 */
	private static boolean isHandlerKey(String key) {
		return key.equals("web_handler_path") || key.equals("web_handler_query")
				|| key.equals("isConvertedServletPath");
	}

	private String getServletPath(HttpServletRequest request) {
		String path = (String) this.redirectProps.get("servlet_path");

		// Before updateRedirectProps has run, the path comes from the request itself.
		return path != null ? path : request.getContextPath()
				+ request.getServletPath();
	}

	private String getJspPath(HttpServletRequest request) {
		String path = (String) this.redirectProps.get("jsp_path");

		return path != null ? path : request.getContextPath() + "/";
	}

	private String getSendFilePath(HttpServletRequest request) {
		String path = null;

		try {
			// A failure to read the configured path is only logged, and the default below is used.
			path = ServerEnv.getJSPWebAppName("jsp.webapp.sendfile");
		} catch (Throwable e) {
			ServiceLogger.logError(e, 3);
		}

		if (path == null || path.length() == 0) {
			// The default is the send-file servlet under this context.
			path = request.getContextPath() + "/servlet/sendfile";
		}

		return path;
	}

	private JRStringBufferPrintWriter beginPage(HttpServletResponse response,
			String title) throws Exception {
		response.setStatus(200);
		response.setContentType("text/html");
		JRStringBufferPrintWriter writer = this.servlet.getWriter(response);
		writer.println("<html>");
		writer.println("<head>");
		writer.println("<title>" + HtmlEncoder.encode(title) + "</title>");
		writer.println("</head>");
		writer.println("<body>");
		return writer;
	}

	private void endPage(JRStringBufferPrintWriter writer) {
		writer.println("</body>");
		writer.println("</html>");
		writer.close();
	}

	private static boolean isWithin(String dir, File file) {
		try {
			// The separator keeps a sibling such as /codebase2 from passing as inside /codebase.
			// Any failure to resolve a path counts as outside.
			String base = new File(dir).getCanonicalPath() + File.separator;

			return file.getCanonicalPath().startsWith(base);
		} catch (Exception e) {
			return false;
		}
	}
}
