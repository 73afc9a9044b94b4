package jet.bean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DataBlock;
import jet.dataengine.api.expression.Expression;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataService;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.export.ResultExporter;
import jet.export.print.JReportSwingPrinter;
import jet.export.print.NoSuchPrintAttributeException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineMsgListener;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.ParameterEnvAdapter;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.PageACL;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.EngineTools;
import jet.util.NLSResourceBundleManager;
import jet.util.ReportsetEngineInfo;
import jet.util.RuntimeInfo;

/**
 * Stand-in for the report engine (not the engine). It loads a stand-in report set (see
 * JetRptReportSet) and its catalog (see JetUUniverse), gives the reports' parameters, and runs a
 * report: it reads the rows of the report's catalog query, keeps those that match the report's
 * filter for the parameter values given (and the where portion, the viewer's filter and drill given),
 * orders them by the report's groups, then the viewer's, and sort (after the viewer's sort), takes the
 * report's columns, totals the summed columns, puts the values into the title and cuts the result
 * into pages. The result (a Communicator) is exported by ResultExporter or saved as a result file.
 */
public class JREngine implements ReportEngineAPI
{
	private static int lastID = 0;
	private static String logFile = null;
	private static boolean logAppend = false;

	private int id;
	private EngineProperties properties;
	private String catName = null;
	private String reportName = null;
	private JetUUniverse universe = null;
	private JetRptReportSet reportSet = null;
	private Properties paramValues = new Properties();
	private Vector paramDescs = null;
	private Map parameters = null;
	private String wherePortion = null;
	private String namedWherePortion = null;
	private Connection connection = null;
	private Hashtable namedConnections = new Hashtable();
	private String[] jdbc = null;
	private Locale locale = Locale.getDefault();
	private String encoding = null;
	private String styleGroup = null;
	private String userName = null;
	private String clientName = null;
	private boolean throwException = false;
	private boolean singleThread = true;
	private int priority = -1;
	private boolean dhtml = false;
	private boolean pipe = false;
	private boolean allowFFP = false;
	private ServerInfo serverInfo = null;
	private SecurityContext securityContext = null;
	private ConnectionInfoProvider connectionInfoProvider = null;
	private JRExternalQueryRunner externalQueryRunner = null;
	private CatalogKey catalogKey = null;
	private JDataService dataService = null;
	private Hashtable runtimeInfos = new Hashtable();
	private Hashtable streamFactories = new Hashtable();
	private Vector listeners = new Vector();
	private NLSApplyParamInfo nlsInfo = new NLSApplyParamInfo();
	private Hashtable communicators = new Hashtable();
	private Hashtable viewFilters = new Hashtable();
	private Hashtable viewSorts = new Hashtable();
	private Hashtable viewDrills = new Hashtable();
	private Hashtable viewGroups = new Hashtable();
	private Hashtable viewFormats = new Hashtable();
	private String status = "Ready";
	private String reason = "";
	private Throwable throwable = null;
	private long ioTime = 0;
	private long processTime = 0;

	public JREngine(EngineProperties properties)
	{
		synchronized (JREngine.class)
		{
			id = ++lastID;
		}
		this.properties = properties;
	}

	/** An engine for the report file, with the parameter values of the file (or none). */
	public JREngine(String reportFile, String paramFile, String charset, boolean locale)
	{
		this((EngineProperties)null);
		this.reportName = reportFile;
		this.encoding = charset;
		if (paramFile != null)
			setParamFile(paramFile);
	}

	/* ---- static facts ---- */

	/** The data source names of the catalog file. */
	public static String[] getAllDataSource(String catalogPath) throws UniverseFileException, ReadFailureException
	{
		return dataSourceNames(JetUUniverse.LoadUniverse(catalogPath));
	}

	private static String[] dataSourceNames(JetUUniverse u)
	{
		Vector dbs = u == null ? new Vector() : u.getAllDatabases();
		String[] names = new String[dbs.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((JetUDatabase)dbs.elementAt(i)).getResourceName();
		return names;
	}

	public static Vector getAllPrinters(String homePath)
	{
		return JReportSwingPrinter.getPrinters();
	}

	public static Vector getAllMediaTray(String printer) throws NoSuchPrintAttributeException
	{
		return JReportSwingPrinter.getMediaTrays(printer);
	}

	/** {log file, format, layout}: engine messages go to the log file when it is set. */
	public static void setLogInfo(String[] info, boolean append)
	{
		logFile = info == null ? null : info[0];
		logAppend = append;
	}

	private static synchronized void log(String message)
	{
		if (logFile == null)
			return;
		try
		{
			FileWriter w = new FileWriter(logFile, logAppend);
			try
			{
				w.write(new java.util.Date() + " " + message + System.getProperty("line.separator"));
			}
			finally
			{
				w.close();
			}
			logAppend = true;
		}
		catch (IOException e)
		{
			// the log is best effort
		}
	}

	/* ---- settings ---- */

	public int getID()
	{
		return id;
	}

	public String getSID()
	{
		return properties == null ? null : properties.getSID();
	}

	public void setCatName(String catName)
	{
		this.catName = catName;
	}

	public void setReportName(String reportName)
	{
		this.reportName = reportName;
	}

	/** Name=value pairs, separated by "&" or line breaks; several values of a parameter by commas. */
	public void setParamValues(String values)
	{
		if (values == null)
			return;
		String[] pairs = values.split("[&\\r\\n]+");
		for (int i = 0; i < pairs.length; i++)
		{
			int eq = pairs[i].indexOf('=');
			if (eq > 0)
				paramValues.put(pairs[i].substring(0, eq).trim(), pairs[i].substring(eq + 1).trim());
		}
	}

	public void setParamValues(Properties values)
	{
		if (values != null)
			paramValues.putAll(values);
	}

	/** A properties file of name=value pairs. */
	public void setParamFile(String fileName)
	{
		try
		{
			InputStream in = new FileInputStream(fileName);
			try
			{
				paramValues.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			fail("Can not read parameter file " + fileName, e);
		}
	}

	/** Parameter descriptions with their values; they come before values given by name. */
	public void setParamDescs(Vector descs)
	{
		this.paramDescs = descs;
	}

	public void setWherePortion(String wherePortion)
	{
		this.wherePortion = wherePortion;
	}

	/** The name of a where portion of the catalog. */
	public void setNamedWherePortion(String name)
	{
		this.namedWherePortion = name;
	}

	/** A viewer's filter of the report's rows (null for none), from the next run on. */
	public void setViewFilter(String sheet, IExpression filter)
	{
		if (filter == null)
			viewFilters.remove(sheet);
		else
			viewFilters.put(sheet, filter);
	}

	/**
	 * A viewer's sort of the report's rows (null for none), from the next run on: entries
	 * "column asc" or "column desc", which sort before the report's own sort.
	 */
	public void setViewSort(String sheet, String[] sort)
	{
		if (sort == null)
			viewSorts.remove(sheet);
		else
			viewSorts.put(sheet, sort);
	}

	/**
	 * A viewer's drill of the report (null for none), from the next run on: {column, value} pairs,
	 * each keeping the rows whose column has the value.
	 */
	public void setViewDrill(String sheet, String[][] drill)
	{
		if (drill == null)
			viewDrills.remove(sheet);
		else
			viewDrills.put(sheet, drill);
	}

	/**
	 * A viewer's groups of the report's rows (null for none), from the next run on: columns, outer
	 * first, which group inside the report's own groups.
	 */
	public void setViewGroups(String sheet, String[] groups)
	{
		if (groups == null)
			viewGroups.remove(sheet);
		else
			viewGroups.put(sheet, groups);
	}

	/**
	 * A viewer's conditional formats of the report (null for none), from the next run on: {column,
	 * condition (IExpression), color} each; the column's value shows in the color in the rows that
	 * meet the condition.
	 */
	public void setViewFormats(String sheet, Object[][] formats)
	{
		if (formats == null)
			viewFormats.remove(sheet);
		else
			viewFormats.put(sheet, formats);
	}

	public void setConnection(String driver, String url, String user, String password, boolean createPrime)
	{
		jdbc = new String[]{driver, url, user, password};
	}

	public void setConnection(Connection connection, boolean createPrime)
	{
		this.connection = connection;
	}

	public void setConnection(String name, Connection connection)
	{
		namedConnections.put(name, connection);
	}

	/** A JNDI data source; the stand-in runs on catalog or JDBC connections only and keeps it unused. */
	public void setConnection(String password, String userName, String jndiName)
	{
		namedConnections.put("jndi:" + jndiName, new String[]{userName, password});
	}

	public void setConnection(String userName, String password, String jndiName, String dbType, String url)
	{
		namedConnections.put("jndi:" + jndiName, new String[]{userName, password, dbType, url});
	}

	public void setJNDIConnection(String factory, String name, String user, String password)
	{
		namedConnections.put("jndi:" + name, new String[]{user, password, factory});
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public void setConvertEncoding(int from, int to)
	{
	}

	public void setStyleGroup(String name)
	{
		this.styleGroup = name;
	}

	public String getCurrStlGrpName()
	{
		return styleGroup;
	}

	public Vector getStyleGroupNames()
	{
		return new Vector();
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setClientName(String clientName)
	{
		this.clientName = clientName;
	}

	public void setThrowException(boolean throwException)
	{
		this.throwException = throwException;
	}

	public void setSingleThread(boolean singleThread)
	{
		this.singleThread = singleThread;
	}

	public boolean getSingleThread()
	{
		return singleThread;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public void setDHTML(boolean dhtml)
	{
		this.dhtml = dhtml;
	}

	public void setIsPipe(boolean pipe)
	{
		this.pipe = pipe;
	}

	public void setAllowFFP(boolean allowFFP)
	{
		this.allowFFP = allowFFP;
	}

	public void setAuthencatorMessage(String protocol, String userName, String password)
	{
	}

	public void setServerInfo(ServerInfo serverInfo)
	{
		this.serverInfo = serverInfo;
	}

	public void setSecurityContext(SecurityContext securityContext)
	{
		this.securityContext = securityContext;
	}

	public void setConnectionInfoProvider(ConnectionInfoProvider provider)
	{
		this.connectionInfoProvider = provider;
	}

	public void setExternalQueryRunner(JRExternalQueryRunner runner)
	{
		this.externalQueryRunner = runner;
	}

	/** The catalog to run on, registered with the data service under the key. */
	public void setDataService(CatalogKey key, JetUUniverse universe, JDataService dataService)
	{
		this.catalogKey = key;
		this.universe = universe;
		this.dataService = dataService;
	}

	public void setUnvAndRpt(JetUUniverse universe, JetRptReportPanel report)
	{
		this.universe = universe;
	}

	public void setXmlStreamFactory(String sheet, InputStreamFactory factory) throws JRScheduleException
	{
		streamFactories.put(sheet, factory);
	}

	public void setHDSStreamFactory(String sheet, String hdsName, InputStreamFactory factory) throws JRScheduleException
	{
		streamFactories.put(sheet + "/" + hdsName, factory);
	}

	public RuntimeInfo getRuntimeInfo(String sheet)
	{
		return (RuntimeInfo)runtimeInfos.get(sheet);
	}

	public void setRuntimeInfo(String sheet, RuntimeInfo info)
	{
		runtimeInfos.put(sheet, info);
	}

	public NLSApplyParamInfo getNLSApplyParamInfo()
	{
		return nlsInfo;
	}

	public void addEngineListener(EngineMsgListener listener)
	{
		listeners.addElement(listener);
	}

	public void removeEngineListener(EngineMsgListener listener)
	{
		listeners.removeElement(listener);
	}

	/* ---- loading ---- */

	/**
	 * Reads the report set and its catalog: the one set on the engine, else the catalog file
	 * named, else the one the report set names. The reports' fields are laid out in tables.
	 */
	public synchronized boolean loadReport() throws ReadFailureException, UniverseFileException
	{
		long t = System.currentTimeMillis();
		try
		{
			reportSet = JetRptReportSet.read(reportName);
			for (int i = 0; i < reportSet.getReports().size(); i++)
				((JetRptReport)reportSet.getReports().elementAt(i)).layTable();
			if (universe == null && catName != null)
				universe = JetUUniverse.LoadUniverse(catName);
			if (universe == null)
				universe = reportSet.getBindUniverse();
			if (universe == null)
				throw new UniverseFileException("No catalog for report " + reportName);
			reportSet.setUniverse(universe);
			status = "Loaded";
			log("Engine " + id + " loaded " + reportName);
			return true;
		}
		catch (ReadFailureException e)
		{
			fail(e.getMessage(), e);
			throw e;
		}
		catch (UniverseFileException e)
		{
			fail(e.getMessage(), e);
			throw e;
		}
		finally
		{
			ioTime += System.currentTimeMillis() - t;
		}
	}

	private void ensureLoaded() throws ReadFailureException
	{
		if (reportSet != null)
			return;
		try
		{
			loadReport();
		}
		catch (UniverseFileException e)
		{
			throw new ReadFailureException(e.getMessage());
		}
	}

	public JetRptReportSet getReportSet()
	{
		return reportSet;
	}

	public JetUUniverse getUniverse()
	{
		return universe;
	}

	private JetRptReport report(String sheet) throws ReadFailureException
	{
		ensureLoaded();
		JetRptReport r = sheet == null ? null : reportSet.getReport(sheet);
		if (r == null && (sheet == null || sheet.length() == 0) && !reportSet.getReports().isEmpty())
			r = (JetRptReport)reportSet.getReports().elementAt(0);
		if (r == null)
			throw new ReadFailureException("No report " + sheet + " in " + reportName);
		return r;
	}

	public Vector getReportsOfReportSet() throws ReadFailureException
	{
		ensureLoaded();
		Vector v = new Vector();
		for (int i = 0; i < reportSet.getReports().size(); i++)
		{
			JetRptReport r = (JetRptReport)reportSet.getReports().elementAt(i);
			v.addElement(new ReportInfo(r, !r.getParameterNames().isEmpty()));
		}
		return v;
	}

	/** The first report of the set, or null when the set can not be read. */
	public ReportInfo getCurrentReport()
	{
		try
		{
			JetRptReport r = report(null);
			return new ReportInfo(r, !r.getParameterNames().isEmpty());
		}
		catch (ReadFailureException e)
		{
			return null;
		}
	}

	/** Checks that the report to burst is in the set. */
	public void initBurstingReportSetEngine(String sheet) throws JRScheduleException
	{
		try
		{
			report(sheet);
		}
		catch (ReadFailureException e)
		{
			throw new JRScheduleException(e);
		}
	}

	/* ---- parameters ---- */

	/** The catalog parameter of that name, from the data source of the report first. */
	private JetUParameter catalogParameter(String dataSource, String name)
	{
		JetUResourceEntity p = universe.getResourceByName(dataSource, name);
		if (p instanceof JetUParameter)
			return (JetUParameter)p;
		Vector all = universe.getParameters();
		for (int i = 0; i < all.size(); i++)
		{
			if (((JetUParameter)all.elementAt(i)).getResourceName().equalsIgnoreCase(name))
				return (JetUParameter)all.elementAt(i);
		}
		return null;
	}

	/**
	 * The descriptions of the parameters of every report of the set, in report order, made once
	 * for the engine: values set on them are used by the runs.
	 */
	public synchronized Map getParameters() throws ReadFailureException
	{
		ensureLoaded();
		if (parameters == null)
		{
			Map all = new LinkedHashMap();
			for (int i = 0; i < reportSet.getReports().size(); i++)
			{
				JetRptReport r = (JetRptReport)reportSet.getReports().elementAt(i);
				Vector names = r.getParameterNames();
				for (int n = 0; n < names.size(); n++)
				{
					String name = (String)names.elementAt(n);
					JetUParameter p = catalogParameter(r.getDataSet().getDataSourceName(), name);
					if (p != null && !all.containsKey(p.getResourceName()))
						all.put(p.getResourceName(), paramDesc(p, r.getDataSet().getDataSourceName()));
				}
			}
			parameters = all;
		}
		return parameters;
	}

	/** The description of a catalog parameter, the values of its SQL query fetched on the connection the run takes. */
	private ParamDesc paramDesc(JetUParameter p, String dataSource) throws ReadFailureException
	{
		try
		{
			JetUQueriable q = p.getValuesQuery();
			Connection con = q != null && q.getFileName() == null ? connect(dataSource) : null;
			try
			{
				return p.getParamDesc(con);
			}
			finally
			{
				if (con != null && con != connection)
					con.close();
			}
		}
		catch (Exception e)
		{
			throw new ReadFailureException(e.getMessage());
		}
	}

	public ParameterEnvAdapter getParameterEnvAdapter() throws ReadFailureException
	{
		return new ParameterEnvAdapter(getParameters(), getReportParamNames(2));
	}

	public EngineTools getEngineTools()
	{
		return new EngineTools(universe);
	}

	/** The parameter names in the order they are asked. */
	public Vector getSortParameter() throws ReadFailureException
	{
		return new Vector(getParameters().keySet());
	}

	/** For each report of the set, the names of its parameters. */
	public Hashtable getReportParamNames(int type) throws ReadFailureException
	{
		ensureLoaded();
		Hashtable h = new Hashtable();
		for (int i = 0; i < reportSet.getReports().size(); i++)
		{
			JetRptReport r = (JetRptReport)reportSet.getReports().elementAt(i);
			h.put(r.getInstName(), r.getParameterNames());
		}
		return h;
	}

	/** The columns of the first report, which a user may group by. */
	public Vector getAvlGroupFields() throws ReadFailureException
	{
		String[] cols = report(null).getColumns();
		Vector v = new Vector();
		for (int i = 0; i < cols.length; i++)
			v.addElement(cols[i]);
		return v;
	}

	/** The locales (as text) the report set has a translation file for. */
	public Vector getAvailableLocales(String prefix)
	{
		Vector v = new Vector();
		if (reportName == null)
			return v;
		Locale[] l = NLSResourceBundleManager.getAvailableLocalesOf(new File(reportName));
		for (int i = 0; i < l.length; i++)
			v.addElement(l[i].toString());
		return v;
	}

	public String[] getAllDataSource(int type)
	{
		return dataSourceNames(universe);
	}

	public boolean hasPageSecurity()
	{
		return false;
	}

	/** The page rights of the result: the stand-in reports have none. */
	public PageACL getPageACL()
	{
		return null;
	}

	public boolean canSaveRSD()
	{
		return false;
	}

	/** A named true/false value of the report set file ("return.name" key), false when absent. */
	public boolean getBooleanReturnValue(String name)
	{
		Properties p = JetRptReportSet.readProperties(reportName);
		return "true".equalsIgnoreCase(p.getProperty("return." + name));
	}

	/** The values of a parameter for a run: null for all values or when none is given. */
	private String[] valuesOf(String name, JetRptReport report) throws ReadFailureException
	{
		for (int i = 0; paramDescs != null && i < paramDescs.size(); i++)
		{
			ParamDesc pd = (ParamDesc)paramDescs.elementAt(i);
			if (pd.getName().equalsIgnoreCase(name))
				return pd.isAllSelected() ? null : pd.getValueTexts();
		}
		for (Enumeration e = paramValues.keys(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			if (key.equalsIgnoreCase(name))
			{
				String v = paramValues.getProperty(key);
				ParamDesc pd = (ParamDesc)getParameters().get(name);
				return pd != null && pd.isMultipleValue() ? v.split("\\s*,\\s*") : new String[]{v};
			}
		}
		ParamDesc pd = (ParamDesc)getParameters().get(name);
		if (pd == null)
		{
			JetUParameter p = catalogParameter(report.getDataSet().getDataSourceName(), name);
			pd = p == null ? null : p.getParamDesc();
		}
		return pd == null || pd.isAllSelected() ? null : pd.getValueTexts();
	}

	/* ---- running ---- */

	public boolean runReport(String sheet)
	{
		return runReport(sheet, null);
	}

	/**
	 * Computes the result of a report, from the rows of the data blocks given (bursting) or of its
	 * catalog query. False when it fails (see getReason), or it throws when asked to.
	 */
	public synchronized boolean runReport(String sheet, DataBlock[] data)
	{
		long t = System.currentTimeMillis();
		status = "Running";
		for (int i = 0; i < listeners.size(); i++)
			((EngineMsgListener)listeners.elementAt(i)).started();
		try
		{
			JetRptReport r = report(sheet);
			Vector rows = fetch(r, data);
			String[] names = (String[])rows.remove(0);
			rows = filter(r, names, rows);
			order(r, names, rows);
			String[] cols = r.getColumns();
			int[] index = new int[cols.length];
			for (int c = 0; c < cols.length; c++)
				index[c] = column(names, cols[c]);
			Vector result = new Vector();
			Object[][] formats = (Object[][])viewFormats.get(r.getInstName());
			Hashtable colors = new Hashtable();
			for (int k = 0; k < rows.size(); k++)
			{
				String[] row = (String[])rows.elementAt(k);
				String[] out = new String[cols.length];
				for (int c = 0; c < cols.length; c++)
					out[c] = row[index[c]];
				result.addElement(out);
				String[] color = new String[cols.length];
				for (int f = 0; formats != null && f < formats.length; f++)
				{
					for (int c = 0; c < cols.length; c++)
					{
						if (cols[c].equalsIgnoreCase((String)formats[f][0]) && holds((IExpression)formats[f][1], r, names, row))
						{
							color[c] = (String)formats[f][2];
							colors.put(out, color);
						}
					}
				}
			}
			String[] sumCols = r.getSumColumns();
			String[] sums = new String[sumCols.length];
			for (int s = 0; s < sumCols.length; s++)
			{
				int c = column(names, sumCols[s]);
				BigDecimal total = new BigDecimal(0);
				for (int k = 0; k < rows.size(); k++)
				{
					String v = ((String[])rows.elementAt(k))[c].trim();
					if (v.length() > 0)
						total = total.add(new BigDecimal(v));
				}
				sums[s] = total.toPlainString();
			}
			JetRptObject body = (JetRptObject)r.getChildren().elementAt(0);
			JCommunicator comm = new JCommunicator(this, r.getInstName(), title(r), cols, result, sumCols, sums, r.getRowsPerPage(), body);
			comm.setColors(colors);
			communicators.put(r.getInstName(), comm);
			comm.setFinished(false);
			status = "Finished";
			reason = "";
			throwable = null;
			log("Engine " + id + " ran " + r.getInstName() + ": " + result.size() + " rows");
			return true;
		}
		catch (Exception e)
		{
			fail(e.getMessage(), e);
			for (int i = 0; i < listeners.size(); i++)
				((EngineMsgListener)listeners.elementAt(i)).engineMassage(reason);
			if (throwException)
				throw new RuntimeException(e);
			return false;
		}
		finally
		{
			processTime += System.currentTimeMillis() - t;
			for (int i = 0; i < listeners.size(); i++)
				((EngineMsgListener)listeners.elementAt(i)).finished();
		}
	}

	private void fail(String message, Throwable t)
	{
		status = "Error";
		reason = message == null ? String.valueOf(t) : message;
		throwable = t;
		log("Engine " + id + " error: " + reason);
	}

	private static int column(String[] names, String name) throws Exception
	{
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equalsIgnoreCase(name))
				return i;
		}
		throw new Exception("No column " + name);
	}

	/** The rows of the report's data set, the first holding the column names. */
	public Vector fetch(JetRptReport r, DataBlock[] data) throws Exception
	{
		if (data != null)
		{
			for (int i = 0; i < data.length; i++)
			{
				if (data[i] != null && (data.length == 1 || r.getDataSet().getInstName().equals(data[i].getDataSetName())))
					return new Vector(data[i].getRows());
			}
			throw new Exception("No data block for " + r.getInstName());
		}
		JetUQueriable q = universe.getQueriableByResourceName(r.getDataSet().getDataSourceName(), r.getDataSet().getQueryName());
		if (q == null)
			throw new Exception("No query " + r.getDataSet().getDataSourceName() + "/" + r.getDataSet().getQueryName());
		long t = System.currentTimeMillis();
		Connection con = q.getFileName() == null ? connect(r.getDataSet().getDataSourceName()) : null;
		try
		{
			return q.fetch(con);
		}
		finally
		{
			if (con != null && con != connection)
				con.close();
			ioTime += System.currentTimeMillis() - t;
		}
	}

	/**
	 * The connection a SQL query of the data source runs on: the one given to the engine, else one
	 * opened on the JDBC settings given or on those the administrator keeps for the catalog's
	 * connection (bin/datasource.xml); null for the catalog's own. The caller closes one it opened.
	 */
	private Connection connect(String dataSource) throws Exception
	{
		if (connection != null)
			return connection;
		String[] info = jdbc;
		if (info == null && connectionInfoProvider != null)
		{
			JetUConnection c = universe.getDatabase(dataSource).getConnection();
			Properties ci = c == null ? null : connectionInfoProvider.getConnectionInfo(c.getResourceName());
			if (ci != null && ci.getProperty("jrs.jdbc_url") != null)
				info = new String[]{ci.getProperty("jrs.jdbc_driver"), ci.getProperty("jrs.jdbc_url"), ci.getProperty("jrs.ds_user"), ci.getProperty("jrs.ds_pswd")};
		}
		if (info == null)
			return null;
		if (info[0] != null && info[0].length() > 0)
			Class.forName(info[0]);
		return DriverManager.getConnection(info[1], info[2], info[3]);
	}

	private static final Pattern CONDITION = Pattern.compile("\\s*\"?([\\w ]+?)\"?\\s*(<>|!=|>=|<=|=|>|<)\\s*(.*?)\\s*");

	/**
	 * The rows that match the report's filter for the parameter values and every condition of the
	 * where portion (column operator value, joined by AND).
	 */
	private Vector filter(JetRptReport r, String[] names, Vector rows) throws Exception
	{
		Vector conds = new Vector();
		String[][] f = r.getDataSet().getFilter();
		for (int i = 0; i < f.length; i++)
		{
			String[] values = valuesOf(f[i][1], r);
			if (values != null)
				conds.addElement(new Object[]{new Integer(column(names, f[i][0])), "in", values});
		}
		String where = wherePortion;
		if (namedWherePortion != null && namedWherePortion.length() > 0)
		{
			String w = universe.getWherePortion(namedWherePortion);
			if (w == null)
				throw new Exception("No where portion " + namedWherePortion);
			where = where == null || where.trim().length() == 0 ? w : where + " AND " + w;
		}
		if (where != null && where.trim().length() > 0)
		{
			String[] parts = where.trim().split("(?i)\\s+and\\s+");
			for (int i = 0; i < parts.length; i++)
			{
				Matcher m = CONDITION.matcher(parts[i]);
				if (!m.matches())
					throw new Exception("Can not read the condition " + parts[i]);
				String v = m.group(3);
				if (v.length() > 1 && v.startsWith("'") && v.endsWith("'"))
					v = v.substring(1, v.length() - 1);
				conds.addElement(new Object[]{new Integer(column(names, m.group(1).trim())), m.group(2), new String[]{v}});
			}
		}
		String[][] drill = (String[][])viewDrills.get(r.getInstName());
		for (int i = 0; drill != null && i < drill.length; i++)
			conds.addElement(new Object[]{new Integer(column(names, drill[i][0])), "=", new String[]{drill[i][1]}});
		IExpression viewFilter = (IExpression)viewFilters.get(r.getInstName());
		Vector kept = new Vector();
		for (int k = 0; k < rows.size(); k++)
		{
			String[] row = (String[])rows.elementAt(k);
			boolean ok = true;
			for (int c = 0; c < conds.size() && ok; c++)
			{
				Object[] cond = (Object[])conds.elementAt(c);
				ok = matches(row[((Integer)cond[0]).intValue()], (String)cond[1], (String[])cond[2]);
			}
			if (ok && viewFilter != null)
				ok = holds(viewFilter, r, names, row);
			if (ok)
				kept.addElement(row);
		}
		return kept;
	}

	/**
	 * Whether the row meets the condition: comparisons (=, <>, >, >=, <, <=, like, not like, in,
	 * not in), is (not) null, (not) between, and their and, or and not. A reference (or a formula)
	 * is a column of the row, a parameter its (first) value; an empty value is null.
	 */
	private boolean holds(IExpression e, JetRptReport r, String[] names, String[] row) throws Exception
	{
		Expression x = (Expression)e;
		int op = x.getOperator() == null ? 0 : x.getOperator().operatorType();
		IExpression[] ops = x.getExpressions();
		switch (x.expressionType())
		{
			case Expression.BINARY_LOGIC:
			case Expression.MULTI_LOGIC:
				for (int i = 0; i < ops.length; i++)
				{
					boolean b = holds(ops[i], r, names, row);
					if (op == -2125463548 && b)
						return true;
					if (op != -2125463548 && !b)
						return false;
				}
				return op != -2125463548;
			case Expression.SINGLE_LOGIC:
				return !holds(ops[0], r, names, row);
			case Expression.SINGLE_CONDITION:
				return (value(ops[0], r, names, row).length() == 0) == (op == 288358401);
			case Expression.TRIPLE_CONDITION:
			{
				String v = value(ops[0], r, names, row);
				boolean in = compare(v, value(ops[1], r, names, row)) >= 0 && compare(v, value(ops[2], r, names, row)) <= 0;
				return in == (op == 1093664769);
			}
			case Expression.BINARY_CONDITION:
			{
				String v = value(ops[0], r, names, row);
				switch (op)
				{
					case 556793857:
					case 556793858:
					{
						boolean in = false;
						Expression right = (Expression)ops[1];
						if (right.expressionType() == Expression.LIST)
						{
							for (int i = 0; i < right.size() && !in; i++)
								in = compare(v, value(right.getVariableExp(i), r, names, row)) == 0;
						}
						else
							in = compare(v, value(right, r, names, row)) == 0;
						return in == (op == 556793857);
					}
					case 556793860:
					case 556793864:
						return like(v, value(ops[1], r, names, row)) == (op == 556793860);
					case 556793872:
						return matches(v, "=", new String[]{value(ops[1], r, names, row)});
					case 556793888:
						return matches(v, "<>", new String[]{value(ops[1], r, names, row)});
					case 556793920:
						return matches(v, ">", new String[]{value(ops[1], r, names, row)});
					case 556793984:
						return matches(v, ">=", new String[]{value(ops[1], r, names, row)});
					case 556794112:
						return matches(v, "<", new String[]{value(ops[1], r, names, row)});
					case 556794368:
						return matches(v, "<=", new String[]{value(ops[1], r, names, row)});
				}
			}
		}
		throw new Exception("Can not apply the condition " + e);
	}

	private String value(IExpression e, JetRptReport r, String[] names, String[] row) throws Exception
	{
		Expression x = (Expression)e;
		switch (x.expressionType())
		{
			case Expression.REFERENCE:
			case Expression.FORMULA:
				// a formula of a field's condition names the field, which shows the column of its name
				return row[column(names, x.getName())];
			case Expression.CONSTANT:
				return x.getName() == null ? "" : x.getName();
			case Expression.PARAMETER:
			{
				String[] v = valuesOf(x.getName(), r);
				return v == null || v.length == 0 ? "" : v[0];
			}
		}
		throw new Exception("Can not take the value of " + e);
	}

	/** SQL like: % any text, _ any one character. */
	private static boolean like(String value, String pattern)
	{
		StringBuffer re = new StringBuffer();
		for (int i = 0; i < pattern.length(); i++)
		{
			char c = pattern.charAt(i);
			if (c == '%')
				re.append(".*");
			else if (c == '_')
				re.append('.');
			else
				re.append(Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(value).matches();
	}

	/**
	 * Orders the rows: by the report's groups, outer first, and the viewer's groups, then by the
	 * viewer's sort and the report's sort entries. A group sorts as its sort entry says; a group with
	 * none keeps its values in the order they first come. Rows equal on every key keep their order.
	 */
	private void order(JetRptReport r, String[] names, Vector rows) throws Exception
	{
		String[] reportGroups = r.getGroups();
		String[] added = (String[])viewGroups.get(r.getInstName());
		String[] groups = new String[reportGroups.length + (added == null ? 0 : added.length)];
		for (int i = 0; i < groups.length; i++)
			groups[i] = i < reportGroups.length ? reportGroups[i] : added[i - reportGroups.length];
		String[] view = (String[])viewSorts.get(r.getInstName());
		String[] own = r.getSorts();
		String[] sorts = new String[(view == null ? 0 : view.length) + own.length];
		for (int i = 0; i < sorts.length; i++)
			sorts[i] = i < sorts.length - own.length ? view[i] : own[i - (sorts.length - own.length)];
		final Vector keys = new Vector();
		Vector used = new Vector();
		for (int g = 0; g < groups.length; g++)
		{
			int c = column(names, groups[g]);
			Object[] key = null;
			for (int s = 0; s < sorts.length && key == null; s++)
			{
				String[] entry = sorts[s].split("\\s+");
				if (entry[0].equalsIgnoreCase(groups[g]))
					key = new Object[]{new Integer(c), Boolean.valueOf(entry.length > 1 && entry[1].equalsIgnoreCase("desc")), null};
			}
			if (key == null)
			{
				Hashtable first = new Hashtable();
				for (int k = 0; k < rows.size(); k++)
				{
					String v = ((String[])rows.elementAt(k))[c];
					if (!first.containsKey(v))
						first.put(v, new Integer(first.size()));
				}
				key = new Object[]{new Integer(c), Boolean.FALSE, first};
			}
			keys.addElement(key);
			used.addElement(new Integer(c));
		}
		for (int s = 0; s < sorts.length; s++)
		{
			String[] entry = sorts[s].split("\\s+");
			Integer c = new Integer(column(names, entry[0]));
			if (!used.contains(c))
			{
				keys.addElement(new Object[]{c, Boolean.valueOf(entry.length > 1 && entry[1].equalsIgnoreCase("desc")), null});
				used.addElement(c);
			}
		}
		Collections.sort(rows, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				for (int k = 0; k < keys.size(); k++)
				{
					Object[] key = (Object[])keys.elementAt(k);
					int c = ((Integer)key[0]).intValue();
					String a = ((String[])o1)[c], b = ((String[])o2)[c];
					Hashtable first = (Hashtable)key[2];
					int d = first != null ? ((Integer)first.get(a)).intValue() - ((Integer)first.get(b)).intValue() : JREngine.compare(a, b);
					if (d != 0)
						return ((Boolean)key[1]).booleanValue() ? -d : d;
				}
				return 0;
			}
		});
	}

	private static boolean matches(String value, String op, String[] values)
	{
		if (op.equals("in"))
		{
			for (int i = 0; i < values.length; i++)
			{
				if (compare(value, values[i]) == 0)
					return true;
			}
			return false;
		}
		int c = compare(value, values[0]);
		if (op.equals("="))
			return c == 0;
		if (op.equals("<>") || op.equals("!="))
			return c != 0;
		if (op.equals(">"))
			return c > 0;
		if (op.equals("<"))
			return c < 0;
		if (op.equals(">="))
			return c >= 0;
		return c <= 0;
	}

	/** Numbers compare as numbers, other values as text. */
	private static int compare(String a, String b)
	{
		try
		{
			return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
		}
		catch (NumberFormatException e)
		{
			return a.compareTo(b);
		}
	}

	/** The report's title with each "{parameter}" replaced by its values ("All" for all). */
	private String title(JetRptReport r) throws ReadFailureException
	{
		String title = r.getTitle();
		Vector names = r.getParameterNames();
		for (int i = 0; i < names.size(); i++)
		{
			String name = (String)names.elementAt(i);
			String[] v = valuesOf(name, r);
			StringBuffer sb = new StringBuffer();
			for (int k = 0; v != null && k < v.length; k++)
				sb.append(k > 0 ? ", " : "").append(v[k]);
			title = title.replace("{" + name + "}", v == null ? "All" : sb.toString());
		}
		return title;
	}

	/** The result of the report (the first one for null), or null before it ran (it loads no report). */
	public Communicator getCommunicator(String sheet)
	{
		if (sheet == null && reportSet != null)
		{
			ReportInfo cur = getCurrentReport();
			sheet = cur == null ? null : cur.getRptName();
		}
		return sheet == null ? null : (Communicator)communicators.get(sheet);
	}

	public int getTotalPageNumber()
	{
		Communicator c = getCommunicator(null);
		return c == null ? -1 : c.getPageNum();
	}

	/** The page numbers of the first report's result. */
	public int[] getPages()
	{
		int n = Math.max(0, getTotalPageNumber());
		int[] pages = new int[n];
		for (int i = 0; i < n; i++)
			pages[i] = i + 1;
		return pages;
	}

	public String getStatus()
	{
		return status;
	}

	public String getReason()
	{
		return reason;
	}

	public Throwable getThrowable()
	{
		return throwable;
	}

	public int getIOTime()
	{
		return (int)ioTime;
	}

	public int getProcessTime()
	{
		return (int)processTime;
	}

	/** A run computes its result at once; a stop marks the results as stopped. */
	public void stopReport()
	{
		for (Enumeration e = communicators.elements(); e.hasMoreElements();)
			((Communicator)e.nextElement()).setFinished(true);
		status = "Stopped";
	}

	public void exit()
	{
		communicators.clear();
		if (reportSet != null)
			reportSet.free();
		status = "Exited";
	}

	/** The engine's facts, put into the info by name. */
	public void getEngineInfo(ReportsetEngineInfo info)
	{
		info.put("engineID", String.valueOf(id));
		info.put("report", String.valueOf(reportName));
		info.put("catalog", String.valueOf(catName));
		info.put("status", status);
		info.put("results", String.valueOf(communicators.keySet()));
	}

	/**
	 * A creator of the query of a data set (a report's data set name) of the set, with the data
	 * set's filter, or null.
	 */
	public RawDataQueryCreator getRawDataQueryCreator(String dataSetName) throws JRScheduleException
	{
		try
		{
			ensureLoaded();
		}
		catch (ReadFailureException e)
		{
			throw new JRScheduleException(e);
		}
		jet.reportset.DataSet ds = reportSet.getDataSet(dataSetName);
		if (ds == null)
			return null;
		Properties values = new Properties();
		values.putAll(paramValues);
		jet.dataengine.api.expression.IExpression filter = null;
		String[] filterParams = null;
		if (ds instanceof jet.reportset.JetRptDataSet)
		{
			String[][] f = ((jet.reportset.JetRptDataSet)ds).getFilter();
			filterParams = new String[f.length];
			for (int i = 0; i < f.length; i++)
				filterParams[i] = f[i][1];
			try
			{
				filter = ((jet.reportset.JetRptDataSet)ds).getIExpression(true);
			}
			catch (jet.dataengine.api.expression.ConditionException e)
			{
				throw new JRScheduleException(e);
			}
		}
		return new EngineQueryCreator(universe, ds.getDataSourceName(), ds.getQueryName(), values, singleThread,
			filter, filterParams);
	}

	/* ---- exports of a result ---- */

	private Communicator result(String sheet) throws IOException
	{
		Communicator c = getCommunicator(sheet);
		if (c == null)
			throw new IOException("The report " + sheet + " has not run");
		return c;
	}

	/** Gives the files written. */
	public Vector exportToHtml(String sheet, String fileName, HtmlParameter p) throws IOException
	{
		return ResultExporter.exportToHtml(result(sheet), fileName, p);
	}

	public void exportToPdf(String sheet, String fileName, PDFParameter p) throws IOException
	{
		ResultExporter.exportToPdf(result(sheet), fileName, p);
	}

	public void exportToText(String sheet, String fileName, TextParameter p) throws IOException
	{
		ResultExporter.exportToText(result(sheet), fileName, p);
	}

	public void exportToXml(String sheet, String fileName, XmlParameter p) throws IOException
	{
		ResultExporter.exportToXml(result(sheet), fileName, p);
	}

	public void exportToXls(String sheet, String fileName, ExcelParameter p) throws IOException
	{
		ResultExporter.exportToXls(result(sheet), fileName, p);
	}

	public void exportToRtf(String sheet, String fileName, RtfParameter p) throws IOException
	{
		ResultExporter.exportToRtf(result(sheet), fileName, p);
	}

	public void exportToPS(String sheet, String fileName, PSParameter p) throws IOException
	{
		ResultExporter.exportToPS(result(sheet), fileName, p);
	}

	/** Saves the result as a result file (.rst), which Communicator.load reads back. */
	public void exportToRst(String sheet, String fileName) throws IOException
	{
		result(sheet).save(fileName);
	}
}
