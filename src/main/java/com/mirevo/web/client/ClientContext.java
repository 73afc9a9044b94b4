/*
 * Holds the process-wide state of the web client. newInstance builds a single shared instance from
 * the servlet context: it loads action factories, UI resources, the dictionary map and MIME types
 * from property files, finds the WebOS resource directory and schedules a daemon that expires idle
 * procs. Request handlers use it to check logins, build UserInfo and register one NLS provider per
 * locale. They also read dictionaries, preferences and themes through the proc that the virtual
 * file system stores under a request URI. Preference reads and writes run as actions through the
 * factory map. getInstance returns null before newInstance and after destroy.
 */
package com.mirevo.web.client;

import com.mirevo.util.JRLoggerReg;
import com.mirevo.web.Action;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.GeneralTask;
import com.mirevo.web.util.concurrent.TaskManager;
import com.mirevo.web.util.css.CssParser;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.server.api.Authenticator;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.service.ManagedService;
import jet.server.util.nls.NlsClientResource;

/**
 * This class is the context of web client application.<br>
 * It is singleton.
 *
 */
public final class ClientContext {

	
	/**
	 * Used to resolve real file paths and to walk web-app resource paths in getLocatorPath.
	 */
	private ServletContext servletContext;

	/**
	 * Keyed by Locale.toString(), such as "en_US". getUserInfo fills it and getNLSProvider reads
	 * it, both while holding the lock on this.
	 */
	private Map nlsProviders;
	
	/**
	 * Map for action factories: 
	 * 		key - module(folder) name 
	 * 		value - ActionFactory
	 */
	private Map actionFactories;
	
	/**
	 * Map for UI resources:
	 * 		key - resource name(key name)
	 * 		value - resource(KVMapDef)
	 */
	private Map uiResources;
	/**
	 * Loaded from dictmap.properties. Each key is a dictionary key and each value is the NLS key
	 * looked up for it.
	 */
	private Properties dictMap;
	/**
	 * Properties for HTTP mime-types
	 */
	private Properties mimeTypes;
	/**
	 * Loaded from context.properties. Only "heartbeat" is read here.
	 */
	private Properties contextProperties;
	/**
	 * Its proc directory holds one Process per client, carrying the attributes "user", "webos" and
	 * "dict@<locale>" that the methods below read.
	 */
	private VFileSystem fileSystem;
	private TaskManager taskManager;
	
	/** WebOS resource path */
	private String resourcePath;
	/** real path of UI resource */
	private File realResourceDir;

	/**
	 * Maps a theme folder name to its parsed dashboard.css. It is only touched while getThemesInfo
	 * holds the lock on this map.
	 */
	private LinkedHashMap themeParsers;
	
	/**
	 * The directory for placing temporary files.
	 */
	private File tempDir;
	
	/**
	 * milliseconds
	 */
	private long heartBeatPeriod;
	
	/**
	 * Set under the class lock in newInstance and cleared in destroy. getInstance and
	 * SessionDaemon read it without that lock.
	 */
	private static ClientContext instance;

	
	/**
	 * Once an instance exists, later calls return it and ignore their servletContext argument.
	 */
	public static ClientContext newInstance(ServletContext servletContext) {
		synchronized (ClientContext.class) {
			if (instance == null) {
				instance = new ClientContext(servletContext);
			}
		}
		
		return instance;
	}
	
	/**
	 * Calendar weekday indexes, Sunday(1) first
	 */
	private static int[] weekdayIndexes = new int[]{1, 2, 3, 4, 5, 6, 7};
	
	/**
	 * Should be transfer to UI
	 * 1) Era 
	 * 2) Long Month 
	 * 3) Short Month 
	 * 4) Long weekday 
	 * 5) Short Weekday 
	 * 6) Ampm
	 */
	public static JSONObject getDateSymbols(Locale locale) {
		DateFormatSymbols dfs = new DateFormatSymbols(locale);
		
		JSONObject JSONObject = new JSONObject();
		// Eras, months and AM/PM strings are passed through as returned. For the Gregorian
		// calendar, getMonths yields 13 entries, the last one empty.
		JSONObject.put("eras", dfs.getEras());
		JSONObject.put("lMonths", dfs.getMonths());
		JSONObject.put("sMonths", dfs.getShortMonths());
		
		// getWeekdays returns eight entries with slot 0 empty and Calendar.SUNDAY (1) to SATURDAY
		// (7) after it. Indexing through weekdayIndexes yields seven names, Sunday first.
		String[] weekdays = dfs.getWeekdays();
		JSONArray lWeekdays = new JSONArray();
		for (int i = 0, len = weekdayIndexes.length; i < len; i++) {
			lWeekdays.add(weekdays[weekdayIndexes[i]]);
		}
		JSONObject.put("lWeekdays", lWeekdays);
		
		String[] shortWeekdays = dfs.getShortWeekdays();
		JSONArray sWeekdays = new JSONArray();
		for (int i = 0, len = weekdayIndexes.length; i < len; i++) {
			sWeekdays.add(shortWeekdays[weekdayIndexes[i]]);
		}
		JSONObject.put("sWeekdays", sWeekdays);
		
		JSONObject.put("ampm", dfs.getAmPmStrings());
		
		return JSONObject;
	}
	
	
	/**
	 * Returns null until newInstance has run, and again after destroy.
	 */
	public static ClientContext getInstance() {
		return instance;
	}

	
	/**
	 * constructor<br>
	 * Initializes the map for action factories.
	 * 
	 */
	private ClientContext(ServletContext servletContext) {

		this.servletContext = servletContext;
		
		// Only when the remote server is in use: the system property jrd.client.trace equal to
		// "true" (any case) selects debug level 1, and any other value selects 4.
		if (HttpUtil.isRemoteServer()) {
			String trace = System.getProperty("jrd.client.trace", "false"); //$NON-NLS-1$
			JRLoggerReg.registerRMI();
			if (Boolean.parseBoolean(trace)) {
				JRLogger.setDebugLevel(1);
			} else {
				JRLogger.setDebugLevel(4);
			}
		}

		this.nlsProviders = new HashMap();
		this.actionFactories = new HashMap();

		// Each key of factory.properties is a module folder name and its value a class name,
		// instantiated through its no-argument constructor.
		Properties factories = Tools.getProperties("factory.properties");

		String moduleName, fullCls;
		Iterator modules = factories.keySet().iterator();

		Exception exception;
		
		while (modules.hasNext()) {

			moduleName = (String) modules.next();

			fullCls = factories.getProperty(moduleName);
			
			// A class that cannot be loaded, created or cast is logged and skipped, so
			// getActionFactory returns null for that module.
			try {
				this.actionFactories.put(moduleName, (ActionFactory) Class.forName(fullCls).newInstance());
			} catch (Exception e) {
				exception = new WRException(16711681, e);
				Logger.logE((WRException)exception);
				exception.printStackTrace();
				
			}
		}
		
		this.dictMap = Tools.getProperties("dictmap.properties");
		this.mimeTypes = Tools.getProperties("mime-type.properties");
		
		this.uiResources = new HashMap();

		Properties uiResource = Tools.getProperties("uires.properties");
		KVMapDef kvMap;

		for (Object object : uiResource.keySet()) {
			
			moduleName = (String)object;
			
			try {
				// An entry whose value fails to parse is logged and left out of uiResources.
				kvMap = KVMapDef.parse(uiResource.getProperty(moduleName));
				this.uiResources.put(moduleName, kvMap);
				
			} catch (JSONException e) {
				exception = new WRException(196610, e);
				Logger.logE((WRException)exception);
				exception.printStackTrace();
			}
		}

		
		// temporary directory
		String tempDirLoc = System.getProperty("java.io.tmpdir");
		// Temporary files go in a "webos" folder under java.io.tmpdir. destroy deletes this
		// folder.
		this.tempDir = new File(tempDirLoc, "webos");

		if (!this.tempDir.exists()) {
			tempDir.mkdirs();
		}

		
		this.fileSystem = loadFileSystem();
		
		this.contextProperties = Tools.getProperties("context.properties");

		// Heartbeat period in milliseconds, 15000 by default. A non-numeric value makes parseLong
		// throw, and construction fails.
		this.heartBeatPeriod = Long.parseLong(this.contextProperties.getProperty("heartbeat", "15000"));

		this.taskManager = TaskManager.getInstance();
		
		String debug = System.getProperty("jrd.withoutdaemon", "false");
		// The expiry daemon is scheduled unless the system property jrd.withoutdaemon is "true".
		if (!Boolean.parseBoolean(debug)) {
			this.taskManager.scheduleTask(new SessionDaemon(), 1000, 15000);
		}
		// Located by the first web resource path ending in ".webos". If none is found,
		// resourcePath and realResourceDir stay null and an error is logged.
		this.resourcePath = FileUtil.getFilePath(this.getLocatorPath(".webos"));

		if (this.resourcePath != null) {
			this.realResourceDir = new File(servletContext.getRealPath(this.resourcePath));
			Logger.logI("WebOS resource path: " + this.resourcePath);
			Logger.logI("WebOS real path: " + this.realResourceDir.getAbsolutePath());
		} else {
			Logger.logE(new WRException(65538, "Can not locates WebOS"));
		}
		this.themeParsers = new LinkedHashMap();
	}
	
	public ServletContext getServletContext() {
		return this.servletContext;
	}

	public HttpRptServer getHttpRptServer(HttpServletRequest req) {
		return HttpUtil.getHttpRptServer(req);
	}
	
	/** 
	 * Returns prefix for current slot
	 */
	public String getServletPrefix(HttpServletRequest req) {
		// Emits one "../" per non-empty segment of the path from getFilePath. If that path is
		// "/a/b", the split gives "", "a", "b", and the result is "../../".
		String slot = req.getServletPath();
		slot = FileUtil.getFilePath(slot);
		String[] slects = slot.split("/");
		StringBuilder builder = new StringBuilder();
		for (String select : slects) {
			if (select.length() > 0) {
				builder.append("../");
			}
		}

		return builder.toString();
	}
	
	/**
	 * Passes the request's non-null parameters and then its attributes to the session manager as
	 * one property set. An attribute therefore overrides a parameter of the same name. A failed
	 * check sends a Basic 401 challenge for the realm and returns false. Each failure type becomes
	 * a WRException with its own code; the general Exception catch comes last so it does not hide
	 * the specific ones.
	 */
	public boolean checkLogin(ServletRequest req, ServletResponse resp) throws WRException {

        HttpServletRequest request = (HttpServletRequest)req;
            
		boolean condition = false;

		HttpServletResponse response = (HttpServletResponse) resp;

		HttpRptServer os = this.getHttpRptServer(request);
		String realm = os.getResourceManager().getRealm();

		HttpUserSessionManager mgr = os.getHttpUserSessionManager();
		com.mirevo.web.util.Properties properties = new com.mirevo.web.util.Properties();
		String name, value;

		Enumeration names = request.getParameterNames();
		
		while (names != null && names.hasMoreElements()) {
			name = (String) names.nextElement();
			value = request.getParameter(name);
			if (value != null) {
				properties.put(name, value);
			}
		}

		Enumeration attrNames = request.getAttributeNames();
		
		while (attrNames != null && attrNames.hasMoreElements()) {
			name = (String) attrNames.nextElement();
			Object value0 = request.getAttribute(name);
			if (value0 != null) {
				properties.put(name, value0);
			}
		}

		try {
			condition = mgr.checkLogin(request, response, realm, properties.getJavaProperties());
			if (!condition) {
				mgr.sendUnauthorizedResponse(request, response, "Basic", realm);
			}
		} catch (TooManyUsersException e) {
			throw new WRException(262156, e);
		} catch (TooManyTimesException e) {
			throw new WRException(262157, e);
		} catch (IOException e) {
			throw new WRException(131073, e);
		} catch (Exception e) {
			throw new WRException(262145, e);
		}

		return condition;
	}
	
	/**
	 * Returns null when the request has no user session. Otherwise it fills locale, time zone, the
	 * publish privilege, the admin flag and the adhoc upload limits. When no upload file types are
	 * configured, an empty array is stored.
	 */
	public UserInfo getUserInfo(HttpServletRequest req) {
		HttpRptServer rptServer = HttpUtil.getHttpRptServer(req);
		ExResourceManager rm = (ExResourceManager) rptServer.getResourceManager();
		HttpUserSessionManager mng = rptServer.getHttpUserSessionManager();
		UserSession session = mng.getUserSession(req);
		Authenticator authenticator = mng.getAuthenticator();
		
		if (session == null) {
			return null;
		}
		
		NlsClientResource res = new NlsClientResource(req);
		Locale locale = res.getLocale();
		String userID = session.getUserID();
		String realm = session.getRealm();
		
		UserInfoImpl userInfo = new UserInfoImpl(userID);
		
		userInfo.setLocale(locale.getLanguage(), locale.getCountry());
		userInfo.setTimeZone(res.getTimeZone().getID());
		userInfo.setProperty("publish", authenticator.checkPrivilege(realm, userID, "jrs.privilege_publish_report"));
		userInfo.setProperty("isAdmin", rm.isAdminUser(userID));
		
		ConfigurationAdhocUpload conc = rptServer.getAdminService().getConfigService().getConfigurationAdhocUpload();
		String[] fileTypes = conc.getUploadEnableFileTypes();
		
		userInfo.setProperty("fileTypes", fileTypes != null? fileTypes : new String[0]);
		userInfo.setProperty("fileSize", conc.getUploadUpperSize());
		
		// A provider is added for each new locale. The check is made inside the lock, so only
		// one provider is added per locale.
		synchronized (this) {
			if (!this.nlsProviders.containsKey(locale.toString())) {
				boolean standaloneServer = HttpUtil.isStandaloneServer();
				String homePath = standaloneServer ? ReportEnv.homePath : "";
				this.setNLSProvider(new NLSProviderImpl(locale, standaloneServer, homePath));
			}
		}

		// The login ID is this context's hash code. SessionDaemon only expires procs whose login
		// ID equals the current instance's hash code.
		userInfo.setLoginID(this.hashCode());
		
		return userInfo;
	}
    
	private VFileSystem loadFileSystem() {
		
		return VFileSystem.getFileSystem();
	}
	
	public VFileSystem getVFS() {
		return this.fileSystem;
	}
	
	public String getMIMEType(String type) {
		return this.mimeTypes.getProperty(type);
	}
	
	/**
	 * A null locale means "en". A locale with no provider also falls back to "en", with no step
	 * through the language alone, so "fr_CA" goes straight to "en". The result is null if no "en"
	 * provider was registered.
	 */
	public NLSProvider getNLSProvider(Locale locale) {

		NLSProvider nlsProvider;
		synchronized (this) {
			String key = locale == null ? "en" : locale.toString();
	
			nlsProvider = (NLSProvider) this.nlsProviders.get(key);
			if (nlsProvider == null) {
				nlsProvider = (NLSProvider) this.nlsProviders.get("en");
			}
		}

		return nlsProvider;
	}
	
	/**
	 * Replaces any provider already stored under the same Locale.toString() key.
	 */
	public void setNLSProvider(NLSProvider nlsProvider) {
		this.nlsProviders.put(nlsProvider.getLocale().toString(), nlsProvider);
	}
	
	public String getDictJSONObject(String requestURI) {
		VFileSystem fs = this.getVFS();
		com.mirevo.web.vfs.Process proc = (com.mirevo.web.vfs.Process) fs.getProc().getFile(requestURI);
		// Reads the proc attribute named after the user's locale, for example "dict@en_US".
		KVMapDef dictObject = (KVMapDef) proc.getAttribute("dict@" + getUserInfo(requestURI).getLocale().toString());
		
		return dictObject.toString();
	}
	
	public KVMapDef getDict(Locale locale) {
		
		KVMapDef kvMapDef = new KVMapDef();
		
		String key;
		NLSProvider nlsProvider = getNLSProvider(locale);
		
		// Covers every key of dictMap, each translated through the provider chosen for the locale,
		// including its "en" fallback.
		for (Object object: this.dictMap.keySet()) {
			
			key = (String) object;
			
			//dictMap only provide an dictKey
			//if dictKey A is found, its mapped nlsKey is used;
			//if dictKey A is not found, then nlsKey A is used.
			kvMapDef.put(key, nlsProvider.getNLSValue(this.dictMap.getProperty(key, key)));
		}
	
		return kvMapDef;
	}
	
	/**
	 * Maps the dictionary key to its NLS key through dictMap, then translates it with the locale's
	 * provider.
	 */
	public String getWord(String dictKey, Locale locale) {
		String key = this.dictMap.getProperty(dictKey);
		NLSProvider nlsProvider = getNLSProvider(locale);
		return nlsProvider.getNLSValue(key);
	}

	/**
	 * Returns the UserInfo stored under "user" on the proc found at requestURI in the VFS proc
	 * directory.
	 */
	public UserInfo getUserInfo(String requestURI) {
        
	    VFileSystem fs = this.getVFS();
	    com.mirevo.web.vfs.Process proc = (com.mirevo.web.vfs.Process)fs.getProc().getFile(requestURI);
	    
	    return (UserInfo)proc.getAttribute("user");
	}
	
	/**
	 * Runs GetPreferenceAction of the "preference" module synchronously, with a throwaway "temp-"
	 * PID and makeout set to false. It returns the action result's object.
	 */
	public KVMapDef getUserPreference(HttpServletRequest req, String moduleName, String...keys){
		
		ActionEnvImpl env = new ActionEnvImpl(this, req, null);
		env.setModuleName("preference");
		env.setActionName("GetPreferenceAction");
		
		ActionParameterImpl apif = new ActionParameterImpl("GetPreferenceAction");
		
		apif.setParameter("keys", new JSONArray(keys));
		apif.setParameter("jrd_userinfo", env.getUserInfo());
		apif.setParameter("makeout", false);
		
		env.setParameter(apif);
		
		ID pid = Tools.parseID("temp-" + Tools.getUniqueID().toString());
		env.setPID(pid);
		
		this.executeAction(env);
		KVMapDef jKObject = (KVMapDef)env.getResult().getResultObject();

		return jKObject;
	}
	
	/**
	 * Same path as getUserPreference, but runs SetPreferenceAction with the value under "prefers"
	 * and returns nothing.
	 */
	public void setUserPreference(HttpServletRequest req, String moduleName, String key, KVMapDef value){
		
		ActionEnvImpl env = new ActionEnvImpl(this, req, null);
		env.setModuleName("preference");
		env.setActionName("SetPreferenceAction");
		
		ActionParameterImpl apif = new ActionParameterImpl("SetPreferenceAction");
		
		apif.setParameter("prefers", new JSONObject(value));
		apif.setParameter("jrd_userinfo", env.getUserInfo());
		apif.setParameter("makeout", false);
		
		env.setParameter(apif);
		
		ID pid = Tools.parseID("temp-" + Tools.getUniqueID().toString());
		env.setPID(pid);
		
		this.executeAction(env);
	}
	
	/**
	 * Selects the factory by the env's module name. If createAction throws, the error is logged
	 * and no action runs.
	 */
	private void executeAction(ActionEnv env) {
		
		ActionFactory factory = getActionFactory(env.getModuleName());
		Action action = null;
		
		try {
			action = factory.createAction(env);
		} catch (WRException e) {
			Logger.logE(e);
			return;
		}
		
		action.doAction();
	}
	
	/**
	 * Uses the first service registered under the WebOSService class name.
	 */
	public WebOSService getWebOSService(HttpServletRequest req) throws WRException {
		HttpRptServer os = this.getHttpRptServer(req);

		List serviceList = os.getServiceManager().listServices(WebOSService.class.getName());
		ManagedService service = (ManagedService) serviceList.get(0);

		if (service == null) {
			throw new WRException(262146);
		}

		return (WebOSService) service;
	}

	/**
	 * get action factory of the module that has the given folderName
	 * 
	 * @param folderName
	 * @return ActionFactory
	 */
	public ActionFactory getActionFactory(String folderName) {
	
		return ((ActionFactory) this.actionFactories.get(folderName));
	}

	
	/**
	 * This method gets the directory for creating temporary files.
	 * 
	 * @return the directory for creating temporary files.
	 */
	public File getTempDir() {
		return tempDir;
	}
	
	
	/** 
	 * Returns UI resource
	 */
	public KVMapDef getUIResource(String key){
		return (KVMapDef) this.uiResources.get(key);
	}
	
	/** 
	 * Returns template part real path by uri
	 */
	public String getTemplateRealPath(String uri) {
		
		return this.servletContext.getRealPath(uri);
	}
	
	public void setUIResource(String key, KVMapDef resource) {
		this.uiResources.put(key, resource);
	}
	
	public long getHeartBeatPeriod(){
		return this.heartBeatPeriod;
	}
	
	/**
	 * Finds the resource path ending with the locator, searching
	 * sub-directories recursively (except WEB-INF and META-INF).
	 * 
	 * @param locator name the resource path ends with
	 * @param paths search locator in these paths (optional parameter)
	 * @return resource path, or null if not found
	 */
	public String getLocatorPath(String locator, String...paths) {
		
		// Searches from the root unless a start path is given; only the first extra path is used.
		String path = "/";
		
		if(paths != null && paths.length > 0)
			path = paths[0];
		
		Logger.logT("Search locator " + locator + " in: " + path);
		
		Set ids = this.servletContext.getResourcePaths(path);

		if(ids == null)
			return null;
		
		String idPath;
		
		// Direct children are checked first, so a match at this level wins over any deeper one.
		// For example, "/app/.webos" under "/app/" is returned before sub-folders of "/app/" are
		// searched.
		for (Object id : ids) {
			idPath = (String) id;
			
			if(idPath.endsWith(locator)) {
				return idPath;
			}
		}
		
		for (Object id : ids) {
			idPath = (String) id;
			
			// Directory entries end with "/". The search recurses into each one except WEB-INF and
			// META-INF and returns the first match in the set's iteration order.
			if(idPath.endsWith("/") && !idPath.equals("/WEB-INF/")
					&& !idPath.equals("/META-INF/")) {
				
				String locatorPath = getLocatorPath(locator, idPath);
				
				if(locatorPath != null && locatorPath.endsWith(locator))
					return locatorPath;
				
			}
		}
		
		return null;
	}
	
	private static String[] themeKeys = {".theme_bar", ".theme_win_title", ".theme_win_background"};
	
	/**
	 * Reloads theme parsers and reads them under one lock on themeParsers. "default" is listed
	 * first, then the other themes in map order.
	 */
	public List getThemesInfo(String requestURI) {
		List list = new ArrayList();
		UserInfo userInfo = getUserInfo(requestURI);
		Locale locale = userInfo.getLocale();
		NLSProvider nlsProvider = getNLSProvider(locale);
		//load dashboard.css files
		synchronized (this.themeParsers) {
			loadThemeDirectories();
			//add "default" firstly
			String defaultTheme = "default";
			CssParser parser = (CssParser) this.themeParsers.get(defaultTheme);
			if (parser != null) {
				list.add(buildThemeInfo(defaultTheme, parser, nlsProvider));
			}
			for (Object object : this.themeParsers.keySet()) {
				String theme = (String)object;
				if (theme.equals(defaultTheme)) {
					continue;
				}
				parser = (CssParser) this.themeParsers.get(theme);
				list.add(buildThemeInfo(theme, parser, nlsProvider));
			}
		}
		
		return list;
	}
	
	private KVMapDef buildThemeInfo(String theme, CssParser parser, NLSProvider nlsProvider) {
		
		KVMapDef jkObject = new KVMapDef();
		// A translation starting with "?" counts as missing, so a theme "blue" without the key
		// "theme_blue_value" shows as "blue".
		String nlsKey = "theme_" + theme + "_value";
		String nlsName = nlsProvider.getNLSValue(nlsKey);
		String dName = nlsName.startsWith("?") ? theme : nlsName;
		jkObject.put("theme", theme);
		jkObject.put("themeDName", dName);
		LinkedHashMap decl;
		//Theme Color
		for (String key : themeKeys) {
			// Only the theme colour declarations present in the stylesheet are added.
			decl = parser.getDeclaration(key);
			if (decl != null) {
				jkObject.put(key, decl);
			}
		}
		
		return jkObject;
	}

	
	private void loadThemeDirectories() {
		//Style folder
		File styleFolder = new File(this.realResourceDir, "style");
		File[] folders = styleFolder.listFiles();
		if (folders != null) {
			// Folders are sorted by name, so new themes enter the LinkedHashMap alphabetically.
			// Themes already present keep their place.
			Arrays.sort(folders, new Comparator() {
				public int compare(File file0, File file1) {
					return file0.getName().compareTo(file1.getName());
				}
				public int compare(Object obj0, Object obj1) {
					File file0 = (File) obj0;
					File file1 = (File) obj1;
					return file0.getName().compareTo(file1.getName());
				}
			});
		}
		//One theme one sub-folder
		File folder;
		HashSet set = new HashSet();
		if (folders != null) {
			for (int i = 0; i < folders.length; i++) {
				folder = folders[i];
				//a folder presents a theme, only need consider directory
				if (folder.isDirectory()) {
					//record all themes first
					set.add(folder.getName());
					// Parses or refreshes this theme's stylesheet.
					checkLogin(folder);
				}
			}
			//Remove themes whose folders no longer exist
			for (Iterator it = this.themeParsers.keySet().iterator(); it.hasNext();) {
				String theme = (String)it.next();
				if (!set.contains(theme)) {
					it.remove();
				}
			}
		}
	}
	
	/**
	 * (Re)parses the theme's dashboard.css if it is new or modified.
	 */
	private void checkLogin(File folder) {
		//Need to release all resources, especially while parsing large files
		File styleDashboard = new File(folder, "dashboard.css");
		
		FileReader fr = null;
		//key - theme name, value - CssParser
		CssParser parser = (CssParser) this.themeParsers.get(folder.getName());
		// Parses when the theme is unknown or dashboard.css is newer than the stored version. A
		// deleted file reports lastModified 0, so an existing parser is kept.
		if (parser == null || parser.getVersion() < styleDashboard.lastModified()) {
        	try {
        		fr = new FileReader(styleDashboard.getAbsolutePath());
        		parser = new CssParser(fr);
        		parser.parse();
        		// The version and map entry are only set after a successful parse. On failure the
        		// previous parser stays, and the next call tries again.
        		parser.setVersion(styleDashboard.lastModified());
				this.themeParsers.put(folder.getName(), parser);
				
        	} catch (FileNotFoundException e) {
			    Logger.logE((WRException)new WRException(65538, e));
        		
        	} catch (IOException e) {
        		Logger.logE((WRException)new WRException(65537, e));
        		
        	} catch (Exception e) {
        		Logger.logE(new WRException(16711681, e));
        		
        	} finally {
        		try {
        			if (fr != null) {
        				fr.close();
        			}
				} catch (IOException e) {
				}
        	}
		}
	}
	
	/**
	 * Returns the number of processors available to the Java virtual machine.
	 * 
	 * @return the number of processors available to the virtual machine, never smaller than 1
	 */
	public int getCPUs(){
		
		return Runtime.getRuntime().availableProcessors();
	}
	
	public void destroy() {
		
		this.nlsProviders.clear();
		this.actionFactories.clear();
		// The task manager is stopped before the VFS is destroyed, and instance is cleared last,
		// which makes a running SessionDaemon return early.
		this.contextProperties.clear();
		
		this.taskManager.destroy();
		
		FileUtil.deleteFile(this.tempDir);
		
		this.fileSystem.destroy();
		
		ClientContext.instance = null;
		
	}
	
	/**
	 * Periodically logs out and removes expired procs of this context.
	 *
	 */
	private class SessionDaemon extends GeneralTask {

		/**
		 * Reused for every log line. It is emptied before each message is built.
		 */
		private StringBuilder logBuilder = new StringBuilder();
		
		public SessionDaemon() {
			super(Tools.parseID("SessionDaemon@Client"));
		}
		
		@Override
		public void execute() {
			
			this.logBuilder.delete(0, this.logBuilder.length());
			this.logBuilder.append(this.getID().toString()).append(" executing...");
			Logger.logT(this.logBuilder);
			
			// Stops when the VFS has no proc directory or the context has been destroyed.
			if(fileSystem.getProc() == null)
				return;
			
			if(instance == null)
				return;
			
			List<com.mirevo.web.vfs.Process> procList = (List<com.mirevo.web.vfs.Process>) fileSystem.getProc().listFiles(null);
			
			ID pid;
			String strPID;
			long[] timeInfo;
			
			for (com.mirevo.web.vfs.Process proc : procList) {
				try {
					
					if(proc == null)
						continue;
					
					if(proc.getLoginID() != instance.hashCode())
						continue;
					
					pid = proc.getPID();
					strPID = pid.toString();
					
					timeInfo = proc.getAccessInfo();
					
					// A proc expires when its idle time exceeds four times the larger of the
					// heartbeat and its own period. With a 15000 ms heartbeat and 20000 in
					// timeInfo[1], the limit is 80000 ms, so a proc idle for 90 s expires.
					if(System.currentTimeMillis() - timeInfo[0] > Math.max(getHeartBeatPeriod(), timeInfo[1]) * 4) {
						
						this.logBuilder.delete(0, this.logBuilder.length());
						this.logBuilder.append("The proc ").append(strPID).append(" is expired.");
						Logger.logI(this.logBuilder);
						
						WebOSService webOS = (WebOSService) proc.getAttribute("webos");
						// Logs the user out through the proc's "webos" service, then deletes the
						// proc from the proc directory and destroys it.
						webOS.logout(pid);
						
						proc = (com.mirevo.web.vfs.Process) fileSystem.getProc().delete(strPID);
						proc.destroy();
						
					}
					
				} catch (Exception e1) {
				}
			}
			
			super.execute();
		}
	}
}
