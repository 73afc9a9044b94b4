/*
 * Exposes web-page and server settings to callers through the WebPageOptions interface. The
 * constructor runs init, which copies most values from ServerEnv and ReportEnv into instance
 * fields once. It then loads the server properties file named by ServerEnv into props, logging any
 * failure instead of throwing. Most getters return those captured fields, so an existing instance
 * does not see later configuration changes; a few getters query ServerEnv or the server's advanced
 * configuration on every call instead. Monitoring URLs are kept in a static list that all
 * instances share, and every access to it synchronizes on that list.
 */
package jet.server.jrserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.WebPageOptions;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;

public class JRWebPageOptions implements WebPageOptions, java.io.Serializable {

	/**
	 * Static lookup shared by every instance and filled once by the static initializer; init uses
	 * it to turn the scheme name from HttpUtil into the integer stored in scheme.
	 */
	private static Hashtable authSchemes = new Hashtable(2);
	/**
	 * These initial values are only defaults until init overwrites them in the constructor;
	 * getToWST is the one boolean that init does not assign, so it keeps its initializer.
	 */
	private boolean hasDbOption = true;
	private boolean hasEncoding = true;
	private boolean isShowNameWithPostfix = true;
	private boolean usePermissionDialog=false;
	private boolean hasStyleGroupOption =true;
	private boolean hasConvertEncOption=true;
	private boolean hasTaskListener=true;
	private boolean getToApplet=true;
	private boolean getToHtml=true;
	private boolean getToPdf=true;
	private boolean getToText=true;
	private boolean getToExcel=true;
	private boolean getToPs=true;
	private boolean getToRtf=true;
	private boolean getToXML=true;
	private boolean getToDHTML=true;
	private boolean getToWST=true;
	private boolean needSecurity=true;
	private boolean isShowVersionParamContents=true;
	private boolean isPublishTempToVersion=false;
	private boolean isPipeline=true;
	private long reportWaitTimeouts=500L;
	private String sendfileJSPWebApp="";
	private String monitorServerWebURL="";
	private String adhocReportJSPWebApp="";
	private String dhtmlWebServletPath="";
	private String dhtmlWebJspPath="";
	private String helpWebServletPath="";
	private String adhocServletPath="";
	private String adhocJSPPath="";
	private String jrservletPath="";
	private boolean adhoc=false;
	/**
	 * Holds the value looked up in authSchemes during init; getActiveRealmScheme returns it.
	 */
	private int scheme = 0;
	private String engineDefEncoding="";
	private boolean  useRelativeAppUrl=true;
	private boolean isEnableDynamicResource=false;
	private boolean showCatalogNode=false;
	private String webSiteUrl="";
	private String helpUrl="";
	private String tutorialUrl="";
	private String skinDir="";	
	private String rootDirOfFolderSelector = "";	
	private String delimiter = "";
	private boolean enableMonitorLink=true;
	/**
	 * Monitoring URLs registered through setMonitoringWebURL, kept in insertion order. The list is
	 * static, so every instance reads and edits the same one, and all access synchronizes on it.
	 */
	private static ArrayList add=new ArrayList();
	private int autoRecoverTaskMaxTimes;
	private long autoRecoverTaskInterval;
	private boolean autoRecoverTaskRedoAll;
	private boolean isEnableTaskDuration=false;
	private boolean isAdhoc=false;
	private boolean isLive=false;
	private boolean enableJDashboard=false;
	private int ondemandTaskInitPriority;
	private int scheduleTaskInitPriority;
	private boolean isMarkUnviewdResult=false;
	private boolean enablePLS = true;
	
	private Properties helpDocProp=null;
	
	/**
	 * Filled from servPropName in the constructor, after init has run; it is not filled if loading
	 * throws.
	 */
	private ExProperties props=new ExProperties();
	/**
	 * Resolved by the field initializer, which runs before the constructor body calls props.load
	 * with it.
	 */
	private String servPropName = ServerEnv.getServPropName();
	
	static{
		authSchemes.put("Basic", new Integer(0));
		authSchemes.put("Digest", new Integer(1));
	}
	
	public JRWebPageOptions(){
		init();
		try {
			// A failure here is logged and swallowed, so construction still completes with the
			// settings init captured.
			props.load(servPropName);
		} catch (Exception e) {
		    ServiceLogger.logError(e);
		}
	}
	
	private void init()
	{
		hasDbOption = ServerEnv.hasDbOption();
		hasEncoding = ServerEnv.hasEncoding();
		isShowNameWithPostfix = ServerEnv.isShowNameWithPostfix();
		usePermissionDialog=ServerEnv.usePermissionDialog();
		hasStyleGroupOption = ServerEnv.hasStyleGroupOption();
		hasConvertEncOption	= ServerEnv.hasConvertEncOption();
		hasTaskListener	= ServerEnv.hasTaskListener();
		getToApplet = ServerEnv.getToApplet();
		getToHtml = ServerEnv.getToHtml();
		getToPdf = ServerEnv.getToPdf();
		getToText = ServerEnv.getToText();
		getToExcel = ServerEnv.getToExcel();
		getToPs = ServerEnv.getToPs();
		getToRtf = ServerEnv.getToRtf();
		getToXML = ServerEnv.getToXML();
		getToDHTML = ServerEnv.getToDHTML();		
		needSecurity = ServerEnv.needSecurity();		
		isShowVersionParamContents = ServerEnv.isShowVersionParamContents();
		isPublishTempToVersion = ServerEnv.isPublishTempToVersion();
		isPipeline = ServerEnv.isPipeline();
		reportWaitTimeouts = ServerEnv.getReportWaitTimeouts();
		// Each web-app path is stored under the same key that getJSPWebAppName later receives, and
		// that method maps the key back to these fields.
		sendfileJSPWebApp = ServerEnv.getJSPWebAppName("jsp.webapp.sendfile"); 
		monitorServerWebURL = ServerEnv.getJSPWebAppName("monitor.server.web.url");
		adhocReportJSPWebApp = ServerEnv.getJSPWebAppName("jsp.webapp.adhocreport");
		dhtmlWebServletPath = ServerEnv.getJSPWebAppName("jsp.webapp.dhtml");
		dhtmlWebJspPath = ServerEnv.getJSPWebAppName("jsp.webapp.dhtmljsp");
		helpWebServletPath = ServerEnv.getJSPWebAppName("jsp.webapp.help");
		adhocServletPath = ServerEnv.getAdhocServletPath();
		adhocJSPPath = ServerEnv.getAdhocJspPath();
		jrservletPath = ServerEnv.getJRServletPath();
		engineDefEncoding=ServerEnv.getEngineDefaultEncoding();
		// Falls back to the JVM's file.encoding system property when ServerEnv supplies no engine
		// default encoding.
		if(engineDefEncoding==null)
			engineDefEncoding=System.getProperty("file.encoding");
		useRelativeAppUrl=ServerEnv.useRelativeAppUrl();
		isEnableDynamicResource=ServerEnv.isEnableDynamicResource();
		showCatalogNode=ServerEnv.showCatalogNode();
		webSiteUrl=ServerEnv.getWebSiteUrl();
		helpUrl=ServerEnv.getHelpUrl();
		tutorialUrl=ServerEnv.getTutorialUrl();
		skinDir=ServerEnv.getSkinDir();
		rootDirOfFolderSelector = ServerEnv.getRootDirOfFolderSelector();
		delimiter = ServerEnv.getMultipleParameterValuesDelimiter();
		enableMonitorLink=ServerEnv.isEnableMonitorLink();
		autoRecoverTaskMaxTimes = ServerEnv.getAutoRecoverTaskMaxTimes();
		autoRecoverTaskInterval = ServerEnv.getAutoRecoverTaskInterval();
		autoRecoverTaskRedoAll = ServerEnv.getAutoRecoverTaskRedoAll();
		isEnableTaskDuration = ServerEnv.isEnableTaskDuration();
		// These three flags come from ReportEnv rather than ServerEnv.
		isAdhoc = ReportEnv.isWebAdHoc();
		isLive = ReportEnv.isLive();
		enableJDashboard = ReportEnv.isDashBoard();
		// adhoc becomes true only for a positive ad hoc user value; zero or a negative value gives
		// false.
		if(ServerEnv.getAdHocUser() > 0){
			adhoc = true;
		}
		else{
			adhoc = false;
		}
		// Converts the current scheme name through authSchemes, so "Basic" is stored as 0 and
		// "Digest" as 1.
		Integer authscheme=((Integer)authSchemes.get(HttpUtil.getAuthScheme()));
	    scheme=authscheme.intValue();
	    ondemandTaskInitPriority = ServerEnv.getOndemandTaskInitPriority();
	    scheduleTaskInitPriority = ServerEnv.getScheduleTaskInitPriority();
	    isMarkUnviewdResult = ServerEnv.isMarkUnviewedResultVersion();
	    enablePLS = ServerEnv.isEnablePLStoVersion();
	    helpDocProp = ServerEnv.getHelpDocProperties();
	}


	/**
	 * 获取 hasDbOption 。 
	 * @return hasDbOption
	 */
	public boolean hasDbOption() {
		return hasDbOption ;
	}

	/**
	 * 获取 hasEncoding 。 
	 * @return hasEncoding
	 */
	public boolean hasEncoding() {
		return hasEncoding ;
	}

	/**
	 * 获取 isShowNameWithPostfix 。 
	 * @return isShowNameWithPostfix
	 */
	public boolean isShowNameWithPostfix() {
		
		// Reads ServerEnv on each call rather than the field captured in init, so a changed
		// setting takes effect immediately.
		return ServerEnv.isShowNameWithPostfix();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#usePermissionDialog()
	 */
	public boolean usePermissionDialog() {
		return usePermissionDialog;
	
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#hasStyleGroupOption()
	 */
	 
	public boolean hasStyleGroupOption() {
		
		
		return hasStyleGroupOption;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#hasConvertEncOption()
	 */
	public boolean hasConvertEncOption() {
		
		return hasConvertEncOption;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#hasTaskListener()
	 */
	public boolean hasTaskListener() {
		
		return hasTaskListener;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToApplet()
	 */
	public boolean getToApplet() {
		
		return getToApplet;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToHtml()
	 */
	public boolean getToHtml() {
		
		return getToHtml;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToPdf()
	 */
	public boolean getToPdf() {
		
		return getToPdf;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToText()
	 */
	public boolean getToText() {
		
		return getToText;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToExcel()
	 */
	public boolean getToExcel() {
		
		return getToExcel;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToPs()
	 */
	public boolean getToPs() {
		
		return getToPs;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToRtf()
	 */
	public boolean getToRtf() {
		
		return getToRtf;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToXML()
	 */
	public boolean getToXML() {
		
		return getToXML;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToDHTML()
	 */
	public boolean getToDHTML() {
		
		return getToDHTML;
	}
	
	public boolean getToWST() {
		
		// init never assigns this field, so the method returns its initializer value, true.
		return getToWST;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#hasNewWindowSameName()
	 */
	public boolean hasNewWindowSameName() {
		

		// Hardwired to true; no configuration is consulted.
		return true;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#needSecurity()
	 */
	public boolean needSecurity() {
		return needSecurity;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#isShowVersionParamContents()
	 */
	public boolean isShowVersionParamContents() {
			return isShowVersionParamContents;
	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#isPublishTempToVersion()
	 */
	public boolean isPublishTempToVersion() {
		return isPublishTempToVersion;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#isPublishTempToVersion(java.lang.String)
	 */
	public boolean isPublishTempToVersion(String saveTaskName) {
		
		// Pipeline mode turns publishing off for names ending in html or htm. With pipeline on,
		// "sales.html" gives false, while "sales.pdf" and a null name fall through to the
		// configured value. The match is case-sensitive, so "SALES.HTML" also falls through.
		if(saveTaskName!=null&&isPipeline()&&(saveTaskName.endsWith("html")||saveTaskName.endsWith("htm")))
			return false;
		return isPublishTempToVersion();
	}
	
	/**
	 * Read by isPublishTempToVersion(String) to decide whether HTML output skips publishing.
	 */
	public boolean isPipeline() {
		return isPipeline;
	}	
	
	/**
	 * 返回报表运行的超时时间
	 * @return reportWaitTimeouts
	 */
	public long getReportWaitTimeouts() {
		return reportWaitTimeouts;
	}
	
	/**
	 * Serves the six keys cached in init by exact, case-sensitive match, and any other key gives
	 * the empty string. key must be non-null because key.equals is called on it.
	 */
	public String getJSPWebAppName(String key){
		if(key.equals("jsp.webapp.sendfile"))
			return sendfileJSPWebApp;
		else if(key.equals("monitor.server.web.url"))
			return monitorServerWebURL;
		else if(key.equals("jsp.webapp.adhocreport"))
			return adhocReportJSPWebApp;
		else if(key.equals("jsp.webapp.dhtml"))
			return dhtmlWebServletPath;
		else if(key.equals("jsp.webapp.dhtmljsp"))
			return dhtmlWebJspPath;
		else if(key.equals("jsp.webapp.help"))
			return helpWebServletPath;
		return "";
	}

	
	public String getAdhocServletPath() {
		return adhocServletPath;
	}

	public String getAdhocJspPath() {
		return adhocJSPPath;
	}

	public String getJRServletPath() {
		return jrservletPath;
	}

	/**
	 * 获取是否存在即席报表用户。
	 * @return adhoc
	 */
	public boolean getAdHoc() {
		return adhoc;
	}

	/**
	 * 获取当前的认证方式：0 为 Basic，1 为 Digest
	 * @return scheme
	 */
	public int getActiveRealmScheme() {
		return scheme;
	}

	/**
	 * 获取在运行时中指定的缺省编码
	 * @return engineDefEncoding
	 */
	public String getEngineDefaultEncoding() {
		return engineDefEncoding;
	}

	/**
	 * 获取是否使用相对的 Web 应用路径。
	 * @return useRelativeAppUrl
	 */
	public boolean useRelativeWebAppUrl() {
		return useRelativeAppUrl;
	}
	/**
	 * 获取 isEnableDynamicResource 。 
	 * @return isEnableDynamicResource
	 */
	public boolean isEnableDynamicResource() {
		return isEnableDynamicResource;
	}

	/**
	 * 获取 showCatalogNode 。 
	 * @return showCatalogNode
	 */
	public boolean showCatalogNode() {
		return showCatalogNode ;
	}

	/**
	 * 获取 webSiteUrl 。 
	 * @return webSiteUrl
	 */
	public String getWebSiteUrl() {
		return webSiteUrl ;
	}

	/**
	 * 获取 helpUrl 。 
	 * @return helpUrl
	 */
	public String getHelpUrl() {
		return helpUrl ;
	}
	public String getHelpPage(String key) {
		// Looks the key up in the help-document properties captured in init; a key that is not
		// present gives null.
		return (String)helpDocProp.getProperty(key);
	}

	/**
	 * 获取 tutorialUrl 。 
	 * @return tutorialUrl
	 */
	public String getTutorialUrl() {
		return tutorialUrl ;
	}

	public String getSkinDir() {
		// Asks ServerEnv with a null request on each call instead of returning the skinDir field
		// captured in init.
		return ServerEnv.getSkinDir(null);
	}

	public String getSkinDir(HttpServletRequest req) {
		return ServerEnv.getSkinDir(req);
	}

	/**
	 * 获取选择器文件夹的根路径
	 * @return rootDirOfFolderSelector
	 */
	public String getRootDirOfFolderSelector() {
		return rootDirOfFolderSelector;
	}
	
	public boolean isEnableRoleBasedAuthorization() {
		// This getter and the other advanced-configuration getters walk from the HTTP report
		// server through its admin and config services on every call, so they reflect the current
		// setting rather than a snapshot.
		return (HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isEnableRoleBasedAuthorization());
	}
	
	public boolean isEnableDispalyUserPermissionUI() {
		return (HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isEnableDispalyUserPermissionUI());
	}
	
	/**
	 * 获取是否显示角色的权限界面
	 * @return 
	 */
	public boolean isEnableDispalyRolePermissionUI() {
		return (HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isEnableDispalyRolePermissionUI());
	}
	
	/**
	 * 获取是否显示组的权限界面
	 * @return 
	 */
	public boolean isEnableDispalyGroupPermissionUI() {
		return (HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isEnableDispalyGroupPermissionUI());
	}
	
	/**
	 * 获取多值参数的值之间的分隔符
	 * @return delimiter
	 */
	public String getMultipleParameterValuesDelimiter() {
		return delimiter;
	}

	/**
	 * 从最后登记的地址开始查找第一个可用的监控地址，无效的地址被移除；
	 * 若没有可用地址且本机不是集群管理服务器，则向集群管理服务器获取。
	 * @return 监控地址，可能为 null
	 */
	public String getMonitoringWebURL() {
		String url=null;
		// Holding the lock across validation keeps other threads from adding or removing entries
		// during the scan.
		synchronized (add) {
			// Scanning downward means removing index i never shifts an entry that has not been
			// visited yet. For example, with [a, b, c] where c is invalid and b is valid, c is
			// removed, b is returned, and a is never checked.
			for(int i=add.size()-1;i>=0;i--){
				String _url=(String)add.get(i);
				if(HttpUtil.isValidMonitoringURL(_url)){
					url=_url;
					break;
				}else{
					add.remove(i);
				}
			}
		}
		if(url==null&&!ServerEnv.isClusterAdminServer())
			url=HttpUtil.getValidMonitoringURL(ServerEnv.getClusterAdminHost(),ServerEnv.getClusterAdminRMIPort());
		
		return url;
	}
	public void setMonitoringWebURL(String url){
		synchronized (add) {
			// Duplicate URLs are ignored, so each URL appears at most once and getMonitoringWebURL
			// checks it only once per scan.
			if (!add.contains(url)) {
				add.add(url);
			}
		}

	}
	public boolean isEnableMonitorLink(){
		return enableMonitorLink;
	}
	
	/**
	 * 获取任务自动恢复的最大次数
	 * @return autoRecoverTaskMaxTimes
	 */
	public int getAutoRecoverTaskMaxTimes() {
		return autoRecoverTaskMaxTimes;
	}

	/**
	 * 获取任务自动恢复的时间间隔
	 * @return autoRecoverTaskInterval
	 */
	public long getAutoRecoverTaskInterval() {
		return autoRecoverTaskInterval;
	}
	/**
	 * 获取自动恢复时是否重做全部任务。
	 * @return autoRecoverTaskRedoAll 
	 */
	public boolean getAutoRecoverTaskRedoAll() {
		return autoRecoverTaskRedoAll;
	}
	/**
	 * 获取是否启用任务持续时间。
	 * @return isEnableTaskDuration 
	 */
	public boolean isEnableTaskDuration(){
		return isEnableTaskDuration;
	}
	
	/**
	 * 获取 isAdhoc 。 
	 * @return isAdhoc
	 */
	public boolean isWebAdHoc() {
		return isAdhoc;
	}
	
	/**
	 * 获取 isLive 。 
	 * @return isLive
	 */
	public boolean isLive() {
		return isLive;
	}

	public int getOndemandTaskInitPriority(){
		return ondemandTaskInitPriority;
	}
	
	public int getScheduleTaskInitPriority(){
		return scheduleTaskInitPriority;
	}
	
	/**
	 * 获取任务队列已满时是否提示
	 * @return 
	 */
	public boolean isPromptTaskQueueFull() {
		return (HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isPromptTaskQueueFull());
	}
	
	/**
	 * 获取动作队列已满时是否提示
	 * @return 
	 */
	public boolean isPromptActionQueueFull(){
		return (HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isPromptActionQueueFull());
	}
	
	public boolean isMarkUnviewedResultVersion(){
		return isMarkUnviewdResult;
	}

	/**
	 * 获取是否启用页面级安全
	 * @return enablePLS
	 */
	public boolean isEnablePageLevelSecurity() {
		return enablePLS;
	}
	/**
	 * 获取是否启用Jdashboard
	 * @return enableJDashboard
	 */
	public boolean isEnableJDashboard() {
		return enableJDashboard;
	}
}
