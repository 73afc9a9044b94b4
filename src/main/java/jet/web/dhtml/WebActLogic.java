/*
 * Turns servlet requests into report actions and writes their results back to the browser.
 * parseRequest copies request parameters and attributes into an ActionParam and picks the numeric
 * op. buildView either writes an op's result straight to the response or copies the result into
 * request attributes and forwards to its targeturi. Opening a report takes two steps:
 * prepareOpenRPT assigns a new report set id, fills the per-session DHTML config and stores the
 * parameters assembled by parseOpenRptParams in the DHTMLClientService under the session id and
 * report set id. runReport then takes those stored parameters back out, opens the report and maps
 * the returned CheckCode to a target page or an error message. The remaining helpers check logins,
 * forward to error pages, pick message resources by language, filter the style list and choose a
 * free report display name.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JDException;
import jet.JDHTMLResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.export.pdf.SignatureTools;
import jet.server.ServerEnv;
import jet.server.api.PathInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.api.rmi.RemoteDispatcherFactory;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.util.nls.NlsClientResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.web.dhtml.util.ActionParam;
import jet.web.dhtml.util.HashtablePlus;
import jet.web.dhtml.util.WebUtil;
import jet.webreport.FileAccessService;
import jet.webreport.client.DHTMLContext;
import jet.webreport.util.FileUtil;

public class WebActLogic {

	/**
	 * Bit flags that callers OR together into the errorPageFlag of sendToErrorpage: FORACTION
	 * selects the configured error page, CLEAR closes the report set before forwarding, and
	 * OPENNEW sets NeedOpen to "true", which is only looked at when FORACTION is absent.
	 */
	public static final int ERRORPAGE_FLAG_FORACTION = 0X1;
	public static final int ERRORPAGE_FLAG_CLEAR = 0X2;
	public static final int ERRORPAGE_FLAG_OPENNEW = 0X4;

	/**
	 * Parses input request's parameters and attributes into an ActionParam.
	 * 
	 * @param request
	 *            servlet request.
	 * @return an ActionParam object containing the request parameters
	 */
	public static ActionParam parseRequest(HttpServletRequest request) {

		ActionParam param = new ActionParam();
		String name = null;
		Object value = null;

		try {
			// put request name-value into param
			Enumeration e = request.getParameterNames();

			// Parameters are put before attributes, so when a name appears in both, the attribute
			// value is the one put last.
			while (e != null && e.hasMoreElements()) {
				name = (String) e.nextElement();
				value = WebUtil.getRequestParam(request, name, null);
				// Names for which WebUtil returns null are skipped rather than put.
				if (value != null) {
					param.put(name, value);
				}
			}

			// put attribute name-value into param
			e = request.getAttributeNames();
			if (e != null) {
				while (e.hasMoreElements()) {
					name = (String) e.nextElement();
					value = request.getAttribute(name);
					// Only Serializable attribute values are copied; the instanceof test also
					// rejects null.
					if (value != null && value instanceof Serializable) {
						param.put(name, value);
					}
				}
			}

			// special handling for load runner tests
			if (Boolean.valueOf(request.getParameter("forTestLoadRunner"))) {
				// A forTestLoadRunner value of "true" (any case) makes DHTMLUtil supply sessionid
				// and rptsetid, replacing any values taken from the request above.
				param.put("sessionid", DHTMLUtil.getSessionID(request));
				param.put("rptsetid", DHTMLUtil.getRptSetId(request));
			}

			// The WebToolkit* parameters carry the request URI, path info and query string; each
			// defaults to an empty string when absent.
			String queryString = (String) WebUtil.getRequestParam(request,
					"WebToolkitQueryString", "");
			param.setRequestURI((String) WebUtil.getRequestParam(request,
					"WebToolkitRequestURI", ""));
			param.setPathInfo((String) WebUtil.getRequestParam(request,
					"WebToolkitPathInfo", ""));
			param.setQueryString(queryString);
			String userAgent = request.getHeader("user-agent");
			// indexOf(...) > 0 only matches when the token is not at the very start of the
			// user-agent; a match stores the Integer 5 under browser.
			boolean isIE7 = userAgent != null && userAgent.indexOf(
					"MSIE 7.0") > 0;
			if (isIE7) {
				param.put("browser", 5);
			}
			// Here the path info defaults to "/" rather than "", so when WebToolkitPathInfo is
			// missing the dynamic-path branch below is skipped.
			String pathInfo = (String) WebUtil.getRequestParam(request,
					"WebToolkitPathInfo", "/");
			String strOP = (String) WebUtil.getRequestParam(request, "op", null);

			// The path is only parsed when the request names no op. The first three segments
			// become session, report set and sheet, and the op is forced to 19.
			if (strOP == null && !pathInfo.equals("/")) {
				// dynamic jsp: /<sessionid>/<rptsetid>/<rptname>/.../<translet>

				try {
					// Trace for "/s1/r2/sheet/x/page.jsp": the first indexOf finds the slash at 3,
					// so session is "s1"; next rptSet is "r2" and rptSheet is "sheet"; translet
					// starts at the last slash, so it is "/page.jsp" with its slash.
					int ptIndex = 0;
					int start = ptIndex;
					ptIndex = pathInfo.indexOf('/', ptIndex + 1);

					String session = pathInfo.substring(start + 1, ptIndex);

					start = ptIndex + 1;
					ptIndex = pathInfo.indexOf('/', start);
					String rptSet = pathInfo.substring(start, ptIndex);
					start = ptIndex + 1;
					ptIndex = pathInfo.indexOf('/', start);
					String rptSheet = pathInfo.substring(start, ptIndex);

					String translet = pathInfo.substring(pathInfo
							.lastIndexOf('/'), pathInfo.length());
					strOP = String.valueOf(19);
					param.put("sessionid", session);
					param.put("rptsetid", rptSet);
					param.put("rptname", rptSheet);
					param.put("translate", translet);
					param.put("isDynamic", "true");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (strOP == null) {
				strOP = String.valueOf(-1);
			}

			int actionOP = -1;

			// For multipart requests the op is neither parsed nor set here. A non-numeric op makes
			// parseInt throw, and the outer catch then clears the whole parameter set.
			if (!WebUtil.isMultiPart(request)) {
				if (strOP != null) {
					actionOP = Integer.parseInt(strOP);
					param.setActionOP(actionOP);
					// the browser type is only computed for the ops that need it
					if (actionOP == 99
							|| actionOP == 117) {
						// Stored as a String, which replaces the Integer put for the matched
						// user-agent.
						param.put("browser", String.valueOf(DHTMLUtil
								.getBrowserType(request)));
					}
				}
			}

			// A session id taken from the path or from the test branch wins; otherwise DHTMLUtil
			// derives one from the request.
			Object sessionid = param.get("sessionid");
			if (sessionid == null) {
				sessionid = DHTMLUtil.getSessionID(request);
				param.put("sessionid", sessionid);
			}

			Object singleSignOnUser = param.get("username");
			if (singleSignOnUser == null) {
				// getUserName returns "InvalidUser" rather than null when there is no user
				// session, so a username is normally always put.
				singleSignOnUser = getUserName(request);
				if (singleSignOnUser != null)
					param.put("username", singleSignOnUser);
			}
		} catch (Exception e) {

			// On any failure the caller gets an empty parameter set with op -1 instead of partly
			// parsed data.
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			// clear parameter if error occurs when parsing
			param.clear();
			param.setActionOP(-1);
		}
		return param;
	}

	/**
	 * Without the jrs.remote.dispatcher system property, the local server from HttpUtil is used.
	 * With it, a remote dispatcher is chosen per request, and if that lookup throws, the error is
	 * logged and null is returned.
	 */
	public static HttpRptServer getRptServer(HttpServletRequest request) {
		HttpRptServer rptserver = null;
		if (System.getProperty("jrs.remote.dispatcher") == null) {
			rptserver = HttpUtil.getHttpRptServer();
		} else {
			try {
				rptserver = RemoteDispatcherFactory.getInstance()
						.getDispatchedServer(request);
			} catch (Exception ex) {
				if (JDLog.isError(3))
					JDLog.error(3, ex);
			}
		}
		return rptserver;
	}

	public static boolean checkLogin(HttpServletRequest req,
			HttpServletResponse res) throws JDErrorMsgException {
		boolean returnvalue = false;

		// With no server available, the login is reported as failed and no response is written.
		HttpRptServer server = getRptServer(req);
		if (server == null)
			return returnvalue;

		String realm = server.getResourceManager().getRealm();
		HttpUserSessionManager userSessionManager = server
				.getHttpUserSessionManager();

		// Expired sessions are removed before the check, so they cannot count toward this login.
		userSessionManager.removeExpiredUserSessions(req);

		// Each parameter contributes only its first value, via getParameter, to the Properties
		// passed to the session manager.
		Properties properties = new Properties();
		Enumeration enu = req.getParameterNames();
		while (enu.hasMoreElements()) {
			String paramName = (String) enu.nextElement();
			properties.put(paramName, req.getParameter(paramName));
		}

		try {
			returnvalue = userSessionManager.checkLogin(req, res, realm,
					properties);
			// A failed check sends a Basic authentication challenge for the server's realm before
			// returning false.
			if (returnvalue == false)
				userSessionManager.sendUnauthorizedResponse(req, res, "Basic",
						realm);
		} catch (TooManyUsersException tioue) {
			// The two limit exceptions map to their own message codes; any other failure becomes
			// the generic code carrying the original message.
			throw new JDErrorMsgException(910038);
		} catch (TooManyTimesException toe) {
			throw new JDErrorMsgException(910039);
		} catch (Exception e) {
			throw new JDErrorMsgException(910000, new String[] { e
					.getMessage() });
		}
		return returnvalue;
	}

	public static String getUserName(HttpServletRequest req) {
		// Returns the user id of the current HTTP user session, or "InvalidUser" when the session
		// manager finds none.
		UserSession iUserSession = getRptServer(req).getHttpUserSessionManager()
				.getUserSession(req);
		return (iUserSession != null) ? iUserSession.getUserID()
				: "InvalidUser";
	}

	/**
	 * A helper function that set the response/request back to client browser.
	 */
	public static void buildView(ActionParam param, Hashtable result,
			ServletContext context, HttpServletRequest request,
			HttpServletResponse response) throws JDException, IOException {
		// Ops that end in return write the whole response themselves. Ops that break (29 without
		// an export type, 116, 178, 184, 187), along with all other ops, continue to the shared
		// tail after the switch: a jrd_result message, request attributes, pending exceptions,
		// then a forward.
		String jsonStr = null;
		int strOP = param.getActionOP();
		String drillFilter = null;
		String sessionid = null;
		String rptsetid = null;

		sessionid = (String) param.get("sessionid");
		rptsetid = (String) param.get("rptsetid");

		try {
			// A null result is replaced with an empty table so the result.get and result.keys
			// calls below still work.
			if (result == null) {
				result = new Hashtable();
			}
			DHTMLClientService clientService = DHTMLServiceFactory
					.getDHTMLClientService(request);
			switch (strOP) {
			case 19:
				// dynamic jsp
				param.put("isRMI", Boolean
						.valueOf(isRMIEnv(context)));
				param.put("dynamicSrcName", param.getPathInfo());
				new DHTMLSourceFile(request, response, clientService, param)
						.flush();
				return;
			case 29:
				// Op 29 with downloadExportType "pdf" writes the downloadEntity bytes as
				// application/pdf, and "html" redirects to redirect_url. Any other non-null type
				// writes nothing, but every non-null type returns here. A null type falls through
				// to the shared tail.
				String exportType = (String) result.get("downloadExportType");
				if (exportType != null) {
					if (exportType.equals("pdf")) {
						response.setContentType("application/pdf");
						byte[] document = (byte[]) result.get("downloadEntity");
						OutputStream out = response.getOutputStream();
						out.write(document);
						out.flush();
					} else {
						if (exportType.equals("html")) {
							response.sendRedirect((String) result
									.get("redirect_url"));
						}
					}
					return;
				}
				break;
			case 116: {
				// Only comp "image" (any case) does anything. The catalog path is cut at its last
				// File.separator to get its folder, so "/a/b/x.cat" gives "/a/b". An index of 0 or
				// -1 leaves the path unchanged.
				String comp = (String) param.get("comp");
				if ((comp != null) && (comp.equalsIgnoreCase("image"))) {
					HttpRptServer httpServer = DHTMLHttpUtil
							.getHttpRptServer(request);
					AdhocResourceManager arm = UserDataToolkit
							.getAdhocResourceManager(httpServer);
					String fileName = (String) param.get("imageName");
					fileName = DHTMLUtil.unescape(fileName);
					DHTMLSession dhtmlSession = (DHTMLSession) param
							.get("session");
					String path = clientService.getCatalogName(rptsetid);
					int index = path.lastIndexOf(File.separator);
					if (index > 0) {
						path = path.substring(0, index);
					}
					String imageURL = (String) param.get("imageURL");
					// The image is copied into that folder only when imageURL is empty. A copy
					// failure is logged and rethrown, and the outer catch wraps it in a
					// JDException once more.
					if (imageURL.length() == 0)
						try {
							arm.copyTo(clientService
									.getUserName(sessionid), "", fileName, path);
						} catch (Exception e) {
							if (JDLog.isError(2))
								JDLog.error(2, e);
							throw new JDException(e);
						}
				}
				break;
			}
			case 108:

				// The file name is URL-encoded with the single-argument URLEncoder.encode, which
				// uses the platform default encoding, appended to the folder that FileUtil derives
				// from the catalog path, and streamed to the response.
				String filename = (String) param.get("ole_filename");
				filename = java.net.URLEncoder.encode(filename);
				String filePath = clientService.getCatalogName(rptsetid);
				filePath = FileUtil.getFilePath(filePath);
				filePath += filename;
				FileAccessService accessService = DHTMLContext
						.getFileAccessService(request);
				jet.webreport.client.util.FileUtil.writeStream(response
						.getOutputStream(), filePath, accessService,
						-1);
				return;
			case 174:
				// Ops 174 to 177 write a prepared string result as UTF-8 HTML and return, skipping
				// the attribute copy and the forward.
				drillFilter = (String) result.get("drillFilter");
				response.setContentType("text/html; charset=utf-8");
				response.getWriter().write(drillFilter);
				return;
			case 175:
				String treeResult = (String) result.get("treeResult");
				response.setContentType("text/html; charset=utf-8");
				response.getWriter().write(treeResult);
				return;
			case 176:
				String datas = (String) result.get("pInfos");
				response.setContentType("text/html; charset=utf-8");
				response.getWriter().write(datas);
				return;
			case 177: {
				// treeResult is the variable declared in case 175; all cases of a switch share one
				// block, so it is in scope here and is simply assigned again.
				treeResult = (String) result.get("treeResult");
				response.setContentType("text/html; charset=utf-8");
				response.getWriter().write(treeResult);
				return;
			}
			case 178:
				// Ops 178, 184 and 187 write their string and then break, so the shared tail below
				// still runs after the body has been written.
				jsonStr = (String) result.get("names");
				response.setContentType("text/html; charset=utf-8");
				response.getWriter().write(jsonStr);
				break;
			case 184:
				jsonStr = (String) result.get("result");
				response.setContentType("text/html; charset=utf-8");
				response.getWriter().write(jsonStr);
				break;

			case 186:
				// The names entry must be a JSONArray here, whereas op 178 reads the same key as a
				// String.
				JSONArray names = (JSONArray) result.get("names");
				response.setContentType("text/html; charset=utf-8");
				response.getWriter().write(names.toString());

				return;

			case 187: {
				jsonStr = (String) result.get("fc");
				response.setContentType("text/html; charset=utf-8");
				response.getWriter().write(jsonStr);
			}
				break;
			}

			// jrd_result is removed before the attributes are copied, so it never becomes a
			// request attribute; when present, its text is the entire response.
			Message message = (Message) result
					.remove("jrd_result");

			if (message != null) {
				response.setContentType("text/html; charset=utf-8");
				response.getWriter().write(message.toString());
				return;
			}
			// Every remaining entry becomes a request attribute for the target page to read. A key
			// that is not a String makes the cast throw, and the catch wraps that in a
			// JDException.
			Enumeration enum1 = result.keys();
			while (enum1.hasMoreElements()) {
				String nextElement = (String) enum1.nextElement();
				request.setAttribute(nextElement, result.get(nextElement));
			}

			// For every op except 27, pending DHTML exceptions send the request to the error page,
			// which shows them, instead of the view.
			if (strOP != 27) {
				Throwable[] exceptions = DHTMLUtil
						.getAllDHTMLExceptions(request);

				// Only the first pending exception is passed on to the error page.
				if ((exceptions != null) && (exceptions.length > 0)) {
					DHTMLUtil
							.sendToErrorpage(request, response, exceptions[0], true, false);
					return;
				}
			}

			// The forward happens only when a dispatcher is returned for the targeturi entry,
			// which may be absent.
			RequestDispatcher rd = DHTMLContext.getForwardDispatcher(request,
					(String) result.get("targeturi"));
			if (rd != null)
				rd.forward(request, response);
		} catch (SocketException ex) {
			// the client connection is gone, nothing left to send
		} catch (IOException e) {
			// Only the direct cause is checked, so a SocketException nested more deeply is still
			// rethrown as a JDException.
			if (e.getCause() instanceof SocketException) {
				// the client connection is gone, nothing left to send
			} else {
				throw new JDException(e);
			}
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	public static boolean isRMIEnv(ServletContext context) {
		// The context argument is not consulted; the answer comes from HttpUtil alone.
		return HttpUtil.isRemoteServer();
	}

	public static Hashtable checkPdfDigitalID(ActionParam param,
			HttpServletRequest req) throws Exception {
		Hashtable result = null;
		// UploadFileRequest reads the form fields and the uploaded file from the request. Nothing
		// happens unless savetype is exactly "pdf", and in that case the method returns null.
		UploadFileRequest request = new UploadFileRequest(req);
		String sessionid = request.getParameter("sessionid");
		String rptsetid = request.getParameter("rptsetid");
		String rptname = request.getParameter("rptname");
		String saveType = request.getParameter("savetype");
		if (saveType != null && saveType.equals("pdf")) {
			String psw = request.getParameter("digital_id_file_password");
			UploadFile uploadFile = request.getUploadFile("digital_id_file");
			byte[] content = uploadFile.getContent();
			ByteArrayInputStream inputStream = new ByteArrayInputStream(content);
			// The uploaded digital ID and its password are checked together. Only a result of 100,
			// with a client service present, stores the raw file bytes against the session, report
			// set and sheet.
			int checkCode = SignatureTools.checkDigitalIDFileAndPassword(
					inputStream, psw);
			DHTMLClientService clientService = DHTMLServiceFactory
					.getDHTMLClientService(req);
			if (checkCode == 100 && clientService != null) {
				clientService.setDHTMLRptSheetByteArrayContent(sessionid, rptsetid, rptname, content);
			}
			param.put("sessionid", sessionid);
			param.put("rptsetid", rptsetid);
			param.put("rptname", rptname);
			if (result == null)
				result = new Hashtable();

			// The check code goes to checkPDFDigitalIDFile.jsp as a string whatever its value,
			// together with the three ids that were also put into param.
			result.put("targeturi",
					"actionjsp/checkPDFDigitalIDFile.jsp");
			result.put("sessionid", sessionid);
			result.put("rptsetid", rptsetid);
			result.put("rptname", rptname);
			result.put("DIGITALID_CHECKCODE", String
					.valueOf(checkCode));
		}
		return result;
	}

	public static void prepareOpenRPT(HttpServletRequest request, Map addParams)
			throws JDException {
		try {
			DHTMLClientService clientService = DHTMLServiceFactory
					.getDHTMLClientService(request);
			// op, sessionid and a freshly created rptsetid are written into the request, so that
			// parseOpenRptParams and the later runReport read these values through
			// WebUtil.getRequestParam.
			WebUtil.setRequestParam(request, "op", String
					.valueOf(134));

			String sessionid = DHTMLUtil.getSessionID(request);
			WebUtil.setRequestParam(request, "sessionid", sessionid);
			String rptsetid = clientService.createReportSetId();
			WebUtil.setRequestParam(request, "rptsetid", rptsetid);
			// The session and its config entries must exist before parsing, because
			// parseOpenRptParams reads the record limit from the config for this session and
			// report set.
			checkDHTMLContext(request, sessionid, rptsetid);
			Hashtable params = WebActLogic.parseOpenRptParams(request, addParams);

			if (null != addParams) {
				// addParams is merged after parsing, so its entries replace any same-named values
				// that the parser produced.
				params.putAll(addParams);
			}
			// The parsed parameters are stored under the session and report set ids until
			// runReport takes them back out.
			clientService.setParsedOpenreport(sessionid, rptsetid, params);
		} catch (Exception _e) {
			JDException _ex = new JDException(_e);
			throw _ex;
		}
	}

	public static void checkDHTMLContext(HttpServletRequest request,
			String sessionid, String rptsetid) throws Exception {
		DHTMLClientService clientService = DHTMLServiceFactory
				.getDHTMLClientService(request);
		DHTMLConfig config = clientService.getDHTMLConfig();
		// The session is created first. After that, each config value is filled only when it is
		// still null, so values set earlier for the session are kept. The servlet URL is the only
		// one kept per report set.
		clientService.createDHTMLSession(sessionid, DHTMLUtil
				.getUserName(request));
		if (config.getDHTMLContextPath(sessionid) == null) {
			config.setDHTMLContextPath(sessionid, DHTMLUtil
					.getWebPath(request.getContextPath()));
		}

		if (config.getDHTMLJspUrl(sessionid) == null) {
			config.setDHTMLJspUrl(sessionid, "dhtmljsp");
		}

		if (config.getDHTMLServletUrl(sessionid, rptsetid) == null) {
			config.setDHTMLServletUrl(sessionid, rptsetid,
					"dhtml");
		}

		if (config.getHostName(sessionid) == null) {
			config.setHostName(sessionid, request.getServerName());
		}

		if (config.getHostPort(sessionid) == null) {
			config.setHostPort(sessionid, String.valueOf(request
					.getServerPort()));
		}
	}

	public static void prepareOpenRPT(HttpServletRequest request)
			throws JDException {
		// Same as the two-argument form, with no additional parameters.
		prepareOpenRPT(request, null);
	}

	public static HashtablePlus parseOpenRptParams(HttpServletRequest request)
			throws JDException {
		// Same as the two-argument form, with no additional parameters.
		return parseOpenRptParams(request, null);
	}

	/*
	 * Collects the data source properties passed as request parameters named
	 * jrs.ds_prop<data source name>. The returned Hashtable maps each data
	 * source name to the Properties parsed from the parameter's value.
	 */

	private static Hashtable getDataSourceProperties(HttpServletRequest request)
			throws Exception {

		Hashtable paths = new Hashtable();
		for (Enumeration enu = request.getParameterNames(); enu
				.hasMoreElements();) {
			String paramName = (String) enu.nextElement();
			if (paramName.startsWith("jrs.ds_prop")) {
				// The text after the prefix is the data source name, so "jrs.ds_propSales" gives
				// the key "Sales". The parameter is read again under the rebuilt name, which
				// equals paramName.
				String dataSoureName = paramName
						.substring("jrs.ds_prop".length());
				String value = HttpUtil.decodeEsc(request
						.getParameter("jrs.ds_prop"
								+ dataSoureName));

				Properties property = CSUtil.parseQuery(value);
				paths.put(dataSoureName, property);
			}
		}
		return paths;
	}

	/**
	 * It assembles the parameters of open report.
	 * 
	 * @param request
	 * @param addParams
	 *            - the additional parameters of open report.
	 * @return the parameters of open report.
	 * @throws JDException
	 */
	public static HashtablePlus parseOpenRptParams(HttpServletRequest request,
			Map addParams) throws JDException {
		HashtablePlus hash = new HashtablePlus();

		try {
			DHTMLClientService clientService = DHTMLServiceFactory
					.getDHTMLClientService(request);
			// rptsetid may be null here; prepareOpenRPT writes one into the request before calling
			// this method.
			String sessionid = DHTMLUtil.getSessionID(request);

			String singleSignOnUser = DHTMLUtil.getUserName(request);

			String rptsetid = (String) WebUtil.getRequestParam(request,
					"rptsetid", null);

			// The report name comes from jrs.report, then from addParams. addParams is consulted
			// for the catalog only when both catalog_name and jrs.catalog are missing from the
			// request.
			String report_name = (String) WebUtil.getRequestParam(request,
					"jrs.report");
			if (report_name == null && addParams != null)
				report_name = (String) addParams.get("jrs.report");
			String catalog_name = (String) WebUtil.getRequestParam(request,
					"catalog_name");
			if (catalog_name == null) {
				catalog_name = (String) WebUtil.getRequestParam(request,
						"jrs.catalog");
				if (catalog_name == null && addParams != null) {
					catalog_name = (String) addParams.get("catalog_name");
					if (catalog_name == null)
						catalog_name = (String) addParams
								.get("jrs.catalog");
				}
			}
			/*
			 * translate a query that names the catalog and report files
			 * directly, begin.
			 */
			String jrdObjdef = request.getParameter("jrd_objdef");
			// A jrd_objdef parameter is copied through, and its presence also turns off the
			// query-string parsing below.
			if (jrdObjdef != null)
				hash.put("jrd_objdef", jrdObjdef);
			String queryString = request.getQueryString();
			if (jrdObjdef == null && queryString != null && report_name == null
					&& catalog_name == null && queryString.indexOf(".cat") > 0
					&& queryString.indexOf(".cls") > 0) {
				// Trace for "/reports/sales.cat&orders.cls": .cat is at 14, so the catalog is
				// "/reports/sales.cat"; the report is "/reports/" plus the text from 19 (.cat plus
				// one separator character) to the end of .cls, giving "/reports/orders.cls". With
				// no slash after position 0, the report name stays null.
				int match_catalog = queryString.indexOf(".cat");
				int match_report = queryString.indexOf(".cls");

				if ((match_catalog > 0) && (match_catalog < match_report)) {
					catalog_name = queryString
							.substring(0, match_catalog + 4);
					int index = catalog_name.lastIndexOf("/");

					if ((index > 0) && (index < match_catalog)) {
						String address = catalog_name.substring(0, index + 1);
						report_name = address
								+ queryString.substring(match_catalog + 5,
										match_report + 4);
					}

				} else {
					// This mirrors the case above for a query that names the report first and the
					// catalog second, and borrows the report's folder for the catalog.
					if ((match_report > 0) && (match_catalog > match_report)) {
						report_name = queryString.substring(0, match_report
								+ 4);
						int index = report_name.lastIndexOf("/");

						if ((index > 0) && (index < match_report)) {
							String address = report_name.substring(0, index + 1);
							catalog_name = address
									+ queryString.substring(match_report + 5,
											match_catalog + 4);
						}
					}
				}
			}
			/* end */

			if ((report_name == null) || (catalog_name == null)) {
				// extract part of path info from the web path string
				String pathInfo = request.getPathInfo();
				// Trace for "/reports/sales.cat/orders.cls": walking back, the last segment
				// "orders.cls" becomes the report, "sales.cat" becomes the catalog and "/reports"
				// the shared head. Both names are replaced, even if one of them was already known.
				if (pathInfo != null && pathInfo.indexOf(".cls") != -1
						&& pathInfo.indexOf(".cat") != -1) {
					String tempCatStr = "";
					String tempClsStr = "";
					String tempStr = "";
					String resultStr = pathInfo;
					int index = resultStr.length() - 1;
					char singleStr;

					/* get the report file name */
					while ((singleStr = resultStr.charAt(index)) != '/') {
						--index;
						tempClsStr = String.valueOf(singleStr) + tempClsStr;
					}

					/* get the catalog file name */
					while ((singleStr = resultStr.charAt(--index)) != '/') {
						tempCatStr = String.valueOf(singleStr) + tempCatStr;
					}

					/* get the head of path before the catalog-report */
					tempStr = resultStr.substring(0, index);

					catalog_name = tempStr + "/" + tempCatStr;
					report_name = tempStr + "/" + tempClsStr;
				}
			}
			/* start */
			// multi-sheet open support
			String rptSheet = (String) WebUtil.getRequestParam(request,
					"rptsheet");
			String addDiv = (String) WebUtil.getRequestParam(request,
					"jrs.report_sheet$" + rptSheet);

			// To support multi-datasources, checkBox is unchecked, then the
			// datasource are supplied.
			// key format: dsName_use_default_ds_user = checkBox State
			Enumeration paraNames = request.getParameterNames();
			String dsName = "";
			String origName = "";
			List dsNames = new ArrayList();
			// Each parameter named <ds>_use_default_ds_user adds <ds> to jrs.dsNames and copies
			// <ds>_user and <ds>_pswd. For example, "Sales_use_default_ds_user" copies Sales_user
			// and Sales_pswd.
			while (paraNames.hasMoreElements()) {
				String para = paraNames.nextElement().toString();
				if (para.endsWith("_use_default_ds_user")) {

					dsName = para
							.substring(0, para
									.indexOf("_use_default_ds_user"));

					dsNames.add(dsName);
					String loginName = dsName + "_user";
					String pwdName = dsName + "_pswd";
					String user = (String) WebUtil.getRequestParam(request,
							loginName);
					String pwd = (String) WebUtil.getRequestParam(request,
							pwdName);
					hash.put(loginName, user);
					hash.put(pwdName, pwd);
				}
			}
			if (dsNames.size() > 0) {
				hash.put("jrs.dsNames", dsNames);
			}
			// put the data source properties from the uri string to the
			// hashtable.
			// key format is: jrs.ds_prop<data source name>.
			hash.put("jrs.mdcis", WebActLogic
					.getDataSourceProperties(request));

			origName = (String) WebUtil.getRequestParam(request, dsName
					+ "_use_default_ds_user");
			String encoding = (String) WebUtil.getRequestParam(request,
					"jrs.rpt_encoding");
			if (encoding != null)
				hash.put("encoding", encoding);

			String isConvertEnc = (String) WebUtil.getRequestParam(request,
					"jrs.has_convert_enc");
			String convertFromEncoding = (String) WebUtil.getRequestParam(
					request, "jrs.from_encoding");
			String convertToEncoding = (String) WebUtil.getRequestParam(request,
					"jrs.to_encoding");

			// The two conversion encodings are passed on only when jrs.has_convert_enc is "true"
			// in any case.
			if (isConvertEnc != null
					&& isConvertEnc.equalsIgnoreCase("true")) {
				if (convertFromEncoding != null)
					hash.put("convert_from_encoding",
							convertFromEncoding);
				if (convertToEncoding != null)
					hash.put("convert_to_encoding",
							convertToEncoding);
			}

			int limitedRecords = clientService.getDHTMLConfig()
					.getRecordNumber(sessionid, rptsetid);
			hash.put("limited_records", String
					.valueOf(limitedRecords));

			String previewForDesigner = (String) WebUtil.getRequestParam(
					request, "ispreviewfordesigner");
			if (previewForDesigner != null)
				hash.put("ispreviewfordesigner",
						previewForDesigner);

			if (addDiv != null && addDiv.equalsIgnoreCase("true")) {
				// rptSheet is full path
				hash.put("jrs.report_sheet", rptSheet);
			}

			// Exactly one source fills the report parameters, in this priority: a
			// run_report_Params string from the request or from addParams, then jrs.param$ keys in
			// addParams, then jrs.param$ request parameters and attributes.
			Properties properties = new Properties();
			String runReport = (String) WebUtil.getRequestParam(request,
					"run_report_Params");

			if (runReport == null && addParams != null)
				runReport = (String) addParams.get("run_report_Params");

			if (null != runReport) {
				// A trailing '&' is added so the last pair is also cut. "a=1&b=x=y" gives a="1"
				// and b="x=y", since each pair is split at its first '='. Pieces without '=',
				// including the empty ones from "&&", are skipped.
				String tempString = runReport.trim();
				tempString += '&';
				int start = 0;
				int end = tempString.indexOf('&', start);
				String key;
				while (end != -1) {
					key = tempString.substring(start, end);
					start = end + 1;
					end = tempString.indexOf('&', start);
					if (key != null && key.indexOf('=') != -1) {
						properties.setProperty(key.substring(0, key
								.indexOf('=')), key.substring(key.indexOf('=')
								+ 1));
					}
				}
			} else if (addParams != null) {
				for (Iterator iter = addParams.keySet().iterator(); iter
						.hasNext();) {
					String element = (String) iter.next();
					if (element.startsWith("jrs.param$")) {
						Object obj = addParams.get(element);
						if (obj != null) {
							String paramName = element
									.substring("jrs.param$"
											.length());
							// The jrs.param$ prefix is stripped and the value is cast to String;
							// null values are skipped.
							properties.setProperty(paramName, (String) obj);
						}
					}
				}
			} else {
				String paramId = "jrs.param$";
				int paramIdLength = paramId.length();
				String paramName;
				Object value;
				String[] r;
				for (Enumeration enu = request.getParameterNames(); enu
						.hasMoreElements();) {
					String reqParamName = (String) enu.nextElement();
					if (reqParamName.startsWith(paramId)) {
						paramName = reqParamName.substring(paramIdLength);
						// A parameter with several values stays a String[], while a single value
						// is unwrapped to a String. put is used instead of setProperty so that
						// arrays are accepted.
						value = request.getParameterValues(reqParamName);
						if (value instanceof String[]
								&& (r = (String[]) value).length == 1) {
							value = r[0];
						}
						// set params to Properties
						properties.put(paramName, value);
					}
				}

				// Attributes are read after parameters, so an attribute replaces a same-named
				// parameter value.
				for (Enumeration enu = request.getAttributeNames(); enu
						.hasMoreElements();) {
					String reqParamName = (String) enu.nextElement();
					if (reqParamName.startsWith(paramId)) {
						paramName = reqParamName.substring(paramIdLength);
						value = request.getAttribute(reqParamName);
						if (value instanceof String[]
								&& (r = (String[]) value).length == 1) {
							value = r[0];
						}
						// set params to Properties
						properties.put(paramName, value);
					}
				}
			}
			hash.put("param_properties", properties);

			/* Parameters about the catalog and report and rst */
			String save_file_name = null;
			String real_name = null;
			HttpRptServer httpRptServer = DHTMLHttpUtil
					.getHttpRptServer(request);
			ExResourceManager resourceManager = (ExResourceManager) DHTMLHttpUtil
					.getHttpRptServer(request).getResourceManager();
			// catVersion and rptVersion stay -1 unless a catalog or report version is resolved
			// below, and they are later passed to getReportInfo and stored as strings.
			int catVersion = -1;
			int rptVersion = -1;
			String temporyName = (String) WebUtil.getRequestParam(request,
					"jrs.path");
			String rst_version_name = (String) WebUtil.getRequestParam(request,
					"jrs.rst_version");
			int rst_version = 0, cat_version = 0, rpt_version = 0;
			// jrs.rst_version selects a saved result. It is looked up by jrs.version_id, otherwise
			// by report name, otherwise by jrs.result, which then replaces report_name. A
			// non-numeric version makes parseInt throw, and that failure is wrapped.
			if (rst_version_name != null) {
				rst_version = Integer.parseInt(rst_version_name);
				String versionID = (String) WebUtil.getRequestParam(request,
						"jrs.version_id");
				ResultVersionRecord rstVersion = null;
				if (versionID != null) {
					rstVersion = resourceManager
							.getResultVersionByNodeID(versionID);
				} else if (report_name != null) {
					rstVersion = resourceManager.getResultVersion(
							singleSignOnUser, report_name, rst_version);
				} else {
					report_name = (String) WebUtil.getRequestParam(
							request, "jrs.result");
					rstVersion = resourceManager.getResultDocVersion(
							singleSignOnUser, report_name, rst_version);
				}
				if (rstVersion == null)
					throw new JDException(910077);
				Hashtable reportResultFiles = rstVersion
						.getAllReportResultFiles();
				// The jrs.rsd_result files are preferred over jrs.report_result, and the history
				// directory is prepended to the chosen file name.
				ResultFiles rf = (ResultFiles) reportResultFiles
						.get("jrs.rsd_result");
				if (rf == null)
					rf = (ResultFiles) reportResultFiles
							.get("jrs.report_result");
				save_file_name = resourceManager.getHistDir()
						+ rf.getRsdFileName();
				hash.put("save_file_name", save_file_name);
			} else {
				String resourcePath = (String) WebUtil.getRequestParam(request,
						"jrs.resource_path");
				String file = (String) WebUtil.getRequestParam(request,
						"jrs.file");
				// A resource path plus file names the file directly. If the resource manager has
				// no real path for it, the path is built under the root: root "/srv/home/" and
				// "/a/b" give "/srv/home/a/b/". That folder must lie inside the root and must
				// exist.
				if ((resourcePath != null) && (file != null)) {
					String path = null;
					if (!resourcePath.startsWith("/"))
						throw new Exception("resouce path " + resourcePath
								+ " must begin with '/'.");
					path = resourceManager.getRealPathOfNode(singleSignOnUser,
							resourcePath);
					if (path == null || path.trim().length() == 0) {
						boolean exist = true;
						String relativePath = resourcePath;
						String home = resourceManager.getRoot();
						String slash = File.separator;
						if (home.endsWith(slash))
							home = home.substring(0, home.length() - 1);
						StringBuffer buf = new StringBuffer();
						buf.append(home);
						String tmp = relativePath.replace('/',
								slash.charAt(0));
						buf.append(tmp);
						path = buf.toString();
						if (!path.endsWith(File.separator))
							path = path + File.separator;
						if (!isInsideFolder(home, path))
							throw new Exception("path " + resourcePath
									+ " does not exist.");
						File f = new File(path);
						if (f.exists() == false) {
							exist = false;
						} else {
							path = f.getAbsolutePath();
						}
						if (!exist)
							throw new Exception("path " + resourcePath
									+ " does not exist.");
					}

					if (!path.endsWith(File.separator))
						path = path + File.separator;

					String folder = path;
					path += file;
					// The file name is joined to the folder, and canonical paths must keep it
					// inside that folder; a name such as "../x.cls" therefore throws.
					if (!isInsideFolder(folder, path))
						throw new Exception("file " + file
								+ " is not under " + resourcePath + ".");
					save_file_name = path;
					hash.put("save_file_name", save_file_name);
				} else {
					String mdRealPath = null;
					if (catalog_name != null) {
						String cat_version_name = (String) WebUtil
								.getRequestParam(request,
										"jrs.cat_version");
						String catalogPath = null;
						// A null, blank, or -1 version (as APIUtil.parseInt with a -1 default
						// returns it) means the latest catalog version; otherwise the given number
						// is used. Either way the catalog's path and real path come from
						// getPathInfo.
						if (cat_version_name == null
								|| cat_version_name.trim().equals("")
								|| APIUtil.parseInt(cat_version_name, -1) == -1) {
							PathInfo mdPathInfo = resourceManager.getPathInfo(
									singleSignOnUser, catalog_name);
							cat_version = mdPathInfo.getLatestVersionNumber();
							catalogPath = mdPathInfo.getPath();
							mdRealPath = mdPathInfo.getRealPath();
							catVersion = cat_version;
						} else {
							PathInfo mdPathInfo = resourceManager.getPathInfo(
									singleSignOnUser, catalog_name);
							cat_version = Integer.parseInt(cat_version_name);
							catVersion = cat_version;
							catalogPath = mdPathInfo.getPath();
							mdRealPath = mdPathInfo.getRealPath();
						}

						// catalog_name and the catalog path are recorded only when a report name
						// is known that does not end in ".clx" (trimmed, any case).
						if (report_name != null
								&& !report_name.trim().toLowerCase().endsWith(
										".clx")
								&& catalogPath != null) {
							hash.put("catalog_name", catalog_name);
							hash.put(DHTMLConstant.CATALOG_PATH,
									catalogPath);
						}
					}

					if (report_name != null) {
						String report_version_name = (String) WebUtil
								.getRequestParam(request,
										"jrs.rpt_version");
						// Version selection mirrors the catalog: latest when the version is
						// missing or not a number, otherwise the real path of that exact report
						// version.
						if (report_version_name == null
								|| report_version_name.trim().equals("")
								|| APIUtil.parseInt(report_version_name, -1) == -1) {
							PathInfo mrPathInfo = resourceManager.getPathInfo(
									singleSignOnUser, report_name);
							real_name = mrPathInfo.getRealPath();
							rpt_version = mrPathInfo.getLatestVersionNumber();
							rptVersion = rpt_version;
						} else {
							rpt_version = Integer.parseInt(report_version_name);
							rptVersion = rpt_version;
							real_name = resourceManager
									.getReportVersion(singleSignOnUser,
											report_name, rpt_version)
									.getRealPath();
						}

						if (real_name != null && !real_name.equals("")) {
							// Old-format reports are converted using the catalog's real path,
							// which stays null when no catalog was named.
							if (clientService.isOldReport(real_name)) {
								real_name = clientService.convertingOldReport(
										mdRealPath, real_name);
							}
							hash.put("rpt_set_name", real_name);
						}
					}
				}
			}

			hash
					.put("serverhost", request
							.getServerName());
			hash.put("serverport", String.valueOf(request
					.getServerPort()));
			hash.put("serverscheme", request.getScheme());

			hash.put("single_thread",
					(ServerEnv.getEngineSingleThread()) + "");

			// Without a report name, the jrs.path value is stored instead, possibly null.
			if (report_name != null) {
				hash.put("report_name", report_name);
			} else {
				hash.put("report_name", temporyName);
			}

			hash.put("sessionid", sessionid);
			hash.put("username", singleSignOnUser);
			hash.put("browser", String.valueOf(DHTMLUtil
					.getBrowserType(request)));
			hash.put("isExtraChannel", String
					.valueOf(httpRptServer.getHttpUserSessionManager()
							.isExtraChannel(request)));

			// A report set id created here is put into the table but not written back to the
			// request.
			if (rptsetid == null)
				rptsetid = clientService.createReportSetId();

			boolean forTestLoadRunner = Boolean
					.valueOf((String) WebUtil.getRequestParam(request,
							"forTestLoadRunner")).booleanValue();
			if (forTestLoadRunner) {
				DHTMLUtil.setForTestLoadRunner(sessionid);
				DHTMLUtil.setRptSetIdForTest(sessionid, rptsetid);
			}
			hash.put("rpt_set_id", rptsetid);

			// get the locale
			Locale locale = request.getLocale();
			// If getLocale returns null, the first Accept-Language entry is used: "en-US,fr" gives
			// language "en" and country "US", and "fr" gives language only. With no header, the
			// JVM default locale is used.
			if (locale == null) {
				String lang = request.getHeader("Accept-Language");
				if (lang != null) {
					String[] ls = lang.split(",")[0].split("-");
					if (ls.length == 2) {
						locale = new Locale(ls[0], ls[1]);
					} else {
						locale = new Locale(ls[0]);
					}
				} else {
					locale = Locale.getDefault();
				}
			}
			hash.put("browser_locale", locale);

			Vector jrsVector = new Vector();
			Enumeration keysParams = request.getParameterNames();
			String jrsParamName = "jrs.";
			String reportSheet = "jrs.report_sheet$";
			while (keysParams.hasMoreElements()) {
				String paramName = (String) keysParams.nextElement();
				// report_sheet also startsWith "jrs."
				if (paramName != null) {
					// Every jrs.* parameter except jrs.param$ is copied as is, including the
					// jrs.report_sheet$ ones that are also handled below.
					if (paramName.startsWith(jrsParamName)
							&& !paramName
									.startsWith("jrs.param$")) {
						hash.put(paramName, (String) WebUtil.getRequestParam(request, paramName));
					}
					if (paramName.startsWith(reportSheet)) {
						String reportSheetFull = null;
						int pos = paramName.indexOf(reportSheet);
						reportSheetFull = paramName.substring(pos
								+ reportSheet.length());
						// Sheets whose flag reads "true" are collected. In catalog/report mode,
						// where no save_file_name is set, asking for a bursting sheet makes the
						// method throw.
						String sheetNeedsShow = (String) WebUtil.getRequestParam(request, paramName);
						boolean isShowSheet = Boolean.valueOf(
								sheetNeedsShow).booleanValue();
						if (isShowSheet) {
							if (hash.get("save_file_name") == null) {
								Hashtable ht = new Hashtable();
								String tmpStr = (String) WebUtil.getRequestParam(request, "jrs.engine_id");
								if (tmpStr == null && addParams != null)
									tmpStr = (String) addParams.get("jrs.engine_id");

								if (tmpStr != null)
									ht.put("jrs.engine_id", tmpStr);

								ReportInfo reportInfo = httpRptServer
										.getReportInfo(singleSignOnUser,
												catalog_name, catVersion,
												report_name, rptVersion, ht);

								if (isBurstingReport(reportInfo, reportSheetFull))
									throw new JDException();
							}

							jrsVector.add(reportSheetFull);
						}
					}
				}
			}
			// The vector replaces any single-sheet string put earlier under jrs.report_sheet.
			if (jrsVector.size() > 0)
				hash.put("jrs.report_sheet", jrsVector);
			hash.put(DHTMLConstant.CATALOG_VER_NUM, "" + catVersion);
			hash.put(DHTMLConstant.REPORT_VER_NUM, "" + rptVersion);

			String rstVersionParam = request
					.getParameter("jrs.rst_version");
			if (rstVersionParam != null) {
				hash.put("jrs.rst_version", rstVersionParam);
			}

			String cmdName = request.getParameter("jrs.cmd");
			if (cmdName != null) {
				hash.put("jrs.cmd", cmdName);
			}

			// jrs.report and jrs.result are put again using the raw getParameter values.
			report_name = request.getParameter("jrs.report");
			String rst_name = request.getParameter("jrs.result");
			if (report_name != null) {
				hash.put("jrs.report", report_name);
			}
			if (rst_name != null) {
				hash.put("jrs.result", rst_name);
			}

			if (rst_version_name != null
					&& hash.get("save_file_name") != null) {
				JRTUtil.getHistFile((String) hash.get("save_file_name"));
			}

		} catch (Exception e) {
			throw new JDException(e);
		}

		return hash;
	}

	public static Map runReport(HttpServletRequest request)
			throws JDException {
		return runReport(request, null, false, false);
	}

	private static boolean isInsideFolder(String folder, String path)
			throws IOException {
		// Both paths are canonicalized, which resolves ".." and links. The separator is appended
		// to the base so that "/srv/home2/x" is not taken as inside "/srv/home". Equal paths count
		// as inside.
		String base = new File(folder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		if (target.equals(base))
			return true;
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return target.startsWith(base);
	}

	public static Map runReport(HttpServletRequest request, Map addParams, boolean useThread, boolean onlyGetInfo) throws JDException {
		try {
			DHTMLClientService clientService = DHTMLServiceFactory
					.getDHTMLClientService(request);
			Map result = null;

			String rptsetid = (String) WebUtil.getRequestParam(request,
					"rptsetid", null);
			// Without a report set id, prepareOpenRPT creates one and stores the parsed
			// parameters, then the id is read back from the request it wrote.
			if (rptsetid == null) {
				prepareOpenRPT(request, addParams);
				rptsetid = (String) WebUtil.getRequestParam(request,
						"rptsetid", null);
			}

			boolean forTestLoadRunner = Boolean.valueOf(request
					.getParameter("forTestLoadRunner")).booleanValue();
			// In test mode the report set id and the session id both come from DHTMLUtil, whatever
			// the request says.
			if (forTestLoadRunner)
				rptsetid = DHTMLUtil.getRptSetId(request);
			String sessionid = (String) WebUtil.getRequestParam(request,
					"sessionid", null);
			if (sessionid == null || forTestLoadRunner)
				sessionid = DHTMLUtil.getSessionID(request);

			Hashtable params = clientService.getParsedOpenreport(sessionid,
					rptsetid);
			// Stored parameters are removed as they are read, so each parse feeds one run.
			// addParams is merged only when stored parameters were found; otherwise the open
			// starts from an empty table.
			if (params != null) {
				clientService.removeParsedOpenreportParameter(sessionid,
						rptsetid);
				if (addParams != null)
					params.putAll(addParams);
			}
			if (params == null) {
				params = new Hashtable();
			}
			String currentBrowserTime = request
					.getParameter(DHTMLConstant.CURRENT_BROWSER_TIME);
			if (currentBrowserTime != null) {
				params.put(DHTMLConstant.CURRENT_BROWSER_TIME,
						currentBrowserTime);
			}

			// In info-only mode the task id and last step go to the client service. A result
			// carrying either key is returned as is; otherwise it goes through the CheckCode
			// handling below.
			if (onlyGetInfo) {
				params.put("only_get_info", "true");
				params.put("opentaskid", request.getParameter("opentaskid"));
				params.put("lastStep", request.getParameter("lastStep"));
				result = clientService.OpenAndGetReportInfo(params);
				if (result == null)
					return null;
				Object taskid = result.get("opentaskid");
				Object lastStep = result.get("lastStep");
				if (taskid != null || lastStep != null)
					return result;
			} else {
				if (useThread)
					params.put("use_thread_run", "true");
				result = clientService.OpenAndGetReportInfo(params);
				// With useThread, the raw result is returned at once, before any target page or
				// error message is filled in.
				if (useThread)
					return result;
			}
			String targeturi = null;
			String errorMsg = null;
			if (result != null) {
				// The session id is filled in when missing. A returned rpt_set_id is copied to
				// rptsetid, and a mismatch with the requested id is printed to standard error.
				Object sid = result.get("sessionid");
				if (sid == null)
					result.put("sessionid", sessionid);
				String rid = (String) result
						.get("rpt_set_id");
				if (rid == null)
					rid = (String) result.get("rptsetid");
				else {
					if (!rid.equals(rptsetid))
						System.err.println(rid + " != " + rptsetid);

					result.put("rptsetid", rid);
				}
				String language = (String) result
						.get("dhtml.session.language");
				if (result.containsKey("CheckCode")) {
					int code = Integer.parseInt(result.get("CheckCode")
							.toString());

					switch (code) {
					// CheckCode 0 builds the main page URL from the session's JSP URL, with
					// sessionid plus URL-encoded rptsetid and rptname. Codes 3 to 5 and 8 to 10
					// get a message in the session language, and code 6 goes to temp_joinpath.jsp.
					// Other codes leave both targeturi and errorMsg null.
					case 0:
						targeturi = clientService.getDHTMLConfig()
								.getDHTMLJspUrl(sessionid)
								+ clientService.getMainPage();
						targeturi = targeturi + "?sessionid=" + sessionid;
						targeturi = targeturi + "&rptsetid="
								+ java.net.URLEncoder.encode(rptsetid);
						targeturi = targeturi
								+ "&rptname="
								+ java.net.URLEncoder.encode((String) result.get("rptname"));
						break;
					case 3:
					case 4:
					case 5:
					case 8:
					case 9:
					case 10:
						errorMsg = DHTMLUtil.getErrorMsg(code, language);
						break;
					case 6: {
						targeturi = "temp_joinpath.jsp"
								+ "?sessionid=" + sessionid;
						targeturi = targeturi + "&rptsetid="
								+ java.net.URLEncoder.encode(rptsetid);
						break;
					}
					case 7: {
						// Code 7 rethrows the result's Exception entry wrapped in a JDException,
						// whereas DHTML_Exception below is unwrapped to its cause first.
						Throwable e = (Throwable) result
								.get("Exception");
						throw new JDException(e);
					}
					}
				} else {
					if (result.containsKey("DHTML_Exception")) {
						Throwable e = (Throwable) result
								.get("DHTML_Exception");
						throw new JDException(e.getCause());
					}
				}
			} else {
				// A null result from the client service becomes a new map carrying only the
				// resource message as errorMsg.
				result = new HashMap();
				errorMsg = JDHTMLResource.getMessage(String
						.valueOf(1000098));
			}
			if (errorMsg != null)
				result.put("errorMsg", errorMsg);
			if (targeturi != null)
				result.put("targeturi", targeturi);
			return result;
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	/**
	 * This function is used to send user a error page with related errors.
	 */

	public static void sendToErrorpage(HttpServletRequest request,
			HttpServletResponse response, Throwable exception,
			int errorPageFlag) {
		// Any failure in this method, including a non-numeric op, is caught and dropped, so the
		// caller gets no error and no forward.
		try {
			DHTMLClientService clientService = DHTMLServiceFactory
					.getDHTMLClientService(request);
			DHTMLConfig config = clientService.getDHTMLConfig();
			String sessionid = DHTMLUtil.getSessionID(request);
			String rptsetid = DHTMLUtil.getRptSetId(request);
			String op = (String) WebUtil.getRequestParam(request, "op", null);
			// Op 137 marks the error as coming from a UI event for the error page.
			if (op != null
					&& Integer.parseInt(op) == 137) {
				request.setAttribute("errorsrc", "UIEVENT");
			}
			// Without a session id, nothing is recorded and nothing is forwarded.
			if (sessionid != null) {
				if (exception != null) {
					clientService.addDHTMLException(sessionid, rptsetid,
							exception);
				}

				// CLEAR closes the report set after the exception has been recorded against it.
				if ((errorPageFlag & ERRORPAGE_FLAG_CLEAR) == ERRORPAGE_FLAG_CLEAR) {
					clientService.closeReportSet(sessionid, rptsetid);
				}
				String errorPage = null;
				// error raised by an action: use the configured error page
				if ((errorPageFlag & ERRORPAGE_FLAG_FORACTION) == ERRORPAGE_FLAG_FORACTION) {
					errorPage = config.getErrorPage();
				}
				// otherwise go to the open report error page
				else {
					if ((errorPageFlag & ERRORPAGE_FLAG_OPENNEW) == ERRORPAGE_FLAG_OPENNEW) {
						WebUtil.setRequestParam(request,
								"NeedOpen", "true");
					} else {
						WebUtil.setRequestParam(request,
								"NeedOpen", "false");
					}

					errorPage = "openerrorpage.jsp";
				}
				RequestDispatcher rd = DHTMLContext.getForwardDispatcher(
						request, errorPage);
				if (rd != null)
					rd.forward(request, response);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A relative folder with platform separators and a trailing separator; it is appended to a
	 * home path.
	 */
	private static String LANGUAGE_PATH = "resources" + File.separator
			+ "server" + File.separator + "languages" + File.separator;

	/**
	 * Return a MessageResources object contains language information based on
	 * request.
	 * 
	 * @param request
	 * @return MessageFactoryResources
	 */
	public static PropertyMessageResourcesFactory getMsgFactory(
			HttpServletRequest request) throws Exception {
		PropertyMessageResourcesFactory instance = null;
		try {
			DHTMLClientService clientService = DHTMLServiceFactory
					.getDHTMLClientService(request);
			DHTMLConfig config = clientService.getDHTMLConfig();
			String sessionid = DHTMLUtil.getSessionID(request);
			String rptsetid = DHTMLUtil.getRptSetId(request);
			// The session is created before its language is set. jrs.language wins, otherwise
			// NlsClientResource picks a language from the request.
			clientService.createDHTMLSession(sessionid, DHTMLUtil
					.getUserName(request));
			String UILanguage = request
					.getParameter("jrs.language");
			if (UILanguage == null) {
				NlsClientResource resource = new NlsClientResource(request);
				UILanguage = resource.getLanguage();
			}
			config.setCurrentUILanguage(sessionid, rptsetid,
					null, UILanguage);
			NlsClientResource.setCurrentLanguage(request);

			// The language is read back from the config instead of using UILanguage directly. Any
			// failure in this block falls back to the "EN" factory.
			String language = config.getUILanguage(sessionid, rptsetid);
			instance = PropertyMessageResourcesFactoryUtils
					.getDhtmlResourceFactory(language);
		} catch (Exception e) {
			instance = PropertyMessageResourcesFactoryUtils
					.getDhtmlResourceFactory("EN");
		}

		String root = instance.getLanguagePath();
		// A language folder is set only when the factory has none and the server is standalone.
		if (root == null && HttpUtil.isStandaloneServer()) {
			instance.setLanguagePath(DHTMLHttpUtil.getHttpRptServer(request)
					.getServerEnv().getHomePath()
					+ LANGUAGE_PATH);
		}
		return instance;
	}

	public static PropertyMessageResourcesFactory getMsgFactory(String sessionid,
			String rptsetid, DHTMLClientService clientService) {
		// Unlike the request form, this one neither creates a session nor stores a language; it
		// uses whatever language the config already holds, and the home path comes from the client
		// service.
		DHTMLConfig config = clientService.getDHTMLConfig();
		String language = config.getUILanguage(sessionid, rptsetid);
		PropertyMessageResourcesFactory instance = PropertyMessageResourcesFactoryUtils
				.getDhtmlResourceFactory(language);

		String root = instance.getLanguagePath();
		if (root == null && HttpUtil.isStandaloneServer()) {
			instance.setLanguagePath(clientService.getHomePath()
					+ LANGUAGE_PATH);
		}
		return instance;
	}

	/**
	 * Filters the style list by the user setting and marks the default style.
	 * 
	 * @return
	 * @throws JDException
	 */
	public static String[][] getStyleListWithUserSetting(HttpServletRequest req)
			throws JDException {
		List styleList = new ArrayList();
		try {

			String[][] styles = DHTMLServiceFactory.getDHTMLClientService(req)
					.getStyleList();
			String userName = DHTMLUtil.getUserName(req);
			// Unless the user preference only_css_style is "true", styles ending in "*" are kept.
			boolean isEffectsStyle = !"true".equals(DHTMLHttpUtil
					.getHttpRptServer(null).getUserPreferenceManager()
					.getUserPreference(userName)
					.getProperty("only_css_style"));
			String defaultStyleName = DHTMLUtil.getDefaultCompStyle(req);
			// Anything from "<CSS>" on is dropped from the default name, so "Blue<CSS>x" becomes
			// "Blue".
			if (defaultStyleName.indexOf("<CSS>") != -1) {
				defaultStyleName = defaultStyleName.substring(0, defaultStyleName
						.indexOf("<CSS>"));
			}
			for (int i = 0; i < styles.length; i++) {
				String style = styles[i][0];
				if (!isEffectsStyle && style.endsWith("*"))
					continue;
				if (styles[i][0].equals(defaultStyleName)) {
					// The "(Default)" suffix is appended to the array element returned by
					// getStyleList itself, not to a copy.
					styles[i][0] += "(Default)";
				}
				styleList.add(styles[i]);
			}

			// An empty filtered list yields a zero-length array rather than null.
			if (styleList.size() != 0)
				return (String[][]) styleList
						.toArray(new String[styleList.size()][]);
			else
				return new String[0][0];
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	public static String getUsableReportDisplayName(HttpServletRequest request)
			throws JDException {
		try {
			final String reportDisplayName = "report";
			DHTMLClientService clientService = DHTMLServiceFactory
					.getDHTMLClientService(request);
			String reportsetid = DHTMLUtil.getRptSetId(request);
			// A missing or "InvalidRptSetId" report set, or a null list of names, gives the plain
			// name "report".
			if (reportsetid == null
					|| "InvalidRptSetId".equalsIgnoreCase(reportsetid))
				return reportDisplayName;

			String[] rptNames = clientService.getAllRptNames(reportsetid);

			if (rptNames != null) {
				List usedNumber = new ArrayList();
				for (int i = 0; i < rptNames.length; i++) {
					String name = clientService.getRptSheetDisplayName(
							reportsetid, rptNames[i]);
					if (name != null
							&& name.indexOf(reportDisplayName) != -1) {
						// The text after the first six characters is taken as a used suffix, so
						// "report2" yields "2"; a name that is exactly "report" adds nothing.
						String tmp = name.substring(reportDisplayName.length());
						if (tmp.length() > 0)
							usedNumber.add(tmp);
					}
				}

				boolean stop = false;
				int start = 1;
				int tmpStart = 0;
				// Each pass removes one suffix that starts with the current number and moves on to
				// the next number. With ["1","2"] the result is "report3". With ["2"] nothing
				// matches 1, so the result is "report1". Prefix matching means "12" also counts as
				// 1.
				do {
					tmpStart = start;
					for (int j = 0; j < usedNumber.size(); j++) {
						if (((String) usedNumber.get(j)).substring(0,
								String.valueOf(start).length())
								.equals(String.valueOf(start))) {
							usedNumber.remove(j);
							start++;
							break;
						}
					}
					if (usedNumber.size() == 0 || tmpStart == start) {
						stop = true;
					}

				} while (stop == false);
				return reportDisplayName + String.valueOf(start);
			}
		} catch (Exception e) {
			throw new JDException(e);
		}
		return "report";
	}

	/**
	 * test if the report is burst report 
	 */
	public static boolean isBurstingReport(ReportInfo ri, String field) throws JDException {
		try {
			// The first sheet whose name equals field decides the result; if none matches, false
			// is returned. Sheet lookup failures are wrapped in a JDException.
			Vector vt = ri.getReportSheetInfos();
			for (int i = 0; i < vt.size(); i++) {
				ReportSheetInfo reportSheetInfo = (ReportSheetInfo) vt.get(i);
				if (reportSheetInfo.getName().equals(field)) {
					if (reportSheetInfo.isBurstingReport() == true)
						return true;
					else
						return false;
				}
			}
		} catch (RptServerException e) {
			throw new JDException(e);
		}

		return false;
	}

}
