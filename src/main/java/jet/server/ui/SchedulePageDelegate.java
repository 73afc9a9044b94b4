/*
 * Turns a posted schedule form into a table of task properties, checks it, and passes it to the
 * report server's scheduler. The answer is a small JSON object with a success flag and a customMsg
 * text for the page. submitSchedule and submitCRDSchedule are the public entry points; each calls
 * a private worker and turns any exception that escapes it into a failure JSON, so the caller
 * always gets a string back. The workers read the inherited request and httpRptServer, copy form
 * fields into a Properties table, and rewrite flags as the strings true or false. Every failing
 * check sets isFailed, while isAlerted keeps only the first message. Nothing is submitted while
 * isFailed is set, except on the jrs.submit_schedule command path, which submits the raw
 * parameters after very little processing.
 */
package jet.server.ui;

import java.io.File;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import jet.cs.util.APIUtil;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.util.Json;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import javax.servlet.http.HttpUtils;
import jet.JSvrResource;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.RptServerException;
import jet.server.api.UserTask;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.cluster.ClusterService;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

/**
 * Takes request, httpRptServer, nlsClientResource, getNLSMessage and the parameter helpers
 * (checkParamValues, getInvalidParamGen, getSavePrincipals, getUserProp) from ReportPageDelegate.
 * It declares no fields of its own, so every call works only on the current request and on what
 * the inherited members hold.
 */
public class SchedulePageDelegate extends ReportPageDelegate 
{
	/**
	 * Passes the servlet context, request and response straight to the superclass. A
	 * NoPrivilegeException raised there reaches the caller of this constructor unchanged.
	 */
	public SchedulePageDelegate(ServletContext application,
			HttpServletRequest request, HttpServletResponse response) throws NoPrivilegeException {
		super(application, request, response);
	}

	/**
	 * Accepts a path only when its folder part is non-blank and names an existing, writable
	 * file-system entry; the file-name part is not looked at. APIUtil.getPathAndName supplies the
	 * split, with index 0 used as the folder, as in the disk path checks further down.
	 */
	private boolean isValidPathForPublishToDisk(String path)
	{
		String [] fp = APIUtil.getPathAndName(path);
		// A null or blank folder returns false before any File is built, so a bare file name with
		// no folder is never accepted.
		if(fp[0] == null || fp[0].trim().length() == 0) return false;
			
		File file = new File(fp[0]);
		// Existence and write permission are both required, so a read-only folder returns false
		// just as a missing one does.
		if(!file.exists() || !file.canWrite())
			return false;
		else
			return true;
	}
	
	/** Validate the margin setting for each export type*/
	private boolean checkMargin(String exportType, Properties ht)
	{
		// Returns true for any key it does not know and for an empty mail or FTP page size.
		// Otherwise it reads the page size and the four margins under the chosen prefix and
		// requires each pair of opposite margins to add up to more than zero and less than half
		// the matching page size. Example: width 8.5 with left 1 and right 1 gives 2, below 4.25,
		// so it passes; left 3 and right 2 gives 5 and fails.
		boolean isValid = true;
		double width=0.0,height=0.0,left=0.0,right=0.0,top=0.0,bottom=0.0;

		// The disk and version keys are parsed with no emptiness guard, so the caller must make
		// sure all six hold numbers. Double.parseDouble throws on a null or non-numeric value, and
		// the entry point's handler then turns that into a failure reply.
		if(exportType.equals("jrs.disk_pdf_margin"))   
		{
			width  = Double.parseDouble((String)ht.get("jrs.disk_pdf_page_width"));
			height = Double.parseDouble((String)ht.get("jrs.disk_pdf_page_height"));
			left   = Double.parseDouble((String)ht.get("jrs.disk_pdf_margin_l"));
			right  = Double.parseDouble((String)ht.get("jrs.disk_pdf_margin_r"));
			top    = Double.parseDouble((String)ht.get("jrs.disk_pdf_margin_t"));
			bottom = Double.parseDouble((String)ht.get("jrs.disk_pdf_margin_b"));
		}
		else if(exportType.equals("jrs.version_pdf_margin"))
		{
			width  = Double.parseDouble((String)ht.get("jrs.version_pdf_page_width"));
			height = Double.parseDouble((String)ht.get("jrs.version_pdf_page_height"));
			left   = Double.parseDouble((String)ht.get("jrs.version_pdf_margin_l"));
			right  = Double.parseDouble((String)ht.get("jrs.version_pdf_margin_r"));
			top    = Double.parseDouble((String)ht.get("jrs.version_pdf_margin_t"));
			bottom = Double.parseDouble((String)ht.get("jrs.version_pdf_margin_b"));
		}
		else if(exportType.equals("jrs.mail_pdf_margin"))
		{
			// For mail, an empty page width or height returns true at once, so the margins are
			// accepted without being parsed or compared.
			if(((String)ht.get("jrs.mail_pdf_page_width")).length()<=0 || ((String)ht.get("jrs.mail_pdf_page_height")).length()<=0) return true;
			width  = Double.parseDouble((String)ht.get("jrs.mail_pdf_page_width"));
			height = Double.parseDouble((String)ht.get("jrs.mail_pdf_page_height"));
			left   = Double.parseDouble((String)ht.get("jrs.mail_pdf_margin_l"));
			right  = Double.parseDouble((String)ht.get("jrs.mail_pdf_margin_r"));
			top    = Double.parseDouble((String)ht.get("jrs.mail_pdf_margin_t"));
			bottom = Double.parseDouble((String)ht.get("jrs.mail_pdf_margin_b"));
		}
		else if(exportType.equals("jrs._ftp_pdf_margin"))
		{
			// The FTP keys have an underscore right after jrs. and use the same empty-size
			// shortcut as mail.
			if(((String)ht.get("jrs._ftp_pdf_page_width")).length()<=0 || ((String)ht.get("jrs._ftp_pdf_page_height")).length()<=0) return true;
			width  = Double.parseDouble((String)ht.get("jrs._ftp_pdf_page_width"));
			height = Double.parseDouble((String)ht.get("jrs._ftp_pdf_page_height"));
			left   = Double.parseDouble((String)ht.get("jrs._ftp_pdf_margin_l"));
			right  = Double.parseDouble((String)ht.get("jrs._ftp_pdf_margin_r"));
			top    = Double.parseDouble((String)ht.get("jrs._ftp_pdf_margin_t"));
			bottom = Double.parseDouble((String)ht.get("jrs._ftp_pdf_margin_b"));
		}
		else
		{
			// A prefix with no margin rule counts as valid, so callers can pass any key without a
			// guard.
			return true;
		}

		// Half of each page size is the upper bound for the sum of the opposite margins, so the
		// space left between them is always more than half the page.
		double LR = width/2;
		double TB = height/2;
		double lr = left + right;
		double tb = top  + bottom;

		// Both bounds are exclusive: a sum of exactly zero fails, and so does a sum of exactly
		// half the page size. Both axes are tested before returning, so a good vertical pair
		// cannot hide a bad horizontal one.
		if(lr >= LR || lr <= 0.0) {isValid = false;}
		if(tb >= TB || tb <= 0.0) {isValid = false;}

		return isValid;
	}

	/**
	 * Entry point for the normal schedule form. It returns whatever JSON _submitSchedule builds.
	 * If anything is thrown, including runtime errors from parsing numbers or from a missing key,
	 * the reply is a failure JSON that carries the exception's message instead.
	 */
	public String submitSchedule()
	{
		try
		{
			return _submitSchedule();
		}
		catch(Throwable e)
		{
			// The exception's message is used as it stands, so the user sees the server's or the
			// JVM's own wording, not a localised text.
			String alertedMessage = e.getMessage();
			StringBuffer jsonStr = new StringBuffer();
			// The reply keeps the two fields of a normal result, success and customMsg, so the
			// page handles both the same way; success is always false here.
			jsonStr.append("{\"success\":false");
			jsonStr.append(",\"customMsg\" :" + Json.toJson(alertedMessage));
			jsonStr.append("}"); 	
			return jsonStr.toString();
		}
	}

	/**
	 * Builds and submits one scheduled task. It first reads the raw parameters into urlProp; for
	 * the jrs.submit_schedule command it submits those at once and returns. Otherwise it copies
	 * the request into ht and checks mail, FTP, disk, version, print and fax delivery, the format
	 * options, permissions, data sources, timing and recovery settings. It submits ht only when no
	 * check has set isFailed. Every failing check sets isFailed, but only the first one that runs
	 * sets alertedMessage, so the order of the checks decides which error the user sees.
	 */
	private String _submitSchedule() throws RptServerException, NoSuchUserException, UnknownResource, InstantiationException, IllegalAccessException
	{
		// Stays empty until a check fails or the submit succeeds, and becomes customMsg in the
		// reply.
		String alertedMessage = "";
		// May be null when no cluster is running; it is only used to decide whether a preferred
		// server name is read from the form.
		ClusterService clusterServ = httpRptServer.getClusterService();
		ConfigService sConf = null;
		ConfigurationMail confMail  = null; 
		sConf = httpRptServer.getAdminService().getConfigService();
		// The configured mail server matters later: any mail recipient, plain or nonbursting,
		// fails the request when no server is set.
		confMail = sConf.getConfigurationMail();	    
		
		// The user is taken from the request and not from the form; it is later stored as jrs.uid,
		// replacing any value the form sent.
		String user = HttpUtil.getUser(request);
		// urlProp holds the parameters as a Properties table. It serves the command path and the
		// sheet-name list, while the main path builds its own table, ht, directly from the
		// request.
		Properties urlProp = HttpUtil.getParameters(request);
		String command = (String)urlProp.get("jrs.cmd");


		String catFullName = (String)urlProp.get("jrs.catalog");
		String rptName = (String)urlProp.get("jrs.report");
		int catVer = APIUtil.parseInt((String)urlProp.get("jrs.cat_version"));
		int rptVer = APIUtil.parseInt((String)urlProp.get("jrs.rpt_version"));
		boolean isWebReport = false;
		
		// Looks up the report for this user to learn whether it is a studio report. That flag
		// picks .wst instead of .rst as the default extension of a single rst file name. A null
		// lookup leaves the flag false.
		PathInfo rptPathInfo = httpRptServer.getResourceManager().getPathInfo(user, rptName);
		if (rptPathInfo != null){
			isWebReport = rptPathInfo.isStudioReport();
		}
		// Read here but used only near the end, to drop an empty jrs.task_id from ht and to look
		// up an existing task.
		String tid = request.getParameter("jrs.task_id");    	

		// Only requests that mark themselves with is_schedule_via_ui get the defaults below; other
		// callers must send every flag themselves.
		boolean isScheduleViaUI = APIUtil.getBoolean((String)urlProp.get("is_schedule_via_ui"));
		
		if(isScheduleViaUI){
			
			// Each absent flag gets an explicit default, true for multi-file, hyperlink and
			// page-number output and false for the rest. Later reads of urlProp then always find a
			// value. A flag the form did send is never changed here.
			if (urlProp.get("jrs.no_margin_html") == null)
				urlProp.put("jrs.no_margin_html", "false");
			if (urlProp.get("jrs.is_multi_files") == null)
				urlProp.put("jrs.is_multi_files", "true");
			if (urlProp.get("jrs.embedded_css") == null)
				urlProp.put("jrs.embedded_css", "false");
			if (urlProp.get("jrs.has_hyperlink") == null)
				urlProp.put("jrs.has_hyperlink", "true");
			if (urlProp.get("jrs.has_page_number") == null)
				urlProp.put("jrs.has_page_number", "true");
			if (urlProp.get("jrs.relative_font_size") == null)
				urlProp.put("jrs.relative_font_size", "false");
			if (urlProp.get("jrs.drilldown") == null)
				urlProp.put("jrs.drilldown", "false");
			if (urlProp.get("jrs.use_html_table") == null)
				urlProp.put("jrs.use_html_table", "false");
			// If the section508 flag is present at all, whatever its value, relative font size and
			// HTML table are set to true, overwriting the values sent or filled in just above.
			if (urlProp.get("jrs.use_section508_output") == null)
				urlProp.put("jrs.use_section508_output", "false");
			else{
				urlProp.put("jrs.relative_font_size", "true");
				urlProp.put("jrs.use_html_table", "true");
			}
			if (urlProp.get("jrs.no_margin_pdf") == null)
				urlProp.put("jrs.no_margin_pdf", "false");
			if (urlProp.get("jrs.toc_pdf") == null)
				urlProp.put("jrs.toc_pdf", "false");
			if (urlProp.get("jrs.drilldown_pdf") == null)
				urlProp.put("jrs.drilldown_pdf", "false");
			if (urlProp.get("jrs.disk_pdf_encrypt") == null)
				urlProp.put("jrs.disk_pdf_encrypt", "false");
			if (urlProp.get("jrs.has_pdf_permis_pasw") == null)
				urlProp.put("jrs.has_pdf_permis_pasw", "false");
			if (urlProp.get("jrs.pdf_check_enablecopy") == null)
				urlProp.put("jrs.pdf_check_enablecopy", "false");
			if (urlProp.get("jrs.pdf_check_enableaccess") == null)
				urlProp.put("jrs.pdf_check_enableaccess", "false");
			if (urlProp.get("jrs.disk_pdf_sign") == null)
				urlProp.put("jrs.disk_pdf_sign", "false");
			if (urlProp.get("jrs.excel2000") == null)
				urlProp.put("jrs.excel2000", "false");
			if (urlProp.get("jrs.excel_layout") == null)
				urlProp.put("jrs.excel_layout", "false");
			if (urlProp.get("jrs.has_shapes") == null)
				urlProp.put("jrs.has_shapes", "false");
			if (urlProp.get("jrs.excel_advanced") == null)
				urlProp.put("jrs.excel_advanced", "false");
			if (urlProp.get("jrs.print_gridlines") == null)
				urlProp.put("jrs.print_gridlines", "false");
			if (urlProp.get("jrs.is_norm_txt") == null)
				urlProp.put("jrs.is_norm_txt", "true");
			if (urlProp.get("jrs.is_quotemark") == null)
				urlProp.put("jrs.is_quotemark", "false");
			if (urlProp.get("jrs.is_repeat") == null)
				urlProp.put("jrs.is_repeat", "false");
			if (urlProp.get("jrs.txt_compress") == null)
				urlProp.put("jrs.txt_compress", "false");
			if (urlProp.get("jrs.hasHeadFoot") == null)
				urlProp.put("jrs.hasHeadFoot", "false");
			if (urlProp.get("jrs.best_editing_rtp") == null)
				urlProp.put("jrs.best_editing_rtp", "false");
			if (urlProp.get("jrs.no_margin_rtf") == null)
				urlProp.put("jrs.no_margin_rtf", "false");
			if (urlProp.get("jrs.is_only_data") == null)
				urlProp.put("jrs.is_only_data", "false");
			if (urlProp.get("jrs.no_margin_ps") == null)
				urlProp.put("jrs.no_margin_ps", "false");
			
			// The same defaults again, for keys prefixed jrs.version_. Some of these names are
			// spelled differently from the plain ones, such as version_is_normal_text and
			// version_hasheadfoot, so they cannot be derived by just adding the prefix.
			if (urlProp.get("jrs.version_no_margin_html") == null)
				urlProp.put("jrs.version_no_margin_html", "false");
			if (urlProp.get("jrs.version_is_multi_files") == null)
				urlProp.put("jrs.version_is_multi_files", "true");
			if (urlProp.get("jrs.version_embedded_css") == null)
				urlProp.put("jrs.version_embedded_css", "false");
			if (urlProp.get("jrs.version_has_hyperlink") == null)
				urlProp.put("jrs.version_has_hyperlink", "true");
			if (urlProp.get("jrs.version_has_page_number") == null)
				urlProp.put("jrs.version_has_page_number", "true");
			if (urlProp.get("jrs.version_relative_font_size") == null)
				urlProp.put("jrs.version_relative_font_size", "false");
			if (urlProp.get("jrs.version_drilldown") == null)
				urlProp.put("jrs.version_drilldown", "false");
			if (urlProp.get("jrs.version_use_html_table") == null)
				urlProp.put("jrs.version_use_html_table", "false");
			// Same section508 override, applied to the version keys.
			if (urlProp.get("jrs.version_use_section508_output") == null)
				urlProp.put("jrs.version_use_section508_output", "false");
			else{
				urlProp.put("jrs.version_relative_font_size", "true");
				urlProp.put("jrs.version_use_html_table", "true");
			}
			if (urlProp.get("jrs.version_no_margin_pdf") == null)
				urlProp.put("jrs.version_no_margin_pdf", "false");
			if (urlProp.get("jrs.version_toc_pdf") == null)
				urlProp.put("jrs.version_toc_pdf", "false");
			if (urlProp.get("jrs.version_drilldown_pdf") == null)
				urlProp.put("jrs.version_drilldown_pdf", "false");
			if (urlProp.get("jrs.version_pdf_encrypt") == null)
				urlProp.put("jrs.version_pdf_encrypt", "false");
			if (urlProp.get("jrs.has_version_pdf_permis_pasw") == null)
				urlProp.put("jrs.has_version_pdf_permis_pasw", "false");
			if (urlProp.get("jrs.version_pdf_check_enablecopy") == null)
				urlProp.put("jrs.version_pdf_check_enablecopy", "false");
			if (urlProp.get("jrs.version_pdf_check_enableaccess") == null)
				urlProp.put("jrs.version_pdf_check_enableaccess", "false");
			if (urlProp.get("jrs.version_pdf_sign") == null)
				urlProp.put("jrs.version_pdf_sign", "false");
			if (urlProp.get("jrs.version_excel2000") == null)
				urlProp.put("jrs.version_excel2000", "false");
			if (urlProp.get("jrs.version_excel_layout") == null)
				urlProp.put("jrs.version_excel_layout", "false");
			if (urlProp.get("jrs.version_has_shapes") == null)
				urlProp.put("jrs.version_has_shapes", "false");
			if (urlProp.get("jrs.version_excel_advanced") == null)
				urlProp.put("jrs.version_excel_advanced", "false");
			if (urlProp.get("jrs.version_print_gridlines") == null)
				urlProp.put("jrs.version_print_gridlines", "false");
			if (urlProp.get("jrs.version_is_normal_text") == null)
				urlProp.put("jrs.version_is_normal_text", "true");
			if (urlProp.get("jrs.version_is_quotemark") == null)
				urlProp.put("jrs.version_is_quotemark", "false");
			if (urlProp.get("jrs.version_is_repeat") == null)
				urlProp.put("jrs.version_is_repeat", "false");
			if (urlProp.get("jrs.version_txt_compress") == null)
				urlProp.put("jrs.version_txt_compress", "false");
			if (urlProp.get("jrs.version_hasheadfoot") == null)
				urlProp.put("jrs.version_hasheadfoot", "false");
			if (urlProp.get("jrs.version_best_editing_rtf") == null)
				urlProp.put("jrs.version_best_editing_rtf", "false");
			if (urlProp.get("jrs.version_no_margin_rtf") == null)
				urlProp.put("jrs.version_no_margin_rtf", "false");
			if (urlProp.get("jrs.version_is_only_data") == null)
				urlProp.put("jrs.version_is_only_data", "false");
			if (urlProp.get("jrs.version_no_margin_ps") == null)
				urlProp.put("jrs.version_no_margin_ps", "false");
			
			// A third copy, for keys under the jrs.nonbursting$ prefix, matching the plain disk
			// keys one for one, including their spelling.
			if (urlProp.get("jrs.nonbursting$jrs.no_margin_html") == null)
				urlProp.put("jrs.nonbursting$jrs.no_margin_html", "false");
			if (urlProp.get("jrs.nonbursting$jrs.is_multi_files") == null)
				urlProp.put("jrs.nonbursting$jrs.is_multi_files", "true");
			if (urlProp.get("jrs.nonbursting$jrs.embedded_css") == null)
				urlProp.put("jrs.nonbursting$jrs.embedded_css", "false");
			if (urlProp.get("jrs.nonbursting$jrs.has_hyperlink") == null)
				urlProp.put("jrs.nonbursting$jrs.has_hyperlink", "true");
			if (urlProp.get("jrs.nonbursting$jrs.has_page_number") == null)
				urlProp.put("jrs.nonbursting$jrs.has_page_number", "true");
			if (urlProp.get("jrs.nonbursting$jrs.relative_font_size") == null)
				urlProp.put("jrs.nonbursting$jrs.relative_font_size", "false");
			if (urlProp.get("jrs.nonbursting$jrs.drilldown") == null)
				urlProp.put("jrs.nonbursting$jrs.drilldown", "false");
			if (urlProp.get("jrs.nonbursting$jrs.use_html_table") == null)
				urlProp.put("jrs.nonbursting$jrs.use_html_table", "false");
			// Same section508 override, for the nonbursting disk keys.
			if (urlProp.get("jrs.nonbursting$jrs.use_section508_output") == null)
				urlProp.put("jrs.nonbursting$jrs.use_section508_output", "false");
			else{
				urlProp.put("jrs.nonbursting$jrs.relative_font_size", "true");
				urlProp.put("jrs.nonbursting$jrs.use_html_table", "true");
			}
			if (urlProp.get("jrs.nonbursting$jrs.no_margin_pdf") == null)
				urlProp.put("jrs.nonbursting$jrs.no_margin_pdf", "false");
			if (urlProp.get("jrs.nonbursting$jrs.toc_pdf") == null)
				urlProp.put("jrs.nonbursting$jrs.toc_pdf", "false");
			if (urlProp.get("jrs.nonbursting$jrs.drilldown_pdf") == null)
				urlProp.put("jrs.nonbursting$jrs.drilldown_pdf", "false");
			if (urlProp.get("jrs.nonbursting$jrs.disk_pdf_encrypt") == null)
				urlProp.put("jrs.nonbursting$jrs.disk_pdf_encrypt", "false");
			if (urlProp.get("jrs.nonbursting$jrs.has_pdf_permis_pasw") == null)
				urlProp.put("jrs.nonbursting$jrs.has_pdf_permis_pasw", "false");
			if (urlProp.get("jrs.nonbursting$jrs.pdf_check_enablecopy") == null)
				urlProp.put("jrs.nonbursting$jrs.pdf_check_enablecopy", "false");
			if (urlProp.get("jrs.nonbursting$jrs.pdf_check_enableaccess") == null)
				urlProp.put("jrs.nonbursting$jrs.pdf_check_enableaccess", "false");
			if (urlProp.get("jrs.nonbursting$jrs.disk_pdf_sign") == null)
				urlProp.put("jrs.nonbursting$jrs.disk_pdf_sign", "false");
			if (urlProp.get("jrs.nonbursting$jrs.excel2000") == null)
				urlProp.put("jrs.nonbursting$jrs.excel2000", "false");
			if (urlProp.get("jrs.nonbursting$jrs.excel_layout") == null)
				urlProp.put("jrs.nonbursting$jrs.excel_layout", "false");
			if (urlProp.get("jrs.nonbursting$jrs.has_shapes") == null)
				urlProp.put("jrs.nonbursting$jrs.has_shapes", "false");
			if (urlProp.get("jrs.nonbursting$jrs.excel_advanced") == null)
				urlProp.put("jrs.nonbursting$jrs.excel_advanced", "false");
			if (urlProp.get("jrs.nonbursting$jrs.print_gridlines") == null)
				urlProp.put("jrs.nonbursting$jrs.print_gridlines", "false");
			if (urlProp.get("jrs.nonbursting$jrs.is_norm_txt") == null)
				urlProp.put("jrs.nonbursting$jrs.is_norm_txt", "true");
			if (urlProp.get("jrs.nonbursting$jrs.is_quotemark") == null)
				urlProp.put("jrs.nonbursting$jrs.is_quotemark", "false");
			if (urlProp.get("jrs.nonbursting$jrs.is_repeat") == null)
				urlProp.put("jrs.nonbursting$jrs.is_repeat", "false");
			if (urlProp.get("jrs.nonbursting$jrs.txt_compress") == null)
				urlProp.put("jrs.nonbursting$jrs.txt_compress", "false");
			if (urlProp.get("jrs.nonbursting$jrs.hasHeadFoot") == null)
				urlProp.put("jrs.nonbursting$jrs.hasHeadFoot", "false");
			if (urlProp.get("jrs.nonbursting$jrs.best_editing_rtp") == null)
				urlProp.put("jrs.nonbursting$jrs.best_editing_rtp", "false");
			if (urlProp.get("jrs.nonbursting$jrs.no_margin_rtf") == null)
				urlProp.put("jrs.nonbursting$jrs.no_margin_rtf", "false");
			if (urlProp.get("jrs.nonbursting$jrs.is_only_data") == null)
				urlProp.put("jrs.nonbursting$jrs.is_only_data", "false");
			if (urlProp.get("jrs.nonbursting$jrs.no_margin_ps") == null)
				urlProp.put("jrs.nonbursting$jrs.no_margin_ps", "false");
			
			// The fourth copy, for the nonbursting version keys; together the four blocks fill
			// every combination of plain or nonbursting with disk or version.
			if (urlProp.get("jrs.nonbursting$jrs.version_no_margin_html") == null)
				urlProp.put("jrs.nonbursting$jrs.version_no_margin_html", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_is_multi_files") == null)
				urlProp.put("jrs.nonbursting$jrs.version_is_multi_files", "true");
			if (urlProp.get("jrs.nonbursting$jrs.version_embedded_css") == null)
				urlProp.put("jrs.nonbursting$jrs.version_embedded_css", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_has_hyperlink") == null)
				urlProp.put("jrs.nonbursting$jrs.version_has_hyperlink", "true");
			if (urlProp.get("jrs.nonbursting$jrs.version_has_page_number") == null)
				urlProp.put("jrs.nonbursting$jrs.version_has_page_number", "true");
			if (urlProp.get("jrs.nonbursting$jrs.version_relative_font_size") == null)
				urlProp.put("jrs.nonbursting$jrs.version_relative_font_size", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_drilldown") == null)
				urlProp.put("jrs.nonbursting$jrs.version_drilldown", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_use_html_table") == null)
				urlProp.put("jrs.nonbursting$jrs.version_use_html_table", "false");
			// Same section508 override, for the nonbursting version keys.
			if (urlProp.get("jrs.nonbursting$jrs.version_use_section508_output") == null)
				urlProp.put("jrs.nonbursting$jrs.version_use_section508_output", "false");
			else{
				urlProp.put("jrs.nonbursting$jrs.version_relative_font_size", "true");
				urlProp.put("jrs.nonbursting$jrs.version_use_html_table", "true");
			}
			if (urlProp.get("jrs.nonbursting$jrs.version_no_margin_pdf") == null)
				urlProp.put("jrs.nonbursting$jrs.version_no_margin_pdf", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_toc_pdf") == null)
				urlProp.put("jrs.nonbursting$jrs.version_toc_pdf", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_drilldown_pdf") == null)
				urlProp.put("jrs.nonbursting$jrs.version_drilldown_pdf", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_pdf_encrypt") == null)
				urlProp.put("jrs.nonbursting$jrs.version_pdf_encrypt", "false");
			if (urlProp.get("jrs.nonbursting$jrs.has_version_pdf_permis_pasw") == null)
				urlProp.put("jrs.nonbursting$jrs.has_version_pdf_permis_pasw", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_pdf_check_enablecopy") == null)
				urlProp.put("jrs.nonbursting$jrs.version_pdf_check_enablecopy", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_pdf_check_enableaccess") == null)
				urlProp.put("jrs.nonbursting$jrs.version_pdf_check_enableaccess", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_pdf_sign") == null)
				urlProp.put("jrs.nonbursting$jrs.version_pdf_sign", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_excel2000") == null)
				urlProp.put("jrs.nonbursting$jrs.version_excel2000", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_excel_layout") == null)
				urlProp.put("jrs.nonbursting$jrs.version_excel_layout", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_has_shapes") == null)
				urlProp.put("jrs.nonbursting$jrs.version_has_shapes", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_excel_advanced") == null)
				urlProp.put("jrs.nonbursting$jrs.version_excel_advanced", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_print_gridlines") == null)
				urlProp.put("jrs.nonbursting$jrs.version_print_gridlines", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_is_normal_text") == null)
				urlProp.put("jrs.nonbursting$jrs.version_is_normal_text", "true");
			if (urlProp.get("jrs.nonbursting$jrs.version_is_quotemark") == null)
				urlProp.put("jrs.nonbursting$jrs.version_is_quotemark", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_is_repeat") == null)
				urlProp.put("jrs.nonbursting$jrs.version_is_repeat", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_txt_compress") == null)
				urlProp.put("jrs.nonbursting$jrs.version_txt_compress", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_hasheadfoot") == null)
				urlProp.put("jrs.nonbursting$jrs.version_hasheadfoot", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_best_editing_rtf") == null)
				urlProp.put("jrs.nonbursting$jrs.version_best_editing_rtf", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_no_margin_rtf") == null)
				urlProp.put("jrs.nonbursting$jrs.version_no_margin_rtf", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_is_only_data") == null)
				urlProp.put("jrs.nonbursting$jrs.version_is_only_data", "false");
			if (urlProp.get("jrs.nonbursting$jrs.version_no_margin_ps") == null)
				urlProp.put("jrs.nonbursting$jrs.version_no_margin_ps", "false");
		}
				
		// Sheet names are read from urlProp after the defaults are filled in. The disk path checks
		// need them when no single output path is given, and burst tasks store their file names
		// under the first sheet.
		Vector sheets = ServerUtil.parseSheetNames(urlProp);
		

	    // Command path: submits urlProp almost as received and returns at once, without any of the
	    // delivery, path, format or timing checks made further down for the form path.
	    if(command != null && command.equals("jrs.submit_schedule"))
	    {
	    	// Keep the report's versioning max amount limit in step with the request.
	    	boolean needAmount = APIUtil.getBoolean((String)urlProp.get("jrs.need_maxversion"), false);
	    	if(needAmount){
    			VersionAmountLimitTable verTable =
    				httpRptServer.getVersionAmountLimitTable();    			
	    		// The stored limit is read first so that the table is written only when something
	    		// changes.
	    		int storedAmount = verTable.getVersionAmount(catFullName, rptName, user);
    			int amount = APIUtil.parseInt((String)urlProp.get("jrs.maxversion"), 0);
    			// parseInt falls back to 0 for a missing or non-numeric value, so such input also
    			// takes the zero branch and disables any stored limit.
    			if(amount == 0){
    				// no limit of versions is set
    				if(storedAmount != 0){
    					// disable previously set max version amount limit
    					verTable.disableVersionAmount(catFullName, rptName, user);
    				}
    			}else{
    				// Any non-zero amount, negative ones included, is stored when it differs from
    				// the stored one. Example: stored 5 and requested 10 writes 10, while stored
    				// 10 and requested 10 writes nothing.
    				if(storedAmount != amount){
    					verTable.setVersionAmount(catFullName, rptName, user, amount);
    				}
    			}
	    	}

	    	
	    	// The client's address and the full request URL travel with the task properties on
	    	// both paths.
	    	urlProp.put("jrs.remote_addr", request.getRemoteAddr());
		    urlProp.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
		    // The inherited checkParamValues runs on urlProp just before it is submitted, as the
		    // main path does on ht.
		    checkParamValues(urlProp);
		    
		    String taskId = null;
		    boolean success = true;

	        try {
		        // On success the message is two localised lines joined by a newline, the second
		        // carrying the new task id. This path returns plain text, while the main path
		        // returns HTML paragraphs.
		        taskId = httpRptServer.submitScheduledTask(user, urlProp);
		        alertedMessage = getNLSMessage("2150352") + "\n" + getNLSMessage("2150353", new Object[]{taskId});
	        } catch(RptServerException ex) {
	        	// A missing privilege maps to its own fixed message. Any other failure shows the
	        	// cause's own text, so a cause must be set on the exception.
	        	Throwable cause = ex.getCause();
	        	if(cause instanceof NoPrivilegeException)
	        	{
	        		alertedMessage =  getNLSMessage("2150375");
	        	}
	        	else
	        	{
	        		alertedMessage = cause.getMessage();
	        	}
	        	success = false;
	        }			  

		    // Generate the JSON data set. 
		    StringBuffer jsonStr = new StringBuffer();
		    // The success flag goes in unquoted through StringBuffer.append(boolean), so the page
		    // receives a real JSON boolean and not a string.
		    jsonStr.append("{\"success\":").append(success);
		    jsonStr.append( ",\"customMsg\" :" + Json.toJson(alertedMessage));
		    jsonStr.append("}");
		    return jsonStr.toString();
	    }          
		// isFailed blocks submission. isAlerted means alertedMessage already holds the first
		// error, so later checks still set isFailed but leave the message alone.
		boolean isFailed = false;
		boolean isAlerted = false;

		
		// ht becomes the task's property table. It starts empty, gets mail and FTP entries first,
		// then the request's other parameters.
		Properties ht = new Properties();
		String orgSubject = null;
		String orgComments = null;

			
		// mailText holds several recipients' mail settings; each one is a query string that ends
		// with the marker jrs.mail.end.
		String mailText = request.getParameter("mailText");
		
		String mailContext = null;
		String temp = null;

		
		//part 1. E-Mail
		
		//To E-Mail information check:
		//first:  the E-Mail server should be configured.
		//second: each E-Mail address should be well formed.
		boolean toEmail = false;
	    String EMailServer = null;
	    
		// A null or empty server name counts as no mail server.
		EMailServer = confMail.getMailServer();
		String serverName="";
		// A preferred server is read from serverJumpMenu only when a cluster service exists and
		// the specifyAServer field was sent; otherwise the empty name is stored.
		if (clusterServ != null) {
			//Get server name from dropdown list.
			if (request.getParameter("specifyAServer") != null)
				serverName = request.getParameter("serverJumpMenu");
		}
		// serverName is null only when specifyAServer is sent without serverJumpMenu. Nothing is
		// stored then, because Properties, being a Hashtable, throws on a null value.
		if (serverName != null)
			ht.put("jrs.the_name_of_preferred_server", serverName);	
		
	    //Multiple E-Mail check
		if (mailText != null && mailText.length() >= 1)
		{
				// A missing mail server is reported before any recipient is parsed, so when there
				// are several faults this message is the one the user sees.
				if (EMailServer == null || EMailServer.length() == 0){
				if (!isAlerted)
				{
					alertedMessage =getNLSMessage("2150354");
					isAlerted = true;
			    }
			    isFailed = true;
			}
		    
			//whether E-Mail address is right format.
				int jj=0;
				// Each pass cuts one segment off the front of mailText. Text after the last marker
				// is ignored, and each valid segment is stored as jrs.jrmail followed by its
				// position.
				while(mailText.indexOf("jrs.mail.end")>=0)
				{
					// jrs.mailformat=0& is appended to every segment. Besides fixing the format
					// field, this makes sure an ampersand follows the last field, so the address
					// scan below always finds an end.
					mailContext = mailText.substring(0, mailText.indexOf("jrs.mail.end"));
					mailContext=mailContext +"jrs.mailformat"+"=0&";
					
					// Finds the jrs.mailto field, skips past its equals sign, takes the value up
					// to the next ampersand and URL-decodes it.
					temp="jrs.mailto";
					int cci=mailContext.indexOf(temp);
					temp=mailContext.substring(cci);
					cci=temp.indexOf("=");
					if(cci>0)
					{
						temp=temp.substring(cci+1);
					}
					// Because an ampersand is always appended, this test fails only when the
					// address is empty and the ampersand sits at index 0.
					if(temp.indexOf('&')>0)
					{
						temp=HttpUtil.decodeEsc(temp.substring(0, temp.indexOf('&')));
						// An address needs an at sign that is neither its first nor its last
						// character. Only then is the segment parsed into fields and written back
						// as a query string under the recipient key.
						if(temp.indexOf("@")>0)
						{
							if(temp.indexOf("@")+1<temp.length())
							{
								// The segment stored is the one with the appended format field, so
								// every recipient entry carries jrs.mailformat.
								Properties pro = HttpUtil.parseQuery(mailContext);				
								ht.put("jrs.jrmail"+jj, HttpUtil.makeQuery(pro));
							}else
							{
								//illegal request!
								if (!isAlerted){
									// The decoded, rejected address is put into the message so the
									// user can see which recipient failed.
									alertedMessage = getNLSMessage("2150355", new Object[]{temp});
									isAlerted = true;
							    }
							    isFailed = true;
							}
						}else
						{
							//illegal request!
							if (!isAlerted){
								alertedMessage = getNLSMessage("2150355", new Object[]{temp} );
								isAlerted = true;
						    }
						    isFailed = true;
						}
					}else
					{
						//illegal request!
						if (!isAlerted){
							// This branch catches the empty address; temp still holds the
							// undecoded text that follows the equals sign.
							alertedMessage = getNLSMessage("2150355", new Object[]{temp});
							isAlerted = true;
					    }
					    isFailed = true;
					}
				
					// Moves past the marker; the loop ends when no marker is left in mailText.
					mailText=mailText.substring(mailText.indexOf("jrs.mail.end")+"jrs.mail.end".length());
					
					// jj counts every segment, valid or not, so the stored keys keep each
					// segment's position and can have gaps.
					jj++;
					
				}
			 // jrs.to_mail is set to true for any non-empty mailText, even when every segment
			 // failed; isFailed then stops the submission anyway.
			 ht.put("jrs.to_mail", "true");	
		    toEmail = true;
		}
		else{
			// An absent or empty mailText records mail delivery as off, so later checks see a
			// definite false.
			ht.put("jrs.to_mail", "false");	
		}
		
		
	//nonbursting 
	
		String mailText_nonburst = request.getParameter("mailText_nonburst");
		
		// The same variables are reused for the nonbursting recipients, whose fields and marker
		// carry the jrs.nonbursting$ prefix.
		mailContext = null;
		temp = null;

	    
		//Multiple E-Mail check
		if (mailText_nonburst != null && mailText_nonburst.length() >= 1)
		{

			// A nonbursting recipient needs the mail server too; the check is repeated because
			// either list alone can turn mail delivery on.
			if (EMailServer == null || EMailServer.length() == 0){
				if (!isAlerted)
				{
					alertedMessage = getNLSMessage("2150354");
					isAlerted = true;
			    }
			    isFailed = true;
			}
		    
			//whether E-Mail address is right format.
				int jj=0;
				// Walks the nonbursting list segment by segment with the same rules as the plain
				// list, using the prefixed marker as the separator.
				while(mailText_nonburst.indexOf("jrs.nonbursting$jrs.mail.end")>=0)
				{
					mailContext = mailText_nonburst.substring(0, mailText_nonburst.indexOf("jrs.nonbursting$jrs.mail.end"));
					// The appended format field carries the nonbursting prefix too, so it lands
					// next to the segment's own prefixed fields.
					mailContext=mailContext +"jrs.nonbursting$" +"jrs.mailformat"+"=0&";
					
					temp="jrs.nonbursting$jrs.mailto";
					int cci=mailContext.indexOf(temp);
					temp=mailContext.substring(cci);
					cci=temp.indexOf("=");
					if(cci>0)
					{
						temp=temp.substring(cci+1);
					}
					if(temp.indexOf('&')>0)
					{
						temp=HttpUtil.decodeEsc(temp.substring(0, temp.indexOf('&')));
						if(temp.indexOf("@")>0)
						{
							if(temp.indexOf("@")+1<temp.length())
							{
								Properties pro = HttpUtil.parseQuery(mailContext);				
								// Stored under the nonbursting key, with a counter that starts
								// again at zero.
								ht.put("jrs.nonbursting$jrs.jrmail"+jj, HttpUtil.makeQuery(pro));
							}else
							{
								//illegal request!
								if (!isAlerted){
									alertedMessage = getNLSMessage("2150355", new Object[]{temp});
									isAlerted = true;
							    }
							    isFailed = true;
							}
						}else
						{
							//illegal request!
							if (!isAlerted){
								alertedMessage = getNLSMessage("2150355", new Object[]{temp});
								isAlerted = true;
						    }
						    isFailed = true;
						}
					}else
					{
						//illegal request!
						if (!isAlerted){
							alertedMessage = getNLSMessage("2150355", new Object[]{temp});
							isAlerted = true;
					    }
					    isFailed = true;
					}
				
					mailText_nonburst=mailText_nonburst.substring(mailText_nonburst.indexOf("jrs.nonbursting$jrs.mail.end")+"jrs.nonbursting$jrs.mail.end".length());
					
					jj++;
					
				}
				// Either mail list sets toEmail. That counts as a delivery and turns on the mail
				// PDF margin check.
				ht.put("jrs.nonbursting$jrs.to_mail", "true");
		    toEmail = true;
		}
		else{
			// No nonbursting mail text means the nonbursting mail flag is stored as false.
			ht.put("jrs.nonbursting$jrs.to_mail", "false");
		}
		
	//part 1. E-Mail end
		
		
		
	//part 2. FTP
		
		//To FTP information check: the host of each FTP entry must not be empty.
	
		
	    	String ftpText = request.getParameter("ftpText");
		    // ftpText holds FTP entries, each ending with jrs.ftp_end; only the host field of each
		    // entry is checked.
		    String ftpContext = null;
		    String ftpTemp = null;
		    boolean toFTP = false;
		    // Only non-empty text is walked; otherwise FTP delivery is recorded as off.
		    if (ftpText != null && ftpText.length() >= 1)
			{
		    	int jj=0;
				// Unlike the mail segments, each FTP segment is stored unchanged under jrs.ftp
				// plus its position, with nothing appended.
				while(ftpText.indexOf("jrs.ftp_end")>=0)
				{
					ftpContext = ftpText.substring(0, ftpText.indexOf("jrs.ftp_end"));
					
					ftpTemp="jrs.ftpHost";
					// Finds the jrs.ftpHost field and takes its value up to the next ampersand.
					int cci=ftpContext.indexOf(ftpTemp);
					ftpTemp=ftpContext.substring(cci);
					cci=ftpTemp.indexOf("=");
					if(cci>0)
					{
						ftpTemp=ftpTemp.substring(cci+1);
					}
					// Nothing is appended to FTP segments, so a host value with no ampersand after
					// it fails here, just like an empty host.
					if(ftpTemp.indexOf('&')>0)
					{
						ftpTemp=HttpUtil.decodeEsc(ftpTemp.substring(0, ftpTemp.indexOf('&')));
						
						// A decoded host of zero length fails; any other text passes, including
						// whitespace.
						if (ftpTemp.length() >0){
							ht.put("jrs.ftp"+jj, ftpContext);
						}
						else{
							if (!isAlerted){
								alertedMessage = getNLSMessage("2150385", new Object[]{ftpTemp});
								isAlerted = true;
						    }
						    isFailed = true;
						}
					}else
					{
						//illegal request!
						if (!isAlerted){
							alertedMessage = getNLSMessage("2150385", new Object[]{ftpTemp});
							isAlerted = true;
					    }
					    isFailed = true;
					}
				
					// Moves past the marker to the next FTP entry.
					ftpText=ftpText.substring(ftpText.indexOf("jrs.ftp_end")+"jrs.ftp_end".length());
					
					jj++;
					
				}
			   
			    	// FTP is marked on for any non-empty ftpText, whether or not its entries
			    	// passed.
			    	ht.put("jrs.to_FTP", "true");
			    	toFTP = true;

			}
		    else{
		    	ht.put("jrs.to_FTP", "false");
		    }
	//nonbursting
		    	
		String ftpText_nonburst = request.getParameter("ftpText_nonburst");
		// Nonbursting FTP entries follow the same rules, with prefixed field and marker names.
		ftpContext = null;
		ftpTemp = null;
		   
		if (ftpText_nonburst != null && ftpText_nonburst.length() >= 1)
		{
			int jj=0;
			// Loops until no prefixed end marker is left, storing each entry under its own
			// counter.
			while(ftpText_nonburst.indexOf("jrs.nonbursting$jrs.ftp_end")>=0)
			{
				ftpContext = ftpText_nonburst.substring(0, ftpText_nonburst.indexOf("jrs.nonbursting$jrs.ftp_end"));
				
				ftpTemp="jrs.nonbursting$jrs.ftpHost";
				int cci=ftpContext.indexOf(ftpTemp);
				ftpTemp=ftpContext.substring(cci);
				cci=ftpTemp.indexOf("=");
				if(cci>0)
				{
					ftpTemp=ftpTemp.substring(cci+1);
				}
				if(ftpTemp.indexOf('&')>0)
				{
					ftpTemp=HttpUtil.decodeEsc(ftpTemp.substring(0, ftpTemp.indexOf('&')));
					
					if (ftpTemp.length() >0){
						// Stored as jrs.nonbursting$jrs.ftp plus the entry's position.
						ht.put("jrs.nonbursting$jrs.ftp"+jj, ftpContext);
					}
					else{
						if (!isAlerted){
							alertedMessage = getNLSMessage("2150385", new Object[]{ftpTemp});
							isAlerted = true;
					    }
					    isFailed = true;
					}
				}else
				{
					//illegal request!
					if (!isAlerted){
						alertedMessage = getNLSMessage("2150385", new Object[]{ftpTemp});
						isAlerted = true;
				    }
				    isFailed = true;
				}
			
				ftpText_nonburst=ftpText_nonburst.substring(ftpText_nonburst.indexOf("jrs.nonbursting$jrs.ftp_end")+"jrs.nonbursting$jrs.ftp_end".length());
				
				jj++;
				
			}
		   
		    	// Either FTP list sets toFTP, which counts as a delivery and turns on the FTP PDF
		    	// margin check.
		    	ht.put("jrs.nonbursting$jrs.to_FTP", "true");
		    	toFTP = true;
		}
		else{
		    	ht.put("jrs.nonbursting$jrs.to_FTP", "false");
		}
		    	
		//part 2. FTP end
		    
	

		Enumeration e = request.getParameterNames();
		// Copies the request's parameters into ht, except view options (vopt_), keys ending in
		// _isd or _uf, and anything starting with jrs.ftp. The raw FTP fields therefore never mix
		// with the jrs.ftp entries built above. Values from the request overwrite entries already
		// in ht that have the same key.
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			String value = request.getParameter(key);
			// A report parameter that comes with an _isMultiple_ field is stored as the whole
			// String array of its values; every other key keeps only its first value.
			if (key.startsWith("jrs.param$")){
				String isMult = request.getParameter("_isMultiple_" + key);
				if (isMult != null){ // is a multiple value parameter. 
					String[] values = request.getParameterValues(key);			
					ht.put(key, values);
					continue;
				}
			}
			// Copy the request parameters, skipping view options and FTP entries.
			if (value != null && value.trim() != null && !key.startsWith("vopt_") 
					&& !key.endsWith("_isd") && !key.endsWith("_uf") && !key.startsWith("jrs.ftp"))
				ht.put(key, value);
		}
		// Language and country sent by the form are kept. Only missing ones are taken from the
		// client's locale, or from the JVM default when the client has none.
		String lang = (String) ht.get("jrs.rpt_language");
		String country = (String) ht.get("jrs.rpt_country");

		// nlsClientResource is inherited; its locale can be null, hence the JVM default as a
		// fallback.
		Locale locale = nlsClientResource.getLocale();
		if (locale == null)
			locale = Locale.getDefault();


		if (lang == null)
			ht.put("jrs.rpt_language", locale.getLanguage());
		if (country == null)
			ht.put("jrs.rpt_country", locale.getCountry());
		
	    // The inherited checkParamValues runs on the finished ht before the scan for invalid
	    // parameters.
	    checkParamValues(ht);
	    
		// to notice user the wrong parameters
		Vector invalidGen = getInvalidParamGen(ht);
		
		// Each pass of the loop overwrites alertedMessage, so only the last invalid parameter name
		// ends up in the message, even though all of them were found.
		if(invalidGen !=null &&invalidGen.size()>0)
		{
			if (!isAlerted){
				for(int i=0;i<invalidGen.size();i++){
					String genName = (String)invalidGen.elementAt(i);
					alertedMessage = getNLSMessage("2150326", new Object[]{genName});
			    }					
				isAlerted = true;
		    }
		    isFailed = true;
		}
		
		// The mail margin check runs only when mail is on and its margin flag is set. checkMargin
		// accepts an empty page width or height.
		if (toEmail && APIUtil.getBoolean((String)ht.get("jrs.mail_pdf_margin"), false) &&
				!checkMargin("jrs.mail_pdf_margin",ht)){
			if (!isAlerted){
				alertedMessage = getNLSMessage("2150356");
				isAlerted = true;
		    }
		    isFailed = true;
		}
		
		// Remove the mail settings from ht.
		ht.remove("jrs.mailto");
		// The loop above copied these top-level mail fields from the form. Removing them means the
		// only mail settings that reach the task are those inside the jrs.jrmail entries.
		ht.remove("jrs.mailcc");
		ht.remove("jrs.mailbcc");
		ht.remove("jrs.mailsubject");
		ht.remove("jrs.mailcomments");
		ht.remove("jrs.mailencoding");
	    ht.remove("jrs.mailcompress");
				
		ht.remove("jrs.to_mail_htmlmail");
		ht.remove("jrs.to_mail_html");
	    ht.remove("jrs.mail_no_margin_html");
	    ht.remove("jrs.mail_is_multi_files");
	    ht.remove("jrs.mail_compress_image_pdf");
	    ht.remove("jrs.mail_has_hyperlink");
	    ht.remove("jrs.mail_has_page_number");
	    ht.remove("jrs.mail_relative_font_size");
	    ht.remove("jrs.mail_drilldown");
	    ht.remove("jrs.mail_web_browser");
	    ht.remove("jrs.mail_text_overflow");
	    ht.remove("jrs.mail_use_table");
	    ht.remove("jrs.mail_is_chart_applet");
	    ht.remove("jrs.mail_html_resolution");
	    
		ht.remove("jrs.to_mail_pdf");
	    ht.remove("jrs.mail_no_margin_pdf");
	    ht.remove("jrs.mail_toc_pdf");
	    ht.remove("jrs.mail_drilldown_pdf");
	    ht.remove("jrs.mail_web_browser");
	    ht.remove("jrs.mail_excel_wordwrap");
	    ht.remove("jrs.mail_excel2000");
	    ht.remove("jrs.mail_has_shapes");
	    
	    
		ht.remove("jrs.to_mail_txt");
		ht.remove("jrs.mail_is_normal_text");
	    ht.remove("jrs.mail_is_quotemark");
	    ht.remove("jrs.mail_hasheadfoot");
	    ht.remove("jrs.mail_text_is_delimiter");
	    ht.remove("jrs.mail_is_tab");
	    ht.remove("jrs.mail_is_csv");
	    ht.remove("jrs.mail_print_mode_pdf");
	    ht.remove("jrs.mail_delimiter");
	    ht.remove("jrs.mail_txt_compress");
	    ht.remove("jrs.mail_archive_file");
	    ht.remove("jrs.mail_resolution");
	    ht.remove("jrs.mail_txt_windows");
	    ht.remove("jrs.mail_char_width");
	    ht.remove("jrs.mail_char_height");
	    
	    
		ht.remove("jrs.to_mail_rst");
		ht.remove("jrs.compress_chk_pdf_mail");

		ht.remove("jrs.to_mail_excel");

		ht.remove("jrs.to_mail_ps");
		ht.remove("jrs.mail_no_margin_ps");


		ht.remove("jrs.to_mail_rtf");
		ht.remove("jrs.mail_no_margin_rtf");

		ht.remove("jrs.to_mail_xml");
		ht.remove("jrs.mail_is_only_data");
		ht.remove("jrs.mail_xsdfile");

		ht.remove("jrs.mail_pdf_encrypt");
		ht.remove("jrs.mail_pdf_across_page");
		ht.remove("jrs.mail_pdf_page_width");
		ht.remove("jrs.mail_pdf_page_height");
		ht.remove("jrs.mail_pdf_margin");
		ht.remove("jrs.mail_pdf_margin_l");
		ht.remove("jrs.mail_pdf_margin_r");
		ht.remove("jrs.mail_pdf_margin_t");
		ht.remove("jrs.mail_pdf_margin_b");

		ht.remove("jrs.mail_excel_hide_back");
		ht.remove("jrs.mail_excel_break_page");
		ht.remove("jrs.mail_excel_export_xml");
		ht.remove("jrs.mail_pdf_logic_split");

		ht.remove("jrs.to_mail_tiff");

		ht.remove("jrs.mail_tiff_compress");
		ht.remove("jrs.mail_tiff_margin");
		ht.remove("jrs.mail_tiff_margin_l");
		ht.remove("jrs.mail_tiff_margin_r");
		ht.remove("jrs.mail_tiff_margin_t");
		ht.remove("jrs.mail_tiff_margin_b");

		ht.remove("jrs.mail_tiff_monochrome");


		ht.remove("jrs.to_mail_svg");
		ht.remove("jrs.mail_pdf_pwd");
		ht.remove("jrs.mail_pdf_sign");
		ht.remove("jrs.mail_pdf_compatibitly");

		ht.remove("jrs.mail_pdf_permis_pasw");
		ht.remove("jrs.mail_pdf_printAllow");
		ht.remove("jrs.mail_pdf_changAllow");
		ht.remove("jrs.mail_pdf_check_enablecopy");
		ht.remove("jrs.mail_pdf_check_enableaccess");

		ht.remove("jrs.mail_pdf_sign_method");
		ht.remove("jrs.mail_pdf_digital_path");
		ht.remove("jrs.mail_pdf_user_pasw");
		ht.remove("jrs.mail_pdf_document_reson");
		ht.remove("jrs.mail_pdf_edit_yourself");

		ht.remove("jrs.mail_pdf_location");
		ht.remove("jrs.mail_pdf_contact_inf");
		ht.remove("jrs.mail_excel_layout");
		ht.remove("jrs.mail_excel_advanced");

		ht.remove("jrs.mail_print_header");
		ht.remove("jrs.mail_print_footer");

		// Top-level account, password, address and sender fields are dropped too, so they never
		// become separate task properties.
		ht.remove("jrs.mail_smpt_accountname");
		ht.remove("jrs.mail_smtp_password");
		ht.remove("jrs.mail_smtp_address");
		ht.remove("jrs.mailfrom");
		ht.remove("jrs.mail_format_chart");
		
		
		//nonbursting
		ht.remove("jrs.nonbursting$jrs.mailto");
		// The same list again under the jrs.nonbursting$ prefix. When a mail field is added, both
		// lists must be kept in step.
		ht.remove("jrs.nonbursting$jrs.mailcc");
		ht.remove("jrs.nonbursting$jrs.mailbcc");
		ht.remove("jrs.nonbursting$jrs.mailsubject");
		ht.remove("jrs.nonbursting$jrs.mailcomments");
		ht.remove("jrs.nonbursting$jrs.mailencoding");
	    ht.remove("jrs.nonbursting$jrs.mailcompress");
				
		ht.remove("jrs.nonbursting$jrs.to_mail_htmlmail");
		ht.remove("jrs.nonbursting$jrs.to_mail_html");
	    ht.remove("jrs.nonbursting$jrs.mail_no_margin_html");
	    ht.remove("jrs.nonbursting$jrs.mail_is_multi_files");
	    ht.remove("jrs.nonbursting$jrs.mail_compress_image_pdf");
	    ht.remove("jrs.nonbursting$jrs.mail_has_hyperlink");
	    ht.remove("jrs.nonbursting$jrs.mail_has_page_number");
	    ht.remove("jrs.nonbursting$jrs.mail_relative_font_size");
	    ht.remove("jrs.nonbursting$jrs.mail_drilldown");
	    ht.remove("jrs.nonbursting$jrs.mail_web_browser");
	    ht.remove("jrs.nonbursting$jrs.mail_text_overflow");
	    ht.remove("jrs.nonbursting$jrs.mail_use_table");
	    ht.remove("jrs.nonbursting$jrs.mail_is_chart_applet");
	    ht.remove("jrs.nonbursting$jrs.mail_html_resolution");
	    
		ht.remove("jrs.nonbursting$jrs.to_mail_pdf");
	    ht.remove("jrs.nonbursting$jrs.mail_no_margin_pdf");
	    ht.remove("jrs.nonbursting$jrs.mail_toc_pdf");
	    ht.remove("jrs.nonbursting$jrs.mail_drilldown_pdf");
	    ht.remove("jrs.nonbursting$jrs.mail_web_browser");
	    ht.remove("jrs.nonbursting$jrs.mail_excel_wordwrap");
	    ht.remove("jrs.nonbursting$jrs.mail_excel2000");
	    ht.remove("jrs.nonbursting$jrs.mail_has_shapes");
	    
	    
		ht.remove("jrs.nonbursting$jrs.to_mail_txt");
		ht.remove("jrs.nonbursting$jrs.mail_is_normal_text");
	    ht.remove("jrs.nonbursting$jrs.mail_is_quotemark");
	    ht.remove("jrs.nonbursting$jrs.mail_hasheadfoot");
	    ht.remove("jrs.nonbursting$jrs.mail_text_is_delimiter");
	    ht.remove("jrs.nonbursting$jrs.mail_is_tab");
	    ht.remove("jrs.nonbursting$jrs.mail_is_csv");
	    ht.remove("jrs.nonbursting$jrs.mail_print_mode_pdf");
	    ht.remove("jrs.nonbursting$jrs.mail_delimiter");
	    ht.remove("jrs.nonbursting$jrs.mail_txt_compress");
	    ht.remove("jrs.nonbursting$jrs.mail_archive_file");
	    ht.remove("jrs.nonbursting$jrs.mail_resolution");
	    ht.remove("jrs.nonbursting$jrs.mail_txt_windows");
	    ht.remove("jrs.nonbursting$jrs.mail_char_width");
	    ht.remove("jrs.nonbursting$jrs.mail_char_height");
	    
	    
		ht.remove("jrs.nonbursting$jrs.to_mail_rst");
		ht.remove("jrs.nonbursting$jrs.compress_chk_pdf_mail");

		ht.remove("jrs.nonbursting$jrs.to_mail_excel");

		ht.remove("jrs.nonbursting$jrs.to_mail_ps");
		ht.remove("jrs.nonbursting$jrs.mail_no_margin_ps");


		ht.remove("jrs.nonbursting$jrs.to_mail_rtf");
		ht.remove("jrs.nonbursting$jrs.mail_no_margin_rtf");

		ht.remove("jrs.nonbursting$jrs.to_mail_xml");
		ht.remove("jrs.nonbursting$jrs.mail_is_only_data");
		ht.remove("jrs.nonbursting$jrs.mail_xsdfile");

		ht.remove("jrs.nonbursting$jrs.mail_pdf_encrypt");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_across_page");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_page_width");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_page_height");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_margin");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_margin_l");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_margin_r");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_margin_t");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_margin_b");

		ht.remove("jrs.nonbursting$jrs.mail_excel_hide_back");
		ht.remove("jrs.nonbursting$jrs.mail_excel_break_page");
		ht.remove("jrs.nonbursting$jrs.mail_excel_export_xml");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_logic_split");

		ht.remove("jrs.nonbursting$jrs.to_mail_tiff");

		ht.remove("jrs.nonbursting$jrs.mail_tiff_compress");
		ht.remove("jrs.nonbursting$jrs.mail_tiff_margin");
		ht.remove("jrs.nonbursting$jrs.mail_tiff_margin_l");
		ht.remove("jrs.nonbursting$jrs.mail_tiff_margin_r");
		ht.remove("jrs.nonbursting$jrs.mail_tiff_margin_t");
		ht.remove("jrs.nonbursting$jrs.mail_tiff_margin_b");

		ht.remove("jrs.nonbursting$jrs.mail_tiff_monochrome");


		ht.remove("jrs.nonbursting$jrs.to_mail_svg");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_pwd");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_sign");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_compatibitly");

		ht.remove("jrs.nonbursting$jrs.mail_pdf_permis_pasw");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_printAllow");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_changAllow");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_check_enablecopy");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_check_enableaccess");

		ht.remove("jrs.nonbursting$jrs.mail_pdf_sign_method");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_digital_path");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_user_pasw");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_document_reson");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_edit_yourself");

		ht.remove("jrs.nonbursting$jrs.mail_pdf_location");
		ht.remove("jrs.nonbursting$jrs.mail_pdf_contact_inf");
		ht.remove("jrs.nonbursting$jrs.mail_excel_layout");
		ht.remove("jrs.nonbursting$jrs.mail_excel_advanced");

		ht.remove("jrs.nonbursting$jrs.mail_print_header");
		ht.remove("jrs.nonbursting$jrs.mail_print_footer");

		ht.remove("jrs.nonbursting$jrs.mail_smpt_accountname");
		ht.remove("jrs.nonbursting$jrs.mail_smtp_password");
		ht.remove("jrs.nonbursting$jrs.mail_smtp_address");
		ht.remove("jrs.nonbursting$jrs.mailfrom");
		ht.remove("jrs.nonbursting$jrs.mail_format_chart");
		
		
// The FTP margin check runs only with FTP on and its margin flag set; its page-size and margin
// keys are removed right after, whatever the result.
if(toFTP){
    if(APIUtil.getBoolean((String)ht.get("jrs._ftp_pdf_margin"), false)&&
			!checkMargin("jrs._ftp_pdf_margin",ht)){
			if (!isAlerted){
				alertedMessage = getNLSMessage("2150386");
				isAlerted = true;
		    }
		    isFailed = true;
		}
}	
		// These top-level FTP page and margin fields are dropped in both variants, so only what
		// the jrs.ftp entries hold goes through.
		ht.remove("jrs._ftp_pdf_margin");
		ht.remove("jrs._ftp_pdf_margin_l");
		ht.remove("jrs._ftp_pdf_margin_r");
		ht.remove("jrs._ftp_pdf_margin_t");
		ht.remove("jrs._ftp_pdf_margin_b");

		ht.remove("jrs._ftp_pdf_page_width");
		ht.remove("jrs._ftp_pdf_page_height");
		
		// The nonbursting copies are dropped without being checked.
		ht.remove("jrs.nonbursting$jrs._ftp_pdf_margin");
		ht.remove("jrs.nonbursting$jrs._ftp_pdf_margin_l");
		ht.remove("jrs.nonbursting$jrs._ftp_pdf_margin_r");
		ht.remove("jrs.nonbursting$jrs._ftp_pdf_margin_t");
		ht.remove("jrs.nonbursting$jrs._ftp_pdf_margin_b");

		ht.remove("jrs.nonbursting$jrs._ftp_pdf_page_width");
		ht.remove("jrs.nonbursting$jrs._ftp_pdf_page_height");
		
		// Each delivery flag is true when either the plain or the nonbursting form turned it on.
		boolean toDisk = APIUtil.getBoolean((String)ht.get("jrs.to_disk"), false) ||
						 APIUtil.getBoolean((String)ht.get("jrs.nonbursting$jrs.to_disk"), false);
		boolean toVersion = APIUtil.getBoolean((String)ht.get("jrs.to_version"), false)||
						    APIUtil.getBoolean((String)ht.get("jrs.nonbursting$jrs.to_version"), false);
		// The two print flags are kept apart because the print-to-file check below looks at only
		// one of them.
		boolean toNormalPrint = APIUtil.getBoolean((String)ht.get("jrs.to_printer"), false);
		boolean toNonburstPrint = APIUtil.getBoolean((String)ht.get("jrs.nonbursting$jrs.to_printer"), false);
		boolean toPrint = toNormalPrint || toNonburstPrint;

		// Fax, like disk and version, merges both variants into one flag.
		boolean toFax = APIUtil.getBoolean((String)ht.get("jrs.to_fax"), false) ||
		                APIUtil.getBoolean((String)ht.get("jrs.nonbursting$jrs.to_fax"), false);
		
		
		/*
		 * To check whether export/print at least a type.
		 */		
		boolean isToVersion = false;
		// The format flags start false and are filled twice: first from the version keys, later
		// from the disk keys.
		boolean toRsd = false;
		boolean toRst = false;
		boolean toHtml = false;
		boolean toPdf = false;
		boolean toTxt = false;
		boolean toExcel = false;
		boolean toPs = false;
		boolean toRtf = false;
		boolean toXml = false;
		boolean toTIFF = false;
		boolean toSVG = false;
		
		boolean tempBoolean = false;
		// tempInt and b are scratch values that many checks below reuse.
		int tempInt = -1;
		boolean b = false;
		
		// Version controlling: all columns of versioning param.
		if (toVersion){
			// retN records whether the result folder could be resolved with the user's privileges,
			// and retF whether the destination has a file name. retU starts true and each flag
			// adds its own message when false.
			boolean retN = true;
			boolean retU = true;
			boolean retF = true;
			String result_location = null;
			boolean hasPermission = true;
			String errMsg = getNLSMessage("2150376");
			// 1 reads archive_my_destination, 2 reads archive_public_destination, and any other
			// value uses the default path. Integer.valueOf throws on a missing or non-numeric
			// value, which the entry point turns into a failure reply.
			int archive_location = Integer.valueOf((String)ht.get("jrs.archive_location"));
			String archive_destination = "";
			String nodeName = null;
			String[] fdFile = {"", ""};
			
			// The destination is split into a logical folder and a name; an empty name sets retF
			// to false.
			if (archive_location == 1){
				archive_destination = (String)ht.get("jrs.archive_my_destination");
				fdFile = APIUtil.getLogicalFolderAndName(archive_destination); 
				if (fdFile[1] == null || fdFile[1].length() == 0)
					retF = false;			
				// Private destinations are placed under /USERFOLDERPATH/ plus the user id, so a
				// folder /a with name b becomes /USERFOLDERPATH/ followed by the user, then /a/b.
				fdFile[0] = "/USERFOLDERPATH/" + user + fdFile[0];		
				nodeName = fdFile[0] + "/" + fdFile[1];
				// The table keeps the rebuilt full node path instead of the text the user typed.
				ht.put("jrs.archive_my_destination", nodeName);
			}
			else if (archive_location == 2) {
				archive_destination = (String)ht.get("jrs.archive_public_destination");
				fdFile = APIUtil.getLogicalFolderAndName(archive_destination);
				if (fdFile[1] == null || fdFile[1].length() == 0)
					retF = false;	
				
				// Public destinations keep their folder as given; only the joined path is written
				// back.
				nodeName = fdFile[0] + "/" + fdFile[1];
				ht.put("jrs.archive_public_destination", nodeName);
			} else {
				// Default location: on a secured server the user needs write permission on the
				// report itself.
				if(HttpUtil.isSecure())
				{
					hasPermission = httpRptServer.getResourceManager().checkPermission(user, (String) ht.get("jrs.report"), Permissions.P_WRITE);					
				}
				// Without that permission the message is the fixed prefix followed by the report's
				// name.
				if (!hasPermission){
					if (!isAlerted){
						alertedMessage = errMsg + (String)ht.get("jrs.report");
						isAlerted = true;
					}
					isFailed = true;
				}
				// set versioning maximum amount limit.
				ht.put("jrs.maxversion", ht.remove("ResultMaxVersion"));
				ht.put("jrs.nonbursting$jrs.maxversion", ht.remove("ResultMaxVersion_nonburst"));
			}
							
			// Folder checks run only when a folder part exists. For the default location fdFile
			// keeps its two empty strings, so they are skipped.
			if (fdFile[0] != null && fdFile[0].length() != 0){
				PathInfo fdPathInfo = null;
				try {
					fdPathInfo = httpRptServer.getResourceManager().getPathInfo(user, fdFile[0]);
					// A dynamic folder cannot take the result, so the request fails.
					if (fdPathInfo.isDynamic())
					{
						if (!isAlerted){
							alertedMessage = getNLSMessage("2150328");
							isAlerted = true;
					    }
					    isFailed = true;
					}
				} catch (RptServerException e1) {
					// Only an unknown-resource cause is tolerated, leaving the folder unchecked;
					// any other server error is rethrown to the entry point.
					Throwable t = e1.getCause();
					if (!(t instanceof UnknownResource))
						throw e1;
				}
				try {
					// Resolves the folder to its real location, stored later as jrs.result_loca. A
					// missing privilege clears retN; an unknown node is only logged.
					result_location = httpRptServer.getResourceManager().getRealPathOfNode(user, fdFile[0]);
				} catch (NoPrivilegeException e1) {
					retN = false;
				} catch (UnknownResource e2) {
					ServiceLogger.logError(JSvrResource.getDebug(3610008, (Object) fdFile[0]), 3);
				}
			}

			// The three flags are reported in order name, privilege, then retU, so a missing name
			// outranks a privilege error.
			if (!retF){
				if (!isAlerted){
					alertedMessage = getNLSMessage("2150327");
					isAlerted = true;
				}
				isFailed = true;
			}
			// A missing privilege on the folder fails the request even when the destination name
			// is fine.
			if (!retN){
				if (!isAlerted){
					alertedMessage = getNLSMessage("2150329");
					isAlerted = true;
				}
				isFailed = true;
			}
			if (!retU){
				if (!isAlerted){
					alertedMessage = getNLSMessage("2150337");
					isAlerted = true;
				}
				isFailed = true;
			}
			// check validity of result folder
			if(nodeName != null && nodeName.length() != 0)
			{
				try
				{
					// The full node must be a result node. A lookup error is only logged, so a
					// node that does not exist passes this check.
					PathInfo pathInfo = httpRptServer.getResourceManager().getPathInfo(user, nodeName);
					if(!pathInfo.isResult())
					{
						if (!isAlerted){
							alertedMessage = getNLSMessage("2150330", new Object[]{nodeName});
							isAlerted = true;
						}
						isFailed = true;
					}
				}
				catch (RptServerException e1)
				{
					// invalid node name: only logged
					ServiceLogger.logError(e1, 3);
				}
				
			}
			// Public destinations also need write permission on the full destination path.
			if (archive_location == 2) {
				boolean retE = true;
				try {
					hasPermission = httpRptServer.getResourceManager().checkPermission(user, archive_destination, Permissions.P_WRITE);
				} catch (NoSuchUserException e1) {
					// When the user or the node is unknown, the folder part is checked instead, or
					// the root / when it is empty.
					retE = false;
				} catch (UnknownResource e2) {
					retE = false;
				}
				// hasPermission keeps its earlier value when the check threw, so a thrown check
				// alone does not produce this message.
				if (!hasPermission){
					if (!isAlerted){
						alertedMessage = errMsg + archive_destination;
						isAlerted = true;
				    }
				    isFailed = true;
				}
				// The fallback check runs only when the first one threw.
				if (!retE){
					try {
						String pathStr = fdFile[0];
						if (pathStr == null || pathStr.length() == 0)
							pathStr = "/";
						hasPermission = httpRptServer.getResourceManager().checkPermission(user, pathStr, Permissions.P_WRITE);
						if (!hasPermission){
							if (!isAlerted){
								alertedMessage = errMsg + pathStr;
								isAlerted = true;
						    }
						    isFailed = true;
						}
					} catch (Exception e1) {
						// Any error from the fallback check is only logged and does not fail the
						// request.
						ServiceLogger.logError(e1);
					}
				}
			}
				
			// Add result_location to ht.
			if (result_location != null)
				ht.put("jrs.result_loca", result_location);
		}
		
		// A user task class that implements UserTask is itself a delivery,
		// so the disk delivery checks below are skipped for it.
		boolean isUserTask = false;
		// A blank class name, or the literal text null, means there is no user task.
		String userTaskClass = (String)ht.get("user_task_class");
		if (userTaskClass != null && userTaskClass.trim().length() > 0
				&& !userTaskClass.equals("null"))
		{
	        try
	        {
				// Loads the class without running its static initialisers, checks that it
				// implements UserTask, then builds one instance to confirm. InstantiationException
				// and IllegalAccessException are not caught here and end the request through the
				// entry point's handler.
				Class taskCls = Class.forName(userTaskClass.trim(), false,
						SchedulePageDelegate.class.getClassLoader());
				// isAssignableFrom is checked first, so a class of another type is never
				// instantiated.
				if(UserTask.class.isAssignableFrom(taskCls))
				{
					Object obj = taskCls.newInstance();
					if(obj instanceof UserTask)
					{
						isUserTask = true;
					}
				}
	        }catch(ClassNotFoundException e1)
	        {
				//user task class is not existing in the classpath
	        	if (!isAlerted){
					alertedMessage = getNLSMessage("2150357",new Object[]{userTaskClass});
					isAlerted = true;
			    }
			    isFailed = true;
			}
		}
		
		// At least one delivery must be selected.
		if ( !isUserTask && !toDisk && !toVersion && !toPrint && !toEmail && !toFax && !toFTP) {
			if (!isAlerted)
			{
				alertedMessage = getNLSMessage("2150358");
				isAlerted = true;
		    }
		    isFailed = true;
		}
		
		
		// Print-to-file needs a non-blank target that does not end with the file separator, so it
		// names a file and not a folder. The nonbursting print is checked only when plain printing
		// is off.
		if(toNormalPrint)
		{
			// Both values are read only when printing is on; with isToFile false the target is not
			// checked.
			boolean isToFile = APIUtil.getBoolean((String)ht.get("jrs.print_is_to_file"),false);
			String printToFile = (String)ht.get("jrs.print_to_file");
			if(isToFile)
			{
				// A null or blank target fails first. A target ending with File.separator fails
				// next; on a system with / as separator, a value ending in / fails and one ending
				// in a name passes.
				if(printToFile == null || (printToFile != null && printToFile.trim().length() == 0))
				{
					if(!isAlerted)
					{
						alertedMessage = getNLSMessage("2221849");
						isAlerted = true;
					}
				    isFailed = true;
				}
				else if(printToFile.lastIndexOf(File.separator) == printToFile.length()-1)
				{
					if(!isAlerted)
					{
						alertedMessage = getNLSMessage("2221982");
						isAlerted = true;
					}
				    isFailed = true;
				}
			}	
		}
		else if(toNonburstPrint)
		{
			// The nonbursting print-to-file fields are checked the same way, under the prefixed
			// keys.
			boolean isToFile = APIUtil.getBoolean((String)ht.get("jrs.nonbursting$jrs.print_is_to_file"),false);
			String printToFile = (String)ht.get("jrs.nonbursting$jrs.print_to_file");
			if(isToFile)
			{
				if(printToFile == null || (printToFile != null && printToFile.trim().length() == 0))
				{
					if(!isAlerted)
					{
						alertedMessage = getNLSMessage("2221849");
						isAlerted = true;
					}
				    isFailed = true;
				}
				else if(printToFile.lastIndexOf(File.separator) == printToFile.length()-1)
				{
					if(!isAlerted)
					{
						alertedMessage = getNLSMessage("2221982");
						isAlerted = true;
					}
				    isFailed = true;
				}
			}	
		}
		String taskClass=(String)ht.get("jrs.task_class");
		// A task class of UpdateRptTask sets isToVersion, which lets the request skip the
		// version-format check below.
		if(taskClass != null && taskClass.equals("jet.server.schedule.jrtasks.UpdateRptTask")){
			isToVersion = true;
		}
		
		// These first readings are the version format flags, each true when either variant selects
		// it.
		toRsd = APIUtil.getBoolean((String) ht.get("jrs.to_version_rsd"), false)||
		        APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_version_rsd"), false);
		toRst = APIUtil.getBoolean((String) ht.get("jrs.to_version_rst"), false)||
                APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_version_rst"), false);
		toHtml = APIUtil.getBoolean((String) ht.get("jrs.to_version_html"), false) ||
				 APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_version_html"), false);
		toPdf = APIUtil.getBoolean((String) ht.get("jrs.to_version_pdf"), false) ||
				APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_version_pdf"), false);
		toTxt = APIUtil.getBoolean((String) ht.get("jrs.to_version_txt"), false) ||
				APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_version_txt"), false);
		toExcel = APIUtil.getBoolean((String) ht.get("jrs.to_version_excel"), false)||
		          APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_version_excel"), false);
		toPs = APIUtil.getBoolean((String) ht.get("jrs.to_version_ps"), false) ||
			   APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_version_ps"), false);
		toRtf = APIUtil.getBoolean((String) ht.get("jrs.to_version_rtf"), false) ||
				APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_version_rtf"), false);
		toXml = APIUtil.getBoolean((String) ht.get("jrs.to_version_xml"), false)||
		        APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_version_xml"), false);
		// TIFF and SVG are read only from the plain keys; there is no nonbursting form of them
		// here.
		toTIFF = APIUtil.getBoolean((String) ht.get("jrs.to_version_tiff"), false);
		toSVG = APIUtil.getBoolean((String) ht.get("jrs.to_version_svg"), false);
		// A version-only request must choose at least one version format or add printing or mail.
		// User tasks, UpdateRptTask tasks and requests that also write to disk skip this rule.
		if (!isUserTask && !isToVersion && !toDisk && toVersion){
			if (!toPrint && (mailText == null || mailText.length() < 1)&&(mailText_nonburst == null || mailText_nonburst.length() < 1)
					&& !toRsd && !toRst && !toHtml && !toPdf && !toTxt && !toExcel && !toPs
					&& !toRtf && !toXml && !toTIFF&& !toSVG){
				if (!isAlerted)
				{
					alertedMessage = getNLSMessage("2150359");
					isAlerted = true;
			    }
			    isFailed = true;
			}
		}
		
		// permission_key names a value kept in APIUtil's temporary store. The value is fetched,
		// kept in ht as permissionsValue, parsed, and removed from the store afterwards.
		String perKey = (String)ht.get("permission_key");
		String perValue = null;

			
		// A blank key leaves perValue null, and the parse below then works on null.
		if (perKey != null && perKey.length() > 0){
			perValue = (String)APIUtil.getTempValueFromHt(perKey);
			if (perValue != null)
				ht.put("permissionsValue",perValue);
		}  
		// The parsed table holds the permission settings that the principal lists below are read
		// from.
		Properties _ht = APIUtil.parseQuery(perValue);
		
		// Permissions are applied only on a secured server when the stored settings set
		// jrs.define_permission. Roles, groups and users are collected and combined by getUserProp
		// into the Hashtable array stored as jrs.permission_values.
		if (HttpUtil.isSecure()
				&& APIUtil.getBoolean((String)_ht.get("jrs.define_permission"), false))
		{
			// is_schedule is set to true whenever permissions are defined, for either variant.
			ht.put("is_schedule", "true");
			Hashtable[] userprop = null;
			Vector roles = getSavePrincipals("role", _ht);
			Vector groups = getSavePrincipals("group", _ht);
			Vector users = getSavePrincipals("user", _ht);
			
			userprop = getUserProp(users, roles, groups, _ht);

			// A null result from getUserProp stores nothing, because Properties cannot hold a null
			// value.
			if (userprop != null)
			{
				ht.put("jrs.permission_values", userprop);
			}
		}
			
		
		// The temporary value is removed whether or not it was used, so a permission key serves
		// only one submission.
		if(perKey != null && perKey.length() > 0){
			APIUtil.removeTempValueInHt(perKey);
		}	

		
		
		// Same sequence for the nonbursting permission key; its results go under the nonbursting
		// prefix.
		String perKey_nonburst = (String)ht.get("permission_key_nonburst");
		String perValue_nonburst = null;

			
		if (perKey_nonburst != null && perKey_nonburst.length() > 0){
			perValue_nonburst = (String)APIUtil.getTempValueFromHt(perKey_nonburst);
			if (perValue_nonburst != null)
				ht.put("permissionsValue_nonburst",perValue_nonburst);
		}  
			
		// The plain permission table is cleared before the nonbursting value is parsed into a new
		// one.
		_ht.clear();
		_ht = APIUtil.parseQuery(perValue_nonburst);
		
		// The nonbursting settings are applied under the same two conditions as the plain ones.
		if (HttpUtil.isSecure()
				&& APIUtil.getBoolean((String)_ht.get("jrs.define_permission"), false))
		{
			ht.put("is_schedule", "true");
			Hashtable[] userprop = null;
			Vector roles = getSavePrincipals("role", _ht);
			Vector groups = getSavePrincipals("group", _ht);
			Vector users = getSavePrincipals("user", _ht);
			userprop = null;
			userprop = getUserProp(users, roles, groups, _ht);

			if (userprop != null)
			{
				ht.put("jrs.nonbursting$jrs.permission_values", userprop);
			}
		}
			
		
		// The nonbursting temporary value is removed in the same way.
		if(perKey_nonburst != null && perKey_nonburst.length() > 0){
			APIUtil.removeTempValueInHt(perKey_nonburst);
		}	

		// noDiskVersion marks a disk-plus-version request with no version format, print, mail or
		// FTP. It is fixed now and tested again once the disk formats are known.
		boolean noDiskVersion = false;
		if (toDisk && toVersion && !toPrint && !toEmail && !toFTP && !toRsd && !toRst && !toHtml && !toPdf&& !toTxt
				&& !toExcel && !toPs && !toRtf && !toXml){
			noDiskVersion = true;
		}
		// Version output settings are rewritten only for the formats selected, each flag as the
		// string true or false with its own default.
		if (toVersion){	
			if (toHtml){
				// getBoolean falls back to the given default for a missing value, so the task
				// always receives an explicit flag.
				b = APIUtil.getBoolean((String) ht.get("jrs.version_no_margin_html"), false);
				ht.put("jrs.version_no_margin_html",String.valueOf(b));
	
	
				// Multi-file, hyperlink and page number default to true when absent; the other
				// HTML flags default to false.
				b = APIUtil.getBoolean((String) ht.get("jrs.version_is_multi_files"), true);
				ht.put("jrs.version_is_multi_files",String.valueOf(b));
				b = APIUtil.getBoolean((String) ht.get("jrs.version_has_hyperlink"), true);
				ht.put("jrs.version_has_hyperlink",String.valueOf(b));
	
				b = APIUtil.getBoolean((String) ht.get("jrs.version_has_page_number"), true);
				ht.put("jrs.version_has_page_number",String.valueOf(b));
	
				b = APIUtil.getBoolean((String) ht.get("jrs.version_relative_font_size"), false);
				ht.put("jrs.version_relative_font_size",String.valueOf(b));
	
				b = APIUtil.getBoolean((String) ht.get("jrs.version_drilldown"), false);
				ht.put("jrs.version_drilldown",String.valueOf(b));
	
				b = APIUtil.getBoolean((String) ht.get("jrs.version_use_html_table"), false);
				ht.put("jrs.version_use_html_table", String.valueOf(b));
	
				// Section508 output turns HTML table and relative font size on, as on the UI
				// defaults path.
				b = APIUtil.getBoolean((String) ht.get("jrs.version_use_section508_output"),false);
				if(b){
					ht.put("jrs.version_use_html_table", "true");
					ht.put("jrs.version_relative_font_size", "true");
				}
				ht.put("jrs.version_use_section508_output", String.valueOf(b));
			}
			
			// A compression level is used only for PDF with versionCompress set, and it must lie
			// between 0 and 100. Otherwise -1 is stored and the request fails: 150 fails, and so
			// does abc, which parses to -1. An empty level is left as it is, and every other case
			// stores -1.
			tempBoolean = APIUtil.getBoolean((String) ht.get("versionCompress"), false);
			if (toPdf&& tempBoolean){
			
				temp =  (String) ht.get("jrs.version_compress_image_pdf");
				// A blank level skips the range check and stays in ht as sent.
				if(temp != null && temp.trim().length() > 0){
					tempInt = APIUtil.parseInt(temp, -1);
					if(tempInt < 0 || tempInt > 100){
						ht.put("jrs.version_compress_image_pdf", "-1");
						if (!isAlerted)
						{
							alertedMessage = getNLSMessage("2150360");
							isAlerted = true;
					    }
					    isFailed = true;
				}
		    }
			}
			else{
				// Without PDF or without the compress switch, -1 is stored for the level.
				ht.put("jrs.version_compress_image_pdf", "-1");	
			}
	
			// The PDF options are rewritten only when a version PDF is selected.
			if (toPdf){
				b = APIUtil.getBoolean((String) ht.get("jrs.version_no_margin_pdf"), false);
				ht.put("jrs.version_no_margin_pdf",String.valueOf(b));
				b = APIUtil.getBoolean((String) ht.get("jrs.version_toc_pdf"), false);
				ht.put("jrs.version_toc_pdf",String.valueOf(b));
				b = APIUtil.getBoolean((String) ht.get("jrs.version_drilldown_pdf"), false);
				ht.put("jrs.version_drilldown_pdf",String.valueOf(b));
	
				// With encryption off the PDF password is blanked, so no stale password reaches
				// the task.
				b = APIUtil.getBoolean((String) ht.get("jrs.version_pdf_encrypt"), false);
				ht.put("jrs.version_pdf_encrypt",String.valueOf(b));
				if(!b){
					ht.put("jrs.version_pdf_pwd", "");
				}	
				/*jrs.has_version_pdf_permis_pasw: whether the permission password checkbox
				 * is checked in the form page.
				 */
				b = APIUtil.getBoolean((String) ht.get("jrs.has_version_pdf_permis_pasw"), false);
				// Permission-password, copy, access and signing flags are each rewritten as true
				// or false, defaulting to false.
				ht.put("jrs.has_version_pdf_permis_pasw", String.valueOf(b));
				b = APIUtil.getBoolean((String) ht.get("jrs.version_pdf_check_enablecopy"), false);
				ht.put("jrs.version_pdf_check_enablecopy", String.valueOf(b));
				b = APIUtil.getBoolean((String) ht.get("jrs.version_pdf_check_enableaccess"), false);
				ht.put("jrs.version_pdf_check_enableaccess", String.valueOf(b));
		    	b = APIUtil.getBoolean((String) ht.get("jrs.version_pdf_sign"), false);
				ht.put("jrs.version_pdf_sign", String.valueOf(b));
		       	
				// Without page splitting, across-page is turned off, the paper size is set to
				// empty and the width and height to -1.
				b = APIUtil.getBoolean((String) ht.get("jrs.version_pdf_split_page"), false);
				ht.put("jrs.version_pdf_split_page", String.valueOf(b));
				if(b)
				{
					b = APIUtil.getBoolean((String) ht.get("jrs.version_pdf_across_page"), false);
					ht.put("jrs.version_pdf_across_page", String.valueOf(b));
			    }
				else
				{
		    		// With split off the stored width is -1, so half of it is negative and any
		    		// margin check on these keys fails.
		    		ht.put("jrs.version_pdf_across_page", String.valueOf(false));
		    		ht.put("jrs.version_pdf_paper_size","");
		    		ht.put("jrs.version_pdf_page_width", "-1");
		    		ht.put("jrs.version_pdf_page_height", "-1");
				}
				b = APIUtil.getBoolean((String) ht.get("jrs.version_pdf_margin"), false);
				ht.put("jrs.version_pdf_margin", String.valueOf(b));
	
				// Margins off stores -1 for all four margins. Margins on must pass checkMargin on
				// the version keys, which needs numeric sizes, so with page splitting off an
				// enabled margin always fails.
				if(!b){
					ht.put("jrs.version_pdf_margin_l", "-1");
					ht.put("jrs.version_pdf_margin_r", "-1");
					ht.put("jrs.version_pdf_margin_t", "-1");
					ht.put("jrs.version_pdf_margin_b", "-1");
				}else if(!checkMargin("jrs.version_pdf_margin",ht)){
				if (!isAlerted)
				{
					alertedMessage = getNLSMessage("2150361");
					isAlerted = true;
			    }
			    isFailed = true;
				}
				// Unless logic split is on, across-page is set to true, overwriting the value
				// chosen above.
				b = APIUtil.getBoolean((String)ht.get("jrs.version_pdf_logic_split"),false);
				if (!b) {
					ht.put("jrs.version_pdf_across_page", "true");
				}
			}
	
			// Excel, text, RTF, XML and PS flags are rewritten the same way; among them only the
			// text normal-text flag defaults to true.
			if (toExcel)
			{
				b = APIUtil.getBoolean((String)ht.get("jrs.version_excel_hide_back"), false);
				ht.put("jrs.version_excel_hide_back", String.valueOf(b));
				b = APIUtil.getBoolean((String)ht.get("jrs.version_excel_break_page"), false);
				ht.put("jrs.version_excel_break_page", String.valueOf(b));
				
				b = APIUtil.getBoolean((String) ht.get("jrs.version_excel2000"), false);
				ht.put("jrs.version_excel2000", String.valueOf(b));
				b = APIUtil.getBoolean((String) ht.get("jrs.version_excel_layout"), false);
				ht.put("jrs.version_excel_layout", String.valueOf(b));	       	
		       	
				b = APIUtil.getBoolean((String) ht.get("jrs.version_has_shapes"), false);
				ht.put("jrs.version_has_shapes", String.valueOf(b));	 
		
				 b = APIUtil.getBoolean((String) ht.get("jrs.version_excel_advanced"), false);
				 ht.put("jrs.version_excel_advanced", String.valueOf(b));  	      	
		 
				 b = APIUtil.getBoolean((String) ht.get("jrs.version_print_gridlines"), false);
				 ht.put("jrs.version_print_gridlines", String.valueOf(b));          	
			}		
			// Text keeps the version spellings version_is_normal_text and version_hasheadfoot, set
			// by the UI defaults.
			if (toTxt){
				b = APIUtil.getBoolean((String) ht.get("jrs.version_is_normal_text"), true);
				ht.put("jrs.version_is_normal_text", String.valueOf(b));
	
				b = APIUtil.getBoolean((String) ht.get("jrs.version_is_quotemark"), false);
				ht.put("jrs.version_is_quotemark", String.valueOf(b));
	
				b = APIUtil.getBoolean((String) ht.get("jrs.version_txt_compress"), false);
				ht.put("jrs.version_txt_compress", String.valueOf(b));
				
				b = APIUtil.getBoolean((String) ht.get("jrs.version_hasheadfoot"), false);
				ht.put("jrs.version_hasheadfoot", String.valueOf(b));			  	       	
			}	
			// RTF reads version_best_editing_rtf, while the plain disk key is spelled
			// best_editing_rtp.
			if (toRtf){
				b = APIUtil.getBoolean((String) ht.get("jrs.version_best_editing_rtf"), false);
				ht.put("jrs.version_best_editing_rtf", String.valueOf(b));										
					
				b = APIUtil.getBoolean((String) ht.get("jrs.version_no_margin_rtf"), false);
				ht.put("jrs.version_no_margin_rtf", String.valueOf(b));							
			}
			// XML has only the data-only flag.
			if (toXml){
				b = APIUtil.getBoolean((String) ht.get("jrs.version_is_only_data"), false);
				ht.put("jrs.version_is_only_data", String.valueOf(b));
			}		
			// PostScript has only the no-margin flag.
			if (toPs){
				b = APIUtil.getBoolean((String) ht.get("jrs.version_no_margin_ps"), false);
				ht.put("jrs.version_no_margin_ps", String.valueOf(b));	
			}		
		}
	/* Version check end */
		
	/* Delivery controlling	*/
		/*
		 * To check whether export/print at least a type.
		 */
		toRsd = APIUtil.getBoolean((String) ht.get("jrs.to_rsd"), false)||
		        APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_rsd"), false);
		// From here the format flags hold the disk formats and replace the version readings.
		toRst = APIUtil.getBoolean((String) ht.get("jrs.to_rst"), false)||
				APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_rst"), false);
		toHtml = APIUtil.getBoolean((String) ht.get("jrs.to_html"), false)||
				APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_html"), false);
		toPdf = APIUtil.getBoolean((String) ht.get("jrs.to_pdf"), false) ||
				APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_pdf"), false);
		toTxt = APIUtil.getBoolean((String) ht.get("jrs.to_text"), false)||
		        APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_text"), false);
		toExcel = APIUtil.getBoolean((String) ht.get("jrs.to_excel"), false) ||
				  APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_excel"), false);
		toPs = APIUtil.getBoolean((String) ht.get("jrs.to_ps"), false)||
		        APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_ps"), false);
		toRtf = APIUtil.getBoolean((String) ht.get("jrs.to_rtf"), false) ||
				APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_rtf"), false);
		toXml = APIUtil.getBoolean((String) ht.get("jrs.to_xml"), false) ||
				APIUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_xml"), false);
		// TIFF and SVG on disk are read from the plain to_disk_ keys only.
		toTIFF =APIUtil.getBoolean((String) ht.get("jrs.to_disk_tiff"), false);
		toSVG =APIUtil.getBoolean((String) ht.get("jrs.to_disk_svg"), false);
		// A disk-only request must name at least one disk format. The mail test uses the raw
		// mailText fields, not toEmail.
		if (!isUserTask){
			if (toDisk && !toVersion && !toPrint && (mailText == null || mailText.length() < 1)
					&&(mailText_nonburst == null || mailText_nonburst.length()< 1) && !toRsd && !toRst && !toHtml && !toPdf && !toTxt && !toExcel && !toPs // multiple emails
					&& !toRtf && !toXml && !toTIFF && !toSVG)// whether type are all unselected or not.
			{
				if (!isAlerted)
				{
					alertedMessage = getNLSMessage("2150364");
					isAlerted = true;
			    }
			    isFailed = true;
			}
			// A disk-plus-version request with nothing else must also have a disk format.
			// noDiskVersion was fixed before the disk formats were read.
			if (noDiskVersion && !toRsd && !toRst && !toHtml && !toPdf && !toTxt && !toExcel && !toPs
					&& !toRtf && !toXml && !toTIFF && !toSVG){
				if (!isAlerted)
				{
					alertedMessage = getNLSMessage("2150358");
					isAlerted = true;
			    }
			    isFailed = true;
			}	
		}
		
		
		// Disk format settings are rewritten with the same defaults as the version ones, under the
		// plain keys.
		if (toDisk){
			
			if (toHtml){
				b = APIUtil.getBoolean((String) ht.get("jrs.no_margin_html"), false);
				ht.put("jrs.no_margin_html",String.valueOf(b));
	
				b = APIUtil.getBoolean((String) ht.get("jrs.is_multi_files"), true);
				ht.put("jrs.is_multi_files",String.valueOf(b));
	
				b = APIUtil.getBoolean((String) ht.get("jrs.has_hyperlink"), true);
				ht.put("jrs.has_hyperlink",String.valueOf(b));
	
				b = APIUtil.getBoolean((String) ht.get("jrs.has_page_number"), true);
				ht.put("jrs.has_page_number",String.valueOf(b));
	
				b = APIUtil.getBoolean((String) ht.get("jrs.relative_font_size"), false);
				ht.put("jrs.relative_font_size",String.valueOf(b));
	
				b = APIUtil.getBoolean((String) ht.get("jrs.drilldown"), false);
				ht.put("jrs.drilldown",String.valueOf(b));
	
				b = APIUtil.getBoolean((String) ht.get("jrs.use_html_table"), false);
				ht.put("jrs.use_html_table", String.valueOf(b));
	
				b = APIUtil.getBoolean((String) ht.get("jrs.use_section508_output"),false);
				if(b){
					ht.put("jrs.use_html_table", "true");
					ht.put("jrs.relative_font_size", "true");
				}
				ht.put("jrs.use_section508_output", String.valueOf(b));
			}
			
			// diskCompress governs disk PDF image compression exactly as versionCompress does for
			// versions, with the same range of 0 to 100.
			tempBoolean = APIUtil.getBoolean((String) ht.get("diskCompress"), false);
			if (toPdf&& tempBoolean){
				
			
				temp =  (String) ht.get("jrs.compress_image_pdf");
				if(temp != null && temp.trim().length() > 0){
					tempInt = APIUtil.parseInt(temp, -1);
					if(tempInt < 0 || tempInt > 100){
						ht.put("jrs.compress_image_pdf", "-1");
						if (!isAlerted)
						{
							alertedMessage = getNLSMessage("2150365");
							isAlerted = true;
					    }
					    isFailed = true;
				}
		    }
			}
			else{
				// Disk PDF compression is -1 whenever PDF or the switch is off.
				ht.put("jrs.compress_image_pdf", "-1");	
			}
			
			// The disk PDF options mirror the version ones, under the disk key names.
			if (toPdf){
							
				b = APIUtil.getBoolean((String) ht.get("jrs.no_margin_pdf"), false);
				ht.put("jrs.no_margin_pdf",String.valueOf(b));
				b = APIUtil.getBoolean((String) ht.get("jrs.toc_pdf"), false);
				ht.put("jrs.toc_pdf",String.valueOf(b));
				b = APIUtil.getBoolean((String) ht.get("jrs.drilldown_pdf"), false);
				ht.put("jrs.drilldown_pdf",String.valueOf(b));
	
				// Turning encryption off blanks jrs.password_pdf.
				b = APIUtil.getBoolean((String) ht.get("jrs.disk_pdf_encrypt"), false);
				ht.put("jrs.disk_pdf_encrypt",String.valueOf(b));
				if(!b){
					ht.put("jrs.password_pdf", "");
				}	
				/*jrs.has_pdf_permis_pasw: whether the permission password checkbox
				 * is checked in the form page.
				 */
				b = APIUtil.getBoolean((String) ht.get("jrs.has_pdf_permis_pasw"), false);
				ht.put("jrs.has_pdf_permis_pasw", String.valueOf(b));
				b = APIUtil.getBoolean((String) ht.get("jrs.pdf_check_enablecopy"), false);
				ht.put("jrs.pdf_check_enablecopy", String.valueOf(b));
				b = APIUtil.getBoolean((String) ht.get("jrs.pdf_check_enableaccess"), false);
				ht.put("jrs.pdf_check_enableaccess", String.valueOf(b));
		    	b = APIUtil.getBoolean((String) ht.get("jrs.disk_pdf_sign"), false);
				ht.put("jrs.disk_pdf_sign", String.valueOf(b));
				// Turning split page off resets across-page, paper size, width and height as for
				// versions.
				b = APIUtil.getBoolean((String) ht.get("jrs.disk_pdf_split_page"), false);
				ht.put("jrs.disk_pdf_split_page", String.valueOf(b));
				if(b)
				{
					b = APIUtil.getBoolean((String) ht.get("jrs.disk_pdf_across_page"), false);
					ht.put("jrs.disk_pdf_across_page", String.valueOf(b));
			    }
				else
				{
		    		ht.put("jrs.disk_pdf_across_page", String.valueOf(false));
		    		ht.put("jrs.disk_pdf_paper_size","");
		    		ht.put("jrs.disk_pdf_page_width", "-1");
		    		ht.put("jrs.disk_pdf_page_height", "-1");
				}
	
				// Margins are checked under the disk prefix; the -1 width rule applies here too
				// when page splitting is off.
				b = APIUtil.getBoolean((String) ht.get("jrs.disk_pdf_margin"), false);
				ht.put("jrs.disk_pdf_margin", String.valueOf(b));
	
				if(!b){
					ht.put("jrs.disk_pdf_margin_l", "-1");
					ht.put("jrs.disk_pdf_margin_r", "-1");			
					ht.put("jrs.disk_pdf_margin_b", "-1");
					ht.put("jrs.disk_pdf_margin_t", "-1");
				}else if(!checkMargin("jrs.disk_pdf_margin",ht)){
					if (!isAlerted)
					{
						alertedMessage = getNLSMessage("2150366");
						isAlerted = true;
				    }
				    isFailed = true;
				}
			    // Logic split off again sets across-page to true.
			    b = APIUtil.getBoolean((String)ht.get("jrs.disk_pdf_logic_split"),false);
			    if (!b) {
					ht.put("jrs.disk_pdf_across_page", "true");
				}
			}
	
			// The disk Excel options include the hide-back and break-page flags under disk_ names.
			if (toExcel)
			{
				
		       	b = APIUtil.getBoolean((String)ht.get("jrs.disk_excel_hide_back"), false);
		       	ht.put("jrs.disk_excel_hide_back", String.valueOf(b));
		       	b = APIUtil.getBoolean((String)ht.get("jrs.disk_excel_break_page"), false);
				ht.put("jrs.disk_excel_break_page", String.valueOf(b));
				
				b = APIUtil.getBoolean((String) ht.get("jrs.excel2000"), false);
				ht.put("jrs.excel2000", String.valueOf(b));
				b = APIUtil.getBoolean((String) ht.get("jrs.excel_layout"), false);
				ht.put("jrs.excel_layout", String.valueOf(b));	       	
		       	
				b = APIUtil.getBoolean((String) ht.get("jrs.has_shapes"), false);
				ht.put("jrs.has_shapes", String.valueOf(b));	
	
				 b = APIUtil.getBoolean((String) ht.get("jrs.excel_advanced"), false);
				 ht.put("jrs.excel_advanced", String.valueOf(b));   	      	
	 
				 b = APIUtil.getBoolean((String) ht.get("jrs.print_gridlines"), false);
				 ht.put("jrs.print_gridlines", String.valueOf(b));          	
			}		
			// The disk text flags use the spellings is_norm_txt and hasHeadFoot.
			if (toTxt){
			  	b = APIUtil.getBoolean((String) ht.get("jrs.is_norm_txt"), true);
			  	ht.put("jrs.is_norm_txt", String.valueOf(b));
			  	
			  	b = APIUtil.getBoolean((String) ht.get("jrs.is_quotemark"), false);
			  	ht.put("jrs.is_quotemark", String.valueOf(b));
			
			  	b = APIUtil.getBoolean((String) ht.get("jrs.txt_compress"), false);
			  	ht.put("jrs.txt_compress", String.valueOf(b));
			  	
			  	b = APIUtil.getBoolean((String) ht.get("jrs.hasHeadFoot"), false);
			  	ht.put("jrs.hasHeadFoot", String.valueOf(b));		  	       	
			}	
	
			// The disk RTF editing flag is the best_editing_rtp key.
			if (toRtf){
				b = APIUtil.getBoolean((String) ht.get("jrs.best_editing_rtp"), false);
				ht.put("jrs.best_editing_rtp", String.valueOf(b));										
							
			  	b = APIUtil.getBoolean((String) ht.get("jrs.no_margin_rtf"), false);
			  	ht.put("jrs.no_margin_rtf", String.valueOf(b));								
			}
	
			if (toXml){
				b = APIUtil.getBoolean((String) ht.get("jrs.is_only_data"), false);
				ht.put("jrs.is_only_data", String.valueOf(b));
			}
	
			if (toPs){
				b = APIUtil.getBoolean((String) ht.get("jrs.no_margin_ps"), false);
				ht.put("jrs.no_margin_ps", String.valueOf(b));	
			}
		}
		//End checking whether type are all unselected or not.		
	//	End Delivery parameter check-------------------------------------------------------------------
		
		
		//Building parameter to ht for passing to httpRptServer.
		
	    ht.remove("ftpText");
	    // Form-only helper fields for mail, FTP and catalog selection are dropped, together with
	    // the two compress switches that were already used above.
	    ht.remove("selectFTP");
	    
		ht.remove("ftpText_nonburst");
	    ht.remove("selectFTP_nonburst");
	   
	    ht.remove("mailText");
	    ht.remove("selectMail");
	    
		ht.remove("mailText_nonburst");
	    ht.remove("selectMail_nonburst");
		
		
		// The catalog and report selectors serve only the form.
		ht.remove("selectCatalog");
	    ht.remove("selectReport");
		
		
		// The compress switches have already been turned into the compress level keys.
		ht.remove("diskCompress");
		ht.remove("versionCompress");
		
		// The user id comes from the request's authenticated user, replacing any jrs.uid the form
		// sent.
		ht.put("jrs.uid", user);
		if (ht.get("jrs.catalog") != null)
			ht.put("jrs.catalog", (String)ht.get("jrs.catalog"));
		if (request.getParameter("jrs.report") != null)
			ht.put("jrs.report", request.getParameter("jrs.report"));
	
		// The submit time is the server's current epoch milliseconds.
		ht.put("jrs.submit_time", String.valueOf(System.currentTimeMillis()));
		
		//Default value to be zero,when we select run now.
		ht.put("jrs.wait_run_time", String.valueOf(0));
		// The notify flags come from the request and are stored as true or false; absent means
		// false.
		b = APIUtil.getBoolean(request.getParameter("jrs.success_notify"), false);
		ht.put("jrs.success_notify", String.valueOf(b));
		
		b = APIUtil.getBoolean(request.getParameter("jrs.fail_notify"), false);
		ht.put("jrs.fail_notify", String.valueOf(b));
			
		// The encoding is stored only when it was sent.
		if (request.getParameter("jrs.rpt_encoding") != null)		
			ht.put("jrs.rpt_encoding", request.getParameter("jrs.rpt_encoding"));
		
		ht.put("jrs.cmd", request.getParameter("jrs.cmd"));			
			
		
		// dsName lists data sources separated by semicolons. For each one, the per-source fields
		// are taken out of ht and packed into one encoded query stored as jrs.ds_prop followed by
		// the source name.
		String dsNames = (String)ht.remove("dsName");
		if (dsNames != null){
			
			// A single scratch Hashtable is reused for every source and cleared after each.
			Hashtable dsht = new Hashtable();
		
			
			
			// Empty names between semicolons are skipped by StringTokenizer.
			StringTokenizer strDS = new StringTokenizer(dsNames, ";");
			String catrespath = "";
			String catds = "";
			String version = "";
			String jndids = "";
			String dsuser = "";
			String dspswd = "";
			String dsNameKey = "";
			String dstemp = null;
			String dsURL = "";
			String dsDriver = "";
			while (strDS.hasMoreTokens()){
				
				dsNames = strDS.nextToken();
				// Field names use the source name with spaces turned into underscores, so a source
				// named my db reads fields such as my_db_user.
				dsNameKey = dsNames.replace(' ', '_');
				dstemp = dsNameKey + "_use_default_ds_user";

				// User and password are removed even when default credentials are used, so they
				// never stay behind as loose keys.
				dsuser = (String)ht.remove(dsNameKey+"_user");
				dspswd = (String)ht.remove(dsNameKey+"_pswd");

				// The default-credential flag wins. Otherwise the user is stored together with
				// either the new password or the old one.
				if (ht.containsKey(dstemp) && APIUtil.getBoolean((String)ht.remove(dstemp))){
					dsht.put("jrs.use_def_ds_pswd", "true");
				}
				else{
					dsht.put("jrs.use_def_ds_pswd", "false");
					dsht.put("jrs.ds_user", dsuser);

					// The new-password flag is read and removed from ht, so it does not reach the
					// task as a separate key.
					dstemp = dsNameKey +"_use_new_pswd";
					if (ht.containsKey(dstemp) && APIUtil.getBoolean((String)ht.remove(dstemp))){
						dsht.put("jrs.use_new_ds_pswd", "true");
						dsht.put("jrs.new_ds_pswd", (String)ht.remove(dsNameKey+"_new_pswd"));
					}
					else{		
						dsht.put("jrs.ds_pswd", dspswd);
					}
				}
				// JNDI data source
				
				jndids = (String)ht.remove(dsNameKey+"_jndids");
				// A non-blank JNDI name is used instead of a URL and driver.
				if(jndids != null && jndids.trim().length() > 0)
				{
					dsht.put("jrs.jndi_datasource", jndids);
				}
				else
				{
					// URL and driver are stored only when the form sent them.
					dstemp = dsNameKey+"_url";
					dsURL = (String)ht.remove(dstemp);
					if(dsURL != null)
					{
						dsht.put("jrs._ds_url", dsURL);
					}
					dstemp = dsNameKey+"_driver";
					dsDriver = (String)ht.remove(dstemp);
					if(dsDriver != null)
					{
						dsht.put("jrs._ds_driver", dsDriver);
					}
					
				}
				
				// The plain source name, spaces included, goes into the packed query and into the
				// property key.
				dsht.put("jrs.catalog_datasource", dsNames);
				// The per-source table is serialised and escaped so it fits into one property
				// value, then cleared for the next source.
				dstemp = HttpUtil.makeQuery(dsht);
				dstemp = HttpUtil.encodeEsc(dstemp);

				// Each source gets its own key, so several sources do not overwrite each other.
				ht.put("jrs.ds_prop"+dsNames, dstemp);
				dsht.clear();
				
				
			}
			
		}
		
		// With default database credentials, every explicit user and password key is dropped.
		// Otherwise the request's values are copied, and the new password is kept only when
		// use_new_db_pswd is set.
		b = APIUtil.getBoolean(request.getParameter("jrs.use_def_db_user"), false);
		ht.put("jrs.use_def_db_user", String.valueOf(b));
		if(b)
		{
			ht.remove("jrs.db_user");
			ht.remove("jrs.db_pswd");
			ht.remove("jrs.use_new_db_pswd");
			ht.remove("jrs.new_db_pswd");
		}
		else
		{
			// The user and password are copied only when the request sent them.
			if (request.getParameter("jrs.db_user") != null)		
				ht.put("jrs.db_user", request.getParameter("jrs.db_user"));
			String pswd = request.getParameter("jrs.db_pswd");
			if(pswd != null){
				ht.put("jrs.db_pswd", request.getParameter("jrs.db_pswd"));
			}
			
			// The flag is stored as a definite true or false.
			b = APIUtil.getBoolean(request.getParameter("jrs.use_new_db_pswd"), false);
			ht.put("jrs.use_new_db_pswd", String.valueOf(b));
			// Removed first, so a new password brought in by the copy loop stays only when the
			// flag is on.
			ht.remove("jrs.new_db_pswd");
			if(b)
			{
				ht.put("jrs.new_db_pswd", request.getParameter("jrs.new_db_pswd"));
			}
		}
		

		// listener
		b = APIUtil.getBoolean(request.getParameter("jrs.has_task_listener"), false);
		// The listener class is stored only when the listener flag is on.
		ht.put("jrs.has_task_listener", String.valueOf(b));
		if(b){
			ht.put("jrs.task_listener_class", request.getParameter("jrs.task_listener_class"));
		}
		
       
		// The disk path checks read the request directly and not ht. val1 holds the plain to_disk
		// flag here and the nonbursting one later.
		boolean val1  = APIUtil.getBoolean(request.getParameter("jrs.to_disk"), false);
		String val = null;
		String sheet = null;
		// One shared message is used for any missing or non-absolute path.
		String pathError = getNLSMessage("2221579");
		int pathType = 0;
		// A burst task gives only file names, stored under the first sheet, instead of folder
		// paths.
		boolean isBurstTask = APIUtil.getBoolean(request.getParameter("jrs.is_bursting_task"), false); 
		
		// User tasks skip every disk path check.
		if (!isUserTask)
		{
		    // Only a request with plain disk output goes through the plain path checks.
		    if (val1)
		    {
				// rsd output has no burst branch: it always takes a folder path.
				b = APIUtil.getBoolean(request.getParameter("jrs.to_rsd"), false);
				if (b)
				{
					val = request.getParameter("jrs.rsd_dir");
					// A single path covers the whole report. When it is blank, each sheet needs
					// its own path under jrs.rsd_dir$ plus the sheet name.
					if(val != null && val.trim().length() != 0)
					{
				    	
							// getPathAndName returns the folder and the file name. Path type 0
							// requires the folder to start with /, and other path types skip that
							// test.
							String[] path = APIUtil.getPathAndName(val);
							// A missing path type parses to 0, so the absolute-folder rule applies
							// by default.
							pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_rsd_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								// A null folder always fails, whatever the path type.
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							// The name must pass the template check. When it does, the folder and
							// the name are stored under separate keys, replacing the combined
							// value.
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null && path[0].trim().length() > 0){
									ht.remove("jrs.rsd_dir");
									ht.put("jrs.rsd_dir", path[0]);
								}
								if (path[1] != null && path[1].trim().length() > 0){
									// isValidFileName is a second, separate test, so a name can
									// pass the template check and still fail here.
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// if without file extension name, append .rsd
									if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
										path[1] = path[1].trim() + ".rsd";
									}
									// The name is stored even when it failed isValidFileName;
									// isFailed prevents submission.
									ht.put("jrs.rsd", path[1]);
								}
							}
							else{
								// For a name that failed the template check, an empty name yields
								// 2221845 and any other name 2150369, each only if no message was
								// set before.
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
					}
					else {
						// With no single path and no sheets there is nowhere to write, so the
						// request fails.
						if (sheets.size()==0)
						{
							if (!isAlerted)
							{
								alertedMessage = pathError;
								isAlerted = true;
						    }
						    isFailed = true;
						}
						else
						{
							// Every sheet needs its own non-blank path; one missing sheet path
							// fails the whole request.
							for(int i = 0; i <sheets.size(); i++)
							{
								sheet = (String)sheets.elementAt(i);
								// Per-sheet keys are the base key plus $ plus the sheet name.
								val = request.getParameter("jrs.rsd_dir$" + sheet);
								if (val != null && val.trim().length() != 0){
									String[] path = APIUtil.getPathAndName(val);
									pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_rsd_path_type"), 0);
									if (path[0] != null){
										if (pathType == 0 && !path[0].startsWith("/")){
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
									}
									else{
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
									
									if (APIUtil.checkFileNameWithTemplate(path[1])){
										// Per-sheet folders and names are stored under
										// sheet-suffixed keys. Unlike the single-path case, an
										// empty folder or name is still stored.
										if (path[0] != null){
											ht.remove("jrs.rsd_dir$" + sheet);
											ht.put("jrs.rsd_dir$" + sheet, path[0]);
										}
										if (path[1] != null){
											if (!ServerUtil.isValidFileName(path[1]))
											{
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}				
											// if without file extension name, append .rsd
											if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
												path[1] = path[1].trim() + ".rsd";
											}
											// The per-sheet name is stored under jrs.rsd$ plus the
											// sheet name.
											ht.put("jrs.rsd$" + sheet, path[1]);
										}
									}
									else{
										if (!isAlerted){
											if (path[1].length() == 0){
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
											if (!isAlerted)
											{
												alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
												isAlerted = true;
										    }
										    isFailed = true;
										}
									}
								}
								else {
									// A sheet with a blank path fails the request with the shared
									// path message.
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
					}
				}
		
				// rst output goes through the same path checks with its own keys and its own
				// path-type field.
				b = APIUtil.getBoolean(request.getParameter("jrs.to_rst"), false);
				if (b)
				{
					// As with rsd, a blank single path switches to per-sheet paths.
					val = request.getParameter("jrs.rst_dir");
					if (val != null && val.trim().length() != 0){
						String[] path = APIUtil.getPathAndName(val);
						pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_rst_path_type"), 0);
						if (path[0] != null){
							if (pathType == 0 && !path[0].startsWith("/")){
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
						}
						else{
							if (!isAlerted)
							{
								alertedMessage = pathError;
								isAlerted = true;
						    }
						    isFailed = true;
						}
						
						if (APIUtil.checkFileNameWithTemplate(path[1])){
							// The folder replaces the combined value only when it is non-blank.
							if (path[0] != null && path[0].trim().length() > 0){
								ht.remove("jrs.rst_dir");
								ht.put("jrs.rst_dir", path[0]);
							}
							if (path[1] != null && path[1].trim().length() > 0){
								if (!ServerUtil.isValidFileName(path[1]))
								{
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}				
								// if without file extension name, append .rst (.wst for web reports)
								if(APIUtil.getNameWithoutExt(path[1]) == path[1]){
									if(!isWebReport)
										path[1] = path[1].trim() + ".rst";
									else
										path[1] = path[1].trim() + ".wst";
								}										
								ht.put("jrs.rst", path[1]);
							}
						}
						else{
							if (!isAlerted){
								if (path[1].length() == 0){
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
								if (!isAlerted)
								{
									alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
									isAlerted = true;
							    }
							    isFailed = true;
							}
						}
					}
					else {
						// With no single rst path and no sheets, the request fails.
						if (sheets.size()==0)
						{
							if (!isAlerted)
							{
								alertedMessage = pathError;
								isAlerted = true;
						    }
						    isFailed = true;
						}
						else
						{
							// Each sheet's rst path is checked in turn.
							for(int i = 0; i <sheets.size(); i++)
							{
								sheet = (String)sheets.elementAt(i);
								val = request.getParameter("jrs.rst_dir$" + sheet);
								if (val != null && val.trim().length() != 0){
									String[] path = APIUtil.getPathAndName(val);
									pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_rst_path_type"), 0);
									if (path[0] != null){
										if (pathType == 0 && !path[0].startsWith("/")){
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
									}
									else{
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
									
									if (APIUtil.checkFileNameWithTemplate(path[1])){
										if (path[0] != null){
											ht.remove("jrs.rst_dir$" + sheet);
											ht.put("jrs.rst_dir$" + sheet, path[0]);
										}
										if (path[1] != null){
											if (!ServerUtil.isValidFileName(path[1]))
											{
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
																	
											// if without file extension name, append .rst
											if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
												path[1] = path[1].trim() + ".rst";
											}
											ht.put("jrs.rst$" + sheet, path[1]);
										}
									}
									else{
										if (!isAlerted){
											if (path[1].length() == 0){
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
											if (!isAlerted)
											{
												alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
												isAlerted = true;
										    }
										    isFailed = true;
										}
									}
								}
								else {
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
					}
				}
			
				// The first sheet, or null when there are none, receives the file names of burst
				// tasks.
				String selBurstSheet = sheets.size() > 0 ? (String)sheets.elementAt(0) : null;
				b = APIUtil.getBoolean(request.getParameter("jrs.to_html"), false);
				if (b)
				{
					// A burst task reads only a file name. An empty name passes; a non-empty one
					// must be valid. It is stored under jrs.html$ plus the first sheet.
					if(isBurstTask){
						String htmlFileName = request.getParameter("jrs.html");
						// A name is tested only when it is non-empty, and an empty name is stored
						// as it is.
						if(htmlFileName.length() != 0 && !ServerUtil.isValidFileName(htmlFileName))
						{
							if (!isAlerted)
							{
								alertedMessage = getNLSMessage("2150369", new Object[]{htmlFileName});
								isAlerted = true;
						    }
						    isFailed = true;
						}
						// No extension is added to a burst task's name.
						ht.put("jrs.html$" + selBurstSheet, htmlFileName);
					}else{
						// Non-burst HTML uses the same path checks as rsd, with .html as the
						// default extension.
						val = request.getParameter("jrs.html_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_html_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							// The folder is stored when it is not null, even when it is empty.
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.html_dir");
									ht.put("jrs.html_dir", path[0]);
								}
								// Here the name is tested even when it is empty.
								if (path[1] != null)
								{
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// if without file extension name, append .html
									if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
										path[1] = path[1].trim() + ".html";
									}
									ht.put("jrs.html", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Per-sheet HTML paths follow the per-sheet rsd rules.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.html_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_html_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.html_dir$" + sheet);
												ht.put("jrs.html_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}			
												// if without file extension name, append .html
												if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
													path[1] = path[1].trim() + ".html";
												}
												ht.put("jrs.html$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					}
				}
		
				// PDF mirrors HTML: burst tasks give a name under the first sheet, and all others
				// go through a checked path with .pdf as the default extension.
				b = APIUtil.getBoolean(request.getParameter("jrs.to_pdf"), false);
				if (b)
				{
					// The burst branch of every format stores the name under that format's key,
					// followed by $ and the first sheet.
					if(isBurstTask){
						String pdfFileName = request.getParameter("jrs.pdf");
						if(pdfFileName.length() != 0 && !ServerUtil.isValidFileName(pdfFileName))
						{
							if (!isAlerted)
							{
								alertedMessage = getNLSMessage("2150369", new Object[]{pdfFileName});
								isAlerted = true;
						    }
						    isFailed = true;
						}
						// The PDF name of a burst task is stored under jrs.pdf$ plus the first
						// sheet.
						ht.put("jrs.pdf$" + selBurstSheet, pdfFileName);
					}else{
						// For a non-burst PDF, a single path or per-sheet paths are required.
						val = request.getParameter("jrs.pdf_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_pdf_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.pdf_dir");
									ht.put("jrs.pdf_dir", path[0]);
								}
								if (path[1] != null){
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// if without file extension name, append .pdf
									if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
										path[1] = path[1].trim() + ".pdf";
									}
									ht.put("jrs.pdf", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							// Missing PDF paths with no sheets fail the request.
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Each sheet's PDF path is checked and stored in the same way.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.pdf_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_pdf_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.pdf_dir$" + sheet);
												ht.put("jrs.pdf_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}					
												// if without file extension name, append .pdf
												if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
													path[1] = path[1].trim() + ".pdf";
												}
												ht.put("jrs.pdf$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					}
				}
				// Text output goes through the same checks but adds no default extension.
				b = APIUtil.getBoolean(request.getParameter("jrs.to_text"), false);
				if (b)
				{
					// Burst text names go under jrs.text$ plus the first sheet.
					if(isBurstTask){
						String textFileName = request.getParameter("jrs.text");
						if(textFileName.length() != 0 && !ServerUtil.isValidFileName(textFileName))
						{
							if (!isAlerted)
							{
								alertedMessage = getNLSMessage("2150369", new Object[]{textFileName});
								isAlerted = true;
						    }
						    isFailed = true;
						}
						ht.put("jrs.text$" + selBurstSheet, textFileName);
					}else{
						// The single text path is split and checked like the others.
						val = request.getParameter("jrs.text_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_text_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							// A valid text name is stored exactly as typed.
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.text_dir");
									ht.put("jrs.text_dir", path[0]);
								}
								if (path[1] != null){
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// No extension is added to the text file name.
									ht.put("jrs.text", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Per-sheet text paths also keep their names without an added
								// extension.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.text_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_text_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.text_dir$" + sheet);
												ht.put("jrs.text_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}												
												// The per-sheet text name is stored as typed.
												ht.put("jrs.text$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					}
				}
		
				// Excel output is checked in the same way and adds no extension either.
				b = APIUtil.getBoolean(request.getParameter("jrs.to_excel"), false);
				if (b)
				{
					// Burst Excel names go under jrs.excel$ plus the first sheet.
					if(isBurstTask){
						String excelFileName = request.getParameter("jrs.excel");
						if(excelFileName.length() != 0 && !ServerUtil.isValidFileName(excelFileName))
						{
							if (!isAlerted)
							{
								alertedMessage = getNLSMessage("2150369", new Object[]{excelFileName});
								isAlerted = true;
						    }
						    isFailed = true;
						}
						ht.put("jrs.excel$" + selBurstSheet, excelFileName);
					}else{
						// The single Excel path goes through the same folder and name tests.
						val = request.getParameter("jrs.excel_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_excel_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.excel_dir");
									ht.put("jrs.excel_dir", path[0]);
								}
								if (path[1] != null){
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// The Excel name is stored as typed.
									ht.put("jrs.excel", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Per-sheet Excel paths follow the same rules.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.excel_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_excel_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.excel_dir$" + sheet);
												ht.put("jrs.excel_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}							
												// The per-sheet Excel name is stored as typed.
												ht.put("jrs.excel$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					}
				}
		
				// PostScript output adds .ps when the name has no extension.
				b = APIUtil.getBoolean(request.getParameter("jrs.to_ps"), false);
				if (b)
				{
					// Burst PostScript names go under jrs.ps$ plus the first sheet.
					if(isBurstTask){
						String psFileName = request.getParameter("jrs.ps");
						if(psFileName.length() != 0 && !ServerUtil.isValidFileName(psFileName))
						{
							if (!isAlerted)
							{
								alertedMessage = getNLSMessage("2150369", new Object[]{psFileName});
								isAlerted = true;
						    }
						    isFailed = true;
						}
						ht.put("jrs.ps$" + selBurstSheet, psFileName);
					}else{
						// The single PostScript path is checked like the others.
						val = request.getParameter("jrs.ps_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_ps_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.ps_dir");
									ht.put("jrs.ps_dir", path[0]);
								}
								if (path[1] != null){
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// if without file extension name, append .ps
									if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
										path[1] = path[1].trim() + ".ps";
									}
									ht.put("jrs.ps", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Per-sheet PostScript paths add .ps the same way.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.ps_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_ps_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.ps_dir$" + sheet);
												ht.put("jrs.ps_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}				
												// if without file extension name, append .ps
												if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
													path[1] = path[1].trim() + ".ps";
												}
												ht.put("jrs.ps$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					}
				}
		
				// RTF output adds .rtf when there is no extension.
				b = APIUtil.getBoolean(request.getParameter("jrs.to_rtf"), false);
				if (b)
				{
					// Burst RTF names go under jrs.rtf$ plus the first sheet.
					if(isBurstTask){
						String rtfFileName = request.getParameter("jrs.rtf");
						if(rtfFileName.length() != 0 && !ServerUtil.isValidFileName(rtfFileName))
						{
							if (!isAlerted)
							{
								alertedMessage = getNLSMessage("2150369", new Object[]{rtfFileName});
								isAlerted = true;
						    }
						    isFailed = true;
						}
						ht.put("jrs.rtf$" + selBurstSheet, rtfFileName);
					}else{
						// The single RTF path is checked like the others.
						val = request.getParameter("jrs.rtf_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_rtf_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.rtf_dir");
									ht.put("jrs.rtf_dir", path[0]);
								}
								if (path[1] != null){
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// if without file extension name, append .rtf
									if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
										path[1] = path[1].trim() + ".rtf";
									}
									ht.put("jrs.rtf", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Per-sheet RTF paths add .rtf the same way.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.rtf_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_rtf_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.rtf_dir$" + sheet);
												ht.put("jrs.rtf_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}										
												// if without file extension name, append .rtf
												if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
													path[1] = path[1].trim() + ".rtf";
												}
												ht.put("jrs.rtf$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					}
				}
	      	
				// XML output adds .xml and is the last plain disk format checked.
				b = APIUtil.getBoolean(request.getParameter("jrs.to_xml"), false);
				if (b)
				{
					// Burst XML names go under jrs.xml$ plus the first sheet.
					if(isBurstTask){
						String xmlFileName = request.getParameter("jrs.xml");
						if(xmlFileName.length() != 0 && !ServerUtil.isValidFileName(xmlFileName))
						{
							if (!isAlerted)
							{
								alertedMessage = getNLSMessage("2150369", new Object[]{xmlFileName});
								isAlerted = true;
						    }
						    isFailed = true;
						}
						ht.put("jrs.xml$" + selBurstSheet, xmlFileName);
					}else{
						// The single XML path is checked like the others.
						val = request.getParameter("jrs.xml_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_xml_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.xml_dir");
									ht.put("jrs.xml_dir", path[0]);
								}
								if (path[1] != null){
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// if without file extension name, append .xml
									if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
										path[1] = path[1].trim() + ".xml";
									}
									ht.put("jrs.xml", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Per-sheet XML paths add .xml the same way.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.xml_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.to_disk_xml_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.xml_dir$" + sheet);
												ht.put("jrs.xml_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}				
												// if without file extension name, append .xml
												if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
													path[1] = path[1].trim() + ".xml";
												}
												ht.put("jrs.xml$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					}
				}
		    }      

	    
		    // The nonbursting disk settings repeat the checks with prefixed keys. There is no
		    // burst branch here, so every format always takes a path.
		    val1  = APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_disk"), false);
		    if (val1)
		    {
				// Nonbursting rsd follows the plain rsd rules under the prefixed keys.
				b = APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_rsd"), false);
				if (b)
				{
					val = request.getParameter("jrs.nonbursting$jrs.rsd_dir");
					// A blank nonbursting path switches to per-sheet paths under
					// jrs.nonbursting$jrs.rsd_dir$ plus the sheet name.
					if(val != null && val.trim().length() != 0)
					{
				    	
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_rsd_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							// Folder and name are stored separately under the prefixed keys when
							// the name passes the template check.
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null && path[0].trim().length() > 0){
									ht.remove("jrs.nonbursting$jrs.rsd_dir");
									ht.put("jrs.nonbursting$jrs.rsd_dir", path[0]);
								}
								if (path[1] != null && path[1].trim().length() > 0){
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// if without file extension name, append .rsd
									if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
										path[1] = path[1].trim() + ".rsd";
									}
									ht.put("jrs.nonbursting$jrs.rsd", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
					}
					else {
						// With no nonbursting path and no sheets, the request fails.
						if (sheets.size()==0)
						{
							if (!isAlerted)
							{
								alertedMessage = pathError;
								isAlerted = true;
						    }
						    isFailed = true;
						}
						else
						{
							// Each sheet needs its own nonbursting rsd path.
							for(int i = 0; i <sheets.size(); i++)
							{
								sheet = (String)sheets.elementAt(i);
								val = request.getParameter("jrs.nonbursting$jrs.rsd_dir$" + sheet);
								if (val != null && val.trim().length() != 0){
									String[] path = APIUtil.getPathAndName(val);
									pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_rsd_path_type"), 0);
									if (path[0] != null){
										if (pathType == 0 && !path[0].startsWith("/")){
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
									}
									else{
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
									
									// Per-sheet values are stored even when the folder is empty.
									if (APIUtil.checkFileNameWithTemplate(path[1])){
										if (path[0] != null){
											ht.remove("jrs.nonbursting$jrs.rsd_dir$" + sheet);
											ht.put("jrs.nonbursting$jrs.rsd_dir$" + sheet, path[0]);
										}
										if (path[1] != null){
											if (!ServerUtil.isValidFileName(path[1]))
											{
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}				
											// if without file extension name, append .rsd
											if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
												path[1] = path[1].trim() + ".rsd";
											}
											ht.put("jrs.nonbursting$jrs.rsd$" + sheet, path[1]);
										}
									}
									else{
										if (!isAlerted){
											if (path[1].length() == 0){
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
											if (!isAlerted)
											{
												alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
												isAlerted = true;
										    }
										    isFailed = true;
										}
									}
								}
								else {
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
					}
				}
		
				// Nonbursting rst follows the plain rst rules.
				b = APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_rst"), false);
				if (b)
				{
					val = request.getParameter("jrs.nonbursting$jrs.rst_dir");
					if (val != null && val.trim().length() != 0){
						String[] path = APIUtil.getPathAndName(val);
						pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_rst_path_type"), 0);
						if (path[0] != null){
							if (pathType == 0 && !path[0].startsWith("/")){
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
						}
						else{
							if (!isAlerted)
							{
								alertedMessage = pathError;
								isAlerted = true;
						    }
						    isFailed = true;
						}
						
						if (APIUtil.checkFileNameWithTemplate(path[1])){
							// The folder is stored only when it is non-blank, as for the plain
							// single path.
							if (path[0] != null && path[0].trim().length() > 0){
								ht.remove("jrs.nonbursting$jrs.rst_dir");
								ht.put("jrs.nonbursting$jrs.rst_dir", path[0]);
							}
							if (path[1] != null && path[1].trim().length() > 0){
								if (!ServerUtil.isValidFileName(path[1]))
								{
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}				
								// if without file extension name, append .rst (.wst for web reports)
								if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
									if(!isWebReport)
										path[1] = path[1].trim() + ".rst";
									else
										path[1] = path[1].trim() + ".wst";								
								}
								ht.put("jrs.nonbursting$jrs.rst", path[1]);
							}
						}
						else{
							if (!isAlerted){
								if (path[1].length() == 0){
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
								if (!isAlerted)
								{
									alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
									isAlerted = true;
							    }
							    isFailed = true;
							}
						}
					}
					else {
						if (sheets.size()==0)
						{
							if (!isAlerted)
							{
								alertedMessage = pathError;
								isAlerted = true;
						    }
						    isFailed = true;
						}
						else
						{
							// Per-sheet nonbursting rst names get .rst, without looking at
							// isWebReport.
							for(int i = 0; i <sheets.size(); i++)
							{
								sheet = (String)sheets.elementAt(i);
								val = request.getParameter("jrs.nonbursting$jrs.rst_dir$" + sheet);
								if (val != null && val.trim().length() != 0){
									String[] path = APIUtil.getPathAndName(val);
									pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_rst_path_type"), 0);
									if (path[0] != null){
										if (pathType == 0 && !path[0].startsWith("/")){
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
									}
									else{
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
									
									if (APIUtil.checkFileNameWithTemplate(path[1])){
										// The per-sheet folder replaces the combined value under
										// the prefixed key.
										if (path[0] != null){
											ht.remove("jrs.nonbursting$jrs.rst_dir$" + sheet);
											ht.put("jrs.nonbursting$jrs.rst_dir$" + sheet, path[0]);
										}
										if (path[1] != null){
											if (!ServerUtil.isValidFileName(path[1]))
											{
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
																	
											// if without file extension name, append .rst
											if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
												path[1] = path[1].trim() + ".rst";
											}
											ht.put("jrs.nonbursting$jrs.rst$" + sheet, path[1]);
										}
									}
									else{
										if (!isAlerted){
											if (path[1].length() == 0){
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
											if (!isAlerted)
											{
												alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
												isAlerted = true;
										    }
										    isFailed = true;
										}
									}
								}
								else {
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
					}
				}
			
				// The first sheet is looked up here as in the plain branch; the nonbursting
				// formats below always go through path checks.
				String selBurstSheet = sheets.size() > 0 ? (String)sheets.elementAt(0) : null;
				// Nonbursting HTML takes a single path or per-sheet paths, with .html as default.
				b = APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_html"), false);
				if (b)
				{

						// A blank single path switches to per-sheet paths.
						val = request.getParameter("jrs.nonbursting$jrs.html_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_html_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.nonbursting$jrs.html_dir");
									ht.put("jrs.nonbursting$jrs.html_dir", path[0]);
								}
								if (path[1] != null)
								{
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// if without file extension name, append .html
									if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
										path[1] = path[1].trim() + ".html";
									}
									ht.put("jrs.nonbursting$jrs.html", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							// With neither a path nor any sheets, the request fails.
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Each sheet's nonbursting HTML path is checked in turn.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.nonbursting$jrs.html_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_html_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.nonbursting$jrs.html_dir$" + sheet);
												ht.put("jrs.nonbursting$jrs.html_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}			
												// if without file extension name, append .html
												if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
													path[1] = path[1].trim() + ".html";
												}
												ht.put("jrs.nonbursting$jrs.html$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					
				}
		
				// Nonbursting PDF takes a checked path, with .pdf as default.
				b = APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_pdf"), false);
				if (b)
				{

						// A blank single path switches to per-sheet paths.
						val = request.getParameter("jrs.nonbursting$jrs.pdf_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_pdf_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.nonbursting$jrs.pdf_dir");
									ht.put("jrs.nonbursting$jrs.pdf_dir", path[0]);
								}
								if (path[1] != null){
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// if without file extension name, append .pdf
									if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
										path[1] = path[1].trim() + ".pdf";
									}
									ht.put("jrs.nonbursting$jrs.pdf", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Each sheet's nonbursting PDF path is checked in turn.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.nonbursting$jrs.pdf_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_pdf_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.nonbursting$jrs.pdf_dir$" + sheet);
												ht.put("jrs.nonbursting$jrs.pdf_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}					
												// if without file extension name, append .pdf
												if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
													path[1] = path[1].trim() + ".pdf";
												}
												ht.put("jrs.nonbursting$jrs.pdf$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					
				}
				// Nonbursting text adds no default extension.
				b = APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_text"), false);
				if (b)
				{

						// A blank single path switches to per-sheet paths.
						val = request.getParameter("jrs.nonbursting$jrs.text_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_text_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.nonbursting$jrs.text_dir");
									ht.put("jrs.nonbursting$jrs.text_dir", path[0]);
								}
								if (path[1] != null){
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// The nonbursting text name is stored as typed.
									ht.put("jrs.nonbursting$jrs.text", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Per-sheet nonbursting text names are stored as typed.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.nonbursting$jrs.text_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_text_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.nonbursting$jrs.text_dir$" + sheet);
												ht.put("jrs.nonbursting$jrs.text_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}												
												ht.put("jrs.nonbursting$jrs.text$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					
				}
		
				// Nonbursting Excel adds no default extension.
				b = APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_excel"), false);
				if (b)
				{

						// A blank single path switches to per-sheet paths.
						val = request.getParameter("jrs.nonbursting$jrs.excel_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_excel_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.nonbursting$jrs.excel_dir");
									ht.put("jrs.nonbursting$jrs.excel_dir", path[0]);
								}
								if (path[1] != null){
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// The nonbursting Excel name is stored as typed.
									ht.put("jrs.nonbursting$jrs.excel", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Per-sheet nonbursting Excel names are stored as typed.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.nonbursting$jrs.excel_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_excel_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.nonbursting$jrs.excel_dir$" + sheet);
												ht.put("jrs.nonbursting$jrs.excel_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}							
												ht.put("jrs.nonbursting$jrs.excel$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					
				}
		
				// Nonbursting PostScript adds .ps by default.
				b = APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_ps"), false);
				if (b)
				{

						// A blank single path switches to per-sheet paths.
						val = request.getParameter("jrs.nonbursting$jrs.ps_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_ps_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.nonbursting$jrs.ps_dir");
									ht.put("jrs.nonbursting$jrs.ps_dir", path[0]);
								}
								if (path[1] != null){
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// if without file extension name, append .ps
									if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
										path[1] = path[1].trim() + ".ps";
									}
									ht.put("jrs.nonbursting$jrs.ps", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Per-sheet nonbursting PostScript paths add .ps the same way.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.nonbursting$jrs.ps_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_ps_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.nonbursting$jrs.ps_dir$" + sheet);
												ht.put("jrs.nonbursting$jrs.ps_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}				
												// if without file extension name, append .ps
												if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
													path[1] = path[1].trim() + ".ps";
												}
												ht.put("jrs.nonbursting$jrs.ps$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					
				}
		
				// Nonbursting RTF adds .rtf by default.
				b = APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_rtf"), false);
				if (b)
				{

						// A blank single path switches to per-sheet paths.
						val = request.getParameter("jrs.nonbursting$jrs.rtf_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_rtf_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.nonbursting$jrs.rtf_dir");
									ht.put("jrs.nonbursting$jrs.rtf_dir", path[0]);
								}
								if (path[1] != null){
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// if without file extension name, append .rtf
									if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
										path[1] = path[1].trim() + ".rtf";
									}
									ht.put("jrs.nonbursting$jrs.rtf", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Per-sheet nonbursting RTF paths add .rtf the same way.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.nonbursting$jrs.rtf_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_rtf_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.nonbursting$jrs.rtf_dir$" + sheet);
												ht.put("jrs.nonbursting$jrs.rtf_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}										
												// if without file extension name, append .rtf
												if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
													path[1] = path[1].trim() + ".rtf";
												}
												ht.put("jrs.nonbursting$jrs.rtf$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					
				}
	      	
				// Nonbursting XML adds .xml by default.
				b = APIUtil.getBoolean(request.getParameter("jrs.nonbursting$jrs.to_xml"), false);
				if (b)
				{

						// A blank single path switches to per-sheet paths.
						val = request.getParameter("jrs.nonbursting$jrs.xml_dir");
						if (val != null && val.trim().length() != 0){
							String[] path = APIUtil.getPathAndName(val);
							pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_xml_path_type"), 0);
							if (path[0] != null){
								if (pathType == 0 && !path[0].startsWith("/")){
									if (!isAlerted)
									{
										alertedMessage = pathError;
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
							else{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							
							if (APIUtil.checkFileNameWithTemplate(path[1])){
								if (path[0] != null){
									ht.remove("jrs.nonbursting$jrs.xml_dir");
									ht.put("jrs.nonbursting$jrs.xml_dir", path[0]);
								}
								if (path[1] != null){
									if (!ServerUtil.isValidFileName(path[1]))
									{
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}				
									// if without file extension name, append .xml
									if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
										path[1] = path[1].trim() + ".xml";
									}
									ht.put("jrs.nonbursting$jrs.xml", path[1]);
								}
							}
							else{
								if (!isAlerted){
									if (path[1].length() == 0){
										if (!isAlerted)
										{
											alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
											isAlerted = true;
									    }
									    isFailed = true;
									}
									if (!isAlerted)
									{
										alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
										isAlerted = true;
								    }
								    isFailed = true;
								}
							}
						}
						else {
							if (sheets.size()==0)
							{
								if (!isAlerted)
								{
									alertedMessage = pathError;
									isAlerted = true;
							    }
							    isFailed = true;
							}
							else
							{
								// Per-sheet nonbursting XML paths add .xml the same way.
								for(int i = 0; i <sheets.size(); i++)
								{
									sheet = (String)sheets.elementAt(i);
									val = request.getParameter("jrs.nonbursting$jrs.xml_dir$" + sheet);
									if (val != null && val.trim().length() != 0){
										String[] path = APIUtil.getPathAndName(val);
										pathType = APIUtil.parseInt(request.getParameter("jrs.nonbursting$jrs.to_disk_xml_path_type"), 0);
										if (path[0] != null){
											if (pathType == 0 && !path[0].startsWith("/")){
												if (!isAlerted)
												{
													alertedMessage = pathError;
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
										else{
											if (!isAlerted)
											{
												alertedMessage = pathError;
												isAlerted = true;
										    }
										    isFailed = true;
										}
										
										if (APIUtil.checkFileNameWithTemplate(path[1])){
											if (path[0] != null){
												ht.remove("jrs.nonbursting$jrs.xml_dir$" + sheet);
												ht.put("jrs.nonbursting$jrs.xml_dir$" + sheet, path[0]);
											}
											if (path[1] != null){
												if (!ServerUtil.isValidFileName(path[1]))
												{
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}				
												// if without file extension name, append .xml
												if (APIUtil.getNameWithoutExt(path[1]) == path[1]){
													path[1] = path[1].trim() + ".xml";
												}
												ht.put("jrs.nonbursting$jrs.xml$" + sheet, path[1]);
											}
										}
										else{
											if (!isAlerted){
												if (path[1].length() == 0){
													if (!isAlerted)
													{
														alertedMessage = getNLSMessage("2221845",new Object[]{path[1]});
														isAlerted = true;
												    }
												    isFailed = true;
												}
												if (!isAlerted)
												{
													alertedMessage = getNLSMessage("2150369", new Object[]{path[1]});
													isAlerted = true;
											    }
											    isFailed = true;
											}
										}
									}
									else {
										if (!isAlerted)
										{
											alertedMessage = pathError;
											isAlerted = true;
									    }
									    isFailed = true;
									}
								}
							}
						}
					
				}
		    }
		}
	    	

		// Every fax key copied from the form is cleared here and added back from the request only
		// when fax delivery is on, so a disabled fax leaves no fax settings in the task.
		ht.remove("jrs.to_fax");
		ht.remove("jrs.to_fax_quality");
		ht.remove("jrs.to_fax_to_fax_number");
		ht.remove("jrs.to_fax_is_inclue_cover");
		ht.remove("jrs.to_fax_to");
		ht.remove("jrs.to_fax_from");
		ht.remove("jrs.to_fax_from_company_name");
		ht.remove("jrs.to_fax_date");
		ht.remove("jrs.to_fax_from_phone");
		ht.remove("jrs.to_fax_subject");
		ht.remove("jrs.to_fax_comments");
		ht.remove("jrs.to_fax_urgent");
		ht.remove("jrs.to_fax_for_review");
		ht.remove("jrs.to_fax_please_comment");
		ht.remove("jrs.to_fax_please_reply");
	
		// toFax merges the plain and nonbursting fax flags, and the result is stored under the
		// plain key only.
		if (toFax)
		{
			ht.put("jrs.to_fax", "true");
	   	
			// The quality is stored only when it was sent.
			String quality = request.getParameter("jrs.to_fax_quality");
			 if (quality != null)
			 	ht.put("jrs.to_fax_quality", quality);
			 
			// The plain fax number wins; a blank one falls back to the nonbursting field.
			String toFaxNum = request.getParameter("jrs.to_fax_to_fax_number");
			if (toFaxNum == null || toFaxNum.trim().length() == 0){
				toFaxNum = request.getParameter("jrs.nonbursting$jrs.to_fax_to_fax_number");
			}

			// No number in either field fails the request.
			if (toFaxNum == null || toFaxNum.trim().length() == 0){
				if (!isAlerted)
				{
					alertedMessage = getNLSMessage("2150370");
					isAlerted = true;
			    }
			    isFailed = true;
			}
			
			// Several numbers are separated by semicolons. Each must not start with + or -, which
			// Long.parseLong would otherwise accept, and must parse as a long. The first bad token
			// stops the loop. Example: 123;456 passes, while 123;+45 fails at the second token.
			if(toFaxNum != null && toFaxNum.indexOf(";")>0)
			{
				StringTokenizer st = new StringTokenizer(toFaxNum, ";");
				
				while(st.hasMoreTokens())
				{
					// Empty tokens between semicolons are skipped by StringTokenizer and never
					// tested.
					String FaxNumtemp = st.nextToken();
					if(FaxNumtemp.startsWith("+")||FaxNumtemp.startsWith("-"))
					{
						if (!isAlerted)
						{
							alertedMessage = getNLSMessage("2221847");
							isAlerted = true;
					    }
					    isFailed = true;
						
						break;
					}
					try
					{
						Long.parseLong(FaxNumtemp);
					}
					catch(NumberFormatException e1)
					{
						if (!isAlerted)
						{
							alertedMessage = getNLSMessage("2221847");
							isAlerted = true;
					    }
					    isFailed = true;
						break;
					}
						
				}
			}
			else if (toFaxNum != null)
			{
				// A single number only has to parse as a long. A leading semicolon also lands
				// here, because indexOf then returns 0, and it fails to parse.
				try
				{
					Long.parseLong(toFaxNum);
				}
				catch(NumberFormatException e1)
				{
					if (!isAlerted)
					{
						alertedMessage = getNLSMessage("2221847");
						isAlerted = true;
				    }
				    isFailed = true;
				}
			}
			 // The number is stored as entered, semicolons included.
			 if (toFaxNum != null)
			 	ht.put("jrs.to_fax_to_fax_number", toFaxNum);
	
			
			 // The cover flag is always stored; the cover fields are added only when it is on.
			 boolean isIncludeFaxCover = APIUtil.getBoolean(request.getParameter("jrs.to_fax_is_inclue_cover"), false);
			 ht.put("jrs.to_fax_is_inclue_cover", String.valueOf(isIncludeFaxCover));
			
			// Each cover field is stored only when it was sent.
			if (isIncludeFaxCover)
			{
				String to = request.getParameter("jrs.to_fax_to");
				if (to != null)
					ht.put("jrs.to_fax_to", to);
				String from = request.getParameter("jrs.to_fax_from");
				if (from != null)
					ht.put("jrs.to_fax_from", from);
	
				String company = request.getParameter("jrs.to_fax_from_company_name");
				if (company != null)
					ht.put("jrs.to_fax_from_company_name", company);
	
				String date = request.getParameter("jrs.to_fax_date");
				if (date != null)
					ht.put("jrs.to_fax_date", date);
	
				String phoneNumber = request.getParameter("jrs.to_fax_from_phone");
				if (phoneNumber != null)
					ht.put("jrs.to_fax_from_phone", phoneNumber);
	
				String subject = request.getParameter("jrs.to_fax_subject");
				if (subject != null)
					ht.put("jrs.to_fax_subject", subject);
	
				String comments = request.getParameter("jrs.to_fax_comments");
				if (comments != null)
					ht.put("jrs.to_fax_comments", comments);
				
				
				// The four cover check marks are stored only when set, as the string true.
				if(APIUtil.getBoolean(request.getParameter("jrs.to_fax_urgent"), false))
				{
					ht.put("jrs.to_fax_urgent", "true");
				}
				if(APIUtil.getBoolean(request.getParameter("jrs.to_fax_for_review"), false))
				{
					ht.put("jrs.to_fax_for_review", "true");      	
				}
				if(APIUtil.getBoolean(request.getParameter("jrs.to_fax_please_comment"), false))
				{
					ht.put("jrs.to_fax_please_comment", "true");      	
				}
				if(APIUtil.getBoolean(request.getParameter("jrs.to_fax_please_reply"), false))
				{
					ht.put("jrs.to_fax_please_reply", "true");      	
				}			 
			}
		}
	
	//	To Version:	
		val1  = APIUtil.getBoolean(request.getParameter("jrs.to_version"), false);
		// Version delivery is taken again from the plain to_version request flag; the nonbursting
		// flag does not set it here.
		ht.remove("jrs.to_version");
		// The archive and expiry options are processed only when the plain version flag is on.
		if (val1){
			ht.put("jrs.to_version", "true");	
			// Only the destination that matches the chosen location is kept. Location 0 drops
			// both, and any other value keeps both.
			int saveLocation = APIUtil.parseInt(request.getParameter("jrs.archive_location"), -1);
			if(saveLocation == 1){
				ht.remove("jrs.archive_public_destination");
			}else if(saveLocation == 2){
				ht.remove("jrs.archive_my_destination");
			}else if(saveLocation == 0){
				// otherwise, remove saved result's location together with the parameter
				ht.remove("jrs.archive_public_destination");
				ht.remove("jrs.archive_my_destination");
			}
			// When archive_new_version is true or absent, need_maxversion is dropped, so the limit
			// below is skipped.
			boolean newVersion = APIUtil.getBoolean((String)ht.get("jrs.archive_new_version"), true);
			if(newVersion){
				ht.remove("jrs.need_maxversion");
			}
	//	 Limit max result version amount.
	    	boolean needAmount = APIUtil.getBoolean((String)ht.get("jrs.need_maxversion"), false);
	    	// Stored again as a definite true or false.
	    	ht.remove("jrs.need_maxversion");
			ht.put("jrs.need_maxversion", String.valueOf(needAmount));
			// The limit is applied on the resource manager right away, before the task is
			// submitted, and a failure is only logged. A missing amount parses to -1.
			if(needAmount){
				temp =  (String) ht.get("jrs.maxversion");
				int amount = APIUtil.parseInt(temp, -1);
				// The resource path comes from jrs.path, which the form must supply.
				String nodepath = (String) ht.get("jrs.path");//resource path.
				try{
					httpRptServer.getResourceManager().setResultMaxVersionAmount(user, nodepath, amount);
				}catch (Exception e1) {
					ServiceLogger.logError(e1);
				}
	    	}
			
	//	 Auto delete result if needed.
			boolean needExpire = APIUtil.getBoolean((String)
					request.getParameter("jrs.need_expire"), false);
			// Without expiry, every auto-delete field is removed.
			if(!needExpire){
				ht.remove("jrs.auto_delete_method");
				ht.remove("jrs.expire_days");
				ht.remove("jrs.auto_delete_year");
				ht.remove("jrs.auto_delete_month");
				ht.remove("jrs.auto_delete_date");
			}else{		
				// Method 0 counts days and method 1 gives a fixed date; any other value keeps the
				// fields as sent.
				int expireMethod = APIUtil.parseInt(request.getParameter("jrs.auto_delete_method"), -1);					
				// Method 0 needs a non-negative day count. A blank count fails with 2150331, a
				// negative or non-numeric one with 2150255. The fixed-date fields are then
				// dropped.
				if(expireMethod == 0){
					temp =  (String) ht.get("jrs.expire_days");
					if(temp != null && temp.trim().length() > 0){
						tempInt = APIUtil.parseInt(temp, -1);
						// parseInt turns text that is not a number into -1, so it fails the same
						// way as a negative count.
						if(tempInt < 0){
							if (!isAlerted)
							{
								alertedMessage = getNLSMessage("2150255");
								isAlerted = true;
						    }
						    isFailed = true;
						}
					}else{
						if (!isAlerted)
						{
							alertedMessage = getNLSMessage("2150331");
							isAlerted = true;
					    }
					    isFailed = true;
					}
					ht.remove("jrs.auto_delete_year");
					ht.remove("jrs.auto_delete_month");
					ht.remove("jrs.auto_delete_date");
				}else if(expireMethod == 1){
					// Method 1 builds the date with the deprecated Date constructor, year counted
					// from 1900 and month from 0, at local midnight in the JVM's default time
					// zone; it must lie after the current time.
					long curDate = System.currentTimeMillis();
					int year = APIUtil.parseInt(request.getParameter("jrs.auto_delete_year"), 0);
					int month = APIUtil.parseInt(request.getParameter("jrs.auto_delete_month"), 0);
					int day = APIUtil.parseInt(request.getParameter("jrs.auto_delete_date"), 0);
					// Missing parts parse to 0, so an empty date gives a year 1900 before year 0
					// and lies in the past, which fails the check.
					long et = (new Date(year - 1900, month - 1, day)).getTime();	
					if (et > curDate) {
						ht.remove("jrs.expire_days");
					} else {
						if (!isAlerted) {
							alertedMessage = getNLSMessage("2150332");
							isAlerted = true;
					    }
					    isFailed = true;
					}
				}
			}		
		}
		
		
		// An empty time zone falls back to APIUtil's default; the zone is used only by the
		// run-once check.
		String tz = request.getParameter("jrs.timezone"); 
		if(tz == null || tz.trim().length() == 0)
		{
			tz = APIUtil.getDefaultTimeZone();
		}
		
	//Time and Day check
		int i = APIUtil.parseInt(request.getParameter("jrs.launch_type"), 0);
		// The launch type is stored as the raw request text; String.valueOf turns a missing value
		// into the text null.
		ht.remove("jrs.launch_type");
		ht.put("jrs.launch_type", String.valueOf(request.getParameter("jrs.launch_type")));
		
		// isPM is reused for the run-once, after and before flags.
		boolean isPM = false;
		
		// Unless the trigger logic is OR, a non-empty trigger list is required.
		String triggerLogic = request.getParameter("jrs.triggers.logic");
		String trigger =request.getParameter("jrs.triggers");
		if(!"OR".equals(triggerLogic)&& (trigger == null || trigger.length() == 0))
		{
			if (!isAlerted)
			{
				alertedMessage = getNLSMessage("2150338");
				isAlerted = true;
		    }
		    isFailed = true;
		}
		
		// Launch type 1 runs once at a given date and time, and 8 repeats; any other type keeps
		// only what the copy loop brought.
		if(i == 1){
			// run once
			isPM = APIUtil.getBoolean(request.getParameter("jrs.once_apm"), false);
			// When jrs.once_apm is false, 12 is added to the hour, so 3 is stored as 15; when it
			// is true, the hour is stored as sent.
			ht.remove("jrs.exe_hour");
			if (!isPM)
			{
				i = APIUtil.parseInt(request.getParameter("jrs.exe_hour"), 0);
				i = i + 12;
				
				ht.put("jrs.exe_hour", String.valueOf(i));
			}
			else
				ht.put("jrs.exe_hour", request.getParameter("jrs.exe_hour"));
			
			// Each run-once field is removed and put again from the request, replacing the value
			// from the copy loop.
			ht.remove("jrs.exe_year");
			ht.put("jrs.exe_year", request.getParameter("jrs.exe_year"));
			
			ht.remove("jrs.exe_month");
			ht.put("jrs.exe_month", request.getParameter("jrs.exe_month"));
			
			ht.remove("jrs.exe_day");
			ht.put("jrs.exe_day", request.getParameter("jrs.exe_day"));
			
			ht.remove("jrs.exe_min");
			ht.put("jrs.exe_min", request.getParameter("jrs.exe_min"));
			
			ht.remove("jrs.once_apm");
			ht.put("jrs.once_apm", String.valueOf(isPM));		
			
			// The current time is taken in the JVM's default zone and compared with the requested
			// time built in the form's zone. Calendar compares instants, so the zones do not need
			// to match.
			Calendar curCalendar = new GregorianCalendar();
			
			// Missing parts parse to 0, which Calendar rolls over leniently into an earlier date.
			int year = APIUtil.parseInt(request.getParameter("jrs.exe_year"), 0);
			int month = APIUtil.parseInt(request.getParameter("jrs.exe_month"), 0);
			int day = APIUtil.parseInt(request.getParameter("jrs.exe_day"), 0);
			
			int hour = APIUtil.parseInt((String)ht.get("jrs.exe_hour"), 0);
			
			int min = APIUtil.parseInt(request.getParameter("jrs.exe_min"), 0);
			
			// the execution time is given in the requested time zone
			Calendar exeCalendar = new GregorianCalendar(TimeZone.getTimeZone(tz));
			// Calendar months start at 0, so month 5 becomes 4. The minute is reduced by one, so a
			// 10:30 request is compared as 10:29, and seconds keep the current value.
			exeCalendar.set(year, month - 1, day, hour, min - 1);
			
			// With ONLY trigger logic a past time is accepted; otherwise the time must not have
			// passed yet.
			if(!"ONLY".equals(triggerLogic) && curCalendar.after(exeCalendar))
			{
				if (!isAlerted)
				{
					alertedMessage = getNLSMessage("2150371");
					isAlerted = true;
			    }
			    isFailed = true;
			}
			
		}else if(i == 8){
			// recurring
			i = APIUtil.parseInt(request.getParameter("jrs.days_id"));
			// days_id 0 repeats every N days, 1 every N weeks on chosen weekdays, and 2 monthly.
			if(i == 0){
				i = APIUtil.parseInt(request.getParameter("jrs.sch_days"), 1);
				ht.remove("jrs.day");
				ht.put("jrs.day", String.valueOf(i));
			}else if(i == 1){
				i = APIUtil.parseInt(request.getParameter("jrs.sch_weeks"), 1);
				ht.remove("jrs.week");
				ht.put("jrs.week", String.valueOf(i));
				
				// The chosen weekdays are joined in order from wkd0 to wkd6, skipping absent ones,
				// so checking the second and fifth gives just those two values joined together.
				String s = "";
				
				val = request.getParameter("jrs.wkd0");
				if(val != null)
					s += val;
				val = request.getParameter("jrs.wkd1");
				if(val != null)
					s += val;
				val = request.getParameter("jrs.wkd2");
				if(val != null)
					s += val;
				val = request.getParameter("jrs.wkd3");
				if(val != null)
					s += val;
				val = request.getParameter("jrs.wkd4");
				if(val != null)
					s += val;
				val = request.getParameter("jrs.wkd5");
				if(val != null)
					s += val;
				val = request.getParameter("jrs.wkd6");
				if(val != null)
					s += val;					
				
				// The joined weekday text replaces any jrs.weekdays value from the copy loop.
				ht.remove("jrs.weekdays");
				ht.put("jrs.weekdays", String.valueOf(s));
				
			}else if(i == 2){
				// is_day defaults to true, meaning a day-of-month schedule with sch_months1.
				// Otherwise the week number, weekday and sch_months2 are stored.
				b = APIUtil.getBoolean(request.getParameter("jrs.is_day"), true);
				if(b){
					i = APIUtil.parseInt(request.getParameter("jrs.sch_months1"), 1);
					ht.remove("jrs.month");
					ht.put("jrs.month", String.valueOf(i));
				}else{
					i = APIUtil.parseInt(request.getParameter("jrs.which_week"), 0);
					ht.remove("jrs.week");
					ht.put("jrs.week", String.valueOf(i));
					
					i = APIUtil.parseInt(request.getParameter("jrs.which_weekday"), 0);
					ht.remove("jrs.weekday");
					ht.put("jrs.weekday", String.valueOf(i));
					
					i = APIUtil.parseInt(request.getParameter("jrs.sch_months2"), 1);
					ht.remove("jrs.month");
					ht.put("jrs.month", String.valueOf(i));
				}
			}	

			// is_hourly 0 means a fixed time of day from jrs.hour and jrs.min, both defaulting to
			// 1 when absent.
			i = APIUtil.parseInt(request.getParameter("jrs.is_hourly"), 0);
			if(i == 0)
			{
				i = APIUtil.parseInt(request.getParameter("jrs.hour"), 1);
				ht.remove("jrs.hour");
				ht.put("jrs.hour", String.valueOf(i));
				
				i = APIUtil.parseInt(request.getParameter("jrs.min"), 1);
				ht.remove("jrs.min");
				ht.put("jrs.min", String.valueOf(i));
				
				
				b = APIUtil.getBoolean(request.getParameter("jrs.upd_apm"), false);
				ht.remove("jrs.is_pm");
				ht.put("jrs.is_pm", String.valueOf(b));
			}
			else
			{
				// The same is_hourly value, read from ht, picks 6 for hourly and 5 for minutely;
				// any other value stores both flags as false.
				int hourId = APIUtil.parseInt((String)ht.get("jrs.is_hourly"), 0);
				ht.remove("jrs.is_hourly");
				if(hourId == 6)
					ht.put("jrs.is_hourly", String.valueOf(true));
				else if(hourId == 5)
					ht.put("jrs.is_minutely", String.valueOf(true));
				else
				{
					ht.put("jrs.is_hourly", String.valueOf(false));
					ht.put("jrs.is_minutely", String.valueOf(false));
				}
				
				
				// An optional between window stores the start and end hour, minute and half-day
				// flags.
				b = APIUtil.getBoolean(request.getParameter("jrs.is_between"), false);
				if (b) {
					i = APIUtil.parseInt(request.getParameter("jrs.btw_h1"), 1);
					ht.remove("jrs.btw_h1");
					ht.put("jrs.btw_h1", String.valueOf(i));
					
					i = APIUtil.parseInt(request.getParameter("jrs.btw_m1"), 1);
					ht.remove("jrs.btw_m1");
					ht.put("jrs.btw_m1", String.valueOf(i));
					

					b = APIUtil.getBoolean(request.getParameter("jrs.btw_apm1"), false);
					ht.remove("jrs.btw_apm1");
					ht.put("jrs.btw_apm1", String.valueOf(b));
					
					i = APIUtil.parseInt(request.getParameter("jrs.hour2"), 1);
					ht.remove("jrs.hour2");
					ht.put("jrs.hour2", String.valueOf(i));
					
					i = APIUtil.parseInt(request.getParameter("jrs.min2"), 1);
					ht.remove("jrs.min2");
					ht.put("jrs.min2", String.valueOf(i));
					

					b = APIUtil.getBoolean(request.getParameter("jrs.btw_apm2"), false);
					ht.remove("jrs.is_pm2");
					ht.put("jrs.is_pm2", String.valueOf(b));
				}
			}
			
			// For hourly or minutely repeats, the start of the window is copied into jrs.hour,
			// jrs.min and jrs.is_pm. Otherwise is_pm is set again from upd_apm.
			b = APIUtil.getBoolean((String)ht.get("jrs.is_hourly"), false) || APIUtil.getBoolean((String)ht.get("jrs.is_minutely"), false);
			if (!b) {
				b = APIUtil.getBoolean(request.getParameter("jrs.upd_apm"), false);
				ht.put("jrs.is_pm", String.valueOf(b));
			}
			else {
				// The start-of-window values are read from the request with default 1, even when
				// no window was set.
				i = APIUtil.parseInt(request.getParameter("jrs.btw_h1"), 1);
				ht.put("jrs.hour", String.valueOf(i));
				
				i = APIUtil.parseInt(request.getParameter("jrs.btw_m1"), 1);
				ht.put("jrs.min", String.valueOf(i));
				

				b = APIUtil.getBoolean(request.getParameter("jrs.btw_apm1"), false);
				ht.put("jrs.is_pm", String.valueOf(b));
				
				
				b = APIUtil.getBoolean(request.getParameter("jrs.btw_apm2"), false);
				ht.put("jrs.is_pm2", String.valueOf(b));
			}

			
			// An after bound moves the start into the exe_ fields. The year is kept only when it
			// is positive, and 12 is added to the hour when after_apm is false, as for run-once.
			b = APIUtil.getBoolean((String)ht.get("jrs.is_after"), false);
			if(b)
			{
				ht.remove("jrs.is_after");
				ht.put("jrs.is_after", String.valueOf(b));
				
				isPM = APIUtil.getBoolean(request.getParameter("jrs.after_apm"), false);
				ht.remove("jrs.exe_year");
				// A year that is missing, zero or negative leaves jrs.exe_year unset.
				i = APIUtil.parseInt(request.getParameter("jrs.after_year"), -1);
				if(i > 0)
					ht.put("jrs.exe_year", String.valueOf(i));
				
				ht.remove("jrs.exe_month");
				ht.put("jrs.exe_month", request.getParameter("jrs.after_month"));
				
				ht.remove("jrs.exe_day");
				ht.put("jrs.exe_day", request.getParameter("jrs.after_day"));
				
				ht.remove("jrs.exe_hour");
				if (!isPM)
				{
					i = APIUtil.parseInt(request.getParameter("jrs.after_hour"), 0);
					i = i + 12;
					
					ht.put("jrs.exe_hour", String.valueOf(i));
				}
				else
					ht.put("jrs.exe_hour", request.getParameter("jrs.after_hour"));
				
				ht.remove("jrs.exe_min");
				ht.put("jrs.exe_min", request.getParameter("jrs.after_minute"));
				
				ht.remove("jrs.after_apm");
				ht.put("jrs.after_apm", String.valueOf(isPM));
			}
			
			// A before bound fills the cease_ fields in the same way, and then the two bounds are
			// compared.
			b = APIUtil.getBoolean((String)ht.get("jrs.is_before"), false);
			if(b)
			{
				ht.remove("jrs.is_before");
				ht.put("jrs.is_before", String.valueOf(b));
				
				isPM = APIUtil.getBoolean(request.getParameter("jrs.before_apm"), false);
				// The cease fields are copied from the request's before_ fields.
				ht.remove("jrs.cease_year");
				ht.put("jrs.cease_year", request.getParameter("jrs.before_year"));
				
				ht.remove("jrs.cease_month");
				ht.put("jrs.cease_month", request.getParameter("jrs.before_month"));
				
				ht.remove("jrs.cease_day");
				ht.put("jrs.cease_day", request.getParameter("jrs.before_day"));
				
				ht.remove("jrs.cease_hour");
				if (!isPM)
				{
					i = APIUtil.parseInt(request.getParameter("jrs.before_hour"), 0);
					i = i + 12;
					
					ht.put("jrs.cease_hour", String.valueOf(i));
				}
				else
					ht.put("jrs.cease_hour", request.getParameter("jrs.before_hour"));
				
				ht.remove("jrs.cease_min");
				ht.put("jrs.cease_min", request.getParameter("jrs.before_minute"));
				
				ht.remove("jrs.before_apm");
				ht.put("jrs.before_apm", String.valueOf(isPM));
				
				// The start is read back from ht, so it reflects the after bound, or the copy loop
				// when there is none.
				int ayear = APIUtil.parseInt((String)ht.get("jrs.exe_year"), 0);
				int amonth = APIUtil.parseInt((String)ht.get("jrs.exe_month"), 0);
				int aday = APIUtil.parseInt((String)ht.get("jrs.exe_day"), 0);
				
				int ahour = APIUtil.parseInt((String)ht.get("jrs.exe_hour"), 0);
				
				int amin = APIUtil.parseInt((String)ht.get("jrs.exe_min"), 0);
				
				// Both bounds are built with the deprecated Date constructor in the JVM's local
				// time; an end before the start fails.
				long aet = (new Date(ayear - 1900, amonth - 1, aday, ahour, amin)).getTime();
				
				int byear = APIUtil.parseInt((String)ht.get("jrs.cease_year"), 0);
				int bmonth = APIUtil.parseInt((String)ht.get("jrs.cease_month"), 0);
				int bday = APIUtil.parseInt((String)ht.get("jrs.cease_day"), 0);
				
				int bhour = APIUtil.parseInt((String)ht.get("jrs.cease_hour"), 0);
				
				
				int bmin = APIUtil.parseInt((String)ht.get("jrs.cease_min"), 0);
				
				long bet = (new Date(byear - 1900, bmonth - 1, bday, bhour, bmin)).getTime();
				

				// Equal start and end pass, since only an end strictly earlier fails.
				if (bet < aet)
				{
					if (!isAlerted)
					{
						alertedMessage = getNLSMessage("2150372");
						isAlerted = true;
				    }
				    isFailed = true;
				}
				
				// The first scheduled run is built from the start year with the schedule's month
				// and day. The month falls back to the start month when jrs.month is 0, and the
				// day to the start day when jrs.day is 1. 12 is added to the hour when jrs.is_pm
				// is true.
				int smonth = APIUtil.parseInt((String)ht.get("jrs.month"), 0);
				if(smonth == 0)
					smonth = amonth;
				int sday = APIUtil.parseInt((String)ht.get("jrs.day"), 0);
				if(sday == 1)
					sday = aday;
				
				// Here the PM flag true adds 12, the reverse of the run-once and bound fields.
				boolean isSchPM  = APIUtil.getBoolean((String)ht.get("jrs.is_pm"), false);
				int shour = APIUtil.parseInt((String)ht.get("jrs.hour"), 0);
				if(isSchPM)
					shour += 12;
				int smin = APIUtil.parseInt((String)ht.get("jrs.min"), 0);
				
				long set = (new Date(ayear - 1900, smonth - 1, sday, shour, smin)).getTime();
				
				// add validation when START equals END date
				boolean isBetween = APIUtil.getBoolean(request.getParameter("jrs.is_between"), false);
				
				// Date-only values for start and end, used to find a window that begins and ends
				// on the same day.
				long adate = (new Date(ayear - 1900, amonth -1, aday)).getTime();
				long bdate = (new Date(byear - 1900, bmonth -1, bday)).getTime();
				// With a between window, the first run must not fall after the end. When start and
				// end are on the same day, it must also not fall before the start.
				if((isBetween && bet < set) || (isBetween && adate == bdate && set < aet))
				{
					if (!isAlerted)
					{
						alertedMessage = getNLSMessage("2150372");
						isAlerted = true;
				    }
				    isFailed = true;
				}
				
			}
		}

		
		// A blank task id is removed, so no empty id is submitted.
		if ((tid == null) || (tid.length() == 0)) {
			ht.remove("jrs.task_id");
		}
		
		// For an existing task, the password from the request replaces what ht holds, even when
		// the default-credential branch removed it earlier.
		Properties propTask = httpRptServer.getScheduledTask(tid);
		if (propTask != null)
		{
			String pswd = request.getParameter("jrs.db_pswd");
			if(pswd != null){
				ht.remove("jrs.db_pswd");
				ht.put("jrs.db_pswd", pswd);
			}
		}
		// The client address and request URL are added, as on the command path.
		ht.put("jrs.remote_addr", request.getRemoteAddr());
		ht.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
		
		// changeres is a form-only field and is dropped.
		ht.remove("changeres");
		
		// Print option 2 of jrs.print_usejdk (default 1) drops an empty media tray and every print
		// option whose is_ switch is absent, for both variants.
		int useJDK = APIUtil.parseInt((String)ht.get("jrs.print_usejdk"), 1);
		if(useJDK == 2)
		{
			// A blank tray is removed so that no empty value reaches the printer settings.
			String mediaTray = (String)ht.get("jrs.print_mediatray");
			if(mediaTray == null || (mediaTray != null && mediaTray.trim().length() == 0))
			{
				ht.remove("jrs.print_mediatray");
			}
			// An option counts as chosen only when its is_ switch key is present, whatever that
			// key's value.
			if(!ht.containsKey("jrs.is_print_orientation"))
			{
				ht.remove("jrs.print_orientation");
			}
			if(!ht.containsKey("jrs.is_print_chromaticity"))
			{
				ht.remove("jrs.print_chromaticity");
			}
			if(!ht.containsKey("jrs.is_print_quality"))
			{
				ht.remove("jrs.print_quality");
			}
			if(!ht.containsKey("jrs.is_print_sides"))
			{
				ht.remove("jrs.print_sides");
			}
			if(!ht.containsKey("jrs.is_print_sheetcollate"))
			{
				ht.remove("jrs.print_sheetcollate");
			}
			
			
			// The nonbursting print options get the same clean-up.
			mediaTray = (String)ht.get("jrs.nonbursting$jrs.print_mediatray");
			if(mediaTray == null || (mediaTray != null && mediaTray.trim().length() == 0))
			{
				ht.remove("jrs.nonbursting$jrs.print_mediatray");
			}
			if(!ht.containsKey("jrs.nonbursting$jrs.is_print_orientation"))
			{
				ht.remove("jrs.nonbursting$jrs.print_orientation");
			}
			if(!ht.containsKey("jrs.nonbursting$jrs.is_print_chromaticity"))
			{
				ht.remove("jrs.nonbursting$jrs.print_chromaticity");
			}
			if(!ht.containsKey("jrs.nonbursting$jrs.is_print_quality"))
			{
				ht.remove("jrs.nonbursting$jrs.print_quality");
			}
			if(!ht.containsKey("jrs.nonbursting$jrs.is_print_sides"))
			{
				ht.remove("jrs.nonbursting$jrs.print_sides");
			}
			if(!ht.containsKey("jrs.nonbursting$jrs.is_print_sheetcollate"))
			{
				ht.remove("jrs.nonbursting$jrs.print_sheetcollate");
			}
		}
		
		
		String cat = (String)ht.get("jrs.catalog");
		
		rptName = (String)ht.get("jrs.report");
		catVer = APIUtil.parseInt((String)ht.get("jrs.cat_version"));
		rptVer = APIUtil.parseInt((String)ht.get("jrs.rpt_version"));
		
	    // A user task runs its configured class as the task class.
	    if(isUserTask){
	    	ht.put("jrs.task_class", ht.get("user_task_class"));
	    }
	    // auto recover settings
	    ht.remove("jrs.auto_recover_task.maxtimes");
	    // Recovery keys are cleared and set again only when autoRecovery is present.
	    ht.remove("jrs.auto_recover_task.interval");
	    ht.remove("jrs.auto_recover_task.redo_all_subtasks");    	
		// The presence of autoRecovery turns recovery on, whatever its value.
		if(request.getParameter("autoRecovery") != null){
	    	String maxTimes = request.getParameter("jrs.auto_recover_task.maxtimes");
	    	try{
	    		// The maximum count must parse as a non-negative int and the interval as a
	    		// non-negative long. A missing value throws NumberFormatException and fails the
	    		// same way.
	    		if(Integer.parseInt(maxTimes) < 0){
	    			// auto recover times must not be negative
					if (!isAlerted)
					{
						alertedMessage = getNLSMessage("2150373", new Object[]{maxTimes});
						isAlerted = true;
				    }
				    isFailed = true;
	    		}
	    	}catch(NumberFormatException nfe){
    			if (!isAlerted)
				{
					alertedMessage = getNLSMessage("2150373", new Object[]{maxTimes});// not valid for a integer
					isAlerted = true;
			    }
			    isFailed = true;
	    	}
	    	// The interval is checked even when the count already failed, but only the first
	    	// message is shown.
	    	String recInterval = request.getParameter("jrs.auto_recover_task.interval");
	    	try{
	    		if(Long.parseLong(recInterval) < 0){
	    			// interval must not be negative
					if (!isAlerted)
					{
						alertedMessage = getNLSMessage("2150374", new Object[]{recInterval});
						isAlerted = true;
				    }
				    isFailed = true;
	    		}
	    	}catch(NumberFormatException nfe){
    			if (!isAlerted)
				{
					alertedMessage = getNLSMessage("2150374", new Object[]{recInterval});// not valid for a integer
					isAlerted = true;
			    }
			    isFailed = true;
	    	}
	    	// Stored as sent, even when invalid; isFailed keeps them from being submitted.
	    	ht.put("jrs.auto_recover_task.maxtimes", maxTimes);
	    	ht.put("jrs.auto_recover_task.interval", recInterval);
	        // Redo-all is true when the field is present at all, whatever its value.
	        boolean isReDoAll = request.getParameter("jrs.auto_recover_task.redo_all_subtasks")
	        					!= null;
	    	ht.put("jrs.auto_recover_task.redo_all_subtasks",
	    				String.valueOf(isReDoAll));
	    }
	    	    
	    // taskId stays null unless the server accepts the task.
	    String taskId = null;
	    boolean success = false;
		// Submission happens only when no check failed. Otherwise success stays false and the
		// first alert is returned.
		if (!isFailed)
		{
	       
	        try {
	        	
		        // ht is submitted as it is, including the helper keys the form sent that were not
		        // removed.
		        taskId = httpRptServer.submitScheduledTask(user, ht);
		        success = true;
		        // On success, customMsg holds HTML with two paragraphs: a title and the new task
		        // id.
		        alertedMessage = "<p class='orangeTitle'>" +getNLSMessage("2150352") + "</p><p class='larger'>" + getNLSMessage("2150353", new Object[]{taskId}) + "</p>";
		        
	        } catch(RptServerException ex) {
	        	
	        	// The server failure keeps success false and replaces the success message with the
	        	// cause's text, or with the fixed privilege message.
	        	Throwable cause = ex.getCause();
	        	if(cause instanceof NoPrivilegeException)
	        	{
	        		alertedMessage =  getNLSMessage("2150375");
	        	}
	        	else
	        	{
	        		alertedMessage = cause.getMessage();
	        	}
	        }			  
	    }
	

	    // Generate the JSON data set. 
	    StringBuffer jsonStr = new StringBuffer();
	    // Same JSON shape as every other reply of this class.
	    jsonStr.append("{\"success\":").append(success);
	    jsonStr.append( ",\"customMsg\" :" + Json.toJson(alertedMessage));
	    jsonStr.append("}");
	    return jsonStr.toString();

	}	

	/**
	 * Entry point for CRD schedules. Any exception from _submitCRDSchedule becomes a failure JSON
	 * carrying its message, with the same shape as the normal replies.
	 */
	public String submitCRDSchedule()
	{
		try
		{
			return _submitCRDSchedule();
		}
	    catch(Throwable e)
	    {
	       // The message of the thrown exception is passed on unchanged.
	       String alertedMessage = e.getMessage();						        			        
		    
		    StringBuffer jsonStr = new StringBuffer();
		    jsonStr.append("{\"success\":false");
		    jsonStr.append( ",\"customMsg\" :" + Json.toJson(alertedMessage));
		    jsonStr.append("}");
		    return jsonStr.toString();
	    }
	}

	/**
	 * Builds one task per query listed in the form and submits them together. Query entries come
	 * from jrs.query_name$ parameters. The jrs.submit_schedule command then merges the raw
	 * parameters into each task and submits. Other commands build a shared table, check its timing
	 * and trigger settings, merge it into every task and submit. Messages build up in a
	 * StringBuffer, mostly as HTML paragraphs, and the reply gets one line per task with its id or
	 * its error.
	 */
	private String _submitCRDSchedule() {

		Vector invalidGen = null;
		// Unlike _submitSchedule, messages are appended, so a later message is added after the
		// first error instead of replacing it. isAlerted still limits most checks to one message.
		StringBuffer alertedMessage = new StringBuffer();
		boolean isFailed = false;
		boolean isAlerted = false; /*indicate if the alert message is shown*/

		// The user again comes from the request, not from the form.
		String user = HttpUtil.getUser(request);

		Properties urlProp = HttpUtil.getParameters(request);
		String command = (String) urlProp.get("jrs.cmd");
		String catFullName = (String) urlProp.get("jrs.catalog");
		// The catalog name is the part after the last slash, so /a/b.cat gives b.cat.
		String cat = catFullName.substring(catFullName
				.lastIndexOf("/") + 1);
		String queryName = "";
		String dsName = "";
		String qryType = "";
		String priority = "";
		String dqKey = "";
		int j;

		// qryNum sizes the task array and must match the number of jrs.query_name$ entries, since
		// later loops visit every slot.
		int qryNum = APIUtil.parseInt(request.getParameter("queryNumber"), 0);
		// Slots are filled in the order the request lists its parameter names.
		Properties[] tasks = new Properties[qryNum];
		int count = 0;
		boolean b = false;

		// Walks every parameter name and picks out the query entries.
		Enumeration e = request.getParameterNames();
		while (e.hasMoreElements()) {
			String queryKey = (String) e.nextElement();
			// Each jrs.query_name$ parameter defines one task: the text after the first $ is the
			// query name, and the parameter's value is its data source.
			if (queryKey.indexOf("jrs.query_name$") != -1) {
				queryName = queryKey.substring(
						queryKey.indexOf("$") + 1,
						queryKey.length());
				dsName = request.getParameter(queryKey);

				// Per-query fields are keyed by joining names with no separator. Query q with
				// source d gives the type key jrs.query_typeqd, and type t then gives dqKey dqt.
				qryType = request.getParameter("jrs.query_type"
						+ queryName + dsName);

				// dqKey puts the data source first, then the query name and the query type.
				dqKey = dsName + queryName + qryType;
				priority = request.getParameter("jrs.tsk_priority"
						+ dqKey);

				// Entries beyond qryNum are ignored.
				if (count < qryNum) {
					tasks[count] = new Properties(); /*create a new task*/
					tasks[count].put("jrs.query_name", queryName);
					tasks[count].put("jrs.data_source_name", dsName);
					tasks[count].put("jrs.query_type", qryType);

					tasks[count].put("jrs.tsk_priority", priority);

					String jndids = "";
					String dsuser = "";
					String dspswd = "";
					String dstemp = null;
					String dsURL = "";
					String dsDriver = "";

					// Credentials and connection fields follow the same rules as the data sources
					// of _submitSchedule, but they are read from the request with the dqKey
					// suffix, and absent values are skipped.
					dstemp = dqKey + "_use_default_db_user";
					dsuser = request.getParameter(dqKey + "_user");
					dspswd = request.getParameter(dqKey + "_pswd");
					// The default-user flag must be present and true; otherwise the user is stored
					// when sent.
					if ((request.getParameter(dstemp) != null)
							&& APIUtil
									.getBoolean(request
											.getParameter(dstemp))) {
						tasks[count].put(
								"jrs.use_def_db_user",
								"true");
					} else {
						tasks[count].put(
								"jrs.use_def_db_user",
								"false");
						if (dsuser != null) {
							tasks[count]
									.put("jrs.db_user",
											dsuser);
						}
						// A set new-password flag stores the new password; otherwise the old
						// password is stored when sent.
						dstemp = dqKey + "_use_new_pswd";
						if ((request.getParameter(dstemp) != null)
								&& APIUtil
										.getBoolean(request
												.getParameter(dstemp))) {
							tasks[count]
									.put("jrs.use_new_db_pswd",
											"true");
							String newPswd = request
									.getParameter(dqKey
											+ "_new_pswd");
							if (newPswd != null) {
								tasks[count]
										.put("jrs.new_db_pswd",
												newPswd);
							}
						} else if (dspswd != null) {
							tasks[count].put(
									"jrs.db_pswd",
									dspswd);
						}
					}
					// A non-blank JNDI name is used instead of a URL and driver.
					jndids = request.getParameter(dqKey
							+ "_jndids");
					if (jndids != null
							&& jndids.trim().length() > 0) {
						tasks[count].put("jrs.jndi_datasource",
								jndids);
					} else {
						dstemp = dqKey + "_url";
						dsURL = request
								.getParameter(dstemp);
						if (dsURL != null) {
							tasks[count].put("jrs._ds_url",
									dsURL);
						}
						dstemp = dqKey + "_driver";
						dsDriver = request
								.getParameter(dstemp);
						if (dsDriver != null) {
							tasks[count].put(
									"jrs._ds_driver",
									dsDriver);
						}
					}

					// On the command path, a second set of credential keys, prefixed jrs. and
					// suffixed with dqKey, overwrites the values just set.
					if (command != null
							&& command.equals("jrs.submit_schedule")) {
						b = APIUtil
								.getBoolean(
										request.getParameter("jrs.use_def_db_user"
												+ dqKey),
										false);
						tasks[count].put("jrs.use_def_db_user",
								String.valueOf(b));

						if ((request.getParameter("jrs.db_user" + dqKey) != null)) {
							tasks[count].put(
									"jrs.db_user",
									request.getParameter("jrs.db_user"
											+ dqKey));
						}
						// The password is kept only when it was sent.
						String pswd = (String) request
								.getParameter("jrs.db_pswd" + dqKey);

						if (pswd != null) {
							tasks[count].put("jrs.db_pswd",
									pswd);
						}

						// The new password is stored only when its flag is on.
						b = APIUtil
								.getBoolean(
										request.getParameter("jrs.use_new_db_pswd"
												+ dqKey),
										false);
						tasks[count].put("jrs.use_new_db_pswd",
								String.valueOf(b));

						if (b) {
							String newPswd = (String) request
									.getParameter("jrs.new_db_pswd"
											+ dqKey);
							if (newPswd != null) {
								tasks[count]
										.put("jrs.new_db_pswd",
												newPswd);
							}
						}
					}

					// Listener and auto-recovery settings belong to each query separately.
					b = APIUtil.getBoolean(request
							.getParameter("jrs.has_task_listener"
									+ dqKey), false);
					tasks[count].put("jrs.has_task_listener",
							String.valueOf(b));

					if (b) {
						String lisClass = (String) request
								.getParameter("jrs.task_listener_class"
										+ dqKey);
						if (lisClass != null)
							tasks[count].put(
									"jrs.task_listener_class",
									lisClass);
					}

					// Recovery is turned on per query by the presence of autoRecovery plus dqKey.
					if (request.getParameter("autoRecovery" + dqKey) != null) {
						String maxTimes = request.getParameter("jrs.auto_recover_task.maxtimes"
								+ dqKey);
						/* check the input parameter */
						try {
							// Same non-negative int and long rules as in _submitSchedule, with
							// messages appended as plain text.
							if (Integer.parseInt(maxTimes) < 0) {
								if (isAlerted == false) {
									alertedMessage.append(getNLSMessage("2150373",new Object[]{maxTimes}));
									isAlerted = true;
								}
								isFailed = true;
							}

						} catch (NumberFormatException nfe) {
							if (isAlerted == false) {
								alertedMessage.append(getNLSMessage("2150373",new Object[]{maxTimes}));
								isAlerted = true;
							}
							isFailed = true;
						}

						// The interval is checked even after a bad count; only the first message
						// is appended.
						String recInterval = request.getParameter("jrs.auto_recover_task.interval"
								+ dqKey);
						/* check the input parameter */
						try {
							if (Long.parseLong(recInterval) < 0) {
								if (isAlerted == false) {
									alertedMessage.append(getNLSMessage("2150374",new Object[]{recInterval}));
									isAlerted = true;
								}
								isFailed = true;
							}

						} catch (NumberFormatException nfe) {
							if (isAlerted == false) {
								alertedMessage.append(getNLSMessage("2150374",new Object[]{recInterval}));
								isAlerted = true;
							}
							isFailed = true;
						}

						// The values are stored as sent, even when invalid.
						tasks[count].put(
								"jrs.auto_recover_task.maxtimes",
								maxTimes);
						tasks[count].put(
								"jrs.auto_recover_task.interval",
								recInterval);

						// Redo-all is true whenever its field is present.
						boolean isReDoAll = request
								.getParameter("jrs.auto_recover_task.redo_all_subtasks"
										+ dqKey) != null;
						tasks[count].put(
								"jrs.auto_recover_task.redo_all_subtasks",
								String.valueOf(isReDoAll));
					}

					// count advances only for tasks that were created.
					count++;
				}
			}
		}

		// Command path: merges the raw parameters into every task. putAll lets urlProp overwrite
		// per-task keys with the same name.
		if (command != null && command.equals("jrs.submit_schedule")) {
			urlProp.put("jrs.remote_addr", request
					.getRemoteAddr());
			urlProp.put("jrs.request_url", HttpUtils
					.getRequestURL(request).toString());
			// checkParamValues runs on the shared parameters before they are merged.
			checkParamValues(urlProp);
			// The array is replaced by the server's result, one entry per task: a String id on
			// success or an Exception.
			Object[] obj = new Object[qryNum];
			// Every slot up to qryNum is filled with the shared parameters.
			for (int i = 0; i < qryNum; i++) {
				tasks[i].putAll(urlProp);
			}

			boolean success = true;
			// isFailed is not looked at on this path, so the per-query recovery checks only add
			// messages.
			try {
				obj = httpRptServer.submitScheduledTasks(
						user, tasks);
			} catch (RptServerException ex) {
				// A failure of the whole batch returns at once with success false.
				success = false;
				Throwable cause = ex.getCause();
				if (cause instanceof NoPrivilegeException) {
					alertedMessage.append(getNLSMessage("2150375"));
				} else {
					alertedMessage.append(cause.getMessage());
				}
				StringBuffer jsonStr = new StringBuffer();
				jsonStr.append("{\"success\":").append(success);
				jsonStr.append(",\"customMsg\" :" + Json.toJson(alertedMessage.toString()));
				jsonStr.append("}");
				return jsonStr.toString();
			}

			// Each task adds one paragraph: its id message or its error text, and errors are also
			// logged. success stays true even when some tasks failed.
			for (j = 0; j < qryNum; j++) {
				String taskId = "";
				// An entry that is neither a String nor an Exception adds nothing.
				if (obj[j] instanceof String) {
					taskId = (String) obj[j];
					alertedMessage.append("<p  class='larger'>").append(getNLSMessage("2150353",new Object[]{taskId})).append("</p>");
				} else if (obj[j] instanceof Exception) {
					Exception ex = (Exception) obj[j];
					ServiceLogger.logError(ex);
					alertedMessage.append("<p  class='larger'>")
									.append(ex.getMessage())
									.append("</p>");
				}
			}
			// The reply lists each task's outcome, without a title line.
			StringBuffer jsonStr = new StringBuffer();
			jsonStr.append("{\"success\":true");
			jsonStr.append(",\"customMsg\" :" + Json.toJson(alertedMessage.toString()));
			jsonStr.append("}");
			return jsonStr.toString();
		}

		// Path for other commands: copies the parameters as _submitSchedule does, also skipping
		// the jrs.query_name$ entries that have already become tasks.
		Properties ht = new Properties();
		Enumeration e1 = request.getParameterNames();

		while (e1.hasMoreElements()) {
			String key, value;
			key = (String) e1.nextElement();
			value = request.getParameter(key);
			// Multi-valued report parameters are kept as arrays, as in _submitSchedule.
			if (key.startsWith("jrs.param$")) {
				String isMult =  request.getParameter("_isMultiple_"+key);
				if (isMult != null) {
					String[] values = request.getParameterValues(key);
					ht.put(key, values);
					continue;
				}
			}
			// The same exclusions as in _submitSchedule, plus the query-name entries.
			if (value != null
					&& value.trim() != null
					&& !key.startsWith("vopt_")
					&& !key.endsWith("_isd")
					&& !key.endsWith("_uf")
					&& !key.startsWith("jrs.ftp")
					&& !key.startsWith("jrs.query_name$")) {
				ht.put(key, value);
			}
		}

		/* add client locale to the task properties */
		Locale locale = nlsClientResource.getLocale();
		// Unlike _submitSchedule, the client's locale always sets language and country,
		// overwriting any form values.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// The language and country of the locale are stored every time, even when the form sent
		// its own.
		ht.put("jrs.rpt_language", locale.getLanguage());
		ht.put("jrs.rpt_country",  locale.getCountry());

		// check parameter from form
		checkParamValues(ht);
		// The inherited scan lists parameter names that failed validation.
		invalidGen = getInvalidParamGen(ht);

		// Every invalid parameter name gets its own paragraph here, unlike the single message of
		// _submitSchedule.
		if (invalidGen != null && invalidGen.size() > 0) {
			if (isAlerted == false) {
				for (int i = 0; i < invalidGen.size(); i++) {
					String genName = (String) invalidGen
							.elementAt(i);
					alertedMessage.append("<p  class='larger'>")
					.append(getNLSMessage("2150326",new Object[]{genName}))
					.append("</p>");
				}
				isAlerted = true;
			}
			isFailed = true;
		}

		boolean tempBoolean = false;
		int tempInt = -1;

		// The user id comes from the request.
		ht.put("jrs.uid", user);
		if (ht.get("jrs.catalog") != null) {
			ht.put("jrs.catalog", (String) ht.get("jrs.catalog"));
		}
		if (request.getParameter("jrs.report") != null) {
			ht.put("jrs.report", request.getParameter("jrs.report"));
		}

		// Submit time and a zero wait are set as in _submitSchedule.
		ht.put("jrs.submit_time", String.valueOf(System
				.currentTimeMillis()));
		ht.put("jrs.wait_run_time", String.valueOf(0));

		b = APIUtil.getBoolean(request
				.getParameter("jrs.success_notify"), false);
		ht.put("jrs.success_notify", String.valueOf(b));
		b = APIUtil.getBoolean(request
				.getParameter("jrs.fail_notify"), false);
		ht.put("jrs.fail_notify", String.valueOf(b));

		// The command is stored from the request.
		ht.put("jrs.cmd", request.getParameter("jrs.cmd"));
		String val = null;

		// An empty time zone falls back to APIUtil's default and is used only by the run-once
		// check.
		String tz = request.getParameter("jrs.timezone");
		if (tz == null || tz.trim().length() == 0) {
			tz = APIUtil.getDefaultTimeZone();
		}

		// The launch type is read as a number and stored as the raw text.
		int i = APIUtil.parseInt(request.getParameter("jrs.launch_type"), 0);

		ht.remove("jrs.launch_type");
		ht.put("jrs.launch_type", String.valueOf(request
				.getParameter("jrs.launch_type")));

		boolean isPM = false;

		String triggerLogic = request
				.getParameter("jrs.triggers.logic");
		String trigger = request.getParameter("jrs.triggers");
		// Unless the trigger logic is OR, a non-empty trigger list is required.
		if (!"OR".equals(triggerLogic)
				&& (trigger == null || trigger.length() == 0)) {
			if (isAlerted == false) {
				alertedMessage.append("<p  class='larger'>").append(getNLSMessage("2150338")).append("</p>");
				isAlerted = true;
			}
			isFailed = true;
		}

		// An expiry of type 1 adds 12 to jrs.exp_hour when expire_apm is false; the true branch
		// stores the value back unchanged.
		int expType = APIUtil.parseInt(request.getParameter("jrs.crd_expire"),
				0);
		// Other expiry types leave the expiry fields as copied.
		if (expType == 1) {
			isPM = APIUtil.getBoolean((String) ht.get("jrs.expire_apm"), false);
			if (!isPM) {
				// separate variable so the launch type in i is kept
				int expHour = APIUtil.parseInt((String) ht.get("jrs.exp_hour"), 0) + 12;
				ht.put("jrs.exp_hour", String.valueOf(expHour));
			} else {
				// The value is put back as it already was.
				ht.put("jrs.exp_hour", (String) ht.get("jrs.exp_hour"));
			}
		}

		// Run-once: the same +12 rule and the same comparison one minute early in the form's time
		// zone as in _submitSchedule.
		if (i == 1) {
			/* run at specified time */
			isPM = APIUtil.getBoolean((String) request
					.getParameter("jrs.once_apm"), false);
			// The hour is removed and put again after the half-day adjustment.
			ht.remove("jrs.exe_hour");
			if (!isPM) {
				i = APIUtil.parseInt(request.getParameter("jrs.exe_hour"), 0) + 12;
				ht.put("jrs.exe_hour", String.valueOf(i));
			} else {
				ht.put("jrs.exe_hour", request.getParameter("jrs.exe_hour"));
			}
			ht.remove("jrs.exe_year");
			ht.put("jrs.exe_year", request
					.getParameter("jrs.exe_year"));
			ht.remove("jrs.exe_month");
			ht.put("jrs.exe_month", request
					.getParameter("jrs.exe_month"));
			ht.remove("jrs.exe_day");
			ht.put("jrs.exe_day", request.getParameter("jrs.exe_day"));
			ht.remove("jrs.exe_min");
			ht.put("jrs.exe_min", request.getParameter("jrs.exe_min"));
			ht.remove("jrs.once_apm");
			ht.put("jrs.once_apm", String.valueOf(isPM));

			// The current time is taken in the JVM's default zone.
			Calendar curCalendar = new GregorianCalendar();
			int year = APIUtil.parseInt(request.getParameter("jrs.exe_year"),
					0);
			int month = APIUtil.parseInt(request.getParameter("jrs.exe_month"),
					0);
			int day = APIUtil.parseInt(request.getParameter("jrs.exe_day"), 0);
			int hour = APIUtil.parseInt((String) ht.get("jrs.exe_hour"), 0);
			int min = APIUtil.parseInt(request.getParameter("jrs.exe_min"), 0);
			Calendar exeCalendar = new GregorianCalendar(
					TimeZone.getTimeZone(tz));
			// The month counts from 0 and the minute is reduced by one, as in _submitSchedule.
			exeCalendar.set(year, month - 1, day, hour, min - 1);
			// With ONLY trigger logic a past time is accepted.
			if (!"ONLY".equals(triggerLogic)) {
				if (curCalendar.after(exeCalendar)) {
					if (isAlerted == false) {
						alertedMessage.append("<p  class='larger'>")
								.append(getNLSMessage("2150371"))
								.append("</p>");
						isAlerted = true;
					}
					isFailed = true;
				}
			}

		} else if (i == 8) {
			// The recurring settings follow the recurring branch of _submitSchedule field for
			// field.
			i = APIUtil.parseInt(request.getParameter("jrs.days_id"));

			if (i == 0) {
				i = APIUtil.parseInt(request.getParameter("jrs.sch_days"), 1);
				ht.remove("jrs.day");
				ht.put("jrs.day", String.valueOf(i));
			} else if (i == 1) {
				i = APIUtil.parseInt(request.getParameter("jrs.sch_weeks"), 1);
				ht.remove("jrs.week");
				ht.put("jrs.week", String.valueOf(i));

				// The chosen weekdays are joined in order from wkd0 to wkd6.
				String s = "";
				if ((val = request.getParameter("jrs.wkd0")) != null)
					s += val;
				if ((val = request.getParameter("jrs.wkd1")) != null)
					s += val;
				if ((val = request.getParameter("jrs.wkd2")) != null)
					s += val;
				if ((val = request.getParameter("jrs.wkd3")) != null)
					s += val;
				if ((val = request.getParameter("jrs.wkd4")) != null)
					s += val;
				if ((val = request.getParameter("jrs.wkd5")) != null)
					s += val;
				if ((val = request.getParameter("jrs.wkd6")) != null)
					s += val;

				ht.remove("jrs.weekdays");
				ht.put("jrs.weekdays", String.valueOf(s));
			} else if (i == 2) {
				// is_day defaults to true.
				b = APIUtil.getBoolean(request.getParameter("jrs.is_day"),
						true);
				if (b) {
					i = APIUtil.parseInt(request
							.getParameter("jrs.sch_months1"), 1);
					ht.remove("jrs.month");
					ht.put("jrs.month", String.valueOf(i));
				} else {
					i = APIUtil.parseInt(request
							.getParameter("jrs.which_week"), 0);
					ht.remove("jrs.week");
					ht.put("jrs.week", String.valueOf(i));

					i = APIUtil.parseInt(request
							.getParameter("jrs.which_weekday"), 0);
					ht.remove("jrs.weekday");
					ht.put("jrs.weekday", String.valueOf(i));

					i = APIUtil.parseInt(request
							.getParameter("jrs.sch_months2"), 1);
					ht.remove("jrs.month");
					ht.put("jrs.month", String.valueOf(i));
				}
			}

			// is_hourly 0 means a fixed time of day.
			i = APIUtil.parseInt(request.getParameter("jrs.is_hourly"), 0);
			if (i == 0) {
				i = APIUtil.parseInt(request.getParameter("jrs.hour"), 1);
				ht.remove("jrs.hour");
				ht.put("jrs.hour", String.valueOf(i));
				i = APIUtil.parseInt(request.getParameter("jrs.min"), 1);
				ht.remove("jrs.min");
				ht.put("jrs.min", String.valueOf(i));
				b = APIUtil.getBoolean(request.getParameter("jrs.upd_apm"),
						false);
				ht.remove("jrs.is_pm");
				ht.put("jrs.is_pm", String.valueOf(b));
			} else {
				// 6 means hourly and 5 minutely; anything else stores both flags as false.
				int hourId = APIUtil.parseInt((String) ht.get("jrs.is_hourly"),
						0);
				ht.remove("jrs.is_hourly");
				if (hourId == 6) {
					ht.put("jrs.is_hourly", String.valueOf(true));
				} else if (hourId == 5) {
					ht.put("jrs.is_minutely", String.valueOf(true));
				} else {
					ht.put("jrs.is_hourly", String.valueOf(false));
					ht.put("jrs.is_minutely", String.valueOf(false));
				}
				// An optional between window stores the start and end times.
				b = APIUtil
						.getBoolean(request.getParameter("jrs.is_between"),
								false);
				if (b) {
					i = APIUtil.parseInt(request.getParameter("jrs.btw_h1"),
							1);
					ht.remove("jrs.btw_h1");
					ht.put("jrs.btw_h1", String.valueOf(i));
					i = APIUtil
							.parseInt(request.getParameter("jrs.btw_m1"), 1);
					ht.remove("jrs.btw_m1");
					ht.put("jrs.btw_m1", String.valueOf(i));
					b = APIUtil.getBoolean(request
							.getParameter("jrs.btw_apm1"), false);
					ht.remove("jrs.btw_apm1");
					ht.put("jrs.btw_apm1", String.valueOf(b));

					i = APIUtil.parseInt(request.getParameter("jrs.hour2"), 1);
					ht.remove("jrs.hour2");
					ht.put("jrs.hour2", String.valueOf(i));
					i = APIUtil.parseInt(request.getParameter("jrs.min2"), 1);
					ht.remove("jrs.min2");
					ht.put("jrs.min2", String.valueOf(i));
					b = APIUtil.getBoolean(request
							.getParameter("jrs.btw_apm2"), false);
					ht.remove("jrs.is_pm2");
					ht.put("jrs.is_pm2", String.valueOf(b));
				}
			}

			// For hourly or minutely repeats, the start of the window becomes the scheduled time.
			b = APIUtil.getBoolean((String) ht.get("jrs.is_hourly"), false)
					|| APIUtil.getBoolean((String) ht.get("jrs.is_minutely"),
							false);
			if (!b) {
				b = APIUtil.getBoolean(request.getParameter("jrs.upd_apm"),
						false);
				ht.put("jrs.is_pm", String.valueOf(b));

			} else {
				/*
				 * if it is timed between some hours, copy the time between property to the
				 * specific time
				 */
				i = APIUtil.parseInt(request.getParameter("jrs.btw_h1"), 1);
				ht.put("jrs.hour", String.valueOf(i));
				i = APIUtil.parseInt(request.getParameter("jrs.btw_m1"), 1);
				ht.put("jrs.min", String.valueOf(i));
				b = APIUtil.getBoolean(request.getParameter("jrs.btw_apm1"),
						false);
				ht.put("jrs.is_pm", String.valueOf(b));
				b = APIUtil.getBoolean(request.getParameter("jrs.btw_apm2"),
						false);
				ht.put("jrs.is_pm2", String.valueOf(b));
			}

			// An after bound moves the start into the exe_ fields, adding 12 when after_apm is
			// false.
			b = APIUtil.getBoolean((String) ht.get("jrs.is_after"), false);
			if (b) {
				ht.remove("jrs.is_after");
				ht.put("jrs.is_after", String.valueOf(b));
				isPM = APIUtil.getBoolean(request.getParameter("jrs.after_apm"),
						false);
				ht.remove("jrs.exe_year");
				// Only a positive year is kept.
				i = APIUtil.parseInt(request.getParameter("jrs.after_year"), -1);
				if (i > 0)
					ht.put("jrs.exe_year", String.valueOf(i));
				ht.remove("jrs.exe_month");
				ht.put("jrs.exe_month", request.getParameter("jrs.after_month"));
				ht.remove("jrs.exe_day");
				ht.put("jrs.exe_day", request.getParameter("jrs.after_day"));
				ht.remove("jrs.exe_hour");
				if (!isPM) {
					i = APIUtil.parseInt(request.getParameter("jrs.after_hour"),
							0) + 12;
					ht.put("jrs.exe_hour", String.valueOf(i));
				} else {
					ht.put("jrs.exe_hour", request.getParameter(
							"jrs.after_hour"));
				}

				ht.remove("jrs.exe_min");
				ht.put("jrs.exe_min", request.getParameter(
						"jrs.after_minute"));
				ht.remove("jrs.after_apm");
				ht.put("jrs.after_apm", String.valueOf(isPM));
			}

			// A before bound fills the cease_ fields, and then the bounds are compared.
			b = APIUtil.getBoolean((String) ht.get("jrs.is_before"), false);
			if (b) {
				ht.remove("jrs.is_before");
				ht.put("jrs.is_before", String.valueOf(b));
				isPM = APIUtil.getBoolean(request.getParameter(
						"jrs.before_apm"), false);
				ht.remove("jrs.cease_year");
				ht.put("jrs.cease_year", request.getParameter(
						"jrs.before_year"));
				ht.remove("jrs.cease_month");
				ht.put("jrs.cease_month", request.getParameter(
						"jrs.before_month"));
				ht.remove("jrs.cease_day");
				ht.put("jrs.cease_day", request.getParameter(
						"jrs.before_day"));
				ht.remove("jrs.cease_hour");
				if (!isPM) {
					i = APIUtil.parseInt(request.getParameter("jrs.before_hour"),
							0) + 12;
					ht.put("jrs.cease_hour", String.valueOf(i));
				} else {
					ht
							.put("jrs.cease_hour", request
									.getParameter("jrs.before_hour"));
				}
				ht.remove("jrs.cease_min");
				ht.put("jrs.cease_min", request.getParameter(
						"jrs.before_minute"));
				ht.remove("jrs.before_apm");
				ht.put("jrs.before_apm", String.valueOf(isPM));

				int ayear = APIUtil.parseInt(
						(String) ht.get("jrs.exe_year"), 0);
				int amonth = APIUtil.parseInt(
						(String) ht.get("jrs.exe_month"), 0);
				int aday = APIUtil.parseInt((String) ht.get("jrs.exe_day"), 0);
				int ahour = APIUtil.parseInt((String) ht.get("jrs.exe_hour"), 0);
				int amin = APIUtil.parseInt((String) ht.get("jrs.exe_min"), 0);
				// The start and end are built with the deprecated local-time Date constructor.
				long aet = new Date(ayear - 1900, amonth - 1, aday, ahour, amin)
						.getTime();

				int byear = APIUtil.parseInt(
						(String) ht.get("jrs.cease_year"), 0);
				int bmonth = APIUtil.parseInt(
						(String) ht.get("jrs.cease_month"), 0);
				int bday = APIUtil.parseInt(
						(String) ht.get("jrs.cease_day"), 0);
				int bhour = APIUtil.parseInt(
						(String) ht.get("jrs.cease_hour"), 0);
				int bmin = APIUtil
						.parseInt((String) ht.get("jrs.cease_min"), 0);
				long bet = new Date(byear - 1900, bmonth - 1, bday, bhour, bmin)
						.getTime();

				// An end strictly before the start fails.
				if (bet < aet) {
					if (isAlerted == false) {
						alertedMessage.append("<p  class='larger'>")
								.append(getNLSMessage("2150372"))
								.append("</p>");
						isAlerted = true;
					}
					isFailed = true;
				}

				// The first scheduled run falls back to the start's month and day, as in
				// _submitSchedule.
				int smonth = APIUtil.parseInt(
						(String) ht.get("jrs.month"), 0);
				if (smonth == 0) {
					smonth = amonth;
				}

				int sday = APIUtil.parseInt((String) ht.get("jrs.day"), 0);
				if (sday == 1) {
					sday = aday;
				}

				boolean isSchPM = APIUtil.getBoolean((String) ht.get("jrs.is_pm"),
						false);
				// A true is_pm adds 12 to the scheduled hour.
				int shour = APIUtil.parseInt((String) ht.get("jrs.hour"), 0);
				if (isSchPM == true) {
					shour += 12;
				}
				
				int smin = APIUtil.parseInt((String) ht.get("jrs.min"), 0);
				// The first run is built from the start year.
				long set = new Date(ayear - 1900, smonth - 1, sday, shour, smin)
						.getTime();
				
				boolean isBetween = APIUtil
						.getBoolean(request.getParameter("jrs.is_between"), false);
				
				long adate = new Date(ayear - 1900, amonth - 1, aday).getTime();
				long bdate = new Date(byear - 1900, bmonth - 1, bday).getTime();
				// The same two window rules as in _submitSchedule: no first run after the end, and
				// none before the start on a same-day window.
				if(
						(	(isBetween) && 
							( 
								
								(bet < set)
							)
						)
						||
						(	(isBetween) &&
							(
								(adate == bdate) &&
								(set < aet)
							)
						)
				  ) {
					if (isAlerted == false) {
						alertedMessage.append("<p  class='larger'>")
								.append(getNLSMessage("2150372"))
								.append("</p>");
						isAlerted = true;
					}
					isFailed = true;
				}
				
				
			}
		}

		// The task id is read from the request, and a blank one is dropped from ht.
		String tid = (String) request.getParameter("jrs.task_id");
		if (tid == null || tid.length() == 0)
			ht.remove("jrs.task_id");

		// For an existing CRD task, the password from the request is put again, as for normal
		// tasks.
		Properties propTask = httpRptServer.getCRDTask(tid);
		if (propTask != null) {
			String pswd = (String) request.getParameter("jrs.db_pswd");
			if (pswd != null) {
				ht.remove("jrs.db_pswd");
				ht.put("jrs.db_pswd", pswd);
			}
		}

		// The client address and request URL are added to the shared table.
		ht.put("jrs.remote_addr", request.getRemoteAddr());
		ht.put("jrs.request_url", HttpUtils.getRequestURL(
				request).toString());

		String s = null;

		cat = (String) ht.get("jrs.catalog");
		// Any failed check returns the collected messages, and no task is submitted.
		if (isFailed == true) {
			StringBuffer jsonStr = new StringBuffer();
			jsonStr.append("{\"success\":false");
			jsonStr.append(",\"customMsg\" :" + Json.toJson(alertedMessage.toString()));
			jsonStr.append("}");
			return jsonStr.toString();
		}

		// Replaced by the server's per-task results.
		Object[] obj = new Object[qryNum];
		// The shared table is merged into each task, overwriting per-query keys with the same
		// name, so shared settings win over per-query ones.
		for (int n = 0; n < qryNum; n++) {
			tasks[n].putAll(ht);
		}
		// One call submits every task; a failure of the whole batch returns at once.
		try {
			obj = httpRptServer.submitScheduledTasks(user, tasks);
		} catch (RptServerException ex) {
			Throwable cause = ex.getCause();
			if (cause instanceof NoPrivilegeException) {
				alertedMessage.append("<p  class='larger'>").append(getNLSMessage("2150375")).append("</p>");
			} else {
				alertedMessage.append("<p  class='larger'>").append(cause.getMessage()).append("</p>");
			}
			StringBuffer jsonStr = new StringBuffer();
			jsonStr.append("{\"success\":false");
			jsonStr.append(",\"customMsg\" :" + Json.toJson(alertedMessage.toString()));
			jsonStr.append("}");
			return jsonStr.toString();
		}

		// The title paragraph comes after any messages already collected.
		alertedMessage.append("<p class='orangeTitle'>" +getNLSMessage("2150352") +"</p>");

		// One paragraph per task, holding its id or its error. Errors are also logged, and the
		// reply still reports success.
		for (j = 0; j < qryNum; j++) {
			s = null;
			if (obj[j] instanceof String) {
				s = (String) obj[j];
			} else if (obj[j] instanceof Exception) {
				Exception ex = (Exception) obj[j];
				ServiceLogger.logError(ex);
				alertedMessage.append("<p class='larger'>").append(
						ex.getMessage())
						.append("</p>");

			}
			if (s != null) {
				alertedMessage.append("<p class='larger'>" +getNLSMessage("2150353", new Object[]{s}) +"</p>");
			}
		}
		// success is true once the batch call returns, whatever the single task results were.
		StringBuffer jsonStr = new StringBuffer();
		jsonStr.append("{\"success\":true");
		jsonStr.append(",\"customMsg\" :" + Json.toJson(alertedMessage.toString()));
		jsonStr.append("}");
		return jsonStr.toString();
	}
}
