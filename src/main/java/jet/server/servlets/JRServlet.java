package jet.server.servlets;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.Env;
import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.datasource.JRExternalQueryRunner;
import jet.logoResource;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.schedule.ftp.FTPUtils;
import jet.server.schedule.jrtasks.ExternalQueriableManager;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.util.FormData;
import jet.server.util.MultiPartFormData;
import jet.server.util.ServerUtil;
import jet.server.util.ZipTools;
import jet.util.FontSets;

public class JRServlet extends HttpServlet {
	public static final String CODEBASE_PATH = "/C-O-D-E-B-A-S-E";
	public static final String TAG_COOKIE = "Cookie";
	private boolean convertedServletPath = false;
	private HttpRptServer rptServer = null;
	private boolean isMyServer = false;
	private String authScheme = null;
	private String codebase = null;
	private String defaultDocument = null;
	private boolean needSecurity = true;
	private boolean readPostQuery = false;
	private String outputEncoding = null;
	private String engineEncoding = null;
	private String deployTempDir = null;
	private boolean restarting = false;
	private JRExternalQueryRunner externalQueryRunner = null;
	String logFileName = "JReport.log";
	int loginCheckCount = 0;
	private boolean toApplet = true;
	private boolean toHtml = true;
	private boolean toPdf = true;
	private boolean toText = true;
	private boolean toExcel = true;
	private boolean toPs = true;
	private boolean toRtf = true;
	private boolean toXml = true;
	private boolean toDhtml = true;
	private boolean titleOption = true;
	private boolean presentation = true;
	private boolean presentationOption = false;
	private boolean encodingOption = true;
	private boolean convertEncodingOption = true;
	private boolean styleGroupOption = true;
	private boolean dbOption = true;
	private boolean taskListener = true;
	private boolean appletNormal = true;
	private boolean appletPlugin11 = true;
	private boolean appletPlugin12 = true;
	private boolean appletPlugin13 = true;
	private boolean appletPopup = true;
	private int appletType = 3;
	private int resultType = 1;
	private boolean sessionAlways = true;
	private ViewerHandler viewerHandler = null;
	private WebHandler webHandler = null;
	private ServletOperation servletOperation = null;
	protected boolean isInitSuccess = false;
	private int initCount = 0;
	private static Hashtable templateCache;
	private static final String fontFolder = "font";
	static {
		templateCache = new Hashtable();
	}

	public JRServlet() {
	}
	
	/**
	 * Runs around the standard HTTP method dispatch. Before it, this method refreshes servlet
	 * paths, writes an access dump, purges expired sessions and touches the caller's session.
	 * After it, the session is touched again and the response head is logged. Each step has its
	 * own catch, so a logging or session failure is only logged and never stops the request from
	 * being served.
	 */
	public void service(ServletRequest req, ServletResponse resp)
			throws ServletException, IOException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		Class rtClazz = response.getClass();
		Method logging = null;
		Method getLog = null;
		Method finish = null;
		// A missing init parameter counts as enabled. Any value other than the exact string "true"
		// turns off the per-request path and redirect updates.
		String autoDetect = getServletContext().getInitParameter(
				"autoDetectServletPath");

		if (autoDetect == null || autoDetect.equals("true")) {
			HttpUtil.updateServletPaths(getServletContext(),
					(HttpServletRequest) req);

			// Redirect properties are refreshed only when the server is neither remote nor
			// standalone, so in those two modes the web handler keeps whatever properties it
			// already has.
			if (!HttpUtil.isRemoteServer() && !HttpUtil.isStandaloneServer()) {
				webHandler.updateRedirectProps(getServletContext(),
						(HttpServletRequest) req);
			}
		}

		// The request dump and the response-head logging further down both run only for a local
		// server, so a remote server writes no access trace here.
		if (!HttpUtil.isRemoteServer()) {
			try {
				// The separator is followed by a tab, so every header line of the dump sits
				// indented under the "Requset dump:" line in the log.
				String lineSeparator = System.getProperty("line.separator")
						+ "\t";
				String msg = "Requset dump:" + lineSeparator
						+ request.getMethod() + " " + request.getRequestURI()
						+ " " + request.getProtocol();
				Enumeration em = request.getHeaderNames();

				while (em.hasMoreElements()) {
					String hName = (String) em.nextElement();
					String value = request.getHeader(hName);

					// The Authorization header is matched case-insensitively, and its value is
					// replaced by a fixed placeholder, so user names and passwords never reach the
					// dump text.
					if (hName.equalsIgnoreCase("Authorization")) {
						msg = msg + lineSeparator + hName
								+ ":(username and password)";
					} else {
						msg = msg + lineSeparator + hName + ":" + value;
					}
				}

				msg = msg + lineSeparator;
				msg = msg + lineSeparator + "(Content length:"
						+ request.getContentLength() + ")";
				ServiceLogger.logAccessSuccessEvent(rptServer
						.getResourceManager().getRealm(), this.getUser(request),
						this.getSessionId(request), 6680101, new String[] {
								request.getRemoteAddr(),
								request.getRemoteHost(),
								request.getRemoteUser() }, 6);
				// The whole dump also passes through filterLogSecretInfo before it is logged, as a
				// second filter on top of the Authorization replacement.
				ServiceLogger.logAccessSuccessEvent(rptServer
						.getResourceManager().getRealm(), this.getUser(request),
						this.getSessionId(request), ServerUtil
								.filterLogSecretInfo(msg), 6);

				// This container response can record its own output for the access log.
				if (resp.getClass().getName().equals(
						"server.servlet.http.HttpResponse")) {
					// The response class is known only by name, so its methods are looked up by
					// reflection. The three Method references are kept in locals and used again
					// after super.service to finish the response and read its recorded log.
					// Logging is switched on before dispatch so the whole response gets recorded.
					logging = rtClazz.getMethod("setLogging",
							new Class[] { Boolean.TYPE });
					getLog = rtClazz.getMethod("getLog", new Class[0]);
					finish = rtClazz.getMethod("finish", new Class[0]);
					logging.invoke(resp, new Object[] { Boolean.TRUE });
				}
			} catch (ServletException e) {
				ServiceLogger.logError(e, 2);
				throw e;
			} catch (IOException e) {
				ServiceLogger.logError(e, 2);
				throw e;
			} catch (InvocationTargetException e) {
				ServiceLogger.logError(e, 2);
				ServiceLogger.logError(e.getTargetException(), 2);
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}

		// Expired sessions are dropped before the handler runs, so a timed-out session cannot be
		// picked up as live by the lookup just below.
		try {
			rptServer.getHttpUserSessionManager().removeExpiredUserSessions(
					request);
		} catch (Throwable e) {
			ServiceLogger.logError(e, 2);
		}

		// The access time is refreshed both before and after dispatch. A long report request
		// therefore leaves the session's last-access time at the moment it finished, not at the
		// moment it started.
		try {
			UserSession userSession = rptServer.getHttpUserSessionManager()
					.getUserSession(request);

			if (userSession != null) {
				userSession.refreshLastAccessTime();
			}
		} catch (Throwable e) {
			ServiceLogger.logError(e, 2);
		}

		// HttpServlet.service routes by HTTP method to doGet or doPost in this class. Those
		// methods catch and answer their own failures.
		super.service(req, resp);

		try {
			UserSession userSession = rptServer.getHttpUserSessionManager()
					.getUserSession(request);

			if (userSession != null) {
				userSession.refreshLastAccessTime();
			}
		} catch (Throwable e) {
			ServiceLogger.logError(e, 2);
		}

		if (!HttpUtil.isRemoteServer()) {
			try {
				ServiceLogger.logAccessSuccessEvent(rptServer
						.getResourceManager().getRealm(), this.getUser(request),
						this.getSessionId(request), 6680102, new String[] {
								request.getRemoteAddr(),
								request.getRemoteHost(),
								request.getRemoteUser() }, 6);

				if (resp
						.getClass()
						.getName()
						.equals(
								"server.servlet.http.HttpResponse")) {
					// finish has to run before getLog, so that the recorded bytes hold the
					// complete response head.
					finish.invoke(resp, new Object[0]);
					byte[] bLog = (byte[]) ((byte[]) getLog.invoke(resp,
							new Object[0]));
					// ISO-8859-1 maps every byte to exactly one character, so reading the recorded
					// header bytes can never fail on an undecodable sequence.
					BufferedReader bin = new BufferedReader(
							new InputStreamReader(new ByteArrayInputStream(
									bLog), "ISO-8859-1"));
					String lineSeparator = System
							.getProperty("line.separator") + "\t";
					String contents = "";

					String l;
					// Only the status line and headers are copied into the log. The first empty
					// line ends the HTTP header block; at that point "(Contents...)" is appended
					// in place of the body and reading stops.
					while ((l = bin.readLine()) != null) {
						contents = contents + lineSeparator + l;

						if (l.length() == 0) {
							contents = contents + lineSeparator
									+ "(Contents...)";
							break;
						}
					}

					ServiceLogger.logAccessSuccessEvent(rptServer
							.getResourceManager().getRealm(), this
							.getUser(request), this.getSessionId(request),
							ServerUtil.filterLogSecretInfo(contents), 6);
				}
			} catch (InvocationTargetException e) {
				ServiceLogger.logError(e, 2);
				ServiceLogger.logError(e.getTargetException(), 2);
			} catch (Throwable e) {
				ServiceLogger.logError(e, 2);
			}
		}
	}

	/**
	 * Builds the server environment and copies init parameters into JVM system properties. It then
	 * initialises HttpUtil, obtains the report server and caches configuration flags in fields.
	 * The three helper handlers are created after the outer try, so they exist even when startup
	 * failed, and doGet and doPost can use servletOperation to print the init-failure page.
	 */
	public void init(ServletConfig config) throws ServletException {
		String codebaseKey = null;
		String authSchemeKey = null;

		try {
			super.init(config);
			ServletContext builder = config.getServletContext();
			// servEnv is a shared static Properties. The servlet context is stored in it under
			// "jreport.context" before prepare and build read it.
			Properties key = ServerEnvBuilder.servEnv;
			key.put("jreport.context", builder);
			ServerEnvBuilder.prepare(key);
			ServerEnvBuilder.build(key);
			// The counter goes up only after the environment has been built. ServerEnvBuilder
			// therefore runs on every init call, but the configuration block below runs only on
			// the first one.
			++this.initCount;

			if (this.initCount > 1) {
				ServiceLogger.logEvent(4680103,
						String.valueOf(this.initCount), 4);
				return;
			} else {
				// codebaseKey and authSchemeKey are reused throughout as scratch holders for
				// property names. Here they hold the report-home and install-root keys.
				codebaseKey = "reporthome";
				authSchemeKey = "install.root";
				String initParam = Env.getReportHome();
				// When servprop_file is given as an init parameter, it is copied to the system
				// property of the same name, replacing any earlier value.
				String codebaseParam = this.getInitParameter("servprop_file");

				if (codebaseParam != null) {
					System.getProperties().put("servprop_file", codebaseParam);
				}

				// The report home from init parameters is used only when neither Env.getReportHome
				// nor the install.root system property gives one. The "reporthome" parameter wins
				// over "install.root", and either value is stored under the "reporthome" system
				// property.
				if (initParam == null
						&& System.getProperty(authSchemeKey) == null) {
					codebaseParam = this.getInitParameter(codebaseKey);

					if (codebaseParam == null) {
						codebaseParam = this.getInitParameter(authSchemeKey);
					}

					if (codebaseParam != null) {
						System.getProperties().put(codebaseKey, codebaseParam);
					}
				}

				try {
					Object server = builder.getAttribute(ServerEnv.ID_SERVER);
					// This is true only when the context holds a server object whose class name
					// ends in ".HttpServer". That result turns readPostQuery on and skips copying
					// the logging parameters below.
					this.isMyServer = server != null
							&& server.getClass().getName().endsWith(
									".HttpServer");
					System.getProperties().put("jrs.isMyServer",
							this.isMyServer ? "true" : " false");
				} catch (Throwable e) {
					ServiceLogger.logError(e, 2);
				}

				ServiceLogger.logEvent(6680104, "" + this.isMyServer, 6);

				if (this.isMyServer) {
					this.readPostQuery = true;
				}

				String vError;

				try {
					String param;

					// Each logging option accepts two spellings of the init parameter name. The
					// value is copied to a system property only if neither spelling is already set
					// in the JVM, so a JVM-level setting wins. For example, init parameter
					// vdebug=true with no vDebug or vdebug property set produces System property
					// vDebug=true.
					if (!this.isMyServer) {
						vError = this.getInitParameter("vError");

						if (vError == null) {
							vError = this.getInitParameter("verror");
						}

						if (vError != null
								&& System.getProperty("vError") == null
								&& System.getProperty("verror") == null) {
							System.getProperties().put("vError", vError);
						}

						vError = this.getInitParameter("vDebug");

						if (vError == null) {
							vError = this.getInitParameter("vdebug");
						}

						if (vError != null
								&& System.getProperty("vDebug") == null
								&& System.getProperty("vdebug") == null) {
							System.getProperties().put("vDebug", vError);
						}

						vError = this.getInitParameter("logFile");

						if (vError == null) {
							vError = this.getInitParameter("logfile");
						}

						// logFile and logall also have to be non-empty before they are copied;
						// vError and vDebug only have to be present.
						if (vError != null
								&& vError.length() > 0
								&& System.getProperty("logFile") == null
								&& System.getProperty("logfile") == null) {
							System.getProperties().put("logFile", vError);
						}

						param = this.getInitParameter("logall");

						if (param == null) {
							param = this.getInitParameter("logAll");
						}

						if (param != null && param.length() > 0
								&& System.getProperty("logall") == null
								&& System.getProperty("logAll") == null) {
							System.getProperties().put("logall", param);
						}
					}
				} catch (Throwable e) {
					ServiceLogger.logError(e, 2);
				}

				// temp_dir is preferred, and the init parameter named jrs.dir.temp is the
				// fallback. Values are trimmed, blank ones are ignored, and the result is always
				// stored under jrs.dir.temp.
				try {
					codebaseKey = "temp_dir";
					authSchemeKey = "jrs.dir.temp";
					vError = this.getInitParameter(codebaseKey);

					if (vError != null && vError.trim().length() > 0) {
						System.getProperties().put(authSchemeKey,
								vError.trim());
					} else {
						vError = this.getInitParameter(authSchemeKey);

						if (vError != null && vError.trim().length() > 0) {
							System.getProperties().put(authSchemeKey,
									vError.trim());
						}
					}
				} catch (Throwable e) {
					ServiceLogger.logError(e, 2);
				}

				// The history directory follows the same preference: history_dir first, then an
				// init parameter named jrs.dir.history, stored trimmed under jrs.dir.history.
				try {
					codebaseKey = "history_dir";
					authSchemeKey = "jrs.dir.history";
					vError = this.getInitParameter(codebaseKey);

					if (vError != null && vError.trim().length() > 0) {
						System.getProperties().put(authSchemeKey,
								vError.trim());
					} else {
						vError = this.getInitParameter(authSchemeKey);

						if (vError != null && vError.trim().length() > 0) {
							System.getProperties().put(authSchemeKey,
									vError.trim());
						}
					}
				} catch (Throwable e) {
					ServiceLogger.logError(e, 2);
				}

				// initEnv runs after all the system properties above have been set, so it sees
				// them. rptServer is only available once initEnv has run.
				HttpUtil.initEnv(key);
				this.rptServer = HttpUtil.getHttpRptServer();
				this.engineEncoding = ServerEnv.getEngineDefaultEncoding();
				// The scheme is trimmed and matched case-insensitively, then normalised to exactly
				// "Digest" or "Basic". For example, " digest " becomes "Digest". Any other value,
				// or no parameter, falls back to HttpUtil.getAuthScheme(); if that also gives
				// null, "Basic" is used and an error is logged.
				this.authScheme = this.getInitParameter("auth_scheme");

				if (this.authScheme != null) {
					this.authScheme = this.authScheme.trim();

					if (this.authScheme.equalsIgnoreCase("Digest")) {
						this.authScheme = "Digest";
					} else if (this.authScheme.equalsIgnoreCase("Basic")) {
						this.authScheme = "Basic";
					} else {
						this.authScheme = HttpUtil.getAuthScheme();

						if (this.authScheme == null) {
							this.authScheme = "Basic";
							ServiceLogger.logError(2680105,
									"Basic", 2);
						}
					}
				} else {
					this.authScheme = HttpUtil.getAuthScheme();

					if (this.authScheme == null) {
						this.authScheme = "Basic";
						ServiceLogger.logError(2680105,
								"Basic", 2);
					}
				}

				this.defaultDocument = this
						.getInitParameter("default_doc");

				if (this.defaultDocument != null) {
					ServiceLogger.logDebug(6680106,
							this.defaultDocument, 6);

					// A blank value becomes null. Otherwise the document has to be an existing
					// regular file and is stored as its canonical path. A missing file, a
					// directory or an IOException all leave null.
					if (this.defaultDocument.trim().length() == 0) {
						this.defaultDocument = null;
					} else {
						try {
							File docFile = new File(this.defaultDocument);

							if (docFile.exists() && !docFile.isDirectory()) {
								this.defaultDocument = docFile
										.getCanonicalPath();
							} else {
								ServiceLogger.logDebug(
										6680107, this.defaultDocument, 6);

								this.defaultDocument = null;
							}
						} catch (IOException e) {
							ServiceLogger.logError(e, 2);

							this.defaultDocument = null;
						}
					}
				}

				ServiceLogger.logDebug(6680108, this.defaultDocument,
						6);
				this.codebase = this.getInitParameter("codebase");

				// A missing or empty codebase parameter defaults to the server home path with
				// "lib" appended directly, with no separator added between them.
				if (this.codebase == null || this.codebase.length() == 0) {
					this.codebase = this.rptServer.getServerEnv()
							.getHomePath()
							+ "lib";
				}

				ServiceLogger.logDebug(6680109, this.codebase, 6);

				try {
					File codebaseDir = new File(this.codebase);

					// The codebase has to exist and must not be a regular file. It is kept in
					// canonical form; otherwise it becomes null and an error is logged.
					if (codebaseDir.exists() && !codebaseDir.isFile()) {
						this.codebase = codebaseDir.getCanonicalPath();
					} else {
						ServiceLogger.logError(2680110,
								this.codebase, 2);
						this.codebase = null;
					}
				} catch (IOException e) {
					ServiceLogger.logError(e, 6);
					ServiceLogger.logError(2680111,
							this.codebase, 2);
					this.codebase = null;
				}

				try {
					// If needSecurity throws, the field keeps its default of true, so user lookups
					// and permission checks stay on.
					this.needSecurity = ServerEnv.needSecurity();
				} catch (Throwable e) {
					ServiceLogger.logError(e, 2);
				}

				vError = this.getInitParameter("isConvertedServletPath");

				// Only a case-insensitive "true" turns path-info decoding on; any other value
				// leaves the default false.
				if (vError != null && vError.equalsIgnoreCase("true")) {
					this.convertedServletPath = true;
				}

				vError = this.getInitParameter("read_post_query");

				// An explicit "true" or "false" overrides the default that came from isMyServer.
				// Any other value leaves that default in place.
				if (vError != null) {
					if (vError.equalsIgnoreCase("true")) {
						this.readPostQuery = true;
					} else if (vError.equalsIgnoreCase("false")) {
						this.readPostQuery = false;
					}
				}

				vError = this.getInitParameter("output_encoding");

				if (vError != null && vError.length() > 0) {
					try {
						"1".getBytes(vError);
						this.outputEncoding = vError;
					} catch (Throwable e) {
						ServiceLogger.logError(e, 2);
						ServiceLogger.logError(2680112,
								this.outputEncoding, 2);
					}
				}

				// All the web-page options are read inside one try. If one getter throws, the
				// fields it was meant to set, and every field after it, keep their declared
				// defaults.
				try {
					this.toApplet = ServerEnv.getToApplet();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.to_applet",
									"" + this.toApplet }, 6);
					this.toHtml = ServerEnv.getToHtml();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.to_html",
									"" + this.toHtml }, 6);
					this.toPdf = ServerEnv.getToPdf();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.to_pdf",
									"" + this.toPdf }, 6);
					this.toText = ServerEnv.getToText();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.to_text",
									"" + this.toText }, 6);
					this.toExcel = ServerEnv.getToExcel();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.to_excel",
									"" + this.toExcel }, 6);
					this.toPs = ServerEnv.getToPs();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.to_ps",
									"" + this.toPs }, 6);
					this.toRtf = ServerEnv.getToRtf();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.to_rtf",
									"" + this.toRtf }, 6);
					this.toXml = ServerEnv.getToXML();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.to_xml",
									"" + this.toXml }, 6);
					this.toDhtml = ServerEnv.getToDHTML();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.to_dhtml",
									"" + this.toDhtml }, 6);
					this.titleOption = ServerEnv.hasTitle();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.title",
									"" + this.titleOption }, 6);
					this.presentation = ServerEnv.hasPresentation();
					this.presentationOption = ServerEnv.hasPresentationOption();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.presentation",
									"" + this.presentation }, 6);
					this.encodingOption = ServerEnv.hasEncoding();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.encoding",
									"" + this.encodingOption }, 6);
					this.convertEncodingOption = ServerEnv
							.hasConvertEncOption();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.convert.encoding",
									"" + this.convertEncodingOption }, 6);
					this.styleGroupOption = ServerEnv.hasStyleGroupOption();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.stylegroup",
									"" + this.styleGroupOption }, 6);
					this.dbOption = ServerEnv.hasDbOption();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.db",
									"" + this.dbOption }, 6);
					this.taskListener = ServerEnv.hasTaskListener();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.tasklistener",
									"" + this.taskListener }, 6);
					// The normal-applet flag is read from the same getter as toApplet, so the two
					// always start out equal.
					this.appletNormal = ServerEnv.getToApplet();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.applet.normal",
									"" + this.appletNormal }, 6);
					this.appletPlugin11 = ServerEnv.hasAppletPlugin11();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.applet.plugin11",
									"" + this.appletPlugin11 }, 6);
					this.appletPlugin12 = ServerEnv.hasAppletPlugin12();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.applet.plugin12",
									"" + this.appletPlugin12 }, 6);
					this.appletPlugin13 = ServerEnv.hasAppletPlugin13();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.applet.plugin13",
									"" + this.appletPlugin13 }, 6);
					this.appletPopup = ServerEnv.getAppletPopup();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.value.applet.popup",
									"" + this.appletPopup }, 6);
					this.appletType = ServerEnv.getAppletType();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.value.applet.type",
									"" + this.appletType }, 6);
					this.resultType = ServerEnv.getResultType();
					ServiceLogger.logDebug(6680113,
							new String[] { "web.page.option.value.result.type",
									"" + this.resultType }, 6);
					// The commit interval and thread-group setting are only logged here; no field
					// keeps them.
					int commitInterval = ServerEnv.getCommitInterval();
					ServiceLogger.logDebug(6680113,
							new String[] { "performance.commit.interval",
									"" + commitInterval }, 6);
					boolean useThreadGroup = ServerEnv.useThreadGroup();
					ServiceLogger.logDebug(6680113,
							new String[] { "server.schedule.use_thread_group",
									"" + useThreadGroup }, 6);
					this.sessionAlways = ServerEnv.useSessionAlways();
					ServiceLogger.logDebug(6680113,
							new String[] { "server.session.always",
									"" + this.sessionAlways }, 6);
				} catch (Throwable e) {
					ServiceLogger.logError(e, 2);
				}

				// This is reached only when nothing escapes to the outer catch. The inner catches
				// above swallow their own failures, so those failures do not stop this flag from
				// being set.
				this.isInitSuccess = true;
			}
		} catch (ServletException e) {
			ServiceLogger.logError(e, 2);
		} catch (Throwable e) {
			ServiceLogger.logError(e, 2);
		}

		// The summary is logged on every init call, repeats included. The realm slot is null when
		// the report server was never obtained.
		ServiceLogger.logEvent(4680114,
				new String[] { this.rptServer == null ? null : this.rptServer.getResourceManager().getRealm(),
						this.defaultDocument, this.codebase, this.authScheme,
						logoResource.CompanyName, this.isMyServer + "",
						this.convertedServletPath + "",
						this.readPostQuery + "", "output_encoding",
						this.outputEncoding, this.needSecurity + "" }, 4);

		// The handlers receive this servlet and are built again on every init call, replacing the
		// ones built earlier.
		this.viewerHandler = new ViewerHandler(this);
		this.webHandler = new WebHandler(this);
		this.servletOperation = new ServletOperation(this);

	}

	/**
	 * Serves GET requests by sending the path info and raw query string to dispatch with byGet
	 * true. Failures are mapped to status codes: missing privilege gives 403; TooManyUsers gives
	 * 406; TooManyReports shows a queue page when the queue is running; other failures give 500.
	 * IOException is also rethrown to the container after the error response.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String param = null;

		try {
			if (!this.isInitSuccess) {
				this.servletOperation.printInitFailMsg(response);
			} else {
				ServiceLogger.logEvent(6680115, new String[] {
						ServerUtil.filterLogSecretInfo(request.getRequestURI()),
						request.getRemoteAddr(), request.getRemoteHost() }, 6);
				// param is declared outside the try so that the TooManyReports handler can hand
				// the original query to the wait-in-queue page.
				param = request.getQueryString();
				this.dispatch(this.getPathInfo(request), param, true, request,
						response);
			}
		} catch (NoPrivilegeException e) {
			this.servletOperation.sendError(request, response, 403,
					JSvrResource.getMessage("SLT_ERR_4"), (Hashtable) null);
		} catch (RptServerException e) {
			// A server exception that wraps a privilege failure is answered like a direct
			// NoPrivilegeException, with 403 and no log entry.
			if (e.getOriginalThrowable() instanceof NoPrivilegeException) {
				this.servletOperation.sendError(request, response, 403,
						JSvrResource.getMessage("SLT_ERR_4"),
						(Hashtable) null);
			} else {
				this.servletOperation.sendError(request, response, 500,
						e.getMessage(), (Hashtable) null);
				ServiceLogger.logError(e, 2);
			}
		} catch (TooManyUsersException e) {
			this.servletOperation.sendError(request, response, 406,
					e.getMessage(), (Hashtable) null);
			ServiceLogger.logError(e, 2);
		} catch (TooManyReportsException e) {
			// When the report queue is running, the caller gets a waiting page instead of an
			// error. A failure while building that page is only logged.
			if (this.rptServer.isRunningQueue()) {
				try {
					this.servletOperation.generateWaitInQueue(request, response,
							false, param);
				} catch (Exception e1) {
					ServiceLogger.logError(e1, 2);
				}
			} else {
				this.servletOperation.sendError(request, response, 500,
						e.getMessage(), (Hashtable) null);
				ServiceLogger.logError(e, 2);
			}
		} catch (TooManyTimesException e) {
			this.servletOperation.sendError(request, response, 500,
					e.getMessage(), (Hashtable) null);
			ServiceLogger.logError(e, 2);
		} catch (IOException e) {
			this.servletOperation.sendError(request, response, 500, e,
					(Hashtable) null);
			ServiceLogger.logError(e, 2);
			// The exception is rethrown after the 500 response so the container records it too.
			throw e;
		} catch (Exception e) {
			this.servletOperation.sendError(request, response, 500, e,
					(Hashtable) null);
			ServiceLogger.logError(e, 2);
		} catch (Error e) {
			this.servletOperation.sendError(request, response, 500, e,
					(Hashtable) null);
			ServiceLogger.logError(e, 2);
		} catch (Throwable e) {
			this.servletOperation.sendError(request, response, 500, e,
					(Hashtable) null);
			ServiceLogger.logError(e, 2);
		}

	}

	/**
	 * Serves POST requests by choosing a branch on the Content-Type. URL-encoded forms go to
	 * dispatch. Four custom deploy types save the body as a file under a fixed directory and
	 * answer with rc=/em= lines. Multipart uploads create a repository folder, and any other type
	 * gets 406. Exceptions are mapped the same way as in doGet.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String param = null;
		String realInfo = null;

		try {
			if (!this.isInitSuccess) {
				this.servletOperation.printInitFailMsg(response);
				return;
			}

			ServiceLogger.logAccessSuccessEvent(this.rptServer
					.getResourceManager().getRealm(), this.getUser(request),
					this.getSessionId(request), 6680116, new String[] {
							ServerUtil.filterLogSecretInfo(request
									.getRequestURI()), request.getRemoteAddr(),
							request.getRemoteHost() }, 6);
			param = this.getPathInfo(request);
			// realInfo stays empty on every branch except the URL-encoded one. The deploy branches
			// therefore pass the parsed empty string to checkLogin as their parameter table.
			realInfo = "";
			String contentype = request.getContentType();
			Properties parameters;

			// A request without a Content-Type is refused with 406. The missing type shows in the
			// message as the text "null".
			if (contentype == null) {
				this.servletOperation.sendError(request, response, 406,
						JSvrResource.getMessage("SLT_ERR_3")
								+ contentype, (Hashtable) null);
			} else {
				// This is an exact match. A header such as "application/x-www-form-urlencoded;
				// charset=UTF-8" does not take this branch; unless it contains
				// multipart/form-data, it ends in the 406 at the bottom.
				if (contentype.equals("application/x-www-form-urlencoded")) {
					if (this.readPostQuery) {
						BufferedReader in = null;

						// The body is decoded with the URL encoding from CSUtil when one is set,
						// and with the platform default charset otherwise.
						if (CSUtil.getUrlEncoding() == null) {
							in = new BufferedReader(new InputStreamReader(
									request.getInputStream()));
						} else {
							in = new BufferedReader(new InputStreamReader(
									request.getInputStream(), CSUtil
											.getUrlEncoding()));
						}

						String l;

						// Only one line of the body survives. realInfo holds the last line read,
						// and reading stops early at the first line containing "Submit_Btn". With
						// readPostQuery off, realInfo stays empty and dispatch takes its
						// parameters from the request instead.
						while (null != (l = in.readLine())) {
							realInfo = l;

							if (l.indexOf("Submit_Btn=Submit") >= 0
									|| l.indexOf("Submit_Btn") >= 0) {
								break;
							}
						}

						in.close();
					}

					// byGet is false, so links built later through getBase use the no-path form of
					// the base URL.
					this.dispatch(param, realInfo, false, request, response);
					return;
				}

				String path;

				// Deploys a single file into the deploy temp directory. An empty path info is
				// treated as "/". The caller must pass the login check, and when security is on
				// they also need the jrs.post_catalog_report permission on that path.
				if (contentype.equals("application/x-jreport-deploy-file")) {
					if (param == null || param.length() == 0) {
						param = "/";
					}

					parameters = HttpUtil.parseQuery(realInfo);

					if (!this.rptServer.getHttpUserSessionManager().checkLogin(
							request, response, this.rptServer
									.getResourceManager().getRealm(),
							parameters)) {
						this.rptServer.getHttpUserSessionManager()
								.sendUnauthorizedResponse(request, response,
										this.authScheme, this.rptServer
												.getResourceManager()
												.getRealm());
						return;
					}

					ServiceLogger.logAccessSuccessEvent(this.rptServer
							.getResourceManager().getRealm(), this
							.getUser(request), this.getSessionId(request),
							6680117, 6);

					if (this.isSecure()) {
						UserSession userSession = this.rptServer
								.getHttpUserSessionManager().getUserSession(
										request);
						userSession.getUserID();

						if (!this.rptServer
								.getHttpUserSessionManager()
								.getAuthenticator()
								.isPermissionOk(userSession.getRealm(),
										userSession.getUserID(), param,
										"jrs.post_catalog_report")) {
							this.servletOperation.sendError(request, response,
									403, JSvrResource.getMessage("SLT_ERR_4")
											+ param, parameters);
							return;
						}
					}

					String errorMsg = null;
					ServletInputStream inputStream = request.getInputStream();

					try {
						// Only the last name component of the path info becomes the saved file
						// name. For example, /cat/sub/r.cls is saved as r.cls directly under
						// getDeployTempDir().
						File file = new File(param);
						path = file.getName();
						ServletUtil._saveFile(inputStream, request
								.getContentLength(), path, this
								.getDeployTempDir());
					} catch (Throwable e) {
						errorMsg = e.getMessage();
					}

					// The reply is always status 200. Success is the plain line rc=1; failure is
					// rc=0 followed by em= and the exception message, so the client has to read rc
					// to learn the outcome.
					response.setStatus(200);
					JRStringBufferPrintWriter writer = this
							.getWriter(response);

					if (errorMsg != null) {
						writer.println("rc=0");
						writer.println("em=" + errorMsg);
					} else {
						writer.println("rc=1");
					}

					writer.close();
					return;
				}

				// Deploys a font file. The leading slash is stripped so the path becomes relative
				// to the font directory, and the target is checked to stay inside that directory.
				// After saving, the font list is rebuilt and the file is registered under the FONT
				// storage root.
				if (contentype.equals("application/x-jreport-deploy-font")) {
					if (param == null || param.length() == 0) {
						param = "/";
					}

					parameters = HttpUtil.parseQuery(realInfo);

					if (!this.rptServer.getHttpUserSessionManager().checkLogin(
							request, response, this.rptServer
									.getResourceManager().getRealm(),
							parameters)) {
						this.rptServer.getHttpUserSessionManager()
								.sendUnauthorizedResponse(request, response,
										this.authScheme, this.rptServer
												.getResourceManager()
												.getRealm());
						return;
					}

					ServiceLogger.logAccessSuccessEvent(this.rptServer
							.getResourceManager().getRealm(), this
							.getUser(request), this.getSessionId(request),
							6680118, 6);

					if (this.isSecure()) {
						UserSession userSession = this.rptServer
								.getHttpUserSessionManager().getUserSession(
										request);
						userSession.getUserID();

						if (!this.rptServer
								.getHttpUserSessionManager()
								.getAuthenticator()
								.isPermissionOk(userSession.getRealm(),
										userSession.getUserID(), param,
										"jrs.post_fonts")) {
							this.servletOperation.sendError(request, response,
									403, JSvrResource.getMessage("SLT_ERR_4")
											+ param, parameters);
							return;
						}
					}

					ServletInputStream inputStream = request.getInputStream();
					path = param;
					String errorMessage = null;

					if (param.startsWith("/")) {
						path = param.substring(1);
					}

					File file = new File(this.getFontPath());

					// The font directory has to exist already; unlike the geographic-info branch,
					// it is never created here.
					if (file.exists() && file.isDirectory()) {
						try {
							checkTargetPath(file.getCanonicalPath(), path);
							ServletUtil._saveFile(inputStream,
									request.getContentLength(), path, file
											.getCanonicalPath());
							FontSets.reGetAllFonts();
							StorageEnv.getStorage().add(Storage.StorageRoot.FONT,
									path, (File) null);
						} catch (Throwable e) {
							errorMessage = e.getMessage();
						}
					} else {
						errorMessage = JSvrResource
								.getMessage("SLT_ERR_5");
					}

					response.setStatus(200);
					JRStringBufferPrintWriter writer = this.getWriter(response);

					if (errorMessage != null) {
						writer.println("rc=0");
						writer.println("em=" + errorMessage);
					} else {
						writer.println("rc=1");
					}

					writer.close();
					return;
				}

				// This is the only deploy type matched case-insensitively. The target name comes
				// from the "filename" request header rather than the path info, and the permission
				// checked is jrs.post_style_groups.
				if (contentype
						.equalsIgnoreCase("application/x-jreport-deploy-googleinfo")) {
					if (param == null || param.length() == 0) {
						param = "/";
					}

					parameters = HttpUtil.parseQuery(realInfo);

					if (!this.rptServer.getHttpUserSessionManager().checkLogin(
							request, response, this.rptServer
									.getResourceManager().getRealm(),
							parameters)) {
						this.rptServer.getHttpUserSessionManager()
								.sendUnauthorizedResponse(request, response,
										this.authScheme, this.rptServer
												.getResourceManager()
												.getRealm());
						return;
					}

					ServiceLogger.logAccessSuccessEvent(this.rptServer
							.getResourceManager().getRealm(), this
							.getUser(request), this.getSessionId(request),
							6680119, 6);

					if (this.isSecure()) {
						UserSession userSession = this.rptServer
								.getHttpUserSessionManager().getUserSession(
										request);
						userSession.getUserID();

						if (!this.rptServer
								.getHttpUserSessionManager()
								.getAuthenticator()
								.isPermissionOk(userSession.getRealm(),
										userSession.getUserID(), param,
										"jrs.post_style_groups")) {
							this.servletOperation.sendError(request, response,
									403, JSvrResource.getMessage("SLT_ERR_4")
											+ param, parameters);
							return;
						}
					}

					String errorMsg3 = null;
					ServletInputStream inputStream = request.getInputStream();
					String header = request.getHeader("filename");
					File gsiFile = new File(ServerEnv.getGisinfoPath());

					// mkdir creates only the last directory level, so a missing parent leaves
					// gsiFile absent and the SLT_ERR_84 reply is sent.
					if (!gsiFile.exists()) {
						gsiFile.mkdir();
					}

					if (gsiFile.exists() && gsiFile.isDirectory()) {
						try {
							// A null header makes checkTargetPath return without checking. The
							// save is then attempted with a null name, and any failure becomes the
							// em= message.
							checkTargetPath(gsiFile.getCanonicalPath(), header);
							ServletUtil._saveFile(inputStream,
									request.getContentLength(), header, gsiFile
											.getCanonicalPath());
							StorageEnv.getStorage().add(Storage.StorageRoot.GISINFO,
									header, (File) null);
						} catch (Throwable e) {
							errorMsg3 = e.getMessage();
						}
					} else {
						errorMsg3 = JSvrResource
								.getMessage("SLT_ERR_84");
					}

					response.setStatus(200);
					JRStringBufferPrintWriter writer = this.getWriter(response);

					if (errorMsg3 != null) {
						writer.println("rc=0");
						writer.println("em=" + errorMsg3);
					} else {
						writer.println("rc=1");
					}

					writer.close();
					return;
				}

				// Deploys a style-group file under the server home path's style folder, after the
				// same login, permission and containment checks as the font branch. This branch
				// also sets the JRServlet response header before writing its rc= reply.
				if (contentype
						.equals("application/x-jreport-deploy-stylegroup")) {
					if (param == null || param.length() == 0) {
						param = "/";
					}

					parameters = HttpUtil.parseQuery(realInfo);

					if (!this.rptServer.getHttpUserSessionManager().checkLogin(
							request, response, this.rptServer
									.getResourceManager().getRealm(),
							parameters)) {
						this.rptServer.getHttpUserSessionManager()
								.sendUnauthorizedResponse(request, response,
										this.authScheme, this.rptServer
												.getResourceManager()
												.getRealm());
						return;
					}

					// This reuses the event code of the geographic-info branch, so the two deploy
					// kinds cannot be told apart in the access log by code.
					ServiceLogger.logAccessSuccessEvent(this.rptServer
							.getResourceManager().getRealm(), this
							.getUser(request), this.getSessionId(request),
							6680119, 6);

					if (this.isSecure()) {
						UserSession userSession = this.rptServer
								.getHttpUserSessionManager().getUserSession(
										request);
						userSession.getUserID();

						if (!this.rptServer
								.getHttpUserSessionManager()
								.getAuthenticator()
								.isPermissionOk(userSession.getRealm(),
										userSession.getUserID(), param,
										"jrs.post_style_groups")) {
							this.servletOperation.sendError(request, response,
									403, JSvrResource.getMessage("SLT_ERR_4")
											+ param, parameters);
							return;
						}
					}

					String errorMsg4 = null;
					ServletInputStream inputStream = request.getInputStream();
					String relName = param;

					if (param.startsWith("/")) {
						relName = param.substring(1);
					}

					File oldFile = new File(this.rptServer.getServerEnv()
							.getHomePath(), ServerEnv.getStyleFolder());

					if (oldFile.exists() && oldFile.isDirectory()) {
						try {
							checkTargetPath(oldFile.getCanonicalPath(), relName);
							ServletUtil._saveFile(inputStream,
									request.getContentLength(), relName, oldFile
											.getCanonicalPath());
							StorageEnv.getStorage().add(Storage.StorageRoot.STYLE,
									relName, (File) null);
						} catch (Throwable e) {
							errorMsg4 = e.getMessage();
						}
					} else {
						errorMsg4 = JSvrResource
								.getMessage("SLT_ERR_84");
					}

					response.setHeader("JRServlet", "true");
					response.setStatus(200);
					JRStringBufferPrintWriter writer = this.getWriter(response);

					if (errorMsg4 != null) {
						writer.println("rc=0");
						writer.println("em=" + errorMsg4);
					} else {
						writer.println("rc=1");
					}

					writer.close();
					return;
				}

				// A contains test is used because a multipart Content-Type carries a boundary
				// parameter after the type. Uploads from the report client are sent to the viewer
				// handler before any login check in this method.
				if (contentype.indexOf("multipart/form-data") >= 0) {
					if (HttpUtil.isJRClient(request, (Hashtable) null)) {
						this.viewerHandler.responseUploadFile(request,
								response, (Hashtable) null);
						return;
					}

					parameters = HttpUtil.parseQuery(realInfo);

					if (!this.rptServer.getHttpUserSessionManager().checkLogin(
							request, response, this.rptServer
									.getResourceManager().getRealm(),
							parameters)) {
						this.rptServer.getHttpUserSessionManager()
								.sendUnauthorizedResponse(request, response,
										this.authScheme, this.rptServer
												.getResourceManager()
												.getRealm());
						return;
					}

					String multipartType = contentype.substring(contentype
							.indexOf("multipart/form-data"));
					// The boundary is the text after the nine characters of "boundary=". For
					// example, "multipart/form-data; boundary=XYZ" gives "XYZ". Without a boundary
					// the method returns and writes no body.
					int boundaryIndex = multipartType.indexOf("boundary=");

					if (boundaryIndex < 0) {
						return;
					}

					String boundary = multipartType.substring(boundaryIndex + 9);
					InputStream inputStream = request.getInputStream();
					path = this.rptServer.getResourceManager().getTempDir();

					if (path != null && !path.endsWith(File.separator)) {
						path = path + File.separator;
					}

					// Each upload gets its own directory, named "upload" plus the current
					// milliseconds, under the resource manager's temp directory. A separator is
					// added first when the temp path lacks one.
					String directory = path + "upload"
							+ System.currentTimeMillis();
					File tmp = new File(directory);

					if (!tmp.exists()) {
						tmp.mkdir();
					}

					String directoryForFile = directory;
					directory = directory + File.separator;
					// The parser writes uploaded files into the trailing-separator form of the
					// directory. The form fields that are not files are kept apart in
					// getOtherFormData.
					MultiPartFormData mpfd = new MultiPartFormData(inputStream,
							directory, boundary);
					Vector uploadedFiles = mpfd.getUploadedFiles();
					Vector filenames = new Vector();

					if (uploadedFiles != null) {
						for (int i = 0; i < uploadedFiles.size(); ++i) {
							filenames
									.add(((FormData) uploadedFiles.elementAt(i))
											.getFilename());
						}
					}

					Vector otherFormData = mpfd.getOtherFormData();
					Properties parameters1 = new Properties();

					// Only fields with a non-empty name and non-null content become entries in
					// parameters1, and that table is what addFolder receives.
					if (otherFormData != null) {
						for (int i = 0; i < otherFormData.size(); ++i) {
							FormData fd = (FormData) otherFormData
									.elementAt(i);

							if (fd.getName() != null
									&& fd.getName().length() > 0
									&& fd.getContent() != null) {
								parameters1.put(fd.getName(), fd.getContent());
							}
						}
					}

					boolean withContents = false;
					File tmp1;

					// jrs.node_real_path is overwritten for each uploaded file, so with several
					// files the last one decides which real path the new folder gets.
					if (filenames != null) {
						for (int i = 0; i < filenames.size(); ++i) {
							String fileName = (String) filenames
									.elementAt(i);
							parameters1.put("jrs.node_real_path", filenames
									.elementAt(i));

							// Archives are unpacked into a folder named after the archive.
							if (fileName.endsWith(".zip")
									|| fileName.endsWith(".tar")
									|| fileName.endsWith(".jar")
									|| fileName.endsWith(".tgz")
									|| fileName.endsWith(".tar.gz")
									|| fileName.endsWith(".tar.zip")
									|| fileName.endsWith(".gzip")) {
								// Length of the extension to strip. Because .tar.gz and .tar.zip
								// are tested first, "pack.tar.zip" loses eight characters and
								// gives "pack" rather than "pack.tar". "pack.gzip" loses five, and
								// .zip, .tar, .jar and .tgz each lose four.
								int baseLength;

								if (fileName.endsWith(".tar.gz")) {
									baseLength = fileName.length() - 7;
								} else if (fileName.endsWith(".tar.zip")) {
									baseLength = fileName.length() - 8;
								} else if (fileName.endsWith(".gzip")) {
									baseLength = fileName.length() - 5;
								} else {
									baseLength = fileName.length() - 4;
								}

								String folderName = fileName.substring(0,
										baseLength);
								folderName.substring(folderName
										.lastIndexOf(File.separator)
										 + 1, folderName
										.length());
								// The folder name is the archive's full path minus its extension,
								// so the folder is created next to the archive in the upload
								// directory. ZipTools unpacks every listed extension into it, the
								// archive is then deleted, and node_real_path is pointed at the
								// folder.
								tmp1 = new File(folderName);
								tmp1.mkdir();
								ZipTools.unzip((String) filenames
										.elementAt(i), folderName
										+ File.separator, true);
								File zipFile = new File(
										(String) filenames
												.elementAt(i));

								if (zipFile.exists()) {
									zipFile.delete();
								}

								parameters1.put("jrs.node_real_path", folderName);
								withContents = true;
							}
						}
					}

					String nodeType = String.valueOf(3);
					String uid = (String) parameters1
							.get("jrs.auth_uid");

					// With security on, the user from the session replaces any jrs.auth_uid that
					// came in as a form field.
					if (this.isSecure()) {
						uid = this.getUser(request);
						parameters1.put("jrs.auth_uid", uid);
					}
					String parentPath = (String) parameters1
							.get("jrs.path");
					parameters1.put("jrs.folder_with_contents", String
							.valueOf(withContents));
					// The permission tables are built from the submitted fields and attached as
					// jrs.permission_values only when savePropPermission returns non-null.
					Hashtable[] permissions = this.servletOperation
							.savePropPermission(uid, parameters1);
					boolean newVersion = APIUtil.getBoolean((String) parameters1
							.get("jrs.archive_new_version"), false);

					// Asking for a new archive version removes the jrs.need_maxversion field
					// before the folder is added.
					if (newVersion) {
						parameters1.remove("jrs.need_maxversion");
					}

					if (nodeType != null) {
						JRStringBufferPrintWriter writer = this.getWriter(response);
						String newFolderPath = "";

						if (permissions != null) {
							parameters1.put("jrs.permission_values", permissions);
						}

						try {
							parameters1.put("jrs.node_no_real_path", "true");

							// On success the reply holds a confirmation line plus a script that
							// calls parent.newFolder_display with escaped parent path, name and
							// new path. A parent of "/" with name "sales" gives "/sales", and "/a"
							// gives "/a/sales", so the root never gets a double slash.
							if (this.rptServer.getResourceManager()
									.addFolder(uid, parentPath,
											parameters1) != null) {
								writer
										.println("The resource has been deployed successfully.");
								String nodeName = (String) parameters1
										.get("jrs.node_name");

								if (!parentPath.equals("/")) {
									newFolderPath = parentPath + "/"
											+ nodeName;
								} else {
									newFolderPath = parentPath + nodeName;
								}

								writer
										.println("<script language=\'JavaScript\' type=\'text/javaScript\'>");
								writer
										.println("parent.newFolder_display(\'"
												+ HttpUtil
														.encodeEsc(parentPath)
												+ "\', \'"
												+ HttpUtil
														.encodeEsc(nodeName)
												+ "\', \'"
												+ HttpUtil
														.encodeEsc(newFolderPath)
												+ "\');");
								writer.println("</script>");
							} else {
								ServiceLogger.logError(3680120,
										parameters1.get("jrs.node_name"), 3);
								writer
										.println("The resource has not been deployed.");
							}
						} catch (NoPrivilegeException e) {
							// A missing privilege is reported as plain text inside the normal
							// response rather than through an error status.
							writer.print("Access Denied! " + parentPath);
						} catch (Exception e) {
							ServiceLogger.logError(e, 2);
							writer
									.println("The resource has not been deployed.");
						}

						writer.close();
					}

					// The upload directory is deleted only after the reply has been written and
					// closed. The parser and the request stream are released last.
					try {
						CSUtil.deleteUploadedFiles(directoryForFile);
					} catch (SecurityException e) {
						this.servletOperation.sendError(request, response, 500,
								e.getMessage(), (Hashtable) null);
						ServiceLogger.logError(e, 2);
					}

					mpfd.destroy();
					inputStream.close();
					return;
				}

				// Any other Content-Type gets 406, with the rejected type appended to the message.
				this.servletOperation.sendError(request, response, 406,
						JSvrResource.getMessage("SLT_ERR_6")
								+ contentype, (Hashtable) null);
				return;
			}

			return;
		} catch (NoPrivilegeException e) {
			this.servletOperation.sendError(request, response, 403,
					JSvrResource.getMessage("SLT_ERR_4"), (Hashtable) null);
			return;
		} catch (RptServerException e) {
			if (e.getOriginalThrowable() instanceof NoPrivilegeException) {
				this.servletOperation.sendError(request, response, 403,
						JSvrResource.getMessage("SLT_ERR_4"),
						(Hashtable) null);
				return;
			}

			this.servletOperation.sendError(request, response, 500,
					e.getMessage(), (Hashtable) null);
			ServiceLogger.logError(e, 2);
		} catch (TooManyUsersException e) {
			this.servletOperation.sendError(request, response, 406,
					e.getMessage(), (Hashtable) null);
			ServiceLogger.logError(e, 2);
			return;
		} catch (TooManyReportsException e) {
			// Unlike in doGet, the waiting page receives the POST body line rather than a query
			// string, and failures while building it are logged at a different level.
			if (this.rptServer.isRunningQueue()) {
				try {
					this.servletOperation.generateWaitInQueue(request, response,
							false, realInfo);
				} catch (Exception e1) {
					ServiceLogger.logError(e1, 3);
				}
			} else {
				this.servletOperation.sendError(request, response, 500,
						e.getMessage(), (Hashtable) null);
				ServiceLogger.logError(e, 2);
			}

			return;
		} catch (TooManyTimesException e) {
			this.servletOperation.sendError(request, response, 500,
					e.getMessage(), (Hashtable) null);
			ServiceLogger.logError(e, 2);
			return;
		} catch (IOException e) {
			this.servletOperation.sendError(request, response, 500, e,
					(Hashtable) null);
			ServiceLogger.logError(e, 2);
			throw e;
		} catch (Throwable e) {
			this.servletOperation.sendError(request, response, 500, e,
					(Hashtable) null);
			ServiceLogger.logError(e, 2);
			return;
		}

	}

	/**
	 * Throws IOException unless name, resolved against baseDir, still lies inside baseDir after
	 * both are made canonical. For example, with base /srv/font the name "../x.ttf" resolves to
	 * /srv/x.ttf and is rejected. A separator is appended to the base so that /srv/fontX does not
	 * pass as a prefix match for /srv/font. A null name returns at once without any check.
	 */
	private static void checkTargetPath(String baseDir, String name)
			throws IOException {
		if (name == null) {
			return;
		}

		File base = new File(baseDir).getCanonicalFile();
		String basePath = base.getPath();

		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}

		File target = new File(base, name).getCanonicalFile();

		if (!target.getPath().startsWith(basePath)) {
			throw new IOException(JSvrResource.getMessage("SLT_ERR_4") + name);
		}
	}

	public String getServletInfo() {
		return "JRServlet 1.1";
	}

	/**
	 * Stops the report server, then runs the superclass destroy. Each step has its own catch, so a
	 * failed stop does not skip the superclass cleanup.
	 */
	public void destroy() {
		ServiceLogger.logEvent(4680121, 4);

		try {
			this.stop();
		} catch (Throwable e) {
			ServiceLogger.logError(e, 2);
		}

		try {
			super.destroy();
		} catch (Throwable e) {
			ServiceLogger.logError(e, 2);
		}

		ServiceLogger.logEvent(4680122, 4);
	}

	/**
	 * The restarting flag is set only after restartServer returns. A failure leaves the flag
	 * unchanged and is only logged.
	 */
	public void restart() {
		try {
			ServiceLogger.logEvent(4680123, 4);
			HttpUtil.restartServer();
			this.restarting = true;
			ServiceLogger.logEvent(4680124, 4);
		} catch (Throwable e) {
			ServiceLogger.logError(e, 2);
		}

	}

	/**
	 * Shuts the report server down and clears the restarting flag. A failure is logged and the
	 * flag keeps its value.
	 */
	public void stop() {
		try {
			ServiceLogger.logEvent(4680125, 4);
			HttpUtil.shutdownServer();
			this.restarting = false;
			ServiceLogger.logEvent(4680126, 4);
		} catch (Throwable e) {
			ServiceLogger.logError(e, 2);
		}

	}

	public HttpRptServer getHttpRptServer() {
		return this.rptServer;
	}

	public ServletOperation getServletOperation() {
		return this.servletOperation;
	}

	/**
	 * The following accessors pass straight through to the report server's resource manager, so
	 * they need init to have obtained rptServer.
	 */
	public String getTempDir() {
		return this.rptServer.getResourceManager().getTempDir();
	}

	public String getHistDir() {
		return this.rptServer.getResourceManager().getHistDir();
	}

	public String getHistFile(String filePathName) {
		return this.rptServer.getResourceManager().getHistFile(filePathName);
	}

	public String getRealm() throws RemoteException {
		return this.rptServer.getResourceManager().getRealm();
	}

	public String getRealmDir() throws RemoteException {
		return this.rptServer.getResourceManager().getRealmDir();
	}

	public String getDefaultDocument() {
		return this.defaultDocument;
	}

	/**
	 * Central router shared by GET and URL-encoded POST. The order of the checks is fixed:
	 * unauthenticated special paths, login check, _vti_ paths, special commands, unwrapping of
	 * wait commands, authenticated special paths, then the viewer handler for the report client or
	 * the web handler for browsers. Moving the login check after any later step would let that
	 * step run for callers who are not logged in.
	 */
	private void dispatch(String pathinfo, String realInfo, boolean byGet,
			HttpServletRequest request, HttpServletResponse response)
			throws Throwable {
		// The marker header is set first, so every response produced from here on carries it, 401
		// challenges included.
		response.setHeader("JRServlet", "true");
		String pathInfo = pathinfo;

		if (pathinfo == null || pathinfo.length() == 0) {
			pathInfo = "/";
		}

		String req = realInfo;
		Properties parameters;

		// A non-empty query or body line is parsed directly. Otherwise the container's parameter
		// map is used and the raw query recorded for handlers is "".
		if (realInfo != null && realInfo.length() != 0) {
			parameters = CSUtil.parseQuery(realInfo);
		} else {
			req = "";
			parameters = HttpUtil.getParameters(request);
		}

		// A missing or unparsable version number becomes -1, which makes checkPermission use the
		// overload without a version.
		int version_number = CSUtil.parseInt((String) parameters
				.get("jrs.version_number"), -1);
		String query_cmd = (String) parameters.get("jrs.cmd");

		if (query_cmd != null) {
			// The command is trimmed and lower-cased once here, so later comparisons against
			// lower-case command names match whatever case the caller sent.
			query_cmd = query_cmd.trim().toLowerCase();
		}

		ServiceLogger.logEvent(6680127, new String[] { query_cmd, pathInfo,
				ServerUtil.filterLogSecretInfo(req),
				ServerUtil.filterLogSecretInfo(parameters + "") }, 6);

		// Only requests without a command can reach the unauthenticated special paths. Any jrs.cmd
		// value always goes through the login check first.
		if ((query_cmd == null || query_cmd.length() == 0)
				&& this.webHandler.responseUnauthSpecialPaths(pathInfo,
						parameters, request, response)) {
			;
		} else if (!this.rptServer.getHttpUserSessionManager().checkLogin(
				request, response,
				this.rptServer.getResourceManager().getRealm(), parameters)) {
			// A logout from a caller who is not logged in simply gets 200 instead of an
			// authentication challenge.
			if (query_cmd != null && query_cmd.equals("jrs.logout")) {
				response.setStatus(200);
			} else {
				this.rptServer.getHttpUserSessionManager()
						.sendUnauthorizedResponse(request, response,
								this.authScheme,
								this.rptServer.getResourceManager().getRealm());
			}
		} else if (pathInfo.indexOf("_vti_") > -1) {
			this.servletOperation
					.sendError(request, response, 200, JSvrResource
							.getMessage("SLT_ERR_42") + "!", parameters);
		} else if (this.handleSpecialCommand(query_cmd, parameters, byGet,
				request, response)) {
			;
		} else {
			// The wait commands carry the real command in jrs.cmd1. That value replaces jrs.cmd
			// and special-command handling is tried again. A missing jrs.cmd1 gives 403 to the
			// report client and a 200 message page to browsers.
			if (query_cmd != null
					&& (query_cmd.equalsIgnoreCase("jrs.wait_user") || query_cmd
							.equalsIgnoreCase("jrs.wait_report"))) {
				query_cmd = (String) parameters.get("jrs.cmd1");

				if (query_cmd == null) {
					if (HttpUtil.isJRClient(request, parameters)) {
						this.servletOperation.sendError(request, response, 403,
								JCliResource.getMessage("CS_MSG_152"),
								(Hashtable) null);
					} else {
						this.servletOperation.sendErrorNoRetcodeMessage(
								request, response, 200, JCliResource
										.getMessage("CS_MSG_152"),
								(Hashtable) null, (Hashtable) null);
					}

					return;
				}

				parameters.put("jrs.cmd", query_cmd);

				if (this.handleSpecialCommand(query_cmd, parameters, byGet,
						request, response)) {
					return;
				}
			}

			if ((query_cmd == null || query_cmd.length() == 0)
					&& this.webHandler.responseSpecialPaths(pathInfo,
							parameters, request, response)) {
				;
			} else {
				// The permission path is chosen in this order: jrs.path, then the parent of
				// jrs.catalog, then the parent of jrs.report, then the path info. For example,
				// jrs.report=/sales/q1.cls gives "/sales". A catalog or report value with no slash
				// makes substring throw, and the caller's catch answers with 500.
				String path = (String) parameters.get("jrs.path");

				if (path == null || path.length() == 0) {
					String catalog = (String) parameters.get("jrs.catalog");

					if (catalog != null && catalog.length() > 0) {
						path = catalog.substring(0, catalog.lastIndexOf("/"));
					} else {
						String rpt = (String) parameters.get("jrs.report");

						if (rpt != null && rpt.length() > 0) {
							path = rpt.substring(0, rpt.lastIndexOf("/"));
						} else {
							path = pathInfo;
						}
					}
				}

				// Escapes are decoded after the source has been chosen, so a value from any of the
				// four sources is decoded the same way.
				path = HttpUtil.decodeEsc(path);
				// The original path info, the raw query and the path-decoding flag are added to
				// the parameters so the handlers can rebuild links.
				parameters.put("web_handler_path", pathInfo);
				parameters.put("web_handler_query", req);
				parameters.put("isConvertedServletPath", String
						.valueOf(this.convertedServletPath));

				// For the report client the root path is replaced by that user's own folder.
				// Permission is then checked against the command, or against the HTTP method name
				// when there is no command; on denial the client gets 403 and no command runs.
				if (HttpUtil.isJRClient(request, parameters)) {
					UserSession userSession = this.rptServer
							.getHttpUserSessionManager().getUserSession(request);

					if (path.equalsIgnoreCase("/")) {
						path = "/USERFOLDERPATH/" + userSession.getUserID();
					}

					if (this.checkPermission(userSession.getRealm(),
							userSession.getUserID(), path, version_number,
							query_cmd == null ? request.getMethod()
									: query_cmd)) {
						this.viewerHandler.doCommand(query_cmd, parameters,
								byGet, request, response);
					} else {
						this.sendError(request, response, 403, JSvrResource
								.getMessage("SLT_ERR_4")
								+ path, parameters);
						return;
					}
				} else {
					this.webHandler.doCommand(query_cmd, parameters, byGet,
							request, response);
				}

				// Timed-out owners of temporary results are purged only after a command has gone
				// through one of the two handlers, not after special paths or errors.
				this.rptServer.getTempResultOwnerManager()
						.removeOwnersIfTimeout();
			}
		}
	}

	/**
	 * A version of -1 means no version was requested, and the check is made against the path
	 * alone. Any other number is passed to the versioned overload.
	 */
	private boolean checkPermission(String realm, String userID, String path,
			int version_number, String command) {
		return version_number == -1 ? this.rptServer
				.getHttpUserSessionManager().getAuthenticator()
				.isPermissionOk(realm, userID, path, command) : this.rptServer
				.getHttpUserSessionManager().getAuthenticator().isPermissionOk(
						realm, userID, path, version_number, command);
	}

	/**
	 * Returns false when the request has no user session; otherwise it asks the session manager
	 * whether that session's ID is waiting.
	 */
	private boolean isUserWaiting(HttpServletRequest request) {
		UserSession user = this.rptServer.getHttpUserSessionManager()
				.getUserSession(request);

		if (user == null) {
			return false;
		}

		return this.rptServer.getHttpUserSessionManager().isWait(user.getID());
	}

	/**
	 * Returns true when the command names one of the commands handled directly here, and false for
	 * a null or unknown command, so dispatch goes on to the general handlers. Every name except
	 * jrs.build_number is compared ignoring case. dispatch already lower-cases jrs.cmd, but a
	 * command taken from jrs.cmd1 is passed on as sent.
	 */
	private boolean handleSpecialCommand(String query_cmd, Properties parameters,
			boolean byGet, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		boolean processed = true;

		if (query_cmd != null) {
			if (query_cmd.equalsIgnoreCase("jrs.main_frame")) {
				this.webHandler.responseMainFrame(request, response);
			} else if (query_cmd.equalsIgnoreCase("jrs.logout")) {
				this.servletOperation.responseLogout(request, response,
						parameters);
			} else if (query_cmd.equalsIgnoreCase("jrs.get_dhtml_page")) {
				this.webHandler.responseGetDhtmlPage(request, response,
						parameters);
			} else if (query_cmd.equals("jrs.build_number")) {
				this.servletOperation.returnBuildNumber(request, response,
						parameters);
			} else if (query_cmd.equalsIgnoreCase("jrs.is_wait_user")) {
				this.returnIsWaitUser(request, response);
			} else if (query_cmd.equalsIgnoreCase("jrs.ftp_param_validation")) {
				this.validateFtpParams(request, response, parameters);
			} else {
				processed = false;
			}
		} else {
			processed = false;
		}

		return processed;
	}

	/**
	 * Writes the validation result as plain text with status 200. The content length is the
	 * character count of the result. An IOException while writing is only logged.
	 */
	private void validateFtpParams(HttpServletRequest request,
			HttpServletResponse response, Properties params) throws Exception {
		try {
			String result = String.valueOf(FTPUtils.checkValidation(params));
			response.setStatus(200);
			response.setContentLength(result.length());
			PrintWriter out = response.getWriter();
			out.print(result);
			out.flush();
			out.close();
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}

	}

	/**
	 * Resolves a report path for the request's user. A jrs.uid parameter replaces that user. Two
	 * cases fail with 404, an access-failure log entry and a null return: a path that is not a
	 * report, and a report with no real path inside a catalog that does have one. Callers have to
	 * treat null as "already answered".
	 */
	public PathInfo getRptPathInfo(HttpServletRequest request,
			HttpServletResponse response, Hashtable parameters, String filePath)
			throws Exception {
		PathInfo pathInfo = null;
		String error_message = null;
		String user_name = this.getUser(request);
		String uid = (String) parameters.get("jrs.uid");

		if (uid != null && user_name != uid) {
			user_name = uid;
		}

		pathInfo = this.rptServer.getResourceManager().getPathInfo(user_name,
				filePath);

		if (pathInfo.isReport()) {
			String reportName = pathInfo.getName();
			String catalogPath = pathInfo.getParentPath();
			String realCatalogPath = this.rptServer
					.getResourceManager().getPathInfo(user_name, catalogPath)
					.getRealPath();
			String reportRealPath = pathInfo.getRealPath();

			if (realCatalogPath != null && reportRealPath == null) {
				error_message = JSvrResource.getMessage(
						"SLT_ERR_19", new String[] { reportName,
								catalogPath });
			}
		} else {
			error_message = JSvrResource.getMessage("SLT_ERR_20",
					(Object) filePath);
		}

		if (error_message != null) {
			this.servletOperation.sendError(request, response, 404,
					error_message, parameters);
			ServiceLogger.logAccessFailEvent(this.getRealm(),
					user_name, this.getSessionId(request), error_message, 4);
			return null;
		} else {
			return pathInfo;
		}
	}

	/**
	 * Same contract as getRptPathInfo, but without the catalog lookup. A report fails whenever its
	 * own real path is missing, and the message gets only the report name.
	 */
	public PathInfo getNewRptPathInfo(HttpServletRequest request,
			HttpServletResponse response, Hashtable parameters, String filePath)
			throws Exception {
		PathInfo pathInfo = null;
		String error_message = null;
		String user_name = this.getUser(request);
		String uid = (String) parameters.get("jrs.uid");

		if (uid != null && user_name != uid) {
			user_name = uid;
		}

		pathInfo = this.rptServer.getResourceManager().getPathInfo(user_name,
				filePath);

		if (pathInfo.isReport()) {
			String reportName = pathInfo.getName();
			String reportRealPath = pathInfo.getRealPath();

			if (reportRealPath == null) {
				error_message = JSvrResource.getMessage(
						"SLT_ERR_19", new String[] { reportName });
			}
		} else {
			error_message = JSvrResource.getMessage("SLT_ERR_20",
					(Object) filePath);
		}

		if (error_message != null) {
			this.servletOperation.sendError(request, response, 404,
					error_message, parameters);
			ServiceLogger.logAccessFailEvent(this.getRealm(),
					user_name, this.getSessionId(request), error_message, 4);
			return null;
		} else {
			return pathInfo;
		}
	}

	public PathInfo getRptPathInfo(HttpServletRequest request,
			HttpServletResponse response, Hashtable parameters) throws Exception {
		return this.getRptPathInfo(request, response, parameters, this
				.getPathInfo(request));
	}

	/**
	 * A missing or empty path info becomes "/". Escapes are decoded only when convertedServletPath
	 * is set; otherwise the container's value is returned unchanged.
	 */
	public String getPathInfo(HttpServletRequest request) throws Exception {
		String realInfo = request.getPathInfo();

		if (realInfo == null || realInfo.length() == 0) {
			realInfo = "/";
		} else if (this.convertedServletPath) {
			realInfo = HttpUtil.decodeEsc(realInfo);
		}

		return realInfo;
	}

	public PathInfo getNewRptPathInfo(HttpServletRequest request,
			HttpServletResponse response, Hashtable parameters) throws Exception {
		return this.getNewRptPathInfo(request, response, parameters, this
				.getPathInfo(request));
	}

	public String getQueryString(HttpServletRequest request) throws Exception {
		String result = request.getQueryString();
		if (!this.isMyServer && (result == null || result.length() == 0)) {
			result = HttpUtil.decodeEsc(result);
		}

		return result;
	}

	/**
	 * Answers with a single line. It is "isWaitUser=true" only when the session is waiting and
	 * ServerEnv reports a special user; otherwise it is "isWaitUser=false".
	 */
	public void returnIsWaitUser(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		JRStringBufferPrintWriter writer = null;
		boolean isWaitUser = this.isUserWaiting(request);
		String returnString = null;

		returnString = isWaitUser && ServerEnv.isSpecialUser() ? "isWaitUser=true"
				: "isWaitUser=false";
		response.setStatus(200);
		response.setContentLength(returnString.length());
		writer = this.getWriter(response);
		writer.println(returnString);
		writer.close();
	}

	/**
	 * Returns the parsed applet-page template, loading it and caching it on first use. Applet type
	 * 2 or 3 picks a plug-in template whose variant depends on whether the User-Agent contains
	 * "MSIE"; any other type uses toApplet.tpl. On a missing or malformed template a 500 is sent
	 * and null is returned. A failed load is not cached, so the next call tries again.
	 */
	public synchronized Token[] getToAppletTmpl(HttpServletRequest request,
			HttpServletResponse response, int appletType) throws IOException {
		String userAgent = request.getHeader("User-Agent");
		boolean isExplorer = userAgent == null ? false : userAgent
				.indexOf("MSIE") >= 0;
		String templateFile = null;
		Object[] toAppletTmpl = null;

		switch (appletType) {
		case 2:
			templateFile = isExplorer ? "toPlugIn12_IE.tpl"
					: "toPlugIn12_NS.tpl";
			break;

		case 3:
			templateFile = isExplorer ? "toPlugIn13_IE.tpl"
					: "toPlugIn13_NS.tpl";
			break;

		default:
			templateFile = "toApplet.tpl";
		}

		toAppletTmpl = (Object[]) ((Object[]) templateCache
				.get(templateFile));

		if (toAppletTmpl != null) {
			return (Token[]) ((Token[]) toAppletTmpl);
		} else {
			// Templates are read from the pages folder under the home path's lib directory, with
			// the home path used as the prefix as it stands.
			File templateSource = new File(this.rptServer.getServerEnv()
					.getHomePath()
					+ "lib" + File.separator + "pages" + File.separator
					+ templateFile);

			if (templateSource.exists() && templateSource.isFile()) {
				Vector results = new Vector();

				try {
					DataInputStream din = new DataInputStream(
							new FileInputStream(templateSource));
					StringBuffer sb = new StringBuffer();

					// The file is read one byte at a time and each byte is cast straight to a
					// char. For example, "a$X$b" yields a text token "a", then a token of the type
					// registered for "$X$" with null text, then a text token "b".
					int ch;

					// Plain text becomes type-0 tokens; each $name$ marker
					// becomes a token of the type registered for it.
					while ((ch = din.read()) != -1) {
						switch (ch) {
						case 36:
							int next;

							if (sb.length() > 0) {
								results
										.addElement(new JRServlet.Token(
												0, sb.toString()));
								sb.setLength(0);
							}

							sb.append((char) ch);

							while ((next = din.read()) != -1) {
								if (next == 36) {
									break;
								}

								sb.append((char) next);
							}

							// A marker with no closing dollar sign before end of file fails the
							// whole template.
							if (next == -1) {
								throw new IOException(JSvrResource
										.getMessage("SLT_ERR_31",
												(Object) sb.toString()));
							}

							sb.append((char) next);
							String marker = sb.toString();
							// The lookup key includes both dollar signs, so it has to match the
							// registered marker exactly. An unregistered marker fails the
							// template.
							Integer type = (Integer) ServletUtil.tokenType
									.get(marker);

							if (type == null) {
								throw new IOException(JSvrResource
										.getMessage("SLT_ERR_32",
												type));
							}

							results
									.addElement(new JRServlet.Token(type
											.intValue(), (String) null));
							sb.setLength(0);
							break;

						default:
							sb.append((char) ch);
							break;
						}
					}

					// Trailing text is always added as a final type-0 token, even when it is
					// empty.
					if (sb != null) {
						results.addElement(new JRServlet.Token(0, sb
								.toString()));
					}

					din.close();
				} catch (IOException ex) {
					ServiceLogger.logError(1680128, templateSource, 4);
					this.servletOperation
							.sendError(request, response, 500, JSvrResource
									.getMessage(
											"SLT_ERR_33",
											new String[] { templateSource.toString(),
													ex.getMessage() }),
									(Hashtable) null);
					return null;
				}

				// The same array instance is cached and returned to every later caller, so callers
				// must not change its elements.
				toAppletTmpl = new JRServlet.Token[results.size()];
				results.copyInto((Object[]) toAppletTmpl);
				templateCache.put(templateFile, toAppletTmpl);
				return (Token[]) ((Token[]) toAppletTmpl);
			} else {
				this.servletOperation.sendError(request, response, 500,
						JSvrResource.getMessage("SLT_ERR_30", templateSource),
						(Hashtable) null);
				return null;
			}
		}
	}

	/**
	 * The flag is passed inverted to HttpUtil. byGet selects the base that includes the path, and
	 * POST requests get the no-path form.
	 */
	public String getBase(HttpServletRequest request, boolean byGet)
			throws Exception {
		return byGet ? HttpUtil.getBase(request, !this.convertedServletPath)
				: HttpUtil.getBaseNoPath(request, !this.convertedServletPath);
	}

	public String getBaseQ(HttpServletRequest request, boolean byGet)
			throws Exception {
		return byGet ? HttpUtil.getQueryBase(request, !this.convertedServletPath)
				: HttpUtil.getQueryBaseNoPath(request,
						!this.convertedServletPath);
	}

	public String getBaseFullURL(HttpServletRequest request) {
		return request.getScheme() + "://" + request.getServerName() + ":"
				+ request.getServerPort()
				+ HttpUtil.getQueryBase(request, !this.convertedServletPath);
	}

	/**
	 * Returns null when the repository entry for the path info has no real path.
	 */
	public File getFile(HttpServletRequest request) throws Exception {
		File file = null;
		String path = this.rptServer.getResourceManager().getPathInfo(
				this.getUser(request), this.getPathInfo(request)).getRealPath();

		if (path != null) {
			file = new File(path);
		}

		return file;
	}

	/**
	 * Splits on any one of the delimiter characters and skips empty tokens. For example, "a,,b"
	 * with "," gives [a, b]. A null string gives null.
	 */
	public static Vector getElements(String tmpStr, String delim) {
		if (tmpStr == null) {
			return null;
		} else {
			StringTokenizer tokens = new StringTokenizer(tmpStr, delim);
			Vector v = new Vector();

			while (tokens.hasMoreElements()) {
				v.addElement(tokens.nextElement());
			}

			return v;
		}
	}

	public boolean isSecure() {
		return this.needSecurity;
	}

	/**
	 * getSession(false) is used, so logging a request never creates a session as a side effect.
	 */
	public String getSessionId(HttpServletRequest request) {
		HttpSession session = request.getSession(false);

		return session == null ? null : session.getId();
	}

	/**
	 * Returns "" rather than null when security is off or the request has no session, so string
	 * concatenation and logging never see null.
	 */
	public String getUser(HttpServletRequest request) throws Exception {
		String user = null;

		if (this.isSecure()) {
			UserSession userSession = this.rptServer
					.getHttpUserSessionManager().getUserSession(request);

			if (userSession != null) {
				user = userSession.getUserID();
			}
		}

		return user == null ? "" : user;
	}

	/**
	 * Returns null when host lookup is turned off in ServerEnv. Otherwise a blank host name falls
	 * back to the client address, and a failure is logged and returns null.
	 */
	public static String getRemoteHost(HttpServletRequest request) {
		if (!ServerEnv.getRemoteHost) {
			return null;
		} else {
			String host = null;

			try {
				host = request.getRemoteHost();

				if (host == null || host.trim().length() == 0) {
					host = request.getRemoteAddr();
				}
			} catch (Exception e) {
				ServiceLogger.logError(e, 3);
			}

			return host;
		}
	}

	/**
	 * Logs the session out, then confirms with a 200 message page.
	 */
	private void handleLogoutCommand(HttpServletRequest request,
			HttpServletResponse response, Hashtable parameters) throws Exception {
		this.logout(request, response, parameters);
		this.servletOperation.sendError(request, response, 200, JSvrResource
				.getMessage("SLT_ERR_53"), parameters);
	}

	/**
	 * Stops the server, then confirms with a 200 message page. stop() handles its own failures, so
	 * the confirmation is sent either way.
	 */
	private void handleStopCommand(HttpServletRequest request,
			HttpServletResponse response, Hashtable parameters) throws Exception {
		this.stop();
		this.servletOperation.sendError(request, response, 200, JSvrResource
				.getMessage("SLT_ERR_54"), parameters);
	}

	/**
	 * Restarts the server, then confirms with a 200 message page.
	 */
	private void handleRestartCommand(HttpServletRequest request,
			HttpServletResponse response, Hashtable parameters) throws Exception {
		this.restart();
		this.servletOperation.sendError(request, response, 200, JSvrResource
				.getMessage("SLT_ERR_55"), parameters);
	}

	public void logout(HttpServletRequest request,
			HttpServletResponse response, Hashtable parameters) throws Exception {
		this.rptServer.getHttpUserSessionManager().logout(request);
	}

	/**
	 * Joins the no-path base URL with baseDir expressed relative to the repository root.
	 */
	private String getBaseForFile(HttpServletRequest request, File baseDir)
			throws Exception {
		return this.getBase(request, false)
				+ APIUtil.convertToAbsPath(baseDir, new File(this.rptServer
						.getResourceManager().getRoot()));
	}

	/**
	 * A null user counts as admin here. Only a non-null name other than "admin" returns true.
	 */
	private boolean isNotAdmin(String user) {
		return user == null ? false : !user.equals("admin");
	}

	public String checkCatRpt(HttpServletRequest request,
			HttpServletResponse response, Hashtable parameters) throws Exception {
		return null;
	}

	/**
	 * Each call wraps the response output stream in a new writer using outputEncoding. Callers
	 * close the writer they get to finish the body.
	 */
	public JRStringBufferPrintWriter getWriter(HttpServletResponse response)
			throws IOException {
		return new JRStringBufferPrintWriter(response, response
				.getOutputStream(), this.outputEncoding);
	}

	public boolean isExchangeSortOrder(Object pkObj, Object pkObj2) {
		return false;
	}

	public boolean isLargerOrEqual(Object pkObj, Object pkObj2) {
		return false;
	}

	public boolean isLessOrEqual(Object pkObj, Object pkObj2) {
		return false;
	}

	/**
	 * The runner is kept on this servlet and also registered in ExternalQueriableManager for use
	 * outside it.
	 */
	public void setExternalQueriable(JRExternalQueryRunner queriable) {
		this.externalQueryRunner = queriable;
		ExternalQueriableManager.put(queriable);
	}

	public JRExternalQueryRunner getExternalQueriable() {
		return this.externalQueryRunner;
	}

	public int getAppletType() {
		return this.appletType;
	}

	public String getCodebase() {
		return this.codebase;
	}

	public void setDeployTempDir(String deployDir) {
		this.deployTempDir = deployDir;
	}

	public String getDeployTempDir() {
		return this.deployTempDir;
	}

	public int getInitflag() {
		return this.initCount;
	}

	public String getFontDir() {
		return "font";
	}

	public String getFontPath() {
		return ServerEnv.getFontPath();
	}

	/**
	 * The report client gets the short text "HTTP <code>" as its message, and browsers get no
	 * message text. The caller's parameter table is not passed on; null goes to the next overload
	 * instead.
	 */
	protected void sendError(HttpServletRequest request,
			HttpServletResponse response, int statusCode, Hashtable parameters) {
		this.sendError(request, response, statusCode, HttpUtil.isJRClient(
				request, parameters) ? "HTTP " + statusCode : null,
				(Hashtable) null);
	}

	protected void sendError(HttpServletRequest request,
			HttpServletResponse response, int statusCode, String message,
			Hashtable parameters) {
		this.sendError(request, response, statusCode, message,
				(Throwable) null, parameters);
	}

	protected void sendError(HttpServletRequest request,
			HttpServletResponse response, int statusCode, Throwable t,
			Hashtable parameters) {
		this.sendError(request, response, statusCode, (String) null, t, parameters);
	}

	/**
	 * Builds the message text, then answers in one of three ways. The report client gets the
	 * status plus an escaped JRS-MESSAGE header and an empty body. Browsers get an HTML page for
	 * 200, and the container's error page for any other code. For example, "Bad" with an
	 * IOException becomes "Bad -", the SLT_ERR_65 text, ": ", a newline and the stack trace.
	 */
	protected void sendError(HttpServletRequest request,
			HttpServletResponse response, int statusCode, String message,
			Throwable t, Hashtable parameters) {
		String newMessage = message == null ? "" : message;

		if (t != null) {
			if (newMessage != null) {
				newMessage = newMessage + " -"
						+ JSvrResource.getMessage("SLT_ERR_65")
						+ ": \n";
			}

			newMessage = newMessage + APIUtil.getStackTraceString(t);
		}

		JRStringBufferPrintWriter writer;

		if (HttpUtil.isJRClient(request, parameters)) {
			response.setStatus(statusCode);
			response.setHeader("JRS-MESSAGE", HttpUtil
					.encodeEsc(newMessage));
			response.setContentLength(0);
		} else {
			try {
				if (statusCode == 200) {
					response.setStatus(statusCode);
					response.setContentType("text/html");
					writer = this.getWriter(response);
					this.writeHeader(request, writer, JSvrResource
							.getMessage("SLT_ERR_66"));
					writer.println("<b>"
							+ JSvrResource.getMessage("SLT_ERR_67")
							+ "</b><br>" + "<pre>");
					writer.println(newMessage);
					writer.println("</pre>" + "</body>");
					writer.println("</html>");
					writer.close();
				} else {
					response.sendError(statusCode, newMessage);
				}
			} catch (Throwable ex) {
				ServiceLogger.logError(ex, 2);
			}
		}

		// Only non-200 codes are recorded, and only when the logger accepts that level. A failure
		// to find the user leaves the user slot null.
		if (statusCode != 200 && ServiceLogger.isLoggable(0, 5)) {
			String user = null;

			try {
				user = this.getUser(request);
			} catch (Throwable ex) {
				ServiceLogger.logError(ex, 2);
			}

			ServiceLogger.logAccessFailEvent(this.rptServer
					.getResourceManager().getRealm(), user, this
					.getSessionId(request), 4680129, new String[] {
					"" + statusCode, "" + newMessage }, 4);
		}

	}

	/**
	 * The message depends on whether init has run at least once, which tells a failed startup
	 * apart from one that never took place. The page is sent with status 500, and the same message
	 * is logged.
	 */
	protected void printInitFailMsg(HttpServletResponse response)
			throws IOException {
		String msg = this.initCount > 0 ? JSvrResource
				.getMessage("SLT_ERR_1") : JSvrResource
				.getMessage("SLT_ERR_2");
		JRStringBufferPrintWriter writer = null;
		response.setStatus(500);
		response.setContentType("text/html");
		writer = this.getWriter(response);
		writer.println("<html>");
		writer.println("<head>");
		writer.println("<title>" + JSvrResource.getMessage("SLT_PG_1")
				+ "</title>");
		writer.println("</head>");
		writer.println("<body>");
		writer.println("<small><font face=\"Arial\">");
		writer.println("<h1>500 " + JSvrResource.getMessage("SLT_PG_1")
				+ "</h1><p>");
		writer.println(msg);
		writer.println("<p>");
		writer.println("</font></small>");
		writer.println("</body>");
		writer.println("</html>");
		writer.close();
		ServiceLogger.logError(msg, 2);
	}

	private void writeHeader(HttpServletRequest request,
			JRStringBufferPrintWriter writer, String title) throws Exception {
		this.writeHtmlHeader(request, writer, title);
	}

	/**
	 * Writes only the opening html, head, title and body tags. Callers write the closing tags
	 * themselves.
	 */
	private void writeHtmlHeader(HttpServletRequest request,
			JRStringBufferPrintWriter writer, String title) throws Exception {
		this.getBaseQ(request, false);
		writer.println("<html>");
		writer.println("<head>");
		writer.println("<title>" + title + "</title>");
		writer.println("</head>");
		writer.println("<body>");
	}

	/**
	 * Reads the value that webHandler.updateRedirectProps stored, so it is null until that
	 * property has been set.
	 */
	public String getJspPath() {
		return (String) this.webHandler.redirectProps.get("jsp_path");
	}

	/**
	 * A piece of a parsed template. Type 0 carries literal text; other types come from
	 * ServletUtil.tokenType and carry null text. As a non-static inner class, each instance holds
	 * a reference to the servlet that created it.
	 */
	class Token {
		int type;
		String text;

		public Token(int type, String text) {
			this.type = type;
			this.text = text;
		}
	}
}
