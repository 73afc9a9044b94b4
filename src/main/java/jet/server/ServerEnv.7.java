package jet.server;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.api.ResourceManager;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.log.ServiceLogger;
import jet.server.util.webxml.WebXml;

/**
 * Static holder of server-side settings. Most values come from the ExProperties in get, and some
 * from the cluster registry when clustering is enabled. All state is static and shared across the
 * server.
 */
public class ServerEnv extends ReportEnv {

	// shared history directory, null if not set
	public static String histPath = null;

	// shared temp directory, null if not set
	private static String KeepAliveInitValue = null;

	public static String hyperlinkPath;

	public static Properties helpDocProperties = null;

	private static int SERVER_PROPERTIES = 60;
	private static long SyncMemberIDToDB = 10000L;
	private static long WARNING = 10000L;

	// monitor report
	private static long add = 30000L;
	private static int addElement = 20;
	private static int addListener = 2;
	private static int addNotify = 2;

	private static int append = 60;

	private static String bind = null;

	private static String cache = "2000";

	private static String cacheCatalogRefClass = null;

	private static String cacheEngineRefClass = null;

	private static long checkEnv = 170000L;

	// default maximum connections
	private static int checkEnvWithoutExpired = 1000;

	private static String checkExpired = null;

	private static String checkIntegrality = "/webreporting";
	private static String close = "/skin";
	private static String contains = "/dhtml";
	private static String containsKey = "/jrdhtml";
	private static String copyFile2 = "/help";
	private static boolean decode = true;

	private static int destroy = 100;
	private static long doUpdateProp = 300L;

	private static int encode = 0;// 0: no recover
	private static long endsWith = 30L;// in seconds

	private static boolean equals = false;

	private static ClusterMap err;

	private static ExProperties get;

	private static boolean getActiveRealm = false;

	private static boolean getAllLocalAddresses = false;
	private static boolean getBoolean = true;
	private static boolean getByName = false;
	private static boolean getBytes = false;
	private static String getCachedCatNames = null;
	private static String getCachedRptNames = null;
	private static String getCanonicalPath = null;
	private static String getClusterAdminHost = null;
	private static String getClusterAdminRMIPort = null;
	private static int getClusterName = 2;

	private static boolean getCommitInterval = false;

	public static String getActiveRealm() {
		if (isClusterEnabled()) {
			// With clustering on, the registry value is returned without the "defaultRealm"
			// fallback.
			return getPropertyFromClusterRegistry("server.realm.active");
		}
		return get.getProperty("server.realm.active", "defaultRealm");
	}

	public static boolean getToApplet() {
		return get.getProperty("web.page.option.to_applet", true);
	}

	public static boolean getToHtml() {
		return get.getProperty("web.page.option.to_html", true);
	}

	public static boolean getToPdf() {
		return get.getProperty("web.page.option.to_pdf", true);
	}

	public static boolean getToText() {
		return get.getProperty("web.page.option.to_text", true);
	}

	public static boolean getToExcel() {
		return get.getProperty("web.page.option.to_excel", true);
	}

	public static boolean getToPs() {
		return get.getProperty("web.page.option.to_ps", true);
	}

	public static boolean getToRtf() {
		return get.getProperty("web.page.option.to_rtf", true);
	}

	public static boolean getToXML() {
		return get.getProperty("web.page.option.to_xml", true);
	}

	public static boolean getToDHTML() {
		return get.getProperty("web.page.option.to_dhtml", true);
	}

	public static boolean hasEncoding() {
		return get.getProperty("web.page.option.encoding", true);
	}

	public static boolean hasTaskListener() {
		return get.getProperty("web.page.option.tasklistener", true);
	}

	public static boolean hasDbOption() {
		return get.getProperty("web.page.option.db", true);
	}

	public static boolean hasConvertEncOption() {
		return get.getProperty("web.page.option.convert.encoding", true);
	}

	public static boolean hasStyleGroupOption() {
		return get.getProperty("web.page.option.stylegroup", true);
	}

	public static boolean usePermissionDialog() {
		return true;
	}

	public static boolean useRelativeAppUrl() {
		return get.getProperty("web.page.option.use_relative_app_url", true);
	}

	public static boolean showCatalogNode() {
		return get.getProperty("web.page.option.show_catalog", false);
	}

	public static boolean hasAppletNormal() {
		return get.getProperty("web.page.option.applet.normal", true);
	}

	public static boolean hasAppletPlugin11() {
		return get.getProperty("web.page.option.applet.plugin11", true);
	}

	public static boolean hasAppletPlugin12() {
		return get.getProperty("web.page.option.applet.plugin12", true);
	}

	public static boolean hasAppletPlugin13() {
		return get.getProperty("web.page.option.applet.plugin13", true);
	}

	public static boolean getAppletPopup() {
		return get.getProperty("web.page.option.value.applet.popup", true);
	}

	public static int getAppletType() {
		return get.getProperty("web.page.option.value.applet.type", 3);
	}

	public static int getResultType() {
		return get.getProperty("web.page.option.value.result.type", 1);
	}

	public static boolean isShowNameWithPostfix() {
		return get.getProperty("web.page.option.show_name_with_postfix", true);
	}

	public static void setShowNameWithPostfix(boolean show) {
		// Set in get first, so append() runs after the new value is in place.
		get.setProperty("web.page.option.show_name_with_postfix", show);
		append();
	}

	public static boolean isUsingIE() {
		return get.getProperty("web.browser.IE", true);
	}

	public static String getWebSiteUrl() {
		return get.getProperty("server.url.website", "http://www.reportsite.example");
	}

	public static String getHelpUrl() {
		return get.getProperty("server.url.help", "/help/userguide/server/index.htm");
	}

	// loads lines of the form "key$path" from the hyperlink file, mapping key to "/help/" + path
	public static Properties getHelpDocProperties() {
		// Cached after the first successful open. If the file cannot be opened, the cache stays
		// null, null is returned and the next call tries again. A read error partway through
		// leaves the entries read so far cached for good.
		if (helpDocProperties == null) {
			try {
				FileReader reader = new FileReader(hyperlinkPath);
				BufferedReader bufferedReader = new BufferedReader(reader);
				helpDocProperties = new Properties();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					// Splits on the first "$" only, so "intro$a$b.htm" maps "intro" to
					// "/help/a$b.htm". Lines without "$" are skipped.
					int index = line.indexOf("$");
					if (index != -1) {
						String path = line.substring(index + 1);
						helpDocProperties.put(line.substring(0, index), "/help/" + path);
					}
				}
				bufferedReader.close();
				reader.close();
			} catch (FileNotFoundException e) {
				ServiceLogger.logError(e);
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
		return helpDocProperties;
	}

	public static String getTutorialUrl() {
		return get.getProperty("server.url.tutorial", "/help/tutorial/index.htm");
	}

	public static String getSkinDir() {
		return getSkinDir(null);
	}

	public static String getSkinDir(HttpServletRequest request) {
		WebXml instance;
		if (request != null) {
			instance = WebXml.getInstance(request.getSession(true).getServletContext());
		} else {
			instance = WebXml.getInstance();
		}
		String pathByProperty = instance.getPathByProperty("web.skin.dir");
		// Normalizes the context path to a leading slash and no trailing slash, so "app/" becomes
		// "/app" and a configured "skin2" then yields "/app/skin2".
		String contextPath = instance.getContextPath(request);
		if (!contextPath.startsWith("/")) {
			contextPath = "/" + contextPath;
		}
		if (contextPath.endsWith("/")) {
			contextPath = contextPath.substring(0, contextPath.length() - 1);
		}
		// A configured skin dir is used only when a servlet context exists; a blank value falls
		// through to "/skin" under the context path.
		if (pathByProperty != null && pathByProperty.trim().length() > 0 && instance.getServletContext() != null) {
			if (!pathByProperty.startsWith("/")) {
				pathByProperty = "/" + pathByProperty;
			}
			return contextPath + pathByProperty;
		}
		if (instance.getServletContext() != null) {
			return contextPath + "/skin";
		}
		// no servlet context: fall back to the default skin path
		return close;
	}

	public static boolean hasTitle() {
		return get.getProperty("web.page.option.title", true);
	}

	public static boolean hasPresentationOption() {
		return get.getProperty("web.page.option.presentation", true);
	}

	public static boolean hasPresentation() {
		// DHTML is not part of this check; only the other eight output options count.
		return getToApplet() || getToHtml() || getToPdf() || getToText() || getToExcel() || getToPs() || getToRtf()
				|| getToXML();
	}

	public static int getCommitInterval() {
		return append;
	}

	public static String getTemplatePath() {
		// No separator is inserted, so homePath must already end with one: "/opt/rpt/" gives
		// "/opt/rpt/template".
		return homePath + "template";
	}

	public static String getStyleFolder() {
		return "style";
	}

	public static String getGisinfoPath() {
		return ReportEnv.gisinfoPath;
	}

	public static String getCustomLoadBalancer() {
		String className = null;
		try {
			className = System.getProperty("loadbalance.custom_class");
			// A blank system property counts as unset and defers to the cluster registry. Any
			// Throwable is printed and swallowed, so the result can be null or the blank system
			// value.
			if (className == null || className.trim().length() == 0) {
				className = getPropertyFromClusterRegistry("loadbalance.custom_class");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return className;
	}

	public static int getLoadBalancerType() {
		// 1 is the fallback passed to CSUtil.parseInt for the registry value.
		return CSUtil.parseInt(getPropertyFromClusterRegistry("loadbalance.type"), 1);
	}

	public static int getOndemandUserMaxRecords() {
		return destroy;
	}

	public static long getOndemandLaggingTime() {
		return doUpdateProp;
	}

	public static int getAutoRecoverTaskMaxTimes() {
		return encode;
	}

	public static long getAutoRecoverTaskInterval() {
		return endsWith;
	}

	public static boolean getAutoRecoverTaskRedoAll() {
		return equals;
	}

	public static int getMonitorInterval() {
		return SERVER_PROPERTIES;
	}

	public static long getClusterMonitorRefreshInterval() {
		return WARNING;
	}

	public static long getMonitorRefreshInterval() {
		return SyncMemberIDToDB;
	}

	public static long getMonitorOverTimeRunning() {
		return add;
	}

	public static int getMonitorMaxNumberSaveReport() {
		return addElement;
	}

	public static int getMonitorNumberSaveReport() {
		return addListener;
	}

	public static int getMonitorMaxMinuteSaveReport() {
		return addNotify;
	}

	public static boolean getCompressIO() {
		return get.getProperty("performance.compressio", false);
	}

	public static boolean getEngineSingleThread() {
		return decode;
	}

	public static boolean isPipeline() {
		return get.getProperty("performance.html.pipeline", false);
	}

	public static boolean isRestoreFromFile() {
		return get.getProperty("server.restore.task", false);
	}

	public static long getReportWaitTimeouts() {
		return checkEnv;
	}

	public static String getMailSendSize() {
		return cache;
	}

	public static String getDynamicClassDir() {
		return cacheCatalogRefClass;
	}

	public static String getRootDirOfFolderSelector() {
		return cacheEngineRefClass;
	}

	public static String getWebDesignServletPath() {
		return checkIntegrality;
	}

	public static String getDhtmlServletPath() {
		return contains;
	}

	public static String getDhtmlServletEntryPath() {
		return containsKey;
	}

	public static String getHelpServletPath() {
		return copyFile2;
	}

	public static String getDefaultPublicCatalog() {
		return checkExpired;
	}

	public static boolean useThreadGroup() {
		return get.getProperty("server.schedule.use_thread_group", true);
	}

	public static boolean isSilverStream() {
		return get.getProperty("server.http.is_silverstream", false);
	}

	public static boolean invalidateHttpSessionWhenLogout() {
		return get.getProperty("server.invalidate_httpsession_when_logout", true);
	}

	public static boolean useSessionAlways() {
		return get.getProperty("server.session.always", true);
	}

	public static int getMaxConnections() {
		return checkEnvWithoutExpired;
	}

	public static int getViewReportTimeout() {
		return get.getProperty("web.timeouts.report_wait", 170);
	}

	public static boolean isPublishTempToVersion(String fileName) {
		// pipelined html output is never published from temp
		if (fileName != null && isPipeline() && (fileName.endsWith("html") || fileName.endsWith("htm"))) {
			return false;
		}
		return isPublishTempToVersion();
	}

	public static boolean isEnablePLStoVersion() {
		return get.getProperty("server.enable.cachedreportbursting", true);
	}

	public static boolean isPublishTempToVersion() {
		// With clustering on, the registry value alone decides, and a missing entry reads as
		// false; the local property is then ignored.
		if (isClusterEnabled()) {
			return CSUtil.getBoolean(getPropertyFromClusterRegistry("server.version.from.temp"), false);
		}
		return get.getProperty("server.version.from.temp", false);
	}

	public static int getMaxVersionAmountPerSubfolder() {
		return get.getProperty("server.version.max_amount_per_subfolder", 3000);
	}

	public static int getTimeoutsCheckCycle() {
		return get.getProperty("task.duration.check_cycle", 30);
	}

	public static boolean isEnableTaskDuration() {
		return get.getProperty("task.duration.enable", false);
	}

	public static int getVersionFolderAmount() {
		return get.getProperty("server.version.subfolder_amount", 100);
	}

	public static int getMaxCompletedRecordCount() {
		// The registry is consulted only when it actually holds a value; otherwise the local
		// property and its default of 3000 apply even with clustering on.
		if (isClusterEnabled() && getPropertyFromClusterRegistry("server.completed.max_count") != null) {
			return CSUtil.parseInt(getPropertyFromClusterRegistry("server.completed.max_count"), 3000);
		}
		return get.getProperty("server.completed.max_count", 3000);
	}

	public static boolean isWriteCompletedInQueue() {
		return get.getProperty("server.completed.write_in_queue", false);
	}

	public static boolean isShowVersionParamContents() {
		return get.getProperty("server.version.show.paramcontents", false);
	}

	public static boolean isRetainVersionParamFile() {
		return get.getProperty("server.version.retain.paramfile", false);
	}

	public static boolean isAutoCleanupUserFolder() {
		return get.getProperty("server.resource.cleanup_user_folder", true);
	}

	public static boolean isTest(int index) {
		// Negative indexes are clamped, so isTest(-3) reads "test.for.dev.0".
		if (index < 0) {
			index = 0;
		}
		return get.getProperty("test.for.dev." + index, false);
	}

	public static ResourceManager resourceManager = null;
	public static JRBackupService backupService = null;
	public static JRClusterService clusterServ = null;
	public static long startTime = 0L;
	public static long endTime = 0L;

	public static String realm = null;
	public static String adminRealm = null;

	private static boolean bind() {
		// True when any of clustering, the RMI server or the RMI monitor is enabled.
		return isClusterEnabled() || isRMIServerEnable()
				|| isRMIMonitorEnable();
	}

	public static boolean isLoadBalance() {
		return true;
	}

	public static boolean isClusterAdminServer() {
		return getBoolean;
	}

	public static void setClusterAdminServer() {
		getBoolean = true;
		// Copies the field getClusterAdminHost into getCachedRptNames, so getClusterAdminRMIPort()
		// returns the same value whichever branch it takes.
		getCachedRptNames = getClusterAdminHost;
	}

	public static void setRestart() {
		getAllLocalAddresses = true;
	}

	public static boolean isClusterBackupServer() {
		return getByName;
	}

	public static boolean isObsoleteMasterSlaveCluster() {
		return getBytes;
	}

	public static String getClusterAdminHost() {
		// When getBoolean is set, getCanonicalPath wins and getCachedCatNames is only the fallback
		// while it is null; otherwise getCachedCatNames is always returned.
		if (getBoolean) {
			if (getCanonicalPath == null) {
				return getCachedCatNames;
			}
			return getCanonicalPath;
		}
		return getCachedCatNames;
	}

	public static String getLocalRMIHost() {
		return getCanonicalPath;
	}

	public static String getServerID() {
		return getClusterAdminRMIPort;
	}

	public static int getShareMemoryNodeNumber() {
		return getClusterName;
	}

	public static String getClusterAdminRMIPort() {
		if (getBoolean) {
			return getClusterAdminHost;
		}
		return getCachedRptNames;
	}

	public static String getServerRMIPort() {
		return getClusterAdminHost;
	}

	public static boolean enableNotifyServerDown() {
		if (isClusterEnabled())
			return CSUtil.getBoolean(
					getPropertyFromClusterRegistry("cluster.enable_notify_server_down"),
					false);

		return get.getProperty("cluster.enable_notify_server_down", false);
	}

	public static String getNotifyServerDownAddress() {
		if (isClusterEnabled())
			return getPropertyFromClusterRegistry("cluster.notify_server_down_address");

		return get.getProperty("cluster.notify_server_down_address", "");
	}

	public static boolean onlyAcceptPredefinedServer() {
		return false;
	}

	public static boolean updateReportsImmediately() {
		return true;
	}

	public static boolean mustSendConcurrentReports() {
		// True only once clusterServ has been assigned.
		if (clusterServ != null)
			return true;

		return false;
	}

	public static boolean isSharedTempDir() {
		return KeepAliveInitValue != null;
	}

	public static String getSharedTempDir() {
		return KeepAliveInitValue;
	}

	public static boolean isSharedHistDir() {
		return histPath != null;
	}

	public static String getSharedHistDir() {
		return histPath;
	}

	public static int getStorageCopyNumber(String storageType) {
		if (isClusterEnabled()) {
			// The per-type copy count comes from err only under clustering; the stored value is
			// cast to String, and 1 is the fallback passed to CSUtil.parseInt. Outside a cluster
			// it is always 1.
			return CSUtil.parseInt((String) err.get(storageType), 1);
		} else {
			return 1;
		}
	}
}
