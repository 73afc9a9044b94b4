package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.JDHTMLResource;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.util.APIUtil;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.Communicator;
import jet.export.ResultExporter;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.ReportRst;
import jet.rptservice.impl.DesignServiceImpl;
import jet.server.ServerEnv;
import jet.server.api.ProfileManager;
import jet.server.api.UserPreferenceManager;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.web.dhtml.lifecycle.impl.Life;
import jet.web.dhtml.lifecycle.impl.LifeException;
import jet.web.dhtml.lifecycle.impl.ReportRegister;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.main.SessionScene;
import jet.web.dhtml.scene.table.group.TableGroupEditor;
import jet.web.dhtml.util.ActionParam;
import jet.webreport.beans.Parameter;
import jet.webreport.service.ParameterKit;
import jet.webreport.service.ResourceKit;

/**
 * The DHTML viewer service: the DHTML sessions (one a browser session) with the report sets each
 * opened, and the ops of DHTMLConstant carried out on them. The report work (open and run, sort,
 * filter, drill, group) is done by the report service ds; this service keeps the report sets and
 * their sheets, writes the page of a sheet as HTML into the sheet's folder (the dynamic resource
 * "page.html" the viewer page shows), exports and prints sheets, and closes report sets when they
 * are closed or time out (DHTMLTimer).
 */
public class DHTMLService implements DHTMLClientService, DHtmlAPI, ManagedService
{
	/**
	 * The name of the file a sheet's current page is written to, in the sheet's folder.
	 */
	static final String PAGE_FILE = "page.html";

	/**
	 * Made on first use under the class lock; every caller shares one service.
	 */
	private static DHTMLService instance = null;

	/**
	 * The report service that opens and runs the reports of the report sets.
	 */
	public DesignService ds;

	/**
	 * The reports that run in the background, by report set.
	 */
	public final BackgroundReports backgroundReports = new BackgroundReports();

	/**
	 * Session ID to its DHTMLSession.
	 */
	private Hashtable sessions = new Hashtable();
	/** session ID to the time (ms) it was last used */
	private Hashtable sessionUsed = new Hashtable();
	private DHTMLConfig config;
	private DHTMLDataInfoImpl dataInfo;
	private ReportRegister register = new ReportRegister();
	private DHTMLTimer timer = null;
	private UserPreferenceManager userPreferenceManager = null;
	private UserPreferenceManager userDHTMLPreferenceManager = null;
	/**
	 * Seeded with the clock at start, so the first ID is "RS" and the start time in ms plus 1.
	 */
	private long lastReportSetId = System.currentTimeMillis();

	public static synchronized DHTMLService getInstance()
	{
		if (instance == null)
			instance = new DHTMLService();
		return instance;
	}

	private DHTMLService()
	{
		ds = new DesignServiceImpl();
		config = new DHTMLConfig(this);
		dataInfo = new DHTMLDataInfoImpl(this);
		// The timer starts with the service; stop ends it and start makes a new one.
		start();
	}

	/* ---- ManagedService ---- */

	public String getType()
	{
		return DHTMLClientService.class.getName();
	}

	public ServiceSummary getSummary()
	{
		return null;
	}

	public void init(ServiceEnv env)
	{
	}

	/**
	 * Starts the timer that closes the report sets and sheets that timed out.
	 */
	public synchronized void start()
	{
		if (timer == null)
		{
			timer = new DHTMLTimer(this);
			// A daemon, so the timer does not keep the process alive.
			timer.setDaemon(true);
			timer.start();
		}
	}

	/**
	 * Stops the timer and closes every session.
	 */
	public synchronized void stop()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		// A Hashtable's key enumeration does not throw when entries are removed while it runs.
		Enumeration e = sessions.keys();
		while (e.hasMoreElements())
			removeDHTMLSession((String) e.nextElement());
	}

	/* ---- DHtmlAPI ---- */

	public void setUserPreferenceManager(UserPreferenceManager manager)
	{
		userPreferenceManager = manager;
	}

	public void setUserDHTMLPreferenceManager(UserPreferenceManager manager)
	{
		userDHTMLPreferenceManager = manager;
	}

	public UserPreferenceManager getUserDHTMLPreferenceManager()
	{
		return userDHTMLPreferenceManager;
	}

	public void setResourceManager(ExResourceManager manager)
	{
		ResourceKit.setResourceManager(manager);
	}

	/* ---- sessions, report sets, sheets ---- */

	public DHTMLConfig getDHTMLConfig()
	{
		return config;
	}

	public DHTMLDataInfoImpl getDHTMLDataInfo()
	{
		return dataInfo;
	}

	public ReportRegister getRegister()
	{
		return register;
	}

	public DHTMLSession getDHTMLSession(String sessionid)
	{
		return sessionid == null ? null : (DHTMLSession) sessions.get(sessionid);
	}

	public DHTMLRptSet getDHTMLRptSet(String sessionid, String rptsetid)
	{
		DHTMLSession session = getDHTMLSession(sessionid);
		return session == null ? null : session.getDHTMLRptSet(rptsetid);
	}

	public DHTMLRptSheet getDHTMLRptSheet(String sessionid, String rptsetid, String rptName)
	{
		DHTMLRptSet rptSet = getDHTMLRptSet(sessionid, rptsetid);
		return rptSet == null ? null : rptSet.getDHTMLRptSheet(rptName);
	}

	/**
	 * The report set of the ID in any session.
	 */
	DHTMLRptSet findRptSet(String rptsetid)
	{
		Enumeration e = sessions.elements();
		while (e.hasMoreElements())
		{
			DHTMLRptSet rptSet = ((DHTMLSession) e.nextElement()).getDHTMLRptSet(rptsetid);
			if (rptSet != null)
				return rptSet;
		}
		return null;
	}

	/**
	 * The folder of the DHTML sessions, with a trailing separator.
	 */
	String getSessionsPath()
	{
		return ResourceKit.getTempPath();
	}

	public synchronized void createDHTMLSession(String sessionid, String userName) throws JDException
	{
		if (sessionid == null)
			return;
		// The use time is refreshed even when the session exists already.
		sessionUsed.put(sessionid, new Long(System.currentTimeMillis()));
		// An existing session is kept as it is; the user name of a later call is ignored.
		if (sessions.get(sessionid) != null)
			return;
		try
		{
			DHTMLSession session = new DHTMLSession(getSessionsPath(), sessionid, userName);
			ProfileManager profiles = HttpUtil.getHttpRptServer().getProfileManager();
			session.initUserPreferences(userDHTMLPreferenceManager, profiles, userPreferenceManager);
			// Put only after the preferences were read, so a failure leaves no half-made session.
			sessions.put(sessionid, session);
		}
		catch (IOException e)
		{
			throw new JDException(e);
		}
	}

	void removeDHTMLSession(String sessionid)
	{
		DHTMLSession session = (DHTMLSession) sessions.remove(sessionid);
		sessionUsed.remove(sessionid);
		if (session != null)
		{
			Enumeration e = session.getDHTMLRptSets().keys();
			while (e.hasMoreElements())
				closeReportSet(session, (String) e.nextElement(), Life.CLOSED);
			session.getSceneContainer().destroy();
			session.destroy();
		}
	}

	public synchronized String createReportSetId()
	{
		// Synchronized so two callers never get the same ID.
		lastReportSetId++;
		return "RS" + lastReportSetId;
	}

	public String getUserName(String sessionid)
	{
		DHTMLSession session = getDHTMLSession(sessionid);
		return session == null ? null : session.getUserName();
	}

	public Hashtable getParsedOpenreport(String sessionid, String rptsetid)
	{
		DHTMLSession session = getDHTMLSession(sessionid);
		return session == null ? null : session.getOpenRPTParams(rptsetid);
	}

	public void setParsedOpenreport(String sessionid, String rptsetid, Hashtable params)
	{
		DHTMLSession session = getDHTMLSession(sessionid);
		if (session != null)
			session.setOpenRPTParams(rptsetid, params);
	}

	public void removeParsedOpenreportParameter(String sessionid, String rptsetid)
	{
		DHTMLSession session = getDHTMLSession(sessionid);
		if (session != null)
			session.removeOpenRPTParams(rptsetid);
	}

	public void addDHTMLException(String sessionid, String rptsetid, Throwable e)
	{
		DHTMLRptSet rptSet = getDHTMLRptSet(sessionid, rptsetid);
		// Exceptions for a set the session does not hold are kept against the session.
		if (rptSet != null)
			rptSet.addException(e);
		else
			config.addException(sessionid, e);
	}

	/**
	 * The exceptions recorded for the report set (or the session when it has none) since the last
	 * call; they are taken away.
	 */
	Throwable[] takeDHTMLExceptions(String sessionid, String rptsetid)
	{
		DHTMLRptSet rptSet = getDHTMLRptSet(sessionid, rptsetid);
		Vector v = rptSet != null ? rptSet.takeExceptions() : config.takeExceptions(sessionid);
		return (Throwable[]) v.toArray(new Throwable[v.size()]);
	}

	public void closeReportSet(String sessionid, String rptsetid)
	{
		DHTMLSession session = getDHTMLSession(sessionid);
		if (session != null)
			closeReportSet(session, rptsetid, Life.CLOSED);
	}

	private void closeReportSet(DHTMLSession session, String rptsetid, int reason)
	{
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rptsetid);
		if (rptSet == null)
			return;
		String[] names = rptSet.getAllRptNames();
		// Killed in the register first, so a request that checks the set afterwards gets the
		// not-available page.
		register.killReports(rptsetid, names, reason);
		register.killReportSet(rptsetid, reason);
		// A result-file set has no report in the report service and no catalog registered.
		if (!rptSet.isRsd())
		{
			try
			{
				ds.closeReportSet(rptsetid);
			}
			catch (Exception e)
			{
				// A failure of the report service is logged only: the set is still taken out of
				// the session below.
				if (JDLog.isError(2))
					JDLog.error(2, e);
			}
			ResourceKit.unRegisterCatalog(rptsetid);
		}
		backgroundReports.remove(rptsetid);
		session.rptSetIdList.remove(rptsetid);
		session.removeRptSet(rptsetid);
	}

	/**
	 * Closes the report sets and sheets that timed out, and the sessions that hold no report set
	 * and were not used for the server's session time-out (DHTMLTimer calls it).
	 */
	public void scan()
	{
		Enumeration e = sessions.elements();
		while (e.hasMoreElements())
		{
			DHTMLSession session = (DHTMLSession) e.nextElement();
			Long used = (Long) sessionUsed.get(session.getSessionId());
			// Only sessions without report sets are dropped for idleness; one never seen by
			// createDHTMLSession or dispatch has no use time and stays.
			if (session.getDHTMLRptSets().isEmpty() && used != null
					&& System.currentTimeMillis() - used.longValue() > ServerEnv.getSessionTimeout())
			{
				removeDHTMLSession(session.getSessionId());
				continue;
			}
			// closeReportSet removes sets while this enumeration runs; see stop for why that does
			// not throw.
			Enumeration sets = session.getDHTMLRptSets().keys();
			while (sets.hasMoreElements())
			{
				String rptsetid = (String) sets.nextElement();
				DHTMLRptSet rptSet = session.getDHTMLRptSet(rptsetid);
				if (rptSet == null)
					continue;
				if (rptSet.isTimeout())
				{
					closeReportSet(session, rptsetid, Life.TIMEOUT);
					continue;
				}
				String[] names = rptSet.getAllRptNames();
				for (int i = 0; i < names.length; i++)
				{
					DHTMLRptSheet sheet = rptSet.getDHTMLRptSheet(names[i]);
					if (sheet != null && sheet.isTimeout())
					{
						// The sheet is killed in the register before it is removed, as whole sets
						// are.
						register.killReport(rptsetid, names[i], Life.TIMEOUT);
						rptSet.removeDHTMLRptSheet(names[i]);
					}
				}
			}
		}
	}

	/**
	 * The file of the catalog the report set was opened with (the objects of its reports, an OLE
	 * object or an image, lie beside it), or null.
	 */
	public String getCatalogName(String rptsetid)
	{
		DHTMLRptSet rptSet = findRptSet(rptsetid);
		if (rptSet == null || rptSet.getCatalogName() == null)
			return null;
		try
		{
			return ResourceKit.getCatalogRealPath(getUserName(rptSet.getSessionId()), rptSet.getCatalogName(), -1);
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}
	}

	public String[] getAllRptNames(String rptsetid)
	{
		DHTMLRptSet rptSet = findRptSet(rptsetid);
		return rptSet == null ? null : rptSet.getAllRptNames();
	}

	public String getRptSheetDisplayName(String rptsetid, String rptName)
	{
		DHTMLRptSet rptSet = findRptSet(rptsetid);
		if (rptSet == null || rptSet.getDHTMLRptSheet(rptName) == null)
			return null;
		return sheetDisplayName(rptSet, rptName);
	}

	/**
	 * The display name of the report of a sheet; its name when it has none (a result file's).
	 */
	private String sheetDisplayName(DHTMLRptSet rptSet, String rptName)
	{
		String name = null;
		if (!rptSet.isRsd())
		{
			JetRptReportSet set = ds.getReportSetById(rptSet.getRptSetId());
			JetRptReport report = set == null ? null : set.getReport(rptName);
			name = report == null ? null : report.getDisplayName();
		}
		// An empty display name also falls back to the sheet's name.
		return name == null || name.length() == 0 ? rptName : name;
	}

	/**
	 * The current sheet of the report set.
	 */
	public String getCurReportId(String rptsetid)
	{
		DHTMLRptSet rptSet = findRptSet(rptsetid);
		return rptSet == null ? null : rptSet.getCurrentRptId();
	}

	/**
	 * The instance names of the sub reports of a sheet (none in the reports the report service
	 * runs).
	 */
	public String[] getSubReportKeys(String rptsetid, String rptName)
	{
		return new String[0];
	}

	public String getResultTempPath(String sessionid, String rptsetid, String rptName)
	{
		DHTMLRptSheet sheet = getDHTMLRptSheet(sessionid, rptsetid, rptName);
		// The trailing separator is what the interface promises.
		return sheet == null ? null : sheet.getPath() + File.separator;
	}

	public DHTMLRptSet getDHTMLWriter(String sessionid, String rptsetid)
	{
		return getDHTMLRptSet(sessionid, rptsetid);
	}

	public void setDHTMLRptSheetByteArrayContent(String sessionid, String rptsetid, String rptName, byte[] content)
	{
		DHTMLRptSheet sheet = getDHTMLRptSheet(sessionid, rptsetid, rptName);
		if (sheet != null)
			sheet.setByteArrayContent(content);
	}

	/**
	 * The viewer page, in the DHTML page folder.
	 */
	public String getMainPage()
	{
		return "/viewer.jsp";
	}

	public String getHomePath()
	{
		return ServerEnv.getReportHome();
	}

	/**
	 * No report format the report service reads is an old one.
	 */
	public boolean isOldReport(String realPath)
	{
		return false;
	}

	public String convertingOldReport(String catalogRealPath, String reportRealPath)
	{
		return reportRealPath;
	}

	public String[][] getStyleList()
	{
		return DHTMLUtil.getStyleList();
	}

	public Object getBackgroundReportInfo(String ondemandId)
	{
		return backgroundReports.getByOndemandId(ondemandId);
	}

	public void closeBackgroundReport(String sessionid, String ondemandId)
	{
		RunTimeReportInfo info = backgroundReports.getByOndemandId(ondemandId);
		if (info == null)
			return;
		DHTMLRptSet rptSet = findRptSet(info.getRptSetId());
		if (rptSet != null)
			closeReportSet(rptSet.getSessionId(), info.getRptSetId());
		backgroundReports.remove(info.getRptSetId());
	}

	public void notify_change_engine_dosort_buffer_size(int size)
	{
		// Process-wide: the size applies to every session and report service run from now on.
		System.setProperty("engine.sort.buffer_size", String.valueOf(size));
	}

	/**
	 * Every op may run at once.
	 */
	public int canDoAction(int op)
	{
		// 0 means run it now.
		return 0;
	}

	/* ---- opening ---- */

	public Map OpenAndGetReportInfo(Hashtable params) throws JDException
	{
		Hashtable result = new Hashtable();
		String sessionid = (String) params.get("sessionid");
		String rptsetid = (String) params.get("rpt_set_id");
		String user = (String) params.get("username");
		result.put("sessionid", sessionid);
		result.put("rpt_set_id", rptsetid);
		try
		{
			// Makes the session unless it exists; a null session ID makes none, and the failure
			// below lands in the catch as CheckCode "7".
			createDHTMLSession(sessionid, user);
			DHTMLSession session = getDHTMLSession(sessionid);
			Object locale = params.get("browser_locale");
			if (locale instanceof Locale)
				session.setBrowserLocale((Locale) locale);
			DHTMLRptSet rptSet = session.addDHTMLRptSet(rptsetid, params);
			// Listed once even when the same set ID is opened again.
			if (!session.rptSetIdList.contains(rptsetid))
				session.rptSetIdList.add(rptsetid);
			// Registered alive before opening, so the register checks of later requests find it.
			register.addAliveReportSet(rptsetid);
			openReportSet(session, rptSet, params);
			DHTMLRptSheet sheet = rptSet.getDHTMLRptSheet(rptSet.getCurrentRptId());
			// The first page is written before the open is answered, so the viewer has a page file
			// to show.
			showPage(sheet, 1);
			result.put("rptname", sheet.getRptId());
			result.put("CheckCode", "0");
			result.put("dhtml.session.language", config.getUILanguage(sessionid, rptsetid));
		}
		catch (Throwable e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, e);
			if (sessionid != null && rptsetid != null)
				closeReportSet(sessionid, rptsetid);
			result.put("CheckCode", "7");
			result.put("Exception", e);
		}
		return result;
	}

	/**
	 * Opens the report (or the result file "save_file_name") of the open parameters into the
	 * report set and adds a sheet for each report shown: the ones "jrs.report_sheet" names, else
	 * all reports of the report set.
	 */
	private void openReportSet(DHTMLSession session, DHTMLRptSet rptSet, Hashtable params) throws Exception
	{
		String rptsetid = rptSet.getRptSetId();
		rptSet.setOpenParams(params);
		rptSet.setCatalogName((String) params.get("catalog_name"));
		Vector names = new Vector();
		String saved = (String) params.get("save_file_name");
		ReportRst rst = null;
		if (saved != null)
		{
			// The set shows the loaded result and the report service is not asked.
			Communicator comm = Communicator.load(saved);
			rptSet.setRsdCommunicator(comm);
			names.addElement(comm.getReportName());
		}
		else
		{
			rst = ResourceKit.openReport(ds, params, rptsetid, session.getUserName(), rptsetid);
			Object sheets = params.get("jrs.report_sheet");
			// "jrs.report_sheet" can be a list of names or one name; without it every report of
			// the set is shown.
			if (sheets instanceof Vector)
				names.addAll((Vector) sheets);
			else if (sheets instanceof String)
				names.addElement(sheets);
			else
			{
				JetRptReportSet set = ds.getReportSetById(rptsetid);
				Vector reports = set.getReports();
				for (int i = 0; i < reports.size(); i++)
					names.addElement(((JetRptReport) reports.elementAt(i)).getInstName());
			}
		}
		if (names.size() == 0)
			throw new JDException(910034);
		for (int i = 0; i < names.size(); i++)
		{
			DHTMLRptSheet sheet = rptSet.addDHTMLRptSheet((String) names.elementAt(i));
			// Null for a result-file set.
			sheet.reportRst = rst;
			sheet.encoding = (String) params.get("encoding");
		}
		// The first named sheet is current even when another was current before.
		rptSet.setCurrentRptId((String) names.elementAt(0));
	}

	/**
	 * The result of a sheet: the result file's for a report set opened from one, else the report
	 * service's.
	 */
	Communicator getCommunicator(DHTMLRptSheet sheet) throws Exception
	{
		DHTMLRptSet rptSet = sheet.getRptSet();
		if (rptSet.isRsd())
			return rptSet.getRsdCommunicator();
		return ds.getCommunicator(sheet.getRptSetId(), sheet.getRptId());
	}

	/**
	 * Makes pageNum the current page of the sheet (the last one for -1; a page past the end
	 * gives the last) and writes it into the sheet's folder as PAGE_FILE.
	 */
	void showPage(DHTMLRptSheet sheet, int pageNum) throws Exception
	{
		Communicator comm = getCommunicator(sheet);
		// With 5 pages, 9 or -1 gives 5. Callers keep other numbers at 1 or more.
		if (pageNum == -1 || pageNum > comm.getPageNum())
			pageNum = comm.getPageNum();
		sheet.setCurPageNum(pageNum);
		byte[] html = sheet.exportReport(comm);
		sheet.getTotalPageNum(comm);
		// Overwritten on every page change; the viewer always shows the last page written.
		writeFile(sheet.getPath() + File.separator + PAGE_FILE, html);
		sheet.updateTimer();
	}

	private static void writeFile(String fileName, byte[] bytes) throws IOException
	{
		OutputStream out = new FileOutputStream(fileName);
		try
		{
			out.write(bytes);
		}
		finally
		{
			out.close();
		}
	}

	/* ---- dispatch ---- */

	/**
	 * Carries out the op of the request on the report set and sheet it names ("sessionid",
	 * "rptsetid", "rptname") and answers the values its view shows, with the page under
	 * "targeturi". A report or report set that was closed or timed out gives the alert page with
	 * the message that the report is not available ("errorMsg").
	 */
	public Hashtable dispatch(ActionParam param) throws JDException
	{
		int op = param.getActionOP();
		String sessionid = (String) param.get("sessionid");
		String rptsetid = (String) param.get("rptsetid");
		String rptname = DHTMLUtil.unescape((String) param.get("rptname"));
		Hashtable result = new Hashtable();
		try
		{
			DHTMLSession session = getDHTMLSession(sessionid);
			// Only an existing session has its use time refreshed.
			if (session != null)
				sessionUsed.put(sessionid, new Long(System.currentTimeMillis()));
			DHTMLRptSet rptSet = session == null ? null : session.getDHTMLRptSet(rptsetid);
			// A request without a sheet name acts on the set's current sheet.
			if (rptSet != null && rptname == null)
				rptname = rptSet.getCurrentRptId();
			DHTMLRptSheet sheet = rptSet == null ? null : rptSet.getDHTMLRptSheet(rptname);
			if (session != null)
				param.put("session", session);
			if (rptSet != null)
			{
				// A killed set or report throws LifeException here, answered below as the alert
				// page.
				register.checkReportSetALive(rptsetid);
				rptSet.updateTimer();
				param.put("rptset", rptSet);
			}
			if (sheet != null)
			{
				register.checkReportALive(rptsetid, rptname);
				sheet.updateTimer();
				param.put("rptsheet", sheet);
			}
			// These ops need no sheet; every op after this switch does.
			switch (op)
			{
			case DHTMLConstant.OPEN_REPORT:
				openPreparedReport(sessionid, rptsetid, result);
				return result;
			case DHTMLConstant.CLOSE_RPTSET:
				closeReportSet(sessionid, rptsetid);
				result.put("targeturi", "actionjsp/closed.jsp");
				return result;
			case DHTMLConstant.DEEXPIRE_SESSION:
			case DHTMLConstant.CHECK_ALIVE:
				// "true" or "false".
				result.put("alive", String.valueOf(session != null));
				result.put("targeturi", "actionjsp/alive.jsp");
				return result;
			case DHTMLConstant.UIEVENT:
				return ((SessionScene) needSession(session).getSceneContainer()).DispatchMessage(new Event(param));
			case DHTMLConstant.TO_BACKGROUND:
				needSheet(sheet);
				// The on-demand ID is the report set ID.
				backgroundReports.put(new RunTimeReportInfo(rptsetid, rptsetid));
				result.put("ondemandid", rptsetid);
				result.put("targeturi", "actionjsp/background.jsp");
				return result;
			case DHTMLConstant.GET_OLEOBJ_RESOURCE:
			case DHTMLConstant.GET_DYNAMIC_RESOURCE:
				// Answered with no target page.
				return result;
			}
			needSheet(sheet);
			switch (op)
			{
			case DHTMLConstant.FIRST_PAGE:
				showPage(sheet, 1);
				break;
			case DHTMLConstant.PREV_PAGE:
				// Never below page 1; NEXT_PAGE past the end is held at the last page by showPage.
				showPage(sheet, Math.max(1, sheet.getCurPageNum() - 1));
				break;
			case DHTMLConstant.NEXT_PAGE:
				showPage(sheet, sheet.getCurPageNum() + 1);
				break;
			case DHTMLConstant.LAST_PAGE:
				showPage(sheet, -1);
				break;
			case DHTMLConstant.GOTO_PAGE:
				// A missing or non-numeric page number throws, and it is wrapped as a JDException
				// below.
				showPage(sheet, Math.max(1, Integer.parseInt(((String) param.get("pagenum")).trim())));
				break;
			case DHTMLConstant.SORT:
			case DHTMLConstant.FILTER:
			case DHTMLConstant.DRILL_TO:
			case DHTMLConstant.DRILL_DOWN:
			case DHTMLConstant.DRILL_UP:
			case DHTMLConstant.INSERT_GROUP_ON_TABLE:
			case DHTMLConstant.REMOVE_GROUP_ON_TABLE:
			case DHTMLConstant.MODIFY_TABLE_GROUP:
			case DHTMLConstant.SUBMIT_FIELD_FORMAT_CONDITION:
				doReportAction(sheet, op, param);
				break;
			case DHTMLConstant.BUILD_SEARCH:
			case DHTMLConstant.ONESTEP_SEARCH:
			case DHTMLConstant.SEARCH_NEXT:
				search(session, rptSet, sheet, op, param, result);
				break;
			case DHTMLConstant.SAVE_RESULT:
				export(sheet, param, result);
				return result;
			case DHTMLConstant.PRINT:
				print(sheet, param, result);
				return result;
			case DHTMLConstant.SUBMIT_PARAMETERS:
				submitParameters(session, rptSet, param);
				// The sheets were made again, so the view is of the new current sheet.
				sheet = rptSet.getDHTMLRptSheet(rptSet.getCurrentRptId());
				break;
			case DHTMLConstant.GET_PARAM_INFORMATION:
				result.put("pInfos", getParameterInfo(session, sheet).toString());
				return result;
			case DHTMLConstant.SAVE:
			case DHTMLConstant.SAVE_AS:
				save(session, rptSet, param);
				// Marked saved only after the save succeeded.
				sheet.setSaved(true);
				result.put("targeturi", "actionjsp/saved.jsp");
				return result;
			case DHTMLConstant.CREATE_NEWREPORT:
				createReport(session, rptSet, param, result);
				return result;
			default:
				throw new JDException(910000, new Object[] { "op " + op });
			}
			// Only ops that show a page reach this line.
			putView(sheet, result);
		}
		catch (JDException e)
		{
			// Passed on unwrapped, so the caller sees the original code.
			throw e;
		}
		catch (RuntimeException e)
		{
			// LifeException is the only runtime failure answered with a page instead of thrown.
			if (e instanceof LifeException)
			{
				// the report or report set was closed or timed out
				result.put("errorMsg", JDHTMLResource.getMessage("910034"));
				result.put("targeturi", "actionjsp/alert.jsp");
				return result;
			}
			throw new JDException(e);
		}
		catch (Exception e)
		{
			throw new JDException(e);
		}
		return result;
	}

	private static DHTMLSession needSession(DHTMLSession session) throws JDException
	{
		if (session == null)
			throw new JDException(910000, new Object[] { "no DHTML session" });
		return session;
	}

	private static void needSheet(DHTMLRptSheet sheet) throws JDException
	{
		if (sheet == null)
			throw new JDException(910000, new Object[] { "no report" });
	}

	/**
	 * The values the viewer page shows of a sheet.
	 */
	private void putView(DHTMLRptSheet sheet, Hashtable result)
	{
		result.put("sessionid", sheet.getSessionId());
		result.put("rptsetid", sheet.getRptSetId());
		result.put("rptname", sheet.getRptId());
		result.put("displayname", sheetDisplayName(sheet.getRptSet(), sheet.getRptId()));
		result.put("curpage", String.valueOf(sheet.getCurPageNum()));
		result.put("totalpage", String.valueOf(sheet.getTotalPageNum()));
		result.put("pagefile", PAGE_FILE);
		result.put("targeturi", getMainPage());
	}

	/**
	 * Op OPEN_REPORT: opens the report whose parameters WebActLogic.prepareOpenRPT stored for the
	 * report set.
	 */
	private void openPreparedReport(String sessionid, String rptsetid, Hashtable result) throws JDException
	{
		Hashtable params = getParsedOpenreport(sessionid, rptsetid);
		if (params == null)
			throw new JDException(910000, new Object[] { "no report to open" });
		removeParsedOpenreportParameter(sessionid, rptsetid);
		Map info = OpenAndGetReportInfo(params);
		if (!"0".equals(info.get("CheckCode")))
			throw new JDException((Throwable) info.get("Exception"));
		putView(getDHTMLRptSheet(sessionid, rptsetid, (String) info.get("rptname")), result);
	}

	/**
	 * Sort, filter, drill and group: the report service carries out the action on the sheet's
	 * report (the request's values, with "rpt_set_id" and "rpt_name" of the sheet; for
	 * MODIFY_TABLE_GROUP the "table_info" of the group dialog "sceneid", which it closes, for
	 * SUBMIT_FIELD_FORMAT_CONDITION the condition of the condition editor "sceneid") and the sheet
	 * shows its first page again.
	 */
	private void doReportAction(DHTMLRptSheet sheet, int op, ActionParam param) throws Exception
	{
		// A result file has no report in the report service to act on.
		if (sheet.isRsd())
			throw new JDException(910000, new Object[] { "a result file can not be changed" });
		Hashtable params = new Hashtable();
		Enumeration e = param.keys();
		while (e.hasMoreElements())
		{
			Object key = e.nextElement();
			Object value = param.get(key);
			// Only text values go to the report service; the session, set and sheet put earlier
			// are left out.
			if (value instanceof String)
				params.put(key, value);
		}
		// Put after the copy so the sheet's own IDs win over any in the request.
		params.put("rpt_set_id", sheet.getRptSetId());
		params.put("rpt_name", sheet.getRptId());
		// the viewer names the column, and the condition of a filter, in the URI
		String col = (String) param.get(DHTMLConstant.URI_COLUMN);
		// A column name given in the request wins over the one in the URI.
		if (col != null && params.get(DHTMLConstant.COLUMN_NAME) == null)
			params.put(DHTMLConstant.COLUMN_NAME, col);
		String operate = (String) param.get(DHTMLConstant.URI_OPERATE);
		// A filter expression given in the request wins over the one built from the URI.
		if (op == DHTMLConstant.FILTER && col != null && operate != null && params.get("filter_expression") == null)
			params.put("filter_expression", DExpression.setConditions(null, new String[] { col }, new String[] { operate },
					new Object[] { DHTMLUtil.unescape((String) param.get(DHTMLConstant.URI_VALUE)) },
					new String[] { DHTMLConstant.END }, new String[] { DExpression.DbFiled }));
		if (op == DHTMLConstant.MODIFY_TABLE_GROUP)
		{
			UIScene dialog = dialog(param, TableGroupEditor.class);
			params.put("table_info", ((TableGroupEditor) dialog).getTableInfo());
			// Closed once its table info is read.
			dialog.destroy();
		}
		if (op == DHTMLConstant.SUBMIT_FIELD_FORMAT_CONDITION)
		{
			// no condition drops the format, as the filter dialog drops the filter
			IExpression format = ((Editor) dialog(param, Editor.class)).toIExpression();
			if (format != null)
				params.put("filter_expression", format);
		}
		ds.doAction(sheet.new Action(op, params));
		String instName = (String) param.get("inst_name");
		// A drill path is recorded only with an instance name and a drill path type of 1.
		if (instName != null && sheet.getDrillPathType(op) == 1)
			sheet.addDrillPath(op, instName, ds.getDrillPathInfo(sheet.getRptSetId(), sheet.getRptId(), null, instName));
		sheet.setSaved(false);
		if (sheet.getSearch() != null)
			sheet.getSearch().refreshColumns();
		// The action changes the result, so the sheet starts again at page 1.
		showPage(sheet, 1);
	}

	/**
	 * The dialog (scene) "sceneid" of the request's session, of that kind.
	 */
	private static UIScene dialog(ActionParam param, Class kind) throws JDException
	{
		UIScene dialog = ((DHTMLSession) param.get("session")).getSceneContainer().getUIScene((String) param.get("sceneid"));
		if (!kind.isInstance(dialog))
			throw new JDException(910000, new Object[] { "no dialog " + param.get("sceneid") });
		return dialog;
	}

	/**
	 * Search: the text "content" (cleared with BUILD_SEARCH, kept with SEARCH_NEXT) is looked for
	 * from the current page on ("isup" true looks backwards); the page with the next hit is shown.
	 * "searchstatus" answers Find's code (1 found, 2 not found, 3 the end was reached).
	 */
	private void search(DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet sheet, int op, ActionParam param, Hashtable result) throws Exception
	{
		Search s = sheet.getSearch();
		// A new search unless SEARCH_NEXT continues one, which also resets Find.
		if (s == null || op != DHTMLConstant.SEARCH_NEXT)
		{
			s = new Search(ds, session, rptSet, sheet);
			sheet.setSearch(s);
			sheet.getFind().reset();
		}
		String content = (String) param.get("content");
		if (content != null)
		{
			s.setIsContent(true);
			s.setContent(DHTMLUtil.unescape(content));
		}
		s.setIsMatchCase("true".equals(param.get("matchcase")));
		s.setIsWholeWord("true".equals(param.get("wholeword")));
		s.setIsUp("true".equals(param.get("isup")));
		Communicator comm = getCommunicator(sheet);
		Find find = sheet.getFind();
		int status = find.find(comm, s, sheet.getCurPageNum());
		if (status == Find.SUSSES)
		{
			sheet.setHeightLight(true);
			showPage(sheet, find.targetPageNum);
		}
		else
		{
			// No hit writes the current page again, so the page file is never stale.
			showPage(sheet, sheet.getCurPageNum());
		}
		result.put("searchstatus", String.valueOf(status));
	}

	/**
	 * The report types an export writes, by "savetype", with the opentype DHTMLSourceFile serves
	 * each with.
	 */
	private static final String[][] EXPORT_TYPES = { { "html", "1", ".html" }, { "pdf", "2", ".pdf" }, { "ps", "3", ".ps" },
			{ "rtf", "4", ".rtf" }, { "text", "5", ".txt" }, { "excel", "6", ".xls" }, { "xml", "7", ".xml" } };

	private static String[] exportType(String saveType) throws JDException
	{
		for (int i = 0; i < EXPORT_TYPES.length; i++)
		{
			// Matched without case; a null or unknown type throws.
			if (EXPORT_TYPES[i][0].equalsIgnoreCase(saveType))
				return EXPORT_TYPES[i];
		}
		throw new JDException(910000, new Object[] { "export type " + saveType });
	}

	/**
	 * Writes the whole result of the sheet in the type into the file.
	 */
	void exportSheet(DHTMLRptSheet sheet, String type, String fileName) throws Exception
	{
		Communicator comm = getCommunicator(sheet);
		// Any type not named above is written as XML; exportType lets only the seven through.
		if (type.equals("html"))
			ResultExporter.exportToHtml(comm, fileName, new HtmlParameter());
		else if (type.equals("pdf"))
			ResultExporter.exportToPdf(comm, fileName, new PDFParameter());
		else if (type.equals("ps"))
			ResultExporter.exportToPS(comm, fileName, new PSParameter());
		else if (type.equals("rtf"))
			ResultExporter.exportToRtf(comm, fileName, new RtfParameter());
		else if (type.equals("text"))
			ResultExporter.exportToText(comm, fileName, new TextParameter());
		else if (type.equals("excel"))
			ResultExporter.exportToXls(comm, fileName, new ExcelParameter());
		else
			ResultExporter.exportToXml(comm, fileName, new XmlParameter());
	}

	/**
	 * Op SAVE_RESULT: exports the sheet in "savetype" into its folder; the download page links the
	 * file as a dynamic resource ("exportfile", "opentype").
	 */
	private void export(DHTMLRptSheet sheet, ActionParam param, Hashtable result) throws Exception
	{
		String[] type = exportType((String) param.get("savetype"));
		// Named after the sheet, so a second export of the same type overwrites the first.
		String file = sheet.getRptId() + type[2];
		exportSheet(sheet, type[0].toLowerCase(), sheet.getPath() + File.separator + file);
		result.put("sessionid", sheet.getSessionId());
		result.put("rptsetid", sheet.getRptSetId());
		result.put("rptname", sheet.getRptId());
		result.put("exportfile", file);
		result.put("opentype", type[1]);
		result.put("targeturi", "actionjsp/download.jsp");
	}

	/**
	 * Op PRINT: the sheet as a PDF document for the browser to print ("downloadExportType" pdf,
	 * "downloadEntity" its bytes), or, with "printtype" html, the address of its HTML export
	 * ("redirect_url").
	 */
	private void print(DHTMLRptSheet sheet, ActionParam param, Hashtable result) throws Exception
	{
		String type = (String) param.get("printtype");
		if ("html".equalsIgnoreCase(type))
		{
			String file = sheet.getRptId() + "_print.html";
			exportSheet(sheet, "html", sheet.getPath() + File.separator + file);
			result.put("downloadExportType", "html");
			// The path is encoded as one value of WebToolkitPathInfo.
			result.put("redirect_url", config.getDHTMLServletUrl(sheet.getSessionId(), sheet.getRptSetId()) + "?WebToolkitPathInfo="
					+ java.net.URLEncoder.encode("/" + sheet.getSessionId() + "/" + sheet.getRptSetId() + "/" + sheet.getRptId() + "/" + file, "UTF-8")
					+ "&opentype=1");
		}
		else
		{
			File file = new File(sheet.getPath(), sheet.getRptId() + "_print.pdf");
			exportSheet(sheet, "pdf", file.getPath());
			result.put("downloadExportType", "pdf");
			// The whole PDF is read into memory for the answer.
			result.put("downloadEntity", java.nio.file.Files.readAllBytes(file.toPath()));
		}
	}

	/**
	 * Op SUBMIT_PARAMETERS: opens the report set's report again with the parameter values of the
	 * request ("jrs.param$" and the name).
	 */
	private void submitParameters(DHTMLSession session, DHTMLRptSet rptSet, ActionParam param) throws Exception
	{
		// A clone, so the set's stored open parameters are left as they are.
		Hashtable params = (Hashtable) rptSet.getOpenParams().clone();
		Properties values = new Properties();
		Properties old = (Properties) params.get("param_properties");
		if (old != null)
			values.putAll(old);
		Enumeration e = param.keys();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			if (key.startsWith("jrs.param$"))
				values.put(key.substring("jrs.param$".length()), param.get(key));
		}
		params.put("param_properties", values);
		// Dropped so the values above are the ones used.
		params.remove("param_value_descs");
		submitReport(session, rptSet, params);
	}

	/**
	 * Op GET_PARAM_INFORMATION: the parameters of the sheet's report as JSON: for each its name,
	 * prompt, type, values and the values it offers.
	 */
	private JSONArray getParameterInfo(DHTMLSession session, DHTMLRptSheet sheet) throws Exception
	{
		JSONArray array = new JSONArray();
		Locale locale = session.getBrowserLocale() == null ? Locale.getDefault() : session.getBrowserLocale();
		List descs = ParamDescTool.getSortParameters(ds.getParamDescs(sheet.getRptSetId(), sheet.getRptId()), locale, false);
		for (int i = 0; descs != null && i < descs.size(); i++)
		{
			ParamDesc desc = (ParamDesc) descs.get(i);
			Parameter p = ParameterKit.getParameter(desc, locale, session.get_current_browser_time());
			JSONObject o = new JSONObject();
			o.put("name", p.getName());
			o.put("prompt", p.getPrompt());
			o.put("type", desc.getType());
			o.put("values", new JSONArray(ParamDescTool.getValues(desc, locale)));
			o.put("value", ParameterKit.getRealValue(desc, locale, session.get_current_browser_time()));
			array.add(o);
		}
		return array;
	}

	/**
	 * Ops SAVE and SAVE_AS: publishes the report set's report into the resource tree under "path"
	 * (its folder and file name), with its catalog.
	 */
	private void save(DHTMLSession session, DHTMLRptSet rptSet, ActionParam param) throws Exception
	{
		Hashtable params = new Hashtable(param);
		params.put("DesignService", ds);
		params.put("rptset_id", rptSet.getRptSetId());
		String path = (String) param.get("path");
		// Without a path the report is saved over the one it was opened from.
		if (path == null)
			path = (String) rptSet.getOpenParams().get("report_name");
		String description = (String) param.get("description");
		Hashtable open = rptSet.getOpenParams();
		String catalog = (String) open.get("catalog_name");
		int catVersion = APIUtil.parseInt((String) open.get(DHTMLConstant.CATALOG_VER_NUM), -1);
		// the report it was opened from, when it is saved to it; a report saved to another path is new
		String original = path.equals(open.get("report_name")) ? path : null;
		ResourceKit.deployReport(session.getUserName(), path, description == null ? "" : description, original,
				APIUtil.parseInt((String) open.get(DHTMLConstant.REPORT_VER_NUM), -1), catalog, catVersion,
				session.enableLinkCatalogMode() && "link".equals(session.getLinkCatalogMode()), params);
	}

	/**
	 * Op CREATE_NEWREPORT: builds a new report on the catalog the report set was opened with
	 * (CreateReport through the designer API, "rptName", "ds", "bv" and the fields of the request)
	 * and opens it in the report set instead of its report.
	 */
	private void createReport(DHTMLSession session, DHTMLRptSet rptSet, ActionParam param, Hashtable result) throws Exception
	{
		CreateReport create = new CreateReport();
		session.setCreateReportObj(create);
		Hashtable params = new Hashtable(param);
		File catalog = new File(getCatalogName(rptSet.getRptSetId()));
		jet.api.Designer designer = new jet.api.DHTMLDesigner(catalog.getParent(), catalog.getName(), null);
		String file = create.createReport(params, designer, null, null);
		// Null means the report was not made; the designer's message is answered.
		if (file == null)
			throw new JDException(910000, new Object[] { create.errMsg });
		Hashtable open = (Hashtable) rptSet.getOpenParams().clone();
		open.put("rpt_set_name", file);
		open.put("report_name", file);
		// Removed so every report of the new set gets a sheet.
		open.remove("jrs.report_sheet");
		submitReport(session, rptSet, open);
		putView(rptSet.getDHTMLRptSheet(rptSet.getCurrentRptId()), result);
	}

	private void submitReport(DHTMLSession session, DHTMLRptSet rptSet, Hashtable params) throws Exception
	{
		String rptsetid = rptSet.getRptSetId();
		// The report service closes the set before the sheets are removed and opened again under
		// the same ID.
		ds.closeReportSet(rptsetid);
		// the sheets are made again, not closed: the register keeps their first life
		String[] names = rptSet.getAllRptNames();
		for (int i = 0; i < names.length; i++)
			rptSet.removeDHTMLRptSheet(names[i]);
		openReportSet(session, rptSet, params);
		showPage(rptSet.getDHTMLRptSheet(rptSet.getCurrentRptId()), 1);
	}

	/**
	 * The reports that run in the background (on demand), by report set and by on-demand ID.
	 */
	public static final class BackgroundReports
	{
		private Hashtable infos = new Hashtable();

		public RunTimeReportInfo getRunTimeReportInfoByReportSetId(String rptSetId)
		{
			// A null ID gives null instead of the Hashtable throwing.
			return rptSetId == null ? null : (RunTimeReportInfo) infos.get(rptSetId);
		}

		RunTimeReportInfo getByOndemandId(String ondemandId)
		{
			Enumeration e = infos.elements();
			while (e.hasMoreElements())
			{
				RunTimeReportInfo info = (RunTimeReportInfo) e.nextElement();
				// The first match in the table's order wins; a null ID never matches.
				if (info.getOndemandId().equals(ondemandId))
					return info;
			}
			return null;
		}

		void put(RunTimeReportInfo info)
		{
			// One entry per report set: a second put for the same set replaces the first.
			infos.put(info.getRptSetId(), info);
		}

		void remove(String rptSetId)
		{
			infos.remove(rptSetId);
		}
	}
}
