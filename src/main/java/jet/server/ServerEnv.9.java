package jet.server;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import jet.JSRuntimeException;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.api.ResourceManager;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.db.core.ConnectorManager;
import jet.server.event.publisher.PublishService;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.servlets.JRServlet;
import jet.server.servlets.SendFileServlet;
import jet.server.util.JRServerProperties;
import jet.server.util.ServerUtil;
import jet.server.util.webxml.WebXml;
import jet.util.EnginePerformance;
import jet.util.ImageCacher;
import jet.web.dhtml.DHTMLRunReportlet;
import jet.web.dhtml.DHTMLlet;
import jet.web.dhtml.JHelplet;

public class ServerEnv extends ReportEnv {
	private static String KeepAliveInitValue = null;
	
	public static String propertiesPath, realmsPath, resourceRootPath = null;
	
	private static String  cacheCatalogRefClass=null;
	
	/**
	 *Jet引擎中，为优化效能所使用的Cache机制的存储器
	 */
	public static EnginePerformance enginePerform = null;
	
	/**
	 * ImageCacher 对象，用于Image Cache操作
	 */
	public static ImageCacher imageCacher = null;
	
	private static boolean getDebug = false, getActiveRealm = false, getBytes = false;
	
	/**
	 * 设置是否为启动Cluster服务的标记
	 */
	private static boolean getClusteringServers = false;
	
	private static ClusterMap err = null;
	private static ExProperties get = null;
	private static ExProperties getActiveRMIPort = null;
	/**
	 * 标志是否强制导出预览文件格式为EXCEL
	 */
	public static boolean isForceExcel = false;
	
	/**
	 * 标志是否强制导出预览文件格式为PDF
	 */
	public static boolean isForcePdf = false;
	
	/**
	 * 标志是否强制导出预览文件格式为RTF
	 */
	public static boolean isForceRtf = false;
	
	/**
	 * 标志是否强制导出预览文件格式为PS
	 */
	public static boolean isForcePs = false;
	
	/**
	 * 标志是否强制导出预览文件格式为XML
	 */
	public static boolean isForceXml = false;
	
	/**
	 * 标志是否强制导出预览文件格式为TEXT
	 */
	public static boolean isForceText = false;
	
	/**
	 * 标志是否预览文件格式为某类型
	 */
	public static boolean hasForce = false;
	
	private static int append = 60;
	
	// 各servlet路径，由updateServletPaths加上context后更新
	private static String checkIntegrality = "/webreporting";
	private static String close = "/skin";
	private static String contains = "/dhtml";
	private static String containsKey = "/jrdhtml";
	private static String copyFile2 = "/help";
	private static String createNewFile = "/dhtmljsp";
	private static String customizeProps = "/jrserver";
	
	private static boolean delete = false;
	private static boolean equals = false;
	public static ResourceManager resourceManager = null;
	public static JRBackupService backupService = null;
	public static JRClusterService clusterServ = null;
	
	private Hashtable getContextPath = new Hashtable<>();
	
	/**
	 * A non-null message from KeepAliveInitValue() is treated as an error and stops the caller
	 * with a runtime exception.
	 */
	public static void changReporthome(){
		String errorInfo = KeepAliveInitValue();
		if(errorInfo != null){
			throw new JSRuntimeException(errorInfo);
		}
	}
	
	/**
	 * Admin Server 突然crash是，如果backup server已经启动，admin server不能启动，使用此方法提供延时
	 *
	 */
	public static void dealAdminServerCrash() {
		// This is a fixed 3-second delay. An interrupt is logged and ends the delay early instead
		// of propagating.
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			ServiceLogger.logError(e, 3);
		}
	}
	
	
	/**
	 * 若为多台机器Cluster环境，取出集群共享Properties路径，反之，取出原有本地路径.
	 * @return
	 */
	public static String getSharePropertyDirectory() {
		// In cluster mode, a missing shared key falls back to the local propertiesPath.
		if(isClusterEnabled()){
			return get.getProperty("resource.share.properties.dir", propertiesPath);
		}else{
			return propertiesPath;
		}
	}
	
	
	/**
	 * 若为多台机器Cluster环境，取出集群共享realms路径，反之，取出原有本地路径.
	 * @return
	 */
	public static String getShareRealmDirectory() {
		if(isClusterEnabled()){
			return get.getProperty("resource.share.realm.dir", realmsPath);
		}else{
			return realmsPath;
		}
	}
	
	
	/**
	 *若为多台机器Cluster环境，取出集群共享资源根路径，反之，取出原有本地路径.
	 * @return
	 */
	public static String getClusterResourceRoot() {
		if(isClusterEnabled()){
			return get.getProperty("resource.root", resourceRootPath);
		}else{
			return resourceRootPath;
		}
	}
	
	/**
	 * 若为多台机器Cluster环境，取出集群共享temp路径，反之，取出原有本地路径.
	 * @return
	 */
	public static String getShareTempDirectory() {
		// A separator is added only when missing, so "/opt/rh" and "/opt/rh/" both give
		// "/opt/rh/temp". In cluster mode the shared setting replaces this path entirely.
		String reportHome = getReportHome();
		if (!reportHome.endsWith(File.separator)) {
			reportHome = reportHome + File.separator;
		}
		String tempDirectory = reportHome + "temp" ;
		if(isClusterEnabled()){
			return get.getProperty("resource.share.temp.dir",tempDirectory);
		}else{
			return tempDirectory;
		}		
	}
	
	/**
	 * 若为多台机器Cluster环境，取出集群共享history路径，反之，取出原有本地路径.
	 * @return
	 */
	public static String getShareHistoryDirectory() {
		// This uses the same separator handling as the temp directory, e.g. "/opt/rh" gives
		// "/opt/rh/history".
		String reportHome = getReportHome();
		if (! reportHome.endsWith(File.separator)) {
			reportHome = reportHome + File.separator;
		}
		String historyDirectory = reportHome + "history";
		if(isClusterEnabled()){
			return get.getProperty("resource.share.hist.dir", historyDirectory);
		}else{
			return historyDirectory;
		}		
	}
	
	/**
	 * 获取Properties中配置的cluster.server.backup属性
	 * @return
	 */
	public static boolean getClusterBackupServerInEnv() {
		boolean backup = get.getProperty("cluster.server.backup", false);
		return backup;
	}
	
	public static boolean isUseOldForwardMethod() {
		boolean useOldForwardMethod = get.getProperty("httpserver.use_old_forward_method", false);
		return useOldForwardMethod;
	}
	
	
	public static boolean isMarkUnviewedResultVersion() {
		boolean markUnviewvedResultVersionStr = get.getProperty("web.version.mark_unviewed", true);
		return markUnviewvedResultVersionStr;
	}
	
	/**
	 * 将旧的属性名改为新的属性名
	 */
	public static void getOldProperties() {
		modifyProp("server.backlog", "httpserver.backlog");
		modifyProp("version.option.from.temp", "server.version.from.temp");
		
		modifyProp("server.name", "httpserver.name");
		modifyProp("server.port", "httpserver.port");
		modifyProp("shutdown.timeout", "httpserver.shutdown.timeout");
		modifyProp("server.max.handlers", "httpserver.max.handlers");
		modifyProp("server.max.connections", "httpserver.max.connections");
		modifyProp("server.admin.port", "httpserver.admin.port");
		modifyProp("server.host.all", "httpserver.host.all");
		modifyProp("server.host.name", "httpserver.host.name");
		modifyProp("servlet.propfile", "httpserver.servlet.propfile");
		modifyProp("servlet.admin.propfile", "httpserver.servlet.admin.propfile");
		modifyProp("server.useoldforwardmethod", "httpserver.use_old_forward_method");		
		modifyProp("server.timeout", "httpserver.timeout");
		
		modifyProp("server.result.life", "resource.result.life");
		modifyProp("server.resource.undefine.free", "resource.undefine.free");
		modifyProp("server.default_public_catalog", "resource.default_public_catalog");
		
		modifyProp("server.resource.root", "resource.root");
		modifyProp("server.share.realm.dir", "resource.share.realm.dir");
		modifyProp("server.share.properties.dir", "resource.share.properties.dir");
		modifyProp("server.share.hist.dir", "resource.share.hist.dir");
		modifyProp("server.share.temp.dir", "resource.share.temp.dir");

		modifyProp("cluster.local.rmi.port", "server.rmi.port");
		modifyProp("cluster.local.rmi.host", "server.rmi.host");

		modifyProp("server.engine.single_thread", "engine.single_thread");
		modifyProp("server.engine.default.language", "engine.default_language");
		modifyProp("server.engine.default.encoding", "engine.default_encoding");
		modifyProp("server.engine.priority", "engine.priority");
		
		modifyProp("performance.monitor.interval", "monitor.interval");
		modifyProp("performance.monitor.thread", "monitor.thread");
		modifyProp("performance.monitor.refresh.interval", "monitor.refresh.interval");
		modifyProp("performance.cluster.monitor.refresh.interval", "monitor.cluster.refresh.interval");
		modifyProp("performance.monitor.overtime.running", "monitor.overtime.running");
		modifyProp("performance.monitor.maxminute.savereport", "monitor.maxminute.savereport");
		modifyProp("performance.monitor.number.savereport", "monitor.number.savereport");
		modifyProp("performance.monitor.maxnumber.savereport", "monitor.maxnumber.savereport");
		
		modifyProp("server.exe_gc", "performance.exe_gc");
		modifyProp("server.html.pipeline", "performance.html.pipeline");

		modifyProp("server.browser.IE", "web.browser.IE");
		modifyProp("server.useoldwebinterface", "web.useoldwebinterface");
		modifyProp("web_design_servlet_path", "web.design_servlet_path");
		
		modifyProp("server.resoruce.enable_linked_catalog", "server.resource.enable_linked_catalog");
		modifyProp("server.resoruce.linked_catalog", "server.resource.linked_catalog");
		// The page-level security value is carried over to the cached report bursting key.
		modifyProp("server.enable.pagelevelsecurity", "server.enable.cachedreportbursting");
	}
	
	
	/**
	 * 若旧属性存在，移到新属性名下；新属性已存在时只删除旧属性
	 */
	public static void modifyProp(String oldProp, String newProp) {
		String value = get.getProperty(oldProp);
		if (get.getProperty(newProp) != null && value != null) {
			get.remove(oldProp);
		} else if(value != null) {
			get.setProperty(newProp, value);
			get.remove(oldProp);
		}
	}
	
	
	/**
	 * 移除共享目录相关属性，forceCopy为true时将共享目录复制到本地目录
	 * @param forceCopy
	 */
	private static void cacheCatalogRefClass(boolean forceCopy) {
		if (!getBytes) return;
		ServiceLogger.logDebug(4670147, forceCopy, 4);
		
		String networkProperty = "resource.root";
		get.remove("cluster.server.admin");
		get.remove("cluster.server.backup");

		String sourceName = (String) get.remove(networkProperty);
		String target = ServerEnv.resourceRootPath;
		// The copy runs only for a non-blank source. A failed copy is logged, and the next
		// directory is still processed.
		if (forceCopy && sourceName != null && sourceName.trim().length() > 0) {
			ServiceLogger.logDebug(4670148, new Object[]{sourceName, target}, 4);
			try {
				SchdTools.copyFile2(new File(sourceName), new File(target), true);
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}

		networkProperty = "resource.share.realm.dir";
		sourceName = (String) get.remove(networkProperty);
		target = ServerEnv.realmsPath;
		if (forceCopy && sourceName != null && sourceName.trim().length() > 0) {
			ServiceLogger.logDebug(4670148, new Object[]{sourceName, target}, 4);
			try {
				SchdTools.copyFile2(new File(sourceName), new File(target), true);
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}

		networkProperty = "resource.share.properties.dir";
		sourceName = (String) get.remove(networkProperty);
		target = ServerEnv.propertiesPath;
		if (forceCopy && sourceName != null && sourceName.trim().length() > 0) {
			ServiceLogger.logDebug(4670148, new Object[]{sourceName, target}, 4);
			try {
				SchdTools.copyFile2(new File(sourceName), new File(target), true);
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}

		networkProperty = "resource.share.temp.dir";
		sourceName = (String) get.remove(networkProperty);
		networkProperty = "resource.share.hist.dir";
		sourceName = (String) get.remove(networkProperty);
		// The history_dir system property, when set, takes precedence as the history target.
		if (System.getProperty("history_dir") != null) {
			target = System.getProperty("history_dir");
		} else {
			target = getReportHome() + "history";
		}		
		if (forceCopy && sourceName != null && sourceName.trim().length() > 0) {
			ServiceLogger.logDebug(4670148, new Object[]{sourceName, target}, 4);
			try {
				SchdTools.copyFile2(new File(sourceName), new File(target), true);
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
		append();
	}
	
	/**
	 * 判断web页面上是否需要显示Description
	 * @return
	 */
	public static boolean showingDescriptionOnOldWebPage() {
		return get.getProperty("web.page.option.showingDescriptionOnOldWebInterface",true);
	}
	
	/**
	 * 返回是否强制导出预览文件格式为EXCEL
	 * @return boolean
	 */
	public static boolean isForceExcel() {
		return isForceExcel;
	}

	/**
	 * 返回是否强制导出预览文件格式为PDF
	 * @return boolean
	 */
	public static boolean isForcePdf() {
		return isForcePdf;
	}

	/**
	 * 返回是否强制导出预览文件格式为RTF
	 * @return boolean
	 */
	public static boolean isForceRtf() {
		return isForceRtf;
	}

	/**
	 * 返回是否强制导出预览文件格式为PS
	 * @return boolean
	 */
	public static boolean isForcePs() {
		return isForcePs;
	}
	
	/**
	 * 返回是否强制导出预览文件格式为XML
	 * @return boolean
	 */
	public static boolean isForceXml() {
		return isForceXml;
	}
	
	/**
	 * 返回是否强制导出预览文件格式为Text
	 * @return boolean
	 */
	public static boolean isForceText() {
		return isForceText;
	}
	
	/**
	 * 返回是否强制预览文件为某种格式
	 * @return boolean
	 */
	public static boolean hasForce() {
		return hasForce;
	}
	
	/**
	 * This returns the local address in text form, not a host name, and "localhost" when the
	 * lookup fails.
	 */
	public static String getLocalHostName() {
		InetAddress ia = null;
		String localhostName = null;
		try {
			ia = ServerUtil.getLocalAddress();
			localhostName = ia.getHostAddress();
		} catch (UnknownHostException e) {
			ServiceLogger.logError(e, 3);
			localhostName = "localhost";
		}
		return localhostName;
	}
	
	public static String getMonitorBindAddress(){
		return getLocalHostName() + ":" + getActiveRMIPort();
	}
	
	public static String getRemoteMonitorServiceName(){
		return "RemoteMonitorService";
	}
	
	public static boolean isEnableMultipleLogin() {
		return get.getProperty("server.enableMultipleLogin", true);
	}

	public static boolean isEnableMonitorLink() {
		return get.getProperty("web.monitor.link.enable", true);
	}
	
	/**
	 * In cluster mode the flag comes from the cluster map as text, and an absent entry counts as
	 * false. Otherwise the local properties are used.
	 */
	public static boolean isEnableDynamicResource() {
		if(isClusterEnabled()){
			String flag = (String)err.get("server.enableDynamicResource");
			return CSUtil.getBoolean(flag, false);
		}else{
			return get.getProperty("server.enableDynamicResource", false);
		}
	}
	
	public static String getCustomAuthenticationProvider() {
		return get.getProperty("custom.security.AuthenticationProvider");
	}
	
	public static String getCustomAuthorizationProvider() {
		return get.getProperty("custom.security.AuthorizationProvider");
	}
	
	/**
	 * This is the only getter here that tolerates unloaded properties. It returns "0" when get is
	 * null or the key is absent.
	 */
	public static String getRMIServerFixedPort(){
		return get == null ? "0" : get.getProperty("server.rmiserver.fixed_port", "0");
	}

	public static boolean isEnableRoleBasedAuthorization() {
		return get.getProperty("server.rolebased.authorization", false);
	}
	
	public static boolean isEnableDispalyUserPermissionUI() {
		return get.getProperty("server.ui.set_permissions.user", true);
	}
	
	public static boolean isEnableDispalyRolePermissionUI() {
		return get.getProperty("server.ui.set_permissions.role", true);
	}
	
	public static boolean isEnableDispalyGroupPermissionUI() {
		return get.getProperty("server.ui.set_permissions.group", true);
	}

	public static int getPermissionAlgorithmType() {
		return get.getProperty("server.permission.algorithm", 0);
	}
	
	private static int getDatabaseInfo;
	/**
	 * 返回JREngine本次运行时可排队的Report数量
	 * @return
	 */
	public static int getQueueSize() {
		// The result is computed once and cached in getDatabaseInfo; getDebug marks it as
		// computed. Nothing in this class resets getDebug, so later changes to either maximum are
		// not picked up.
		if (getDebug) return getDatabaseInfo;
		boolean specialUser = isSpecialUser();
		int jrQueueSize = JRTask.getMaxReports();
		int engineQueueSize = getMaxReports();
		// A special user gets JRTask's limit alone, or -1 when that limit is 0 or negative.
		// Otherwise the smaller positive value wins: jr=5, engine=10 gives 5; jr=20, engine=10
		// gives 10; jr=0, engine=10 gives 10.
		if (specialUser){
			getDatabaseInfo = jrQueueSize > 0 ? jrQueueSize : -1;
		}else{
			getDatabaseInfo = jrQueueSize > 0 && jrQueueSize < engineQueueSize ? jrQueueSize : engineQueueSize;
		}
		getDebug = true;
		ServiceLogger.logDebug(4670125, new Object[]{new Boolean(specialUser),new Integer(jrQueueSize),new Integer(getDatabaseInfo)}, 4);
		return getDatabaseInfo;
	}
	
	/**
	 * All steps share one try block, so an exception skips the remaining cleanup. The flags in
	 * finally are reset either way.
	 */
	public static void clearMem() {
		try {
			PublishService ps = PublishService.getInstance();
			if (ps != null) ps.destroy();
			
			ProfilingServiceImpl pf = ProfilingServiceImpl.getInstance();
			if (pf != null) pf.destroy();
			
			if (clusterServ != null) {
				clusterServ = null;
			}
			resourceManager = null;
			backupService = null;
			
			RemoteObjectFactory.quit();
			
			// enginePerform and imageCacher must already be set, or the exception ends the cleanup
			// here.
			Vector reports = enginePerform.getCachedRptNames();						
			enginePerform.uncacheReports(reports);
			
			Vector catalogs = enginePerform.getCachedCatNames();
			enginePerform.uncacheCatalogs(catalogs);
			
			imageCacher.removeAllImages();
			ConnectorManager.destroy();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		} finally {
			getActiveRealm = false;
			getClusteringServers = false;
			delete = false;
		}
	}
	
	public static int getSecurityUserCacheSize() {
		int cacheSize = get.getProperty("server.security.user.cache.size", 1000);
		return cacheSize;
	}
	
	public static int getSecurityRoleCacheSize() {
		int cacheSize = get.getProperty("server.security.role.cache.size", 50);
		return cacheSize;
	}
	
	public static int getSecurityGroupCacheSize() {
		int cacheSize = get.getProperty("server.security.group.cache.size", 50);
		return cacheSize;
	}

	public static int getSecurityProtectionCacheSize() {
		int cacheSize = get.getProperty("server.security.protection.cache.size", 100);
		return cacheSize;
	}

	public static int getSecurityCacheExpireTime() {
		int time = get.getProperty("server.security.user.cache.expiretime", 180);
		return time;
	}
	
	public static String getMultipleParameterValuesDelimiter() {
		String delimiter = get.getProperty("server.http.param_values.delimiter", ";");
		return delimiter;
	}
	
	private static Properties getDefault = new Properties();
	/**
	 * 根据web.xml及JRServer属性，以请求的context更新各servlet路径
	 * @param req
	 */
	public static void updateServletPaths(HttpServletRequest req) {
		// This can be called before the properties are loaded, so an empty set is created to hold
		// the paths.
		if (get == null) get = new ExProperties();
		// getDefault is static and filled only once. The branches below overwrite its entries with
		// resolved paths, so later calls start from those values.
		if (getDefault.isEmpty()) {
			getDefault.put("jsp.webapp.sendfile", "/sendfile");
			getDefault.put("web.design_servlet_path", "/webreporting");
			getDefault.put("web.skin.dir", "/skin");
			getDefault.put("web.dhtml_servlet_path", "/dhtml");
			getDefault.put("web.dhtml_servlet_entry_path", "/jrdhtml");
			getDefault.put("web.dhtml_jsp_path", "/dhtmljsp");
			getDefault.put("web.help_servlet_path", "/help");
			getDefault.put("web.jreport_servlet_path", "/jrserver");
		}

		String context = req.getContextPath();
		
		Properties customizeProps = ServerEnvBuilder.customizeProps;
		// 取代name为sendfile的默认path
		WebXml webXml = WebXml.getInstance(req.getSession()
				.getServletContext());

		JRServerProperties jRserverProps = JRServerProperties
				.getInstance(req.getSession().getServletContext());

		// Keys are visited in Hashtable order, which is unspecified, so no branch may depend on
		// another key having been handled first.
		for (Enumeration en = getDefault.keys(); en.hasMoreElements();) {
			String key = (String) en.nextElement();
			// The sendfile path is resolved before the customized-key check, so it is updated even
			// when the user has customized it.
			if (key.equals("jsp.webapp.sendfile")) {
				String val = webXml
						.getPathByServletClass(SendFileServlet.class.getName());

				if (val == null) {
					val = jRserverProps.get("jsp.webapp.sendfile");

				}
				if (val != null) {
					get.put("jsp.webapp.sendfile", val);
					getDefault.put("jsp.webapp.sendfile", val);
				}
			}
			// 用户已自定义的property不再覆盖
			if (customizeProps.containsKey(key))
				continue;
			else {
				get.setProperty(key, context + getDefault.getProperty(key));
				if (key.equals("web.design_servlet_path")) {
						String weroServletPath = jRserverProps
								.get("web.design_servlet_path");
						if (weroServletPath == null) {
							weroServletPath = "/webreporting";
						}
						checkIntegrality = context + "/webreporting";
				}else if(key.equals("web.dhtml_servlet_path")){
					String val = webXml
							.getPathByServletClass(DHTMLlet.class.getName());
					if (val == null) {
						val = jRserverProps.get("web.dhtml_servlet_path");

					}
					if (val == null)
						val = "/dhtml";
					getDefault.put("web.dhtml_servlet_path", val);
					contains = context + val;
				}else if(key.equals("web.dhtml_servlet_entry_path")){
					String val = webXml
							.getPathByServletClass(DHTMLRunReportlet.class.getName());
					if (val == null) {
						val = jRserverProps
								.get("web.dhtml_servlet_entry_path");
					}
					if (val == null)
						val = "/jrdhtml";
					getDefault.put("web.dhtml_servlet_entry_path", val);
					containsKey = context + val;
				}else if(key.equals("web.dhtml_jsp_path")){
					String val = webXml
							.getPathByProperty("web.dhtml_jsp_path");
					if (val == null) {
						val = jRserverProps
								.get("web.dhtml_jsp_path");
					}
					if (val == null)
						val = "/dhtmljsp";
					createNewFile = context + val;
				}else if(key.equals("web.help_servlet_path")){
					String val = webXml
							.getPathByServletClass(JHelplet.class.getName());
					if (val == null) {
						val = jRserverProps.get("web.help_servlet_path");
					}
					if (val == null)
						val = "/help";
					getDefault.put("web.help_servlet_path", val);
					copyFile2 = context + val;
				}else if(key.equals("web.jreport_servlet_path")){
					String val = webXml
							.getPathByServletClass(JRServlet.class.getName());
					if (val == null) {
						val = jRserverProps
								.get("web.jreport_servlet_path");

					}
					if (val == null)
						val = "/jrserver";
					getDefault.put("web.jreport_servlet_path", val);
					ServerEnv.customizeProps = context + val;
				}else if(key.equals("web.skin.dir")){
					String val = webXml
							.getPathByProperty("web.skin.dir");
					if (val == null) {
						val = jRserverProps
								.get("web.skin.dir");
					}
					if (val == null)
						val = "/skin";
					close = context + val ;
				}
			}
		}
		
		// append() is skipped when running as a remote server.
		if (!HttpUtil.isRemoteServer())
			append();
	}
	
	public static boolean getSSLEnable() {
		return get.getProperty("httpserver.ssl.enable", false);
	}

	/**
	 * 取出已配置且非空的SSL相关属性
	 * @return
	 */
	public static ExProperties getSSLServerProps() {
		ExProperties sslProps = new ExProperties();
		String port = (String) get.get("httpserver.ssl.port");
		if (port != null && port.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.port", port);
		}
		String adminPort = (String) get.get("httpserver.ssl.admin.port");
		if (adminPort != null && adminPort.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.admin.port", adminPort);
		}
		String keystore = (String) get.get("httpserver.ssl.keystore");
		if (keystore != null && keystore.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.keystore", keystore);
		}
		String keystorePassword = (String) get.get("httpserver.ssl.keystore.password");
		if (keystorePassword != null && keystorePassword.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.keystore.password", keystorePassword);
		}
		String keystoreType = (String) get.get("httpserver.ssl.keystore.type");
		if (keystoreType != null && keystoreType.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.keystore.type", keystoreType);
		}
		String truststore = (String) get.get("httpserver.ssl.truststore");
		if (truststore != null && truststore.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.truststore", truststore);
		}
		String truststorePassword = (String) get.get("httpserver.ssl.truststore.password");
		if (truststorePassword != null && truststorePassword.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.truststore.password", truststorePassword);
		}
		String truststoreType = (String) get.get("httpserver.ssl.truststore.type");
		if (truststoreType != null && truststoreType.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.truststore.type", truststoreType);
		}
		String algorithm = (String) get.get("httpserver.ssl.algorithm");
		if (algorithm != null && algorithm.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.algorithm", algorithm);
		}
		String protocol = (String) get.get("httpserver.ssl.protocol");
		if (protocol != null && protocol.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.protocol", protocol);
		}
		return sslProps;
	}

}
