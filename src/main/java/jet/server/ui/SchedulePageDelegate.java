package jet.server.ui;

import java.io.File;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import jet.cs.util.APIUtil;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.util.Json;

public class SchedulePageDelegate extends ReportPageDelegate 
{
	public SchedulePageDelegate(ServletContext application,
			HttpServletRequest request, HttpServletResponse response) throws NoPrivilegeException {
		super(application, request, response);
	}

	private boolean isValidPathForPublishToDisk(String path)
	{
		String [] fp = APIUtil.getPathAndName(path);
		// Only the directory part is checked. It must be non-blank, must already exist and must be
		// writable, and the file name itself is not examined.
		if(fp[0] == null || fp[0].trim().length() == 0) return false;
			
		File file = new File(fp[0]);
		if(!file.exists() || !file.canWrite())
			return false;
		else
			return true;
	}
	
	/** Validate the margin setting for each export type*/
	private boolean checkMargin(String exportType, Properties ht)
	{
		boolean isValid = true;
		double width=0.0,height=0.0,left=0.0,right=0.0,top=0.0,bottom=0.0;

		// Disk and version exports parse every field without a blank check, so an empty value
		// throws NumberFormatException instead of returning false.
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
			// Mail and FTP page sizes may be left blank, and a blank size skips the margin check.
			// A missing key throws a NullPointerException here, and a non-numeric value makes
			// parseDouble throw NumberFormatException.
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
			// Unknown export types are treated as valid.
			return true;
		}

		double LR = width/2;
		double TB = height/2;
		double lr = left + right;
		double tb = top  + bottom;

		// Combined left and right margins must be greater than zero and less than half the page
		// width, e.g. width 8.5 allows up to 4.25 in total. The top and bottom check on the next
		// line does the same against half the height.
		if(lr >= LR || lr <= 0.0) {isValid = false;}
		if(tb >= TB || tb <= 0.0) {isValid = false;}

		return isValid;
	}

	public String submitSchedule()
	{
		try
		{
			return _submitSchedule();
		}
		catch(Throwable e)
		{
			String alertedMessage = e.getMessage();
			StringBuffer jsonStr = new StringBuffer();
			jsonStr.append("{\"success\":false");
			jsonStr.append(",\"customMsg\" :" + Json.toJson(alertedMessage));
			jsonStr.append("}"); 	
			return jsonStr.toString();
		}
	}
}
