package jet.web.dhtml;

import java.util.Hashtable;
import java.util.Map;

import jet.JDException;
import jet.web.dhtml.util.ActionParam;

/**
 * The DHTML viewer service the servlet talks to: its sessions (one a browser session, each with
 * the report sets it opened), the open and run of a report, and dispatch, which carries out one
 * request op (DHTMLConstant) and answers the values the view of that op shows, with the page to
 * show under "targeturi".
 */
public interface DHTMLClientService
{
	/**
	 * The settings of the sessions, read and set by session ID.
	 */
	public DHTMLConfig getDHTMLConfig();

	public DHTMLDataInfoImpl getDHTMLDataInfo();

	/**
	 * Whether op can run now: 0 run it, 1 ask the user first (the report queue is busy), 2 refuse
	 * (the user has as many reports open as allowed).
	 */
	public int canDoAction(int op);

	public Hashtable dispatch(ActionParam param) throws JDException;

	/**
	 * Creates the DHTML session of the ID unless it exists.
	 */
	public void createDHTMLSession(String sessionid, String userName) throws JDException;

	/**
	 * Each call answers a new ID for a report set; the set itself is made when a report is opened
	 * into it.
	 */
	public String createReportSetId();

	/**
	 * Opens and runs the report the parsed open parameters name (WebActLogic.parseOpenRptParams)
	 * in a new report set, and answers its IDs, its first sheet ("rptname") and "CheckCode" (0
	 * when the report is ready to be shown).
	 */
	public Map OpenAndGetReportInfo(Hashtable params) throws JDException;

	public Hashtable getParsedOpenreport(String sessionid, String rptsetid);

	/**
	 * The stored parameters are taken once: the OPEN_REPORT op removes them before it opens the
	 * report.
	 */
	public void setParsedOpenreport(String sessionid, String rptsetid, Hashtable params);

	public void removeParsedOpenreportParameter(String sessionid, String rptsetid);

	/**
	 * Recorded against the report set, or against the session when the session has no set of that
	 * ID; they are taken away when read.
	 */
	public void addDHTMLException(String sessionid, String rptsetid, Throwable e);

	public void closeReportSet(String sessionid, String rptsetid);

	/**
	 * Null when the session does not exist.
	 */
	public String getUserName(String sessionid);

	public String getCatalogName(String rptsetid);

	public String[] getAllRptNames(String rptsetid);

	public String getRptSheetDisplayName(String rptsetid, String rptName);

	/**
	 * The folder a sheet's dynamic files (its page, its images, its exports) are written to, with
	 * a trailing separator.
	 */
	public String getResultTempPath(String sessionid, String rptsetid, String rptName);

	/**
	 * The report set itself; null when the session or the set does not exist.
	 */
	public DHTMLRptSet getDHTMLWriter(String sessionid, String rptsetid);

	public void setDHTMLRptSheetByteArrayContent(String sessionid, String rptsetid, String rptName, byte[] content);

	public String getMainPage();

	public String getHomePath();

	public boolean isOldReport(String realPath);

	public String convertingOldReport(String catalogRealPath, String reportRealPath) throws JDException;

	public String[][] getStyleList();

	public Object getBackgroundReportInfo(String ondemandId);

	public void closeBackgroundReport(String sessionid, String ondemandId);

	/**
	 * Sets a process-wide system property, so the size holds for every session, not just the
	 * caller's.
	 */
	public void notify_change_engine_dosort_buffer_size(int size);
}
