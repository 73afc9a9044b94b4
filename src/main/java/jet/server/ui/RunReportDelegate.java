/*
 * Checks a report-run request before the report runs, and answers with a small JSON object
 * carrying a success flag and a message. validateParams is the public entry point; it runs the
 * private check and turns anything thrown into a failure object. The private check reads the
 * request parameters into one Properties table. It fills in defaults, checks sheets, generators,
 * data sources, background timing, resolution, archiving and expiry, and rewrites many of those
 * keys in place. Each check that fails returns at once through buildJsonStr, and later checks
 * never run. The last step passes the prepared table to the report's own validateParameter.
 */
package jet.server.ui;

import com.mirevo.web.beans.DataSourceDef;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.JSvrResource;
import jet.cs.util.APIUtil;
import jet.exception.InvalidParameterException;
import jet.server.api.PageSecurityException;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.cluster.ClusterService;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.TaskCancellationException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.HtmlEncoder;
import jet.server.util.Json;

public class RunReportDelegate extends ReportPageDelegate
{

    /**
     * Adds no behaviour of its own; whatever the superclass constructor does, including any
     * NoPrivilegeException, passes straight to the caller.
     */
    public RunReportDelegate(ServletContext application, HttpServletRequest request, HttpServletResponse response) throws NoPrivilegeException
	{
		super(application, request, response);
	}

	/**
	 * Never throws. Any Throwable from the private check, including unchecked ones, becomes
	 * {"success":false,"customMsg" :...} with the throwable's message. The object has the same
	 * shape buildJsonStr produces.
	 */
	public String validateParams(){
		String jsonStr="";
		try{
			jsonStr=_validateParams();
		}catch(Throwable t){
			String alertedMessage= t.getMessage();
			StringBuffer failedBuf=new StringBuffer();
			failedBuf.append("{\"success\":false");
			failedBuf.append(",\"customMsg\" :" + Json.toJson(alertedMessage));
			failedBuf.append("}");
			return failedBuf.toString();
		}
		
		return jsonStr;
	}
	
	private String _validateParams() throws Exception
	{	    
		String customMsg="";
		boolean isSuccess=true;
		List engineErrorsList = null;
		HttpRptServer httpRptServer=null;
		ClusterService clusterServ=null;
		boolean isDashboardReport=false;
		// ht is the working parameter set for the rest of the method; most steps below read it and
		// write back into it.
		HttpSession session=request.getSession();
		Properties ht=HttpUtil.getParameters(request);
		// A request may point at parameters stashed in the session under an id. The attribute is
		// removed once read, so each stash can be used only once. Its entries are merged only if
		// it is a Properties, and putAll lets them overwrite request values that share a key.
		if(ht.get("urlparamsid") instanceof String)
		{
			String urlParamsId=(String)ht.remove("urlparamsid");
			Object urlParams=session.getAttribute(urlParamsId);
			session.removeAttribute(urlParamsId);
			if(urlParams instanceof Properties)
			{
				ht.putAll((Properties)urlParams);
			}
		}
		String direct=(String)ht.get("is_direct_run");		
		boolean isTryView=APIUtil.getBoolean(direct);
		boolean isRunViaUI=APIUtil.getBoolean((String)ht.get("is_adrun_via_ui"));
		// For runs started through the UI, each output option the form did not send gets a fixed
		// default. A value that is present, even an empty one, is left as it is.
		if(isRunViaUI)
		{
			if(ht.get("jrs.no_margin_html")==null)
				ht.put("jrs.no_margin_html","false");
			if(ht.get("jrs.is_multi_files")==null)
				ht.put("jrs.is_multi_files","true");
			if(ht.get("jrs.embedded_css")==null)
				ht.put("jrs.embedded_css","false");
			if(ht.get("jrs.has_hyperlink")==null)
				ht.put("jrs.has_hyperlink","true");
			if(ht.get("jrs.has_page_number")==null)
				ht.put("jrs.has_page_number","true");
			if(ht.get("jrs.relative_font_size")==null)
				ht.put("jrs.relative_font_size","false");
			if(ht.get("jrs.drilldown")==null)
				ht.put("jrs.drilldown","false");
			if(ht.get("jrs.use_html_table")==null)
				ht.put("jrs.use_html_table","false");
			// If the Section 508 key is present with any value, relative font size and HTML table
			// output are forced to true. This overrides any value set above or sent by the client.
			if(ht.get("jrs.use_section508_output")==null)
				ht.put("jrs.use_section508_output","false");
			else{
				ht.put("jrs.relative_font_size","true");
				ht.put("jrs.use_html_table","true");
			}			
			if(ht.get("jrs.no_margin_pdf")==null)
				ht.put("jrs.no_margin_pdf","false");
			if(ht.get("jrs.toc_pdf")==null)
				ht.put("jrs.toc_pdf","false");
			if(ht.get("jrs.drilldown_pdf")==null)
				ht.put("jrs.drilldown_pdf","false");
			if(ht.get("jrs.pdf_encrypt")==null)
				ht.put("jrs.pdf_encrypt","false");		
			if(ht.get("jrs.has_pdf_permis_pasw")==null)
				ht.put("jrs.has_pdf_permis_pasw","false");
			if(ht.get("jrs.pdf_check_enablecopy")==null)
				ht.put("jrs.pdf_check_enablecopy","false");
			if(ht.get("jrs.pdf_check_enableaccess")==null)
				ht.put("jrs.pdf_check_enableaccess","false");
			if(ht.get("jrs.pdf_sign")==null)
				ht.put("jrs.pdf_sign","false");
			if(ht.get("jrs.excel2000")==null)
				ht.put("jrs.excel2000","false");
			if(ht.get("jrs.excel_layout")==null)
				ht.put("jrs.excel_layout","false");
			if(ht.get("jrs.has_shapes")==null)
				ht.put("jrs.has_shapes","false");
			if(ht.get("jrs.excel_advanced")==null)
				ht.put("jrs.excel_advanced","false");
			if(ht.get("jrs.print_gridlines")==null)
				ht.put("jrs.print_gridlines","false");
			if(ht.get("jrs.is_norm_txt")==null)
				ht.put("jrs.is_norm_txt","true");		
			if(ht.get("jrs.is_quotemark")==null)
				ht.put("jrs.is_quotemark","false");
			if(ht.get("jrs.is_repeat")==null)
				ht.put("jrs.is_repeat","false");			
			if(ht.get("jrs.txt_compress")==null)
				ht.put("jrs.txt_compress","false");
			if(ht.get("jrs.hasHeadFoot")==null)
				ht.put("jrs.hasHeadFoot","false");
			if(ht.get("jrs.best_editing_rtp")==null)
				ht.put("jrs.best_editing_rtp","false");
			if(ht.get("jrs.no_margin_rtf")==null)
				ht.put("jrs.no_margin_rtf","false");

			if(ht.get("jrs.is_only_data")==null)
				ht.put("jrs.is_only_data","false");
			if(ht.get("jrs.no_margin_ps")==null)
				ht.put("jrs.no_margin_ps","false");
			if(ht.get("jrs.frameapplet")==null)
				ht.put("jrs.frameapplet","false");
			if(ht.get("jrs.zip_applet_result")==null)
				ht.put("jrs.zip_applet_result","false");
		}
		String lang = (String) ht.get("jrs.rpt_language");
		String country = (String) ht.get("jrs.rpt_country");
		// Missing report language or country is taken from the client resource locale, or from the
		// JVM default locale when that is null; values the client sent are kept.
		Locale locale = nlsClientResource.getLocale();
		if(locale==null)
			locale=Locale.getDefault();
		if(lang==null)
			ht.put("jrs.rpt_language",locale.getLanguage());
		if(country==null)
			ht.put("jrs.rpt_country",locale.getCountry());
		{
			String cat = (String) ht.get("jrs.catalog");
			String rptName = (String) ht.get("jrs.report");
			// Versions fall back to -1 when the parameter is absent or not a number.
			int catVer = APIUtil.parseInt((String)ht.get("jrs.cat_version"),-1);
			int rptVer = APIUtil.parseInt((String)ht.get("jrs.rpt_version"),-1);
			
			String paramEngineID = (String)ht.get("jrs.engine_id");

			try
			{				
				httpRptServer=HttpUtil.getHttpRptServer(request);
				clusterServ=httpRptServer.getClusterService();
				String user=HttpUtil.getUser(request);
				String rst=null;
				Properties additionalHt = null;
				// An engine id from the request is handed to getReportInfo only through
				// additionalHt; with no id, null is passed and no extra properties are sent.
				if(paramEngineID !=  null){
					additionalHt = new Properties();
					additionalHt.put("jrs.engine_id",paramEngineID);
				}
				ReportInfo rptInfo=httpRptServer.getReportInfo(user,cat,catVer,rptName,rptVer,additionalHt);
				int rstTp=0;
				// Dashboard reports skip the engine-id, result-type and sheet logic below, so for
				// them rstTp stays 0.
				isDashboardReport=httpRptServer.getResourceManager().getPathInfo(user,rptName).isJDashboard();
				if(!isDashboardReport)
				{
					Vector sheets = rptInfo.getReportSheetInfos();
					if(paramEngineID ==null){
						paramEngineID = rptInfo.getParamEngineId();

						// set engine id "jrs.engine_id" only when a new id is generated
						if(paramEngineID != null){
							ht.put("jrs.engine_id",paramEngineID);
						}
					}

					// rstTp is the result type parsed straight from the request, defaulting to 0.
					// On a remote server a type of 0 is treated as 8, which then turns on the
					// background and resolution checks further down.
					rstTp=APIUtil.parseInt((String)ht.get("jrs.result_type"),0);
					if (HttpUtil.isRemoteServer() && rstTp == 0)
						rstTp = 8;
					String sheetName=null;
					Enumeration e=ht.keys();
					while(e.hasMoreElements())
					{
						final String key=(String)e.nextElement();
						// The sheet name is the text after the first "$" in the key, so
						// "jrs.report_sheet$Sales" gives "Sales"; a key with no "$" gives the
						// whole key, because indexOf returns -1 and substring starts at 0.
						if(key.startsWith("jrs.report_sheet"))
						{
							sheetName=key.substring(key.indexOf("$")+1);
							if (sheetName != null)
							{
								for (int j = 0; j < sheets.size(); j++)
								{
									ReportSheetInfo sheetInfo = (ReportSheetInfo) sheets.get(j);
									if (sheetName.equals(sheetInfo.getName()))
									{
										// For a matching sheet that is not a bursting report, the
										// scan stops. A bursting sheet is accepted only with
										// result type 8; any other type fails the whole request.
										if (!sheetInfo.isBurstingReport())
											break;
										if( rstTp != 8)
										{
											isSuccess=false;
											customMsg=getNLSMessage("2221675");
											return buildJsonStr(isSuccess, customMsg);
										}
									}
								}
							}
						}
					}
				}
				// Parameter values are checked before the generator check. A non-empty list of
				// invalid generators builds one message per generator name, appended together, and
				// stops the run.
				checkParamValues(ht);
				Vector invalidGen=getInvalidParamGen(ht);
				if(invalidGen !=null &&invalidGen.size()>0){
					isSuccess=false;
					for(int i=0;i<invalidGen.size();i++){
						String genName=(String)invalidGen.elementAt(i);
						customMsg +=getNLSMessage("2150326",new Object[]{genName});
					}
					return buildJsonStr(isSuccess, customMsg);
				}

				// dsName is a semicolon-separated list of data source names. Its per-source keys
				// use the name with spaces turned to underscores, so "Order DB" reads
				// "Order_DB_user", "Order_DB_pswd" and so on. Most of those keys are removed from
				// ht once consumed.
				String dsNames=(String)ht.remove("dsName");
				if(dsNames != null){
					java.util.Hashtable dsht = new java.util.Hashtable();
					StringTokenizer strDS = new StringTokenizer(dsNames,";");
					String catrespath="", catds="",version="",jndids="",dsuser="",dspswd="";
					String dsNameKey="";
					String dstemp=null;
					String dsURL="";
					String dsDriver="";
					while (strDS.hasMoreTokens()) {
						dsNames = (String) strDS.nextToken();
						dsNameKey=dsNames.replace(' ','_');
						dstemp=dsNameKey+"_use_default_ds_user";

						dsuser=(String)ht.remove(dsNameKey+"_user");
						dspswd=(String)ht.remove(dsNameKey+"_pswd");
						DataSourceDef dsDef=null;
						boolean useDefault=false;
						// useDefault is true only when the flag key is present and true; a missing
						// flag means the user and password from the request are used.
						if(ht.containsKey(dstemp)) useDefault=APIUtil.getBoolean((String)ht.remove(dstemp));
						if (useDefault)
						{
							dsht.put("jrs.use_def_ds_pswd", "true");
						}
						else{
							dsht.put("jrs.use_def_ds_pswd", "false");
							dsht.put("jrs.ds_user", dsuser);
							dstemp=dsNameKey+"_use_new_pswd";
							// The replacement password is read with get rather than remove, so its
							// key stays in ht.
							if(ht.containsKey(dstemp)&&APIUtil.getBoolean((String)ht.remove(dstemp))){
								dsht.put("jrs.use_new_ds_pswd", "true");
								dspswd=(String)ht.get(dsNameKey+"_new_pswd");
								dsht.put("jrs.new_ds_pswd", dspswd);
							}
							else{
								dsht.put("jrs.ds_pswd", dspswd);
							}
						}

						jndids=(String)ht.remove(dsNameKey+"_jndids");
						// A blank or missing JNDI name means a direct connection described by URL
						// and driver; otherwise the JNDI name alone is recorded.
						if (jndids == null || jndids.trim().length() <= 0)
						{
							dstemp=dsNameKey+"_url";
							dsURL=(String)ht.remove(dstemp);
							if (dsURL != null)
								dsht.put("jrs._ds_url", dsURL);
	
							dstemp=dsNameKey+"_driver";
							dsDriver=(String)ht.remove(dstemp);
							if (dsDriver != null)
								dsht.put("jrs._ds_driver", dsDriver);

							if (!useDefault)
								dsDef = new DataSourceDef(dsNames, dsuser, dspswd, dsURL, dsDriver);
						}
						else
						{
							dsht.put("jrs.jndi_datasource", jndids);
							if (!useDefault)
								dsDef = new DataSourceDef(dsNames, dsuser, dspswd, jndids);
						}
						dsht.put("jrs.catalog_datasource", dsNames);
						// The per-source settings are serialized as a query string, escaped, and
						// stored under "jrs.ds_prop" plus the unaltered name. dsht is then cleared
						// so the next source starts from an empty table.
						dstemp = HttpUtil.makeQuery(dsht);
						dstemp = HttpUtil.encodeEsc(dstemp);
						ht.put("jrs.ds_prop" + dsNames, dstemp);
						dsht.clear();
					}
				}

				String dhtmlRes=null;
				if( rstTp == 8)
				{
					// In background mode the timeout is hours, minutes and seconds summed into
					// seconds and must lie from 1 to 28800 (eight hours). For example 0 h 15 m 0 s
					// gives (0*60+15)*60+0 = 900 and passes. A missing or non-numeric part fails,
					// because parseInt throws.
					boolean isBackgroundMode = APIUtil.getBoolean((String)ht.get("jrs.background.mode"),false);
					if (isBackgroundMode)
					{
						String strBgHour = (String)ht.get("jrs.background.hours");
						String strBgMin = (String)ht.get("jrs.background.minutes");
						String strBgSec = (String)ht.get("jrs.background.seconds");
						int bgHour = 0, bgMin = 15, bgSec = 0, maxTimeout = 28800;
						boolean isValidTimeout = true;
						try
						{
							bgHour = Integer.parseInt(strBgHour);
							bgMin = Integer.parseInt(strBgMin);
							bgSec = Integer.parseInt(strBgSec);
							int bgTimeout = ((bgHour*60)+bgMin)*60 + bgSec;
							if ((bgTimeout < 1) || (bgTimeout > maxTimeout))
								isValidTimeout = false;
						}
						catch (NumberFormatException e)
						{
							isValidTimeout = false;
						}
						if (!isValidTimeout)
						{
							isSuccess=false;
							customMsg=getNLSMessage("22221069");
							return buildJsonStr(isSuccess, customMsg);
						}
					}

					// The DHTML resolution may be absent; if present it must parse as an integer
					// no greater than 500.
					dhtmlRes=(String)ht.get("jrs.dhtml_resolution");
					if (dhtmlRes != null)
					{
						try
						{
							int intTemp = Integer.parseInt(dhtmlRes);
							if (intTemp > 500)
							{
								isSuccess=false;
								customMsg= getNLSMessage("2221505");// Resolution must be no greater than 500 dpi
								return buildJsonStr(isSuccess, customMsg);
							}
						}
						catch (NumberFormatException e)
						{
							isSuccess=false;
							customMsg= getNLSMessage("2221504"); //The initial page resolution is not a number
							return buildJsonStr(isSuccess, customMsg);
						}
					}
				}

				// The engine id is dropped from the report info for studio reports run with result
				// type 8 or 0, and for dashboard reports. In every case it is dropped only if an
				// id is known. Because && binds tighter than ||, a dashboard report qualifies
				// whatever its result type.
				boolean isWebReport =  httpRptServer.getResourceManager().getPathInfo(user,rptName).isStudioReport();
				if ((isWebReport && (rstTp==8 || rstTp == 0) || isDashboardReport) && paramEngineID !=null){
					rptInfo.removeParamEngineById(paramEngineID);
				}

				boolean hasPreferredServer=false;
				String serverName=null;
				// A preferred server is recorded only when a cluster service exists and the form
				// sent "specifyAServer"; its name comes from "serverJumpMenu".
				if(clusterServ!=null&&ht.getProperty("specifyAServer")!= null)
				{
					hasPreferredServer=true;
					serverName=ht.getProperty("serverJumpMenu");
				}

				if(hasPreferredServer)
				{
					ht.put("jrs.the_name_of_preferred_server",serverName);
				}

				// Boolean.valueOf treats a missing value, or anything but "true" ignoring case, as
				// false, so archiving is off by default.
				boolean auto_archive=Boolean.valueOf((String)ht.get("jrs.auto_archive")).booleanValue();
				if(auto_archive){
					String result_location=null;
					boolean retN=true,retU=true;
					boolean hasPermission=true;
					String errMsg = getNLSMessage("2221433");

					// A missing or non-numeric archive location throws NumberFormatException here.
					// The outer Throwable catch turns that into a failure carrying the exception
					// message.
					int archive_location=Integer.valueOf((String)ht.get("jrs.archive_location")).intValue();
					String archive_destination="";

					String nodeName=null;
					String[] fdFile = {"",""};
					// Location 1 is the user's own area. The folder part is prefixed with
					// "/USERFOLDERPATH/" and the user name, and the rewritten full path replaces
					// the submitted destination. A destination with no file name part fails.
					if(archive_location==1){
						archive_destination= (String)ht.get("jrs.archive_my_destination");
						fdFile=APIUtil.getLogicalFolderAndName(archive_destination);
						if(fdFile[1]==null||fdFile[1].length()==0){
							isSuccess=false;
							customMsg=getNLSMessage("2150327");
							return buildJsonStr(isSuccess, customMsg);
						}
						fdFile[0]="/USERFOLDERPATH/"+user+fdFile[0];
						nodeName=fdFile[0]+"/"+fdFile[1];//file paths should always be seperated w/ "/"
						ht.put("jrs.archive_my_destination",nodeName);//<--with user folder path

					} else if(archive_location==2){
						archive_destination=(String) ht.get("jrs.archive_public_destination");
						fdFile=APIUtil.getLogicalFolderAndName(archive_destination);
						if(fdFile[1]==null||fdFile[1].length()==0){
							isSuccess=false;
							customMsg=getNLSMessage("2150327");
							return buildJsonStr(isSuccess, customMsg);
						}

						nodeName= fdFile[0]+"/"+fdFile[1];
						ht.put("jrs.archive_public_destination",nodeName);

					}else{
						//check if the user has write permission on the report itself.
						hasPermission = httpRptServer.getResourceManager().checkPermission(user,rptName,Permissions.P_WRITE);
						if(!hasPermission){
							isSuccess=false;
							customMsg=errMsg+ HtmlEncoder.encode(rptName);
							return buildJsonStr(isSuccess, customMsg);
						}
						ht.put("jrs.maxversion",ht.remove("resultMaxVersionAmount"));
					}


					// fdFile stays {"",""} for locations other than 1 and 2, so the folder checks
					// are skipped for them. The folder must not be dynamic.
					if(fdFile[0]!=null&&fdFile[0].length()!=0){
						try{
							PathInfo fdPathInfo= httpRptServer.getResourceManager().getPathInfo(user,fdFile[0]);
							if(fdPathInfo.isDynamic()){
								isSuccess=false;
								customMsg=getNLSMessage("2150328");
								return buildJsonStr(isSuccess, customMsg);
							}
						}catch(RptServerException e)
						  {
							  // An UnknownResource cause is ignored and the checks go on. Other
							  // causes record a failure message but do not return here, so later
							  // checks can still replace it.
							  Throwable t = e.getCause();
							  if(!(t instanceof UnknownResource)){
								  isSuccess=false;
							  	  customMsg=e.getMessage();
							  }
						  }

						// Being refused the folder's real path fails the request just below,
						// through retN. An unknown folder is only logged and leaves
						// result_location null.
						try{
							result_location=httpRptServer.getResourceManager().getRealPathOfNode(user,fdFile[0]);
						} catch(NoPrivilegeException e){
							retN=false;
						} catch(UnknownResource e){
							ServiceLogger.logError(JSvrResource.getDebug(3610008,fdFile[0]),3);
						}
					}
					
					if(!retN){
						isSuccess=false;
						customMsg=getNLSMessage("2150329");
						return buildJsonStr(isSuccess, customMsg);
					}
	
					if(!retU){
						isSuccess=false;
						customMsg=getNLSMessage("2150337");
						return buildJsonStr(isSuccess, customMsg);
					}
					
					// If the target node already exists it must be a result node; a lookup error
					// is logged and the check is skipped.
					if (nodeName!=null&&nodeName.length()!=0)
					{
						try
						{
							PathInfo pathInfo = httpRptServer.getResourceManager().getPathInfo(user,nodeName);
							if(!pathInfo.isResult())
							{
								isSuccess=false;
								customMsg=getNLSMessage("2150330",new Object[]{HtmlEncoder.encode(nodeName)});
								return buildJsonStr(isSuccess, customMsg);
							}
						}catch(RptServerException e)
						{
							ServiceLogger.logError(e,3);
						}
					}
					

					// For the public area, write permission is checked on the target file first.
					// If the user or file cannot be found, the parent folder is checked instead,
					// using "/" when the folder part is empty. Errors in that second check are
					// only logged.
					if(archive_location==2){
						boolean retE=true;
						try {
							//first check if the user has permission on the current file.
							hasPermission = httpRptServer.getResourceManager().checkPermission(user,archive_destination,Permissions.P_WRITE);
						} catch(NoSuchUserException e){
							retE=false;
						} catch(UnknownResource e){
							retE=false;
						}

						if(!hasPermission){
							isSuccess=false;
							customMsg=errMsg+HtmlEncoder.encode(archive_destination);
							return buildJsonStr(isSuccess, customMsg);
						}

						if(!retE){
							//if current file is no accessible, check the parent file.
							try{
								String pathStr=fdFile[0];
								if(pathStr==null||pathStr.length()==0)
									pathStr="/";
								hasPermission = httpRptServer.getResourceManager().checkPermission(user,pathStr,Permissions.P_WRITE);
								if(!hasPermission){
									isSuccess=false;
									customMsg=errMsg+HtmlEncoder.encode(pathStr);
									return buildJsonStr(isSuccess, customMsg);
								}
							}catch(Exception e){
								ServiceLogger.logError(e);
							}
						}
					}
					// The real folder path found above is passed on under "jrs.result_loca" only
					// when the lookup succeeded.
					if(result_location!=null){
						ht.put("jrs.result_loca",result_location);
					}
				}

				// Without expiry, every expiry key is removed. With expiry, the chosen method's
				// keys are validated and the other method's keys are removed.
				boolean needExpire= APIUtil.getBoolean(ht.getProperty("jrs.need_expire"),false);
				if(!needExpire){
					ht.remove("jrs.expire_days");
					ht.remove("jrs.auto_delete_year");
					ht.remove("jrs.auto_delete_month");
					ht.remove("jrs.auto_delete_date");
				}else{
					int expireMethod = APIUtil.parseInt(ht.getProperty("jrs.auto_delete_method"),-1);

					if(expireMethod == 0){//By days
						String temp = (String)ht.get("jrs.expire_days");
						if (temp == null || temp.trim().length() <= 0 ){
							isSuccess=false;
							customMsg = getNLSMessage("2150331");
							return buildJsonStr(isSuccess, customMsg);
						}

						// A day count that is not a number falls back to -1 and is rejected like
						// any negative value.
						int tempInt = APIUtil.parseInt(temp,-1);
						if(tempInt < 0 ){
							isSuccess=false;
							customMsg = getNLSMessage("2150255");
							return buildJsonStr(isSuccess, customMsg);
						}

						ht.remove("jrs.auto_delete_year");
						ht.remove("jrs.auto_delete_month");
						ht.remove("jrs.auto_delete_date");
					} else if(expireMethod == 1){//By date
						long curDate = System.currentTimeMillis();

						// Missing date parts parse as 0. The deprecated Date constructor takes the
						// year minus 1900 and a zero-based month, so month 1 is passed as 0. The
						// expiry date must lie after the current time.
						int year = APIUtil.parseInt(ht.getProperty("jrs.auto_delete_year"),0);
						int month = APIUtil.parseInt(ht.getProperty("jrs.auto_delete_month"),0);
						int day =  APIUtil.parseInt(ht.getProperty("jrs.auto_delete_date"),0);

						Date dExpired = new Date(year-1900,month-1,day);
						long et = dExpired.getTime();

						if(et <= curDate ){
							isSuccess=false;
							customMsg = getNLSMessage("2150332");
							return buildJsonStr(isSuccess, customMsg);
						}

						ht.remove("jrs.expire_days");
					}
				}

				Properties params = null;
				params = new Properties();

				String userName = HttpUtil.getUser(request);
				UserPreferenceManager preferenceManager = httpRptServer.getUserPreferenceManager();
				preferenceManager.getUserPreference(userName);
				ht.getProperty("jrs.rpt_language");
				
				// Submit time is stamped with the current milliseconds and the wait time starts at
				// 0.
				ht.put("jrs.submit_time",String.valueOf(System.currentTimeMillis()));
				ht.put("jrs.wait_run_time",String.valueOf(0));
				boolean bCompressImage = APIUtil.getBoolean((String)ht.get("jrs.compress_chk_pdf"),false);				
				if(!bCompressImage)
				{
					// With the compress checkbox off, "-1" is written for the PDF image
					// compression setting.
					ht.put("jrs.compress_image_pdf","-1");
				}
				if(ServiceLogger.isLoggable(4,6))
					ServiceLogger.logDebug("validateParams cat:"+cat+" rptName:"+rptName,6);
				String rhost=request.getRemoteHost();
				if(rhost!=null)
					ht.put("jrs.remote_host",rhost);
				ht.put("jrs.remote_addr",request.getRemoteAddr());
				ht.put("jrs.request_url",HttpUtils.getRequestURL(request).toString());
				// rstType is parsed through HttpUtil.getResultType, separately from rstTp above,
				// and uses no remote-server substitution. A run counts as a trial unless the
				// command is exactly "jrs.web_vw".
				int rstType=HttpUtil.getResultType((String)ht.get("jrs.result_type"),0);
				String command=(String)ht.get("jrs.cmd");
				boolean isTry=true;
				if(command!=null&&command.length()>0)
					isTry=!command.equals("jrs.web_vw");
				
				// For result type 7 on a trial run, "only data" is turned on if it is missing or
				// empty.
				if(rstType==7&&isTry){
					String s = (String)ht.get("jrs.is_only_data");
					if(s==null || s.length()==0)
					{
						ht.put("jrs.is_only_data", "true");
					}
				}				
				//check permission
				String perKey=(String)ht.get("permission_key");
				String perValue=null;
				if(perKey !=null&&perKey.length()>0)
					perValue=(String)APIUtil.getTempValueFromHt(perKey);

				Properties _pro= APIUtil.parseQuery(perValue);
				// Saved permissions apply only when the server is secure and the settings ask for
				// them. The collected role, group and user properties are attached under
				// "jrs.permission_values" when present.
				if(HttpUtil.isSecure()&&APIUtil.getBoolean((String)_pro.get("jrs.define_permission"),false))
				{
					ht.put("is_schedule", "true");//to insure user get right roles,groups,users
					Hashtable[] userprop=null;
					Vector roles=getSavePrincipals("role",_pro);
					Vector groups=getSavePrincipals("group",_pro);
					Vector users=getSavePrincipals("user",_pro);

					userprop=getUserProp(users,roles,groups,_pro);
					if(userprop!=null){
						ht.put("jrs.permission_values",userprop);
					}
				}
				if(perKey !=null&&perKey.length()>0){
					APIUtil.removeTempValueInHt(perKey);
				}
				

				// Result type 1 gets the same resolution limit as type 8, read from the HTML
				// resolution key instead.
				if( rstTp == 1)
				{
					String htmlRes=(String)ht.get("jrs.html_resolution");
					if (htmlRes != null)
					{
						try
						{
							int intTemp = Integer.parseInt(htmlRes);
							if (intTemp > 500)
							{
								isSuccess=false;
								customMsg=getNLSMessage("2221505");// Resolution must be no greater than 500 dpi
								return buildJsonStr(isSuccess, customMsg);
							}
						}
						catch (NumberFormatException e)
						{
							isSuccess=false;
							customMsg= getNLSMessage("2221504"); //The initial page resolution is not a number
							return buildJsonStr(isSuccess, customMsg);
						}
					}
				}
				
				try
				{
					ht.remove("jrs.has_task_listener");
					
					boolean ispreviewfordesigner = "true".equals(ht.get("ispreviewfordesigner"));
					// The status passed to validation is 0 for a designer preview run directly, 1
					// for other direct runs, and 2 otherwise.
					int rptStatus = isTryView ? (ispreviewfordesigner ? 0 : 1) : 2;

					String invalidInfo = null;
					invalidInfo = rptInfo.validateParameter(rptStatus, ht);
					if(invalidInfo!=null)
					{
						isSuccess=false;
						customMsg=invalidInfo;
						return buildJsonStr(isSuccess, customMsg);
					}
				}
				catch(RptServerException e)
				{
					// A server exception from validation records a failure but does not return;
					// the method ends at the final buildJsonStr with that message.
					isSuccess=false;
					customMsg=e.getMessage();
				}
				
			}
			catch(TaskCancellationException tce)
			{
				isSuccess=false;
				customMsg=getNLSMessage("2150334");
				return buildJsonStr(isSuccess, customMsg);
			}
			catch (ThreadDeath e)
			{
			}
			catch(RptServerException rptExp)
			{
				// Page security, unknown resource and invalid parameter causes each get their own
				// message. For an unknown resource, the message names the catalog and report with
				// their versions, HTML-encoded.
				ServiceLogger.logError(rptExp);
				Throwable org = rptExp.getCause();
				if(org != null )
				{
					if(org instanceof PageSecurityException)
					{
						isSuccess=false; 
						customMsg=org.getMessage(); 
						return buildJsonStr(isSuccess, customMsg);
					}
					else if(org instanceof UnknownResource)
					{
						isSuccess=false;
						customMsg=customMsg+ "Cannot find resource<br>";
						customMsg=customMsg+ "Catalog: ["+ HtmlEncoder.encode(cat) +"] version : ["+catVer+"]<br>";
						customMsg=customMsg+ "Report: ["+ HtmlEncoder.encode(rptName) +"] version : ["+ rptVer+"]";
						return buildJsonStr(isSuccess, customMsg);
					}
					else if(org instanceof InvalidParameterException){
						isSuccess=false;
						customMsg=org.getMessage();
						return buildJsonStr(isSuccess, customMsg);
					}
				}

				// When engine errors were gathered and the exception carries none, a new exception
				// wraps both to build the message; otherwise the exception's own message is used.
				if(engineErrorsList !=null && engineErrorsList.size()>0 && rptExp.getEngineErrors()==null)
				{
					isSuccess=false;
					customMsg=new RptServerException(rptExp,engineErrorsList).getMessage();
				}
				else
				{
					isSuccess=false;
					customMsg=rptExp.getMessage();
				}
			}
			catch(Throwable t)
			{
				ServiceLogger.logError(t);
				isSuccess=false;
				customMsg=t.getMessage();
			}
		}
		return  buildJsonStr(isSuccess, customMsg);
	}
	
	/**
	 * Builds {"success":<flag>,"customMsg" :<message>}, with the message rendered by Json.toJson.
	 * Every return in the validation path goes through here.
	 */
	private String buildJsonStr(boolean isSuccess,String customMsg){
		StringBuffer jsonStr = new StringBuffer();
		jsonStr.append("{\"success\":").append(isSuccess);
		jsonStr.append(",\"customMsg\" :" + Json.toJson(customMsg));
		jsonStr.append("}");
		return jsonStr.toString();
	}
}
