package jet.server.servlets;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.util.APIUtil;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.util.HtmlEncoder;

/**
 * The pages JRServlet answers with besides the commands: the init-failed page, the error and
 * message pages, the wait-in-queue page, the log-out and build-number answers, and the
 * permissions a posted form sets on a new node.
 */
public class ServletOperation {
	/** the flags of a permission value, in the order of its characters ("1" granted, "0" not) */
	private static final String[] PERMISSION_FLAGS = { "visible", "read",
			"write", "execute", "schedule", "delete", "grant" };

	/** the principal kinds of a permission table, in the order of its three Hashtables */
	private static final String[] PRINCIPALS = { "user", "role", "group" };

	private JRServlet servlet;

	public ServletOperation(JRServlet servlet) {
		this.servlet = servlet;
	}

	/**
	 * Answers a request that came in while the server could not be started.
	 */
	public void printInitFailMsg(HttpServletResponse response)
			throws IOException {
		this.servlet.printInitFailMsg(response);
	}

	public void sendError(HttpServletRequest request,
			HttpServletResponse response, int statusCode, String message,
			Hashtable parameters) {
		this.servlet.sendError(request, response, statusCode, message,
				parameters);
	}

	public void sendError(HttpServletRequest request,
			HttpServletResponse response, int statusCode, Throwable t,
			Hashtable parameters) {
		this.servlet.sendError(request, response, statusCode, t, parameters);
	}

	/**
	 * Sends the message alone, without the return code the deploy answers carry: a Java
	 * client gets it in the JRS-MESSAGE header, a browser as a page. Each entry of headers is
	 * set as a header of the answer.
	 */
	public void sendErrorNoRetcodeMessage(HttpServletRequest request,
			HttpServletResponse response, int statusCode, String message,
			Hashtable parameters, Hashtable headers) {
		// A null message is sent as empty, so neither encoder below gets null.
		String msg = message == null ? "" : message;

		try {
			// Status and extra headers are set first, because they can no longer change once the
			// body is written.
			response.setStatus(statusCode);

			if (headers != null) {
				for (Enumeration e = headers.keys(); e.hasMoreElements();) {
					String name = (String) e.nextElement();
					// String.valueOf turns any header value, including one that is not a string,
					// into text.
					response.setHeader(name, String.valueOf(headers.get(name)));
				}
			}

			if (HttpUtil.isJRClient(request, parameters)) {
				// A Java client reads the escaped message from the header and gets an empty body.
				response.setHeader("JRS-MESSAGE", HttpUtil.encodeEsc(msg));
				response.setContentLength(0);
				return;
			}

			response.setContentType("text/html");
			JRStringBufferPrintWriter writer = this.servlet.getWriter(response);
			writer.println("<html>");
			writer.println("<head>");
			writer.println("<title>" + JSvrResource.getMessage("SLT_PG_1")
					+ "</title>");
			writer.println("</head>");
			writer.println("<body>");
			// Encoded so the message shows as text and not as markup.
			writer.println(HtmlEncoder.encode(msg));
			writer.println("</body>");
			writer.println("</html>");
			writer.close();
		} catch (Throwable e) {
			ServiceLogger.logError(e, 2);
		}
	}

	/**
	 * Tells the user that the request waits: all engines are busy (or, for isUserWait, all
	 * user sessions are taken). The page posts the request again with jrs.cmd set to
	 * jrs.wait_user or jrs.wait_report and the asked command in jrs.cmd1, which the servlet
	 * carries out when it comes back.
	 */
	public void generateWaitInQueue(HttpServletRequest request,
			HttpServletResponse response, boolean isUserWait, String query)
			throws Exception {
		// A query string given by the caller replaces the request's own parameters.
		Properties params = query != null && query.length() > 0 ? HttpUtil
				.parseQuery(query) : HttpUtil.getParameters(request);
		String waitCmd = isUserWait ? "jrs.wait_user" : "jrs.wait_report";
		String cmd = (String) params.get("jrs.cmd");

		// A wait command is not copied into jrs.cmd1. A request that has to wait again therefore
		// keeps the command it first asked for.
		if (cmd != null && !cmd.equalsIgnoreCase("jrs.wait_user")
				&& !cmd.equalsIgnoreCase("jrs.wait_report")) {
			params.put("jrs.cmd1", cmd);
		}

		params.put("jrs.cmd", waitCmd);

		// A Java client gets 503 with the message in its header rather than the form.
		if (HttpUtil.isJRClient(request, params)) {
			this.sendErrorNoRetcodeMessage(request, response, 503, JCliResource
					.getMessage("CS_MSG_147"), params, (Hashtable) null);
			return;
		}

		String title = JCliResource.getMessage("CS_MSG_147");
		response.setStatus(200);
		response.setContentType("text/html");
		JRStringBufferPrintWriter writer = this.servlet.getWriter(response);
		writer.println("<html>");
		writer.println("<head>");
		writer.println("<title>" + HtmlEncoder.encode(title) + "</title>");
		writer.println("</head>");
		writer.println("<body>");
		writer.println("<form method=\"POST\" action=\""
				+ HtmlEncoder.encode(request.getRequestURI()) + "\">");
		writer.println("<p><b>" + HtmlEncoder.encode(title) + "</b></p>");

		for (Enumeration e = params.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			Object value = params.get(name);

			// Only string values become hidden fields; any other entry is left out of the form.
			if (value instanceof String) {
				writer.println("<input type=\"hidden\" name=\""
						+ HtmlEncoder.encode(name) + "\" value=\""
						+ HtmlEncoder.encode((String) value) + "\">");
			}
		}

		// Yes posts every parameter back to the same URI; No only goes back in the browser.
		writer.println("<p><input type=\"submit\" value=\"Yes\" name=\"Submit_Btn\">");
		writer.println("<input type=\"button\" value=\"No\" onclick=\"history.back()\"></p>");
		writer.println("</form>");
		writer.println("</body>");
		writer.println("</html>");
		writer.close();
	}

	/**
	 * Logs the user of the request out and tells so.
	 */
	public void responseLogout(HttpServletRequest request,
			HttpServletResponse response, Properties parameters)
			throws Exception {
		this.servlet.logout(request, response, parameters);
		this.sendError(request, response, 200, JSvrResource
				.getMessage("SLT_ERR_53"), parameters);
	}

	/**
	 * Answers with the build number of the report server: "jrs.build_number=n".
	 */
	public void returnBuildNumber(HttpServletRequest request,
			HttpServletResponse response, Properties parameters)
			throws Exception {
		HttpRptServer server = this.servlet.getHttpRptServer();
		String answer = "jrs.build_number="
				+ ((JRRptServer) server).getBuildNumber();
		response.setStatus(200);
		response.setContentType("text/plain");
		JRStringBufferPrintWriter writer = this.servlet.getWriter(response);
		writer.println(answer);
		writer.close();
	}

	/**
	 * The permissions a posted form gives a new node, in the form the resource manager takes
	 * (jrs.permission_values): three tables, of users, roles and groups, each name mapped to
	 * its flags visible, read, write, execute, schedule, delete and grant as a string of "1"
	 * and "0". The form names the principals in curruser, currrole and currgroup (each a list
	 * of two-letter prefixed names separated by ';') and each flag as
	 * jrs.user_permission$name.flag (role_, group_ alike). Null when the form does not define
	 * permissions (jrs.define_permission), and the node then takes those of its folder.
	 */
	public Hashtable[] savePropPermission(String uid, Properties parameters) {
		if (!APIUtil.getBoolean((String) parameters.get("jrs.define_permission"),
				false)) {
			return null;
		}

		// Indexed as PRINCIPALS: 0 users, 1 roles, 2 groups. Each table exists even when the form
		// names nobody of its kind.
		Hashtable[] permissions = new Hashtable[3];

		for (int i = 0; i < PRINCIPALS.length; i++) {
			permissions[i] = new Hashtable();
			String names = HttpUtil.decodeEsc((String) parameters.get("curr"
					+ PRINCIPALS[i]));

			// No list of this kind leaves its table empty.
			if (names == null) {
				continue;
			}

			StringTokenizer tokens = new StringTokenizer(names, ";");

			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();

				// The first two characters are a prefix and not part of the name, so a token of
				// two characters or fewer is skipped. The token ABreaders gives the name readers.
				if (token.length() <= 2) {
					continue;
				}

				String name = token.substring(2);
				String prefix = "jrs." + PRINCIPALS[i] + "_permission$" + name + ".";
				StringBuffer flags = new StringBuffer();

				// The flags follow PERMISSION_FLAGS, so a name granted only visible and read gets
				// 1100000.
				for (int j = 0; j < PERMISSION_FLAGS.length; j++) {
					flags.append(APIUtil.getBoolean((String) parameters
							.get(prefix + PERMISSION_FLAGS[j])) ? '1' : '0');
				}

				permissions[i].put(name, flags.toString());
			}
		}

		// The tables are logged before they go back to the caller.
		ServiceLogger.logDebug(6680130, new Object[] { uid,
				permissions[0], permissions[1], permissions[2] }, 6);
		return permissions;
	}
}
