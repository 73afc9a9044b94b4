package jet.web.dhtml;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;

/**
 * A report set open in a DHTML session: its sheets (one a report shown), in the order they were
 * added, the settings it took from its session when it was made, the open parameters it was opened
 * with, and its working folder (the session's folder plus its ID), which holds a folder for each
 * sheet. A report set opened from a result file (rsd) holds that file's result.
 */
public class DHTMLRptSet
{
	private String path;
	private String sessionId;
	private String rptSetId;
	private Vector sheetNames = new Vector();
	private Hashtable sheets = new Hashtable();
	private String currentRptId = null;
	private Hashtable openParams = new Hashtable();
	private String catalogName = null;
	private Communicator rsdCommunicator = null;
	private String mainRptSetId = null;
	private Vector exceptions = new Vector();
	private long lastUpdate = System.currentTimeMillis();
	private boolean destroyed = false;

	private int defResolution = -1;
	private Properties features = new Properties();
	private boolean pipeLineMode = false;
	private boolean onDemandMode = false;
	private boolean showGrids = false;
	private boolean snapGrids = false;
	private Color gridColor = Color.DARK_GRAY;
	private int gridSize = 7;
	private String skinName = null;
	private List toolbarItems = null;
	private List toolbarsInfo = null;
	private Hashtable usedToolbars = new Hashtable();

	public boolean isNoFrame = true;
	public boolean isAdhoc = false;
	public int closeMode = 0;
	public int zoomValue = 100;
	public int recordNumber = -1;
	public boolean isAdvanceUser = false;
	public String DHTMLtitle = null;
	public int rptNum = -1;
	public boolean hasExceedingMaxReports = false;
	public Hashtable htEnableFeatures = new Hashtable();
	public Hashtable htComponentVisible = new Hashtable();
	public Hashtable htContextMenuVisble = new Hashtable();
	/** Seconds a report set may stay unused; 0 never times out. */
	public int reportSetTimeOut = 0;
	/** Seconds a sheet of the set may stay unused; 0 never times out. */
	public int reportTimeOut = 0;
	public boolean showPopupMenu = true;
	public boolean popupDetailLink = false;
	public int autoRefreshInterval = 0;
	public int lockScrTimeOut = 0;

	/**
	 * A report set of the session whose folder is basePath; its own folder is made.
	 */
	public DHTMLRptSet(String basePath, String sessionId, String rptSetId) throws IOException, JDException
	{
		this.sessionId = sessionId;
		this.rptSetId = rptSetId;
		// The set's folder is the session's folder plus the set's ID.
		path = basePath + File.separator + rptSetId;
		File f = new File(path);
		// mkdirs answers false for a folder that exists, so isDirectory decides; a file at the
		// path fails.
		f.mkdirs();
		if (!f.isDirectory())
			throw new JDException(910006, new Object[] { path });
	}

	public String getRptSetId()
	{
		return rptSetId;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	String getPath()
	{
		return path;
	}

	/**
	 * Adds a sheet for the report (the sheet already there for a name added before); the first
	 * sheet becomes the current one.
	 */
	synchronized DHTMLRptSheet addDHTMLRptSheet(String rptId) throws JDException
	{
		// A name added before gives back its sheet unchanged, with its own current page and
		// time-out.
		DHTMLRptSheet sheet = (DHTMLRptSheet) sheets.get(rptId);
		if (sheet == null)
		{
			sheet = new DHTMLRptSheet(path, this, rptId);
			// Copied only when the sheet is made; a later change of reportTimeOut does not reach
			// existing sheets.
			sheet.reportTimeOut = reportTimeOut;
			sheets.put(rptId, sheet);
			sheetNames.addElement(rptId);
			if (currentRptId == null)
				currentRptId = rptId;
		}
		return sheet;
	}

	public DHTMLRptSheet getDHTMLRptSheet(String rptId)
	{
		return rptId == null ? null : (DHTMLRptSheet) sheets.get(rptId);
	}

	/**
	 * Closes the sheet in its master/detail chain and takes it out of the set.
	 */
	synchronized void removeDHTMLRptSheet(String rptId)
	{
		// rptId must not be null: the table and the equals below would throw.
		DHTMLRptSheet sheet = (DHTMLRptSheet) sheets.remove(rptId);
		sheetNames.removeElement(rptId);
		if (sheet != null)
			sheet.close();
		if (rptId.equals(currentRptId))
			currentRptId = sheetNames.size() > 0 ? (String) sheetNames.elementAt(0) : null;
	}

	public String[] getAllRptNames()
	{
		synchronized (this)
		{
			// A copy taken under the lock, so callers can walk it while sheets are added or
			// removed.
			return (String[]) sheetNames.toArray(new String[sheetNames.size()]);
		}
	}

	String getCurrentRptId()
	{
		return currentRptId;
	}

	void setCurrentRptId(String rptId)
	{
		currentRptId = rptId;
	}

	/**
	 * The number of sheets of the set that have not timed out.
	 */
	public int getActiveRptSheetNumber()
	{
		int n = 0;
		Enumeration e = sheets.elements();
		while (e.hasMoreElements())
		{
			// A timed-out sheet stays in the set until the timer removes it, but is not counted
			// here.
			if (!((DHTMLRptSheet) e.nextElement()).isTimeout())
				n++;
		}
		return n;
	}

	Hashtable getOpenParams()
	{
		return openParams;
	}

	void setOpenParams(Hashtable params)
	{
		openParams = params;
	}

	String getCatalogName()
	{
		return catalogName;
	}

	void setCatalogName(String catalogName)
	{
		this.catalogName = catalogName;
	}

	/**
	 * The report set this one was opened from (goto-detail navigation), or null.
	 */
	public String getMainRptSetId()
	{
		return mainRptSetId;
	}

	/**
	 * True when the set shows a result file instead of running a report.
	 */
	public boolean isRsd()
	{
		return rsdCommunicator != null;
	}

	Communicator getRsdCommunicator()
	{
		return rsdCommunicator;
	}

	void setRsdCommunicator(Communicator comm)
	{
		rsdCommunicator = comm;
	}

	/**
	 * The style sheet of a sheet's page (written when the page was); empty before the page was.
	 */
	public byte[] publishCss(String sessionid, String rptsetid, String rptName) throws JDException, IOException
	{
		DHTMLRptSheet sheet = getDHTMLRptSheet(rptName);
		// An unknown sheet gives empty bytes rather than null.
		if (sheet == null)
			return new byte[0];
		StringWriter w = new StringWriter();
		sheet.publishCss(w);
		return w.toString().getBytes("UTF-8");
	}

	void addException(Throwable e)
	{
		exceptions.addElement(e);
	}

	Vector takeExceptions()
	{
		// Locks the vector addException adds through, so no exception added between the copy and
		// the clear is lost.
		synchronized (exceptions)
		{
			Vector v = new Vector(exceptions);
			exceptions.clear();
			return v;
		}
	}

	void updateTimer()
	{
		lastUpdate = System.currentTimeMillis();
	}

	/**
	 * True once destroyed, or when unused for longer than reportSetTimeOut seconds.
	 */
	public boolean isTimeout()
	{
		if (destroyed)
			return true;
		if (reportSetTimeOut <= 0)
			return false;
		// Whole seconds: with a time-out of 60, a set unused for 60.9 s gives 60 and is not yet
		// timed out.
		return (System.currentTimeMillis() - lastUpdate) / 1000 > reportSetTimeOut;
	}

	/**
	 * Destroys the sheets and deletes the set's folder.
	 */
	public synchronized void destroy()
	{
		// A second call does nothing; being destroyed also makes isTimeout true.
		if (destroyed)
			return;
		Enumeration e = sheets.elements();
		while (e.hasMoreElements())
			((DHTMLRptSheet) e.nextElement()).destroy();
		sheets.clear();
		sheetNames.clear();
		rsdCommunicator = null;
		destroyed = true;
		// The folder goes last, after every sheet was destroyed.
		DToolkit.deleteFile(path);
	}

	public int getDefResolution()
	{
		return defResolution;
	}

	public void setDefResolution(int resolution)
	{
		defResolution = resolution;
	}

	/**
	 * The DHTML preferences the set was made with.
	 */
	public void setFeatures(Properties prop)
	{
		// Null preferences become empty ones, so getFeature answers null for every key instead of
		// throwing.
		features = prop == null ? new Properties() : prop;
	}

	String getFeature(String key)
	{
		return features.getProperty(key);
	}

	public boolean isFeatureEnabled(String feature)
	{
		Boolean b = (Boolean) htEnableFeatures.get(feature);
		// A feature never set counts as disabled.
		return b != null && b.booleanValue();
	}

	public void setFeatureEnabled(String feature, boolean enable)
	{
		htEnableFeatures.put(feature, Boolean.valueOf(enable));
	}

	public boolean isPipeLineMode()
	{
		return pipeLineMode;
	}

	public void setPipeLineMode(boolean pipeLineMode)
	{
		this.pipeLineMode = pipeLineMode;
	}

	public boolean isOnDemandMode()
	{
		return onDemandMode;
	}

	public void setOnDemandMode(boolean onDemandMode)
	{
		this.onDemandMode = onDemandMode;
	}

	public void setShowGrids(boolean show)
	{
		showGrids = show;
	}

	public void setSnapGrids(boolean snap)
	{
		snapGrids = snap;
	}

	public Color getGridColor()
	{
		return gridColor;
	}

	public void setGridColor(Color color)
	{
		gridColor = color;
	}

	public int getGridSize()
	{
		return gridSize;
	}

	public void setGridSize(int size)
	{
		gridSize = size;
	}

	public void setSkinName(String skinName)
	{
		this.skinName = skinName;
	}

	public void setToolbarItems(List items)
	{
		toolbarItems = items;
	}

	public void setToolbarsInfo(List info)
	{
		toolbarsInfo = info;
	}

	/**
	 * A report set never shows a result file in view mode (as the session).
	 */
	public void setRsdViewMode(boolean rsdViewMode)
	{
	}

	public void setUsedToolbars(Hashtable usedToolbars)
	{
		this.usedToolbars = usedToolbars;
	}
}
