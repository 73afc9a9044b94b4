package jet.web.dhtml;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The settings of the DHTML sessions, read and set by session (and report set) ID: the addresses
 * the viewer pages use, the display language, zoom and record number, the error page. The values
 * are kept in the DHTMLSession and DHTMLRptSet they belong to, so a session that does not exist
 * has none (null, or the default number).
 */
public class DHTMLConfig
{
	private DHTMLService service;

	/**
	 * The exceptions of requests that had no report set, by session ID.
	 */
	private Hashtable sessionExceptions = new Hashtable();

	DHTMLConfig(DHTMLService service)
	{
		this.service = service;
	}

	public String getDHTMLContextPath(String sessionid)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		return session == null ? null : session.getContextPath();
	}

	public void setDHTMLContextPath(String sessionid, String path)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		if (session != null)
			session.setContextPath(path);
	}

	public String getDHTMLJspUrl(String sessionid)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		return session == null ? null : session.getJspUrl();
	}

	public void setDHTMLJspUrl(String sessionid, String url)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		if (session != null)
			session.setJspUrl(url);
	}

	public String getDHTMLServletUrl(String sessionid, String rptsetid)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		// The report set ID is not read: the servlet address is kept per session.
		return session == null ? null : session.getServletUrl();
	}

	public void setDHTMLServletUrl(String sessionid, String rptsetid, String url)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		if (session != null)
			session.setServletUrl(url);
	}

	public String getHostName(String sessionid)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		return session == null ? null : session.getServerHost();
	}

	public void setHostName(String sessionid, String host)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		if (session != null)
			session.setServerHost(host);
	}

	public String getHostPort(String sessionid)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		return session == null ? null : session.getServerPort();
	}

	public void setHostPort(String sessionid, String port)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		if (session != null)
			session.setServerPort(port);
	}

	/**
	 * The page errors of actions are shown on, in the DHTML page folder.
	 */
	public String getErrorPage()
	{
		return "errorpage.jsp";
	}

	/**
	 * The display language of the session ("EN" when it has none).
	 */
	public String getUILanguage(String sessionid, String rptsetid)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		String language = session == null ? null : session.getNlsLocaleStr();
		// An empty language counts as none, so "EN" also covers a session whose language was
		// cleared.
		return language == null || language.length() == 0 ? "EN" : language;
	}

	/**
	 * Sets the display language of the session; a null or empty language leaves it as it is.
	 */
	public void setCurrentUILanguage(String sessionid, String rptsetid, String rptName, String language)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		if (session != null && language != null && language.length() > 0)
			session.setNlsLocaleStr(language);
	}

	/**
	 * The zoom of the report set in percent (the session's while the set is not open).
	 */
	public int getZoomValue(String sessionid, String rptsetid)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		if (session == null)
			return 100;
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rptsetid);
		// Falls back to the session's zoom only when the session has no set of that ID; a missing
		// session gives 100.
		return rptSet != null ? rptSet.zoomValue : session.zoomValue;
	}

	/**
	 * The number of records a report set may fetch (-1 all).
	 */
	public int getRecordNumber(String sessionid, String rptsetid)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		if (session == null)
			return -1;
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rptsetid);
		// A missing session gives -1, so an unknown session fetches all records.
		return rptSet != null ? rptSet.recordNumber : session.recordNumber;
	}

	/**
	 * The address of an image of the session's skin.
	 */
	public String getDHTMLSkinImagePath(String sessionid, String imageName)
	{
		DHTMLSession session = service.getDHTMLSession(sessionid);
		// A missing session or context path gives an empty prefix, so the address starts at the
		// DHTML page path.
		String context = session == null || session.getContextPath() == null ? "" : session.getContextPath();
		// With no session the skin is "standard"; a session's own skin name is used as it stands.
		String skin = session == null ? "standard" : session.getSkinName();
		return context + jet.server.ServerEnv.getDhtmlJspPath() + "/skins/" + skin + "/images/" + imageName;
	}

	void addException(String sessionid, Throwable e)
	{
		// Without a session ID there is nothing to take the exception back by, so it is dropped.
		if (sessionid == null)
			return;
		// Locked so two requests of one session adding at once do not each make a list and lose
		// the other's exception.
		synchronized (sessionExceptions)
		{
			Vector v = (Vector) sessionExceptions.get(sessionid);
			if (v == null)
			{
				v = new Vector();
				sessionExceptions.put(sessionid, v);
			}
			v.addElement(e);
		}
	}

	Vector takeExceptions(String sessionid)
	{
		// Removing the list hands each exception out once; the empty vector spares callers a null
		// check.
		Vector v = sessionid == null ? null : (Vector) sessionExceptions.remove(sessionid);
		return v == null ? new Vector() : v;
	}
}
