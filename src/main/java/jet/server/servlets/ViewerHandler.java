package jet.server.servlets;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.api.UserSession;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.util.FormData;
import jet.server.util.MultiPartFormData;

/**
 * Carries out the commands of the designer client (a Java client, HttpUtil.isJRClient): it
 * gets files and lists where a browser gets pages. A folder is answered as one line a node
 * (its kind, a tab, its path), a file with the part its Range header asks for, a report run
 * with the result's name (jrs.result=name) that the send-file servlet then gives; posted files
 * are added to a folder. Errors come back in the JRS-MESSAGE header.
 */
public class ViewerHandler {
	private JRServlet servlet;

	public ViewerHandler(JRServlet servlet) {
		this.servlet = servlet;
	}

	public void doCommand(String cmd, Properties parameters, boolean byGet,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String user = this.servlet.getUser(request);
		HttpRptServer server = this.servlet.getHttpRptServer();

		// Without a command the path itself is served: a folder as its list, a file as its bytes.
		if (cmd == null || cmd.length() == 0) {
			String path = this.getPath(parameters);
			PathInfo info = server.getResourceManager().getPathInfo(user, path);

			if (info.isDir()) {
				Vector nodes = server.getResourceManager().getSubnodes(user, path);
				response.setStatus(200);
				response.setContentType("text/plain");
				JRStringBufferPrintWriter writer = this.servlet.getWriter(response);

				for (int i = 0; nodes != null && i < nodes.size(); i++) {
					PathInfo node = (PathInfo) nodes.elementAt(i);
					// One line for each node, kind and path split by a tab, as D\t/reports.
					writer.println(getKind(node) + "\t" + node.getPath());
				}

				writer.close();
				return;
			}

			String realPath = info.getRealPath();

			// A node with no real file behind it answers 404.
			if (realPath == null || !new File(realPath).isFile()) {
				this.servlet.getServletOperation().sendError(request, response, 404,
						JSvrResource.getMessage("SLT_ERR_20", (Object) path),
						parameters);
				return;
			}

			response.setContentType(server.getResourceManager().getMIMEType(
					CSUtil.getExtName(realPath)));
			// Follows the Range header, so a client can fetch part of a file.
			HttpUtil.processPartialRequest(request, response, new File(realPath),
					parameters);
		} else if (cmd.equals("jrs.web_vw") || cmd.equals("jrs.try_vw")
				|| cmd.equals("jrs.run_task")) {
			String result = WebHandler.runReport(server, cmd, user, request,
					parameters);
			String name = WebHandler.getTempResultName(server, result);
			// The running user is registered as owner of the result under its temporary result
			// key, before the client learns the name.
			server.getTempResultOwnerManager().registerOwner(user,
					HttpUtil.getTempResultKey(name));
			// The client gets only the name and fetches the file from the send-file servlet.
			this.writeAnswer(response, "jrs.result=" + name);
		} else {
			this.servlet.getServletOperation().sendError(request, response, 400,
					JSvrResource.getMessage("SLT_ERR_42") + ": " + cmd, parameters);
		}
	}

	/**
	 * Adds the files the client posts (multipart/form-data) to the folder jrs.path as
	 * ResourceToolkit.importResources types them: a catalog, a library component (.lc) or a
	 * report, a report with the status jrs.node_status (1, enabled, when the form names none);
	 * other files (the data a catalog names) go only with their catalog. Answers rc=1, or rc=0
	 * and em=the message.
	 */
	public void responseUploadFile(HttpServletRequest request,
			HttpServletResponse response, Hashtable parameters) throws Exception {
		HttpRptServer server = this.servlet.getHttpRptServer();
		String realm = server.getResourceManager().getRealm();
		// Login is read from the query string because the body is multipart and has not been read
		// yet.
		Properties loginParams = HttpUtil.parseQuery(request.getQueryString());

		if (!server.getHttpUserSessionManager().checkLogin(request, response,
				realm, loginParams)) {
			server.getHttpUserSessionManager().sendUnauthorizedResponse(request,
					response, HttpUtil.getAuthScheme(), realm);
			return;
		}

		String contentType = request.getContentType();
		int boundaryIndex = contentType.indexOf("boundary=");

		// Without a boundary the parts cannot be split; the answer is rc=0 with the content type
		// appended to the message.
		if (boundaryIndex < 0) {
			this.writeAnswer(response, "rc=0\nem=" + JSvrResource.getMessage("SLT_ERR_3")
					+ contentType);
			return;
		}

		String tempDir = server.getResourceManager().getTempDir();

		if (!tempDir.endsWith(File.separator)) {
			tempDir = tempDir + File.separator;
		}

		// Each upload gets its own folder, named by the current time, and the finally below
		// removes it.
		File dir = new File(tempDir + "upload" + System.currentTimeMillis());
		dir.mkdirs();
		MultiPartFormData form = new MultiPartFormData(request.getInputStream(),
				dir.getPath() + File.separator, contentType
						.substring(boundaryIndex + 9));
		String errorMsg = null;

		try {
			Properties fields = new Properties();
			Vector other = form.getOtherFormData();

			// Only plain fields, not files, become the form's properties.
			for (int i = 0; other != null && i < other.size(); i++) {
				FormData fd = (FormData) other.elementAt(i);

				if (fd.getName() != null && fd.getContent() != null) {
					fields.put(fd.getName(), fd.getContent());
				}
			}

			String folder = (String) fields.get("jrs.path");

			// Without jrs.path in the form, the folder comes from the query string, and it is /
			// when neither names one.
			if (folder == null || folder.length() == 0) {
				folder = this.getPath(loginParams);
			}

			UserSession session = server.getHttpUserSessionManager().getUserSession(
					request);
			// Without a session the user id is empty.
			String user = session == null ? "" : session.getUserID();
			Hashtable[] permissions = this.servlet.getServletOperation()
					.savePropPermission(user, fields);
			Vector files = form.getUploadedFiles();

			for (int i = 0; files != null && i < files.size(); i++) {
				String file = ((FormData) files.elementAt(i)).getFilename();
				String name = new File(file).getName();

				// Only catalogs and reports get a node of their own; every other file is only
				// removed at the end.
				if (!CSUtil.isCatalogFile(name) && !CSUtil.isReportFile(name)) {
					continue;
				}

				Hashtable props = new Hashtable();
				props.put("jrs.node_name", name);
				// Node type 2 is a catalog, 4 a library component and 0 any other report.
				props.put("jrs.node_type", CSUtil.isCatalogFile(name) ? "2"
						: CSUtil.isLCFile(name) ? "4" : "0");
				props.put("jrs.deploy_from_file", file);

				// Only an ordinary report takes a status, 1 when the form names none.
				if (CSUtil.isOrdinaryReportFile(name)) {
					props.put("jrs.node_status", fields.getProperty(
							"jrs.node_status", "1"));
				}

				if (fields.get("jrs.node_desc") != null) {
					props.put("jrs.node_desc", fields.get("jrs.node_desc"));
				}

				server.getResourceManager().addResource(user, folder, props,
						permissions);
			}
		} catch (Throwable e) {
			ServiceLogger.logError(e, 3);
			errorMsg = e.getMessage() == null ? e.toString() : e.getMessage();
		} finally {
			// Runs whether or not the import worked, so the form's files and the upload folder
			// never outlive the request.
			form.destroy();
			CSUtil.deleteUploadedFiles(dir.getPath());
		}

		// Always status 200; success or failure is in rc.
		this.writeAnswer(response, errorMsg == null ? "rc=1" : "rc=0\nem="
				+ errorMsg);
	}

	private void writeAnswer(HttpServletResponse response, String answer)
			throws Exception {
		response.setStatus(200);
		response.setContentType("text/plain");
		JRStringBufferPrintWriter writer = this.servlet.getWriter(response);
		writer.println(answer);
		writer.close();
	}

	/**
	 * jrs.path comes escaped and is decoded, while web_handler_path is taken as it stands. The
	 * result is / when neither is set.
	 */
	private String getPath(Hashtable parameters) {
		String path = (String) parameters.get("jrs.path");

		if (path == null || path.length() == 0) {
			path = (String) parameters.get("web_handler_path");
		} else {
			path = HttpUtil.decodeEsc(path);
		}

		return path == null || path.length() == 0 ? "/" : path;
	}

	/**
	 * D a folder, C a catalog, R a report, F any other node.
	 */
	private static String getKind(PathInfo node) {
		return node.isDir() ? "D" : node.isCatalog() ? "C"
				: node.isReport() ? "R" : "F";
	}
}
