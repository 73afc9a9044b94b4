/*
 * Builds the state for running a report straight from one HTTP request. The constructor copies the
 * request parameters into a Properties map, then fills in defaults and derived entries in a fixed
 * order: context, resource versions, database settings, report info, view style, locale and
 * accessibility flags. Everything is then handed to ParamsController. The same map is both input
 * and output: put writes defaults back into it, and the path getters later turn it into query
 * strings for runReport.jsp, getRptParam.jsp and getCatRptsNew.jsp. Later init steps read fields
 * set by earlier ones, so their order must stay.
 */
package jet.server.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import jet.cs.util.APIUtil;
import jet.server.api.ParamInfo;
import jet.server.api.PathInfo;
import jet.server.api.ReportInfo;
import jet.server.api.RptServerException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.nls.NlsClientResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class DirectRunController {
	private HttpRptServer httpRptServer;
	private String user;
	private Properties properties;
	/**
	 * global object to get current locale
	 */
	private NlsClientResource nlsClientResource = null;
	private PropertyMessageResourcesFactory resourceFactory = null;
	private Properties userPreference = null;
	long currentTime = System.currentTimeMillis();

	private ParamsController paramsController;

	private String catalogPath;
	private String reportPath;
	private String catalogVersion;
	private String reportVersion;
	private String resourceFolder = "";
	private String resultType;
	private int pageStyle;
	private String reportSheet;
	private String reportSheetName = null;
	private String engineID;

	//DB Config
	private Properties dbConfig;

	private ReportInfo reportInfo = null;

	private Locale reportLocale;

	private boolean useSection508;

	/**
	 * initContext must run first because it sets properties, user and httpRptServer, which the
	 * later steps read. initDbConfig must run before initReportInfo because the dbConfig map is
	 * passed to getReportInfo. Any exception is printed and rethrown, so a failed construction
	 * yields no controller.
	 */
	public DirectRunController(HttpServletRequest request) throws Exception {
		dbConfig = new Properties();

		try {
			initContext(request);
			initResource();

			initDbConfig();

			initReportInfo();

			initStyle();
			initNLS();

			initOther();

			// status 1 for result type 8, otherwise 0
			int reportStatus = APIUtil.parseInt(resultType) == 8 ? 1 : 0;
			paramsController = ParamsController.make(httpRptServer, reportInfo, reportStatus, reportLocale, user, properties, currentTime, 0);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Marks the request as a direct run. When useSection508 is true in the request, it also forces
	 * accessible output: HTML tables, relative font sizes and a non-applet chart. These are
	 * written into properties, so they travel in the query built by getRunReportPath.
	 */
	private void initOther() {

		put("currentCalendar", "");
		put("is_direct_run", "true");
		put("flag", "dropdown");
		useSection508 = APIUtil.getBoolean((String)get("useSection508"));
		if (useSection508) {
			put("jrs.use_section508_output", "true");
			put("jrs.use_html_table", "true");
			put("jrs.relative_font_size", "true");
			put("jrs.is_applet_chart", "false");
			put("jrs.format_chart", "0");
		}
	}

	/**
	 * Language plus country gives both; language alone goes through ServerUtil.getLocale;
	 * otherwise the client locale is used. A country without a language is ignored: with only
	 * jrs.rpt_country=CA, the client locale wins and its country replaces CA. Both parts are then
	 * written back.
	 */
	private void initNLS() throws RptServerException {

		String reportCountry = (String)get("jrs.rpt_country");
		String reportLanguage = (String)get("jrs.rpt_language");

		reportLocale = reportLanguage != null ? reportCountry != null ? new Locale(reportLanguage, reportCountry) : ServerUtil.getLocale(reportLanguage) : nlsClientResource.getLocale();
		put("jrs.rpt_country", reportLocale.getCountry());
		put("jrs.rpt_language", reportLocale.getLanguage());
	}

	/**
	 * Resolves the user and the server, loads the user's preferences and copies the request
	 * parameters into properties.
	 */
	private void initContext(HttpServletRequest request) throws NoSuchUserException {
		user = HttpUtil.getUser(request);
		httpRptServer = HttpUtil.getHttpRptServer(request);
		// When no server is found, the servlet context is stored as a system property, initEnv is
		// run and the lookup is retried.
		if(httpRptServer==null){
			System.getProperties().put("jreport.context",request.getSession().getServletContext());
			HttpUtil.initEnv(System.getProperties());
			httpRptServer = HttpUtil.getHttpRptServer(request);
		}

		nlsClientResource = new NlsClientResource(request);
		resourceFactory = nlsClientResource.getServerResourceFactory();
		userPreference = httpRptServer.getUserPreferenceManager().getUserPreference(user);

		// properties must be set here, before any get call, because get reads from this map.
		properties = HttpUtil.getParameters(request);

		// currTime is optional; a missing or non-numeric value is swallowed, and the field keeps
		// the time taken at construction.
		try{
			currentTime = Long.parseLong((String)get("currTime"));
		}	catch(Throwable e){}

		// Read now so initDbConfig can pass it on and initReportInfo can compare it with the
		// report's engine.
		engineID = (String)get("jrs.engine_id");
	}

	/**
	 * A missing version is replaced by the latest version number from the resource manager and
	 * written back, so jrs.report without jrs.rpt_version runs the newest version. resourceFolder
	 * becomes the report's parent path, or the catalog's when no report is given; for example
	 * /a/b.cls gives /a.
	 */
	private void initResource() throws RptServerException {
		catalogPath = (String)get("jrs.catalog");
		catalogVersion = (String)get("jrs.cat_version");

		// isEmpty treats a blank value as missing; no lookup happens without a path.
		if(isEmpty(catalogVersion) && !isEmpty(catalogPath)){
			catalogVersion = httpRptServer.getResourceManager()
				.getPathInfo(user,catalogPath).getLatestVersionNumber()+"";
			put("jrs.cat_version",catalogVersion);
		}

		reportPath = (String)get("jrs.report");
		reportVersion = (String)get("jrs.rpt_version");

		if(isEmpty(reportVersion) && !isEmpty(reportPath)){
	    //retrieve the latest report version number
    	reportVersion = httpRptServer.getResourceManager()
    												.getPathInfo(user,reportPath).getLatestVersionNumber()+"";
			put("jrs.rpt_version",reportVersion);
		}

		if(reportPath != null)
			resourceFolder = reportPath.substring(0, reportPath.lastIndexOf("/"));
		else if(catalogPath != null)
			resourceFolder = catalogPath.substring(0, catalogPath.lastIndexOf("/"));
	}

	/**
	 * The result type falls back from the request to the user's default_view_format preference,
	 * then to 1. It is written back along with the jrs.web_vw command. page_style is parsed with a
	 * default of 1.
	 */
	private void initStyle() throws RptServerException {

		resultType = (String)get("jrs.result_type");

		if(isEmpty(resultType))
			resultType = userPreference.getProperty("default_view_format");
		if(isEmpty(resultType))
			resultType = String.valueOf(1);

		put("jrs.result_type",resultType);
		put("jrs.cmd", "jrs.web_vw");
		pageStyle = APIUtil.parseInt((String)get("jrs.page_style"), 1);

		// dhtmlrptsheet is copied to rptsheet only when rptsheet is blank.
		reportSheet = (String)get("rptsheet");
		if(isEmpty(reportSheet)) {
			reportSheet = (String)get("dhtmlrptsheet");
			if(!isEmpty(reportSheet)) {
				put("rptsheet", reportSheet);
			}
		}

		// If several keys start with jrs.report_sheet, the last one the Hashtable enumeration
		// returns wins, and that order is unspecified.
		for(Enumeration e = properties.keys(); e.hasMoreElements();){
			String sheetKey = (String)e.nextElement();
			if(sheetKey.startsWith("jrs.report_sheet")){
				reportSheetName = sheetKey;
			}
		}
		if(!isEmpty(reportSheetName))
			put(reportSheetName, "true");
	}

	/**
	 * Loads the report metadata using the request's database settings.
	 */
	private void initReportInfo() throws RptServerException {

		reportInfo = httpRptServer.getReportInfo(user, catalogPath, APIUtil.parseInt(catalogVersion), reportPath, APIUtil.parseInt(reportVersion), dbConfig);

		// If the engine id differs from the report's, the request's engine is removed, and the
		// report's id replaces it in both the field and properties; a null id is simply adopted.
		if(!reportInfo.getParamEngineId().equals(engineID)){
			if(engineID != null){
				reportInfo.removeParamEngineById(engineID);
			}
			engineID = reportInfo.getParamEngineId();
			put("jrs.engine_id", engineID);
		}
		
		// The call only probes the report. A failure caused by UnknownResource becomes NLS message
		// 2150311, naming the catalog, the report and their versions; any other RptServerException
		// propagates unchanged.
		try{
			reportInfo.getAvailableLanguages();
		} catch (RptServerException e){
			if(e instanceof RptServerException && !(e.getOriginalThrowable() instanceof UnknownResource))
				throw e;
			else
				throw new RptServerException(this.getNLSMessage("2150311", (new Object[]{catalogPath,catalogVersion,reportPath,reportVersion})));
		}
	}

	/**
	 * Copies into dbConfig only the database keys present in the request, plus the engine id and
	 * the client locale. This runs before initNLS, so it sees the raw request values: with a
	 * language, the request's language and country are used; with none, both come from the client
	 * locale.
	 */
	private void initDbConfig() {

		String dbURL = (String)get("jrs.jdbc_url");
		String dbUser = (String)get("jrs.db_user");
		String dbPwd = (String)get("jrs.db_pswd");
		String dbDriver = (String)get("jrs.jdbc_driver");
		if(dbURL != null){
			dbConfig.put("jrs.jdbc_url", dbURL);
		}
		if(dbUser != null){
			dbConfig.put("jrs.db_user", dbUser);
		}
		if(dbPwd != null){
			dbConfig.put("jrs.db_pswd", dbPwd);
		}
		if(dbDriver != null){
			dbConfig.put("jrs.jdbc_driver", dbDriver);
		}
		if(engineID != null){
			dbConfig.put("jrs.engine_id", engineID);
		}
		Locale clientLocale = nlsClientResource.getLocale();
		dbConfig.put("jrs.client_locale", clientLocale);
		String rptLanguage = get("jrs.rpt_language");
		if(rptLanguage == null){
			dbConfig.put("jrs.rpt_language", clientLocale.getLanguage());
			dbConfig.put("jrs.rpt_country", clientLocale.getCountry());
		} else {
			dbConfig.put("jrs.rpt_language", rptLanguage);
			String rptCountry = get("jrs.rpt_country");
			if(rptCountry != null){
				dbConfig.put("jrs.rpt_country", rptCountry);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	<T> T get(String key) {
		return (T) properties.get(key);
	}

	void put(String key, Object value) {
		properties.put(key, value);
	}

	/**
	 * Null and whitespace-only strings both count as empty.
	 */
	static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
	/**
	 * Walks up the resource tree, trying the parent path recursively while the profile name is
	 * blank and stopping if a PathInfo is null. An empty path uses the user's DHTML
	 * dhtml.currentprofile preference, falling back to the default preference when that is blank.
	 * Any exception is logged, and null or the value found so far is returned.
	 */
	private String getProfileName(String path) {
		String profileName = null;
		try {
			if(!isEmpty(path)){
				PathInfo rptPathInfo = httpRptServer.getResourceManager().getPathInfo(user, path);
				if (rptPathInfo != null) {
					profileName = rptPathInfo.getProfileName();
					if (!isEmpty(path) && isEmpty(profileName)) {
						profileName = getProfileName(rptPathInfo.getParentPath());
					}
				}
			} else {
				UserPreferenceManager preferenceManager = httpRptServer.getUserDHTMLPreferenceManager();
				Properties preference = preferenceManager.getUserPreference(user);
				profileName = preference.getProperty("dhtml.currentprofile");
				if(profileName == null || profileName.trim().length() == 0){
					preference = preferenceManager.getDefaultUserPreference();
					profileName = preference.getProperty("dhtml.currentprofile");
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return profileName;
	}
	public String getProfileName(){
		return getProfileName(reportPath);
	}
	/**
	 * Collects every String-valued property except parameter values and the useSavedParameter,
	 * savedParameterList and change_value keys; non-String values are skipped. getResetPath turns
	 * the result into the getRptParam.jsp query.
	 */
	public Map<String, String> getHiddenFields(){

		Map<String, String> fields = new Hashtable<String, String>();

		Iterator it = properties.keySet().iterator();
		String key;
		while(it.hasNext()){
			 key = (String)it.next();

	     if(key.startsWith("jrs.param$") || key.startsWith("jrs.param.exp$")
	    		 || key.startsWith("_isMultiple_") || key.startsWith("jrs.param.isAll$")
	    		 || key.equals("useSavedParameter") || key.equals("savedParameterList")
	    		 || key.equals("change_value"))continue;{ //useSavedParameter, savedParameterList, change_value (reset param)

				Object value = get(key);
				if(value instanceof String) {
					fields.put(key, (String)value);
				}
	     }
		}
		return fields;
	}

	private String getNLSMessage(String key, Object[] para){
		return resourceFactory.getMessage(key,para);
	}

	/**
	 * For each hidden parameter, appends jrs.param$name=value, taking its first value option, to
	 * the full property query. Both name and value are escaped with HttpUtil.encodeEsc, and each
	 * pair ends with an ampersand.
	 */
	public String getRunReportPath(){

		StringBuffer sbParams = new StringBuffer();

		for(ParamInfo desc : paramsController.getParamInfos()){

			Vector values = desc.getValueOptions();

			if(paramsController.isHiddenParam(desc)){
				sbParams.append("jrs.param$" + HttpUtil.encodeEsc(desc.getName()))
					.append("=").append(HttpUtil.encodeEsc((String)values.get(0)))
					.append("&");
			}
		}

		return "runReport.jsp?" + HttpUtil.makeQuery(properties) + sbParams.toString();
	}

	//return to display results/report choices
	public String getCancelPath(){

		// When the popup_dhtml_window preference is true and the result type is 8, the path is
		// empty. Otherwise it is the catalog listing for resourceFolder at the current page style.
		if (APIUtil.getBoolean(userPreference.getProperty("popup_dhtml_window"),false) &&
				resultType.equals(String.valueOf(8))) {
					return "";
		}

		return new StringBuilder("getCatRptsNew.jsp?jrs.cmd=jrs.get_cat_rpts_new&jrs.page_style=")
		    .append(pageStyle).append("&").append("jrs.path").append("=")
			  .append(HttpUtil.encodeEsc(resourceFolder)).toString();
	}
	public String getResetPath(){
		return "getRptParam.jsp?" + HttpUtil.makeQuery((Hashtable)getHiddenFields());
	}
	public int getShownParamSize(){
		return paramsController.getShownParamSize();
	}

	public ParamsController getParamsController(){
		return paramsController;
	}
}
