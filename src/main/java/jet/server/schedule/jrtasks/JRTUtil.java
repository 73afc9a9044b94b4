package jet.server.schedule.jrtasks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.CatalogKeyImp;
import com.mirevo.common.impl.DriverConfigFactory;

import jet.JException;
import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.cs.CSUtil;
import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.jetc.ReadFailureException;
import jet.reportset.JetRptReportSet;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.TaskListener;
import jet.server.api.http.HttpUtil;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.JRServerInfo;
import jet.universe.JetUUniverse;

/**
 * Helpers of the tasks: the parameters of a task (checked and evaluated through ReportInfoCache,
 * read from and written to parameter files), the report sheets it asks for, and the catalogs and
 * report sets it loads (kept by catalog key while their file is unchanged).
 */
public class JRTUtil
{
	/** CatalogKey -> JetUUniverse */
	private static Hashtable catalogs = new Hashtable();

	/** connection name -> Properties (driver, url, user, password, maxLife) */
	private static Hashtable jdbcConnections = new Hashtable();

	/**
	 * Checks the parameter values of a task against its report, and keeps the checked values for
	 * the run ("jrs.engine_id").
	 * @param type 0 for a run at once, 2 for a scheduled one
	 */
	public static void validateParameter(Properties p, int type, JRResourceManager rm, TaskListener listener,
		JRServerInfo serverInfo) throws InvalidParameterException, Exception
	{
		// Tasks without "jrs.report" have no parameters to check and pass unchanged.
		if (p.getProperty("jrs.report") == null)
			return;
		// The engine id keys the cached report info that the checked values are kept with.
		ReportInfoCache.validateParameter(p.getProperty("jrs.engine_id"), type, rm, p, listener, serverInfo);
	}

	/** Evaluates the parameter values of a scheduled task when it is about to run. */
	public static void evaluateParameter(Properties p, JRResourceManager rm, JRServerInfo serverInfo) throws Exception
	{
		if (p.getProperty("jrs.report") == null)
			return;
		ReportInfoCache.evaluateParameter(p.getProperty("jrs.engine_id"), rm, p, serverInfo);
	}

	/** Drops the parameter caches of engines nobody asked for within the result life. */
	public static void removeExpiredEngine() throws Exception
	{
		ReportInfoCache.removeExpiredCacheInfo();
	}

	/** Whether the task has parameter values (given or in a file). */
	public static boolean hasParameter(Properties p)
	{
		// A parameter file alone counts, even one that is empty or can not be read.
		if (p.getProperty("jrs.param_file") != null)
			return true;
		for (Enumeration e = p.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			// Keys are tested for String, since a Properties object can hold other keys put
			// through Hashtable methods.
			if (key instanceof String && ((String)key).startsWith("jrs.param$"))
				return true;
		}
		return false;
	}

	/**
	 * The report sheets the properties ask for: those of "jrs.report_sheet" (separated by ',')
	 * and each "jrs.report_sheet$&lt;name&gt;" whose value is not false.
	 */
	public static List parseSheetNames(Map props)
	{
		List names = new ArrayList();
		// Null properties give an empty list.
		if (props == null)
			return names;
		Object list = props.get("jrs.report_sheet");
		if (list instanceof String) {
			// Names are split on ',' and trimmed; empty and repeated names are dropped, keeping
			// first order. For example, " A, ,B,A" gives [A, B].
			StringTokenizer st = new StringTokenizer((String)list, ",");
			while (st.hasMoreTokens()) {
				String n = st.nextToken().trim();
				if (n.length() > 0 && !names.contains(n))
					names.add(n);
			}
		}
		List more = new ArrayList();
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			if (!(key instanceof String) || !((String)key).startsWith("jrs.report_sheet$"))
				continue;
			Object v = props.get(key);
			// Only a String "false", in any case, leaves the sheet out; any other value, including
			// a non-String one, includes it.
			if (v instanceof String && "false".equalsIgnoreCase((String)v))
				continue;
			String n = ((String)key).substring("jrs.report_sheet$".length());
			if (n.length() > 0 && !names.contains(n) && !more.contains(n))
				more.add(n);
		}
		// Keys of a hash map come in no fixed order, so the "$" names are sorted and placed after
		// the listed ones. For example, "B" listed plus "$C" and "$A" gives [B, A, C].
		java.util.Collections.sort(more);
		names.addAll(more);
		return names;
	}

	public static List parseSheetNames(Properties props)
	{
		return parseSheetNames((Map)props);
	}

	/**
	 * Reads a parameter file: "name=value" lines; a name on several lines has several values.
	 * @return name -> List of values, in the order of the file (none when it can not be read)
	 */
	public static Map readParamFile(String fileName)
	{
		// LinkedHashMap keeps names in the order of their first line in the file.
		Map values = new LinkedHashMap();
		if (fileName == null)
			return values;
		try {
			readParamFile(fileName, values);
		} catch (IOException e) {
			// A file that can not be opened or read is logged, and whatever was read so far is
			// returned, possibly nothing.
			ServiceLogger.logError(e, 3);
		}
		return values;
	}

	private static void readParamFile(String fileName, Map values) throws IOException
	{
		// Read as UTF-8, the same encoding createCrdParamFile writes.
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				int eq = line.indexOf('=');
				// Lines without '=', lines that start with '=' and lines that start with "#" are
				// skipped.
				if (eq <= 0 || line.startsWith("#"))
					continue;
				// Only the name is trimmed; the value keeps its spaces, so "x = 1" gives "x" -> ["
				// 1"].
				String name = line.substring(0, eq).trim();
				List l = (List)values.get(name);
				if (l == null) {
					l = new ArrayList();
					values.put(name, l);
				}
				l.add(line.substring(eq + 1));
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the parameter values of a CRD task ("jrs.param$&lt;name&gt;") into a parameter file.
	 * @return the file
	 */
	public static String createCrdParamFile(String fileName, Properties p) throws IOException
	{
		// An existing file of that name is overwritten.
		Writer w = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
		try {
			// Names come in the Hashtable's order, not sorted.
			for (Enumeration e = p.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				if (!(key instanceof String) || !((String)key).startsWith("jrs.param$"))
					continue;
				String name = ((String)key).substring("jrs.param$".length());
				Object v = p.get(key);
				// A String[] value writes one line per value, which readParamFile reads back as a
				// list; any other value is written through String.valueOf.
				String[] values = v instanceof String[] ? (String[])v : new String[] {String.valueOf(v)};
				for (int i = 0; i < values.length; i++)
					w.write(name + "=" + values[i] + "\n");
			}
		} finally {
			w.close();
		}
		return fileName;
	}

	private static String realPath(String uid, String path, int version) throws JException
	{
		Object rm = HttpUtil.getHttpRptServer() == null ? null : HttpUtil.getHttpRptServer().getResourceManager();
		// Also throws when no server is running; any failure of the lookup is wrapped in
		// JException.
		if (!(rm instanceof JRServerEnv))
			throw new JException("No resource manager.");
		try {
			return ((JRServerEnv)rm).getRealPath(uid, path, version);
		} catch (Exception e) {
			throw new JException(e);
		}
	}

	/**
	 * The catalog of the key, loaded once for each state of its file.
	 * @param uid the user the catalog is read for
	 */
	public static JetUUniverse getCatalog(CatalogKey key, String uid) throws JException
	{
		// The key holds the file's modification time, so a changed file gives a new key and a
		// fresh load.
		JetUUniverse u = (JetUUniverse)catalogs.get(key);
		if (u == null) {
			String path = realPath(uid, key.getPath(), key.getVersionNumber());
			try {
				u = JetUUniverse.LoadUniverse(path);
			} catch (Exception e) {
				throw new JException(e);
			}
			catalogs.put(key, u);
		}
		return u;
	}

	/** The catalog a report file (".clx") carries. */
	public static JetUUniverse getCatalogFromClx(CatalogKey key, String uid) throws JException
	{
		// This shares the map with getCatalog, so a key loaded by either method returns that
		// catalog.
		JetUUniverse u = (JetUUniverse)catalogs.get(key);
		if (u == null) {
			String path = realPath(uid, key.getPath(), key.getVersionNumber());
			try {
				u = JetRptReportSet.read(path).getBindUniverse();
			} catch (ReadFailureException e) {
				throw new JException(e);
			}
			// A report set with no bound catalog gives null and is not cached, so it is read again
			// on each call.
			if (u != null)
				catalogs.put(key, u);
		}
		return u;
	}

	/** The report set of the key, on the catalog given (its own catalog when none). */
	public static JetRptReportSet getReportSet(CatalogKeyImp key, String uid, JetUUniverse universe) throws JException
	{
		// Report sets are read from their file on every call.
		String path = realPath(uid, key.getPath(), key.getVersionNumber());
		JetRptReportSet set;
		try {
			set = JetRptReportSet.read(path);
		} catch (ReadFailureException e) {
			throw new JException(e);
		}
		if (universe != null)
			set.setUniverse(universe);
		return set;
	}

	/** The report of that name of the engine's report set, null when there is none. */
	public static ReportInfo getReportOfReportSet(JREngine engine, String name) throws ReadFailureException
	{
		Vector reports = engine.getReportsOfReportSet();
		// A null list, like a name that matches nothing, gives null; names must match exactly.
		for (int i = 0; reports != null && i < reports.size(); i++) {
			ReportInfo info = (ReportInfo)reports.elementAt(i);
			if (info.getRptName().equals(name))
				return info;
		}
		return null;
	}

	/**
	 * An engine loaded with the report (on its catalog) and the parameter values of props. The
	 * catalog is registered with the data service under the key; its user unregisters it.
	 * @return {JREngine, CatalogKey (null without catalog), JetUUniverse, Boolean whether the
	 * catalog is shared with other engines}
	 */
	public static Object[] createEngine(String uid, String catalog, int catalogVersion, String catalogPath,
		String report, int reportVersion, String reportPath, Map props) throws Exception
	{
		JREngine engine = new JREngine(new EngineProperties(report, uid, null,
			DriverConfigFactory.getJdbcDriversConfig(), ServerEnv.getCompressIO()));
		// as a run's engine: a catalog connection takes the settings of bin/datasource.xml
		engine.setConnectionInfoProvider((ConnectionInfoProvider)HttpUtil.getHttpRptServer().getAdminService()
			.getConnectionInfoProviderService());
		CatalogKey key = null;
		JetUUniverse universe = null;
		// Without both a catalog name and a path, nothing is registered, the returned key is null,
		// and the engine keeps the report's own catalog.
		if (catalog != null && catalogPath != null) {
			// File.lastModified() gives 0 for a missing file, so all missing files of one name and
			// version share a key.
			key = new CatalogKeyImp(catalog, new File(catalogPath).lastModified(), catalogVersion);
			universe = getCatalog(key, uid);
			engine.setCatName(catalogPath);
			JDataService dataService = UserDataToolkit.getJDataService();
			dataService.registCatalog(key, universe);
			engine.setDataService(key, universe, dataService);
		}
		engine.setReportName(reportPath);
		if (props != null) {
			Properties values = new Properties();
			for (Iterator it = props.keySet().iterator(); it.hasNext();) {
				Object k = it.next();
				Object v = props.get(k);
				// Only String values are taken, and those starting with "jrs.param_gen$" are left
				// out; a String[] value is skipped.
				if (k instanceof String && ((String)k).startsWith("jrs.param$") && v instanceof String
					&& !((String)v).startsWith("jrs.param_gen$"))
					values.setProperty(((String)k).substring("jrs.param$".length()), (String)v);
			}
			// Without any such values, setParamValues is not called.
			if (!values.isEmpty())
				engine.setParamValues(values);
		}
		engine.loadReport();
		// Without a catalog loaded here, the third element is the engine's own catalog and the
		// Boolean is false.
		return new Object[] {engine, key, universe == null ? engine.getUniverse() : universe,
			Boolean.valueOf(universe != null)};
	}

	public static Object[] createEngine(String uid, String catalog, int catalogVersion, String catalogPath,
		String report, int reportVersion, String reportPath, Hashtable props) throws Exception
	{
		return createEngine(uid, catalog, catalogVersion, catalogPath, report, reportVersion, reportPath, (Map)props);
	}

	public static Object[] createEngine(String uid, String catalog, int catalogVersion, String catalogPath,
		String report, int reportVersion, String reportPath, Properties props) throws Exception
	{
		return createEngine(uid, catalog, catalogVersion, catalogPath, report, reportVersion, reportPath, (Map)props);
	}

	/**
	 * The columns of boolean values of the report: the catalogs of the engine do not type their
	 * columns, so there are none.
	 */
	public static Vector getBooleanNames(String uid, String catalog, String report, JRServerEnv env) throws Exception
	{
		return getBooleanNames(uid, catalog, -1, report, -1, env);
	}

	public static Vector getBooleanNames(String uid, String catalog, int catalogVersion, String report,
		int reportVersion, JRServerEnv env) throws Exception
	{
		// Resolving the path still throws as getRealPath does; the list returned is always empty.
		env.getRealPath(uid, report, reportVersion);
		return new Vector();
	}

	/** Whether the report set asks to be shown in a portlet ("portlet.preferred" of its file). */
	public static boolean isPortletPreferred(String uid, String catalog, int catalogVersion, String report,
		int reportVersion, JRServerEnv env) throws Exception
	{
		String path = env.getRealPath(uid, report, reportVersion);
		// A missing or non-boolean "portlet.preferred" gives false.
		return CSUtil.getBoolean(JetRptReportSet.readProperties(path).getProperty("portlet.preferred"), false);
	}

	/** The file of the history folder with the name given (a saved result's). */
	public static String getHistFile(String name)
	{
		if (name == null || HttpUtil.getHttpRptServer() == null)
			return name;
		String hist = HttpUtil.getHttpRptServer().getResourceManager().getHistDir();
		// Absolute names, and servers without a history folder, use the name as given; relative
		// names resolve against the history folder.
		if (hist == null || new File(name).isAbsolute())
			return name;
		return new File(hist, name).getPath();
	}

	/** Keeps the settings of a named JDBC connection that runs may use. */
	public static void setJDBCConnection(String name, String uri, String userName, String password,
		String driverClass, String maxLife, JRResourceManager rm) throws RptServerException
	{
		if (name == null || uri == null)
			throw new RptServerException("A JDBC connection needs a name and a URL.");
		// Null optional settings are left out rather than stored empty; setting the same name
		// again replaces the former settings.
		Properties p = new Properties();
		p.setProperty("url", uri);
		if (userName != null)
			p.setProperty("user", userName);
		if (password != null)
			p.setProperty("password", password);
		if (driverClass != null)
			p.setProperty("driver", driverClass);
		if (maxLife != null)
			p.setProperty("maxLife", maxLife);
		jdbcConnections.put(name, p);
		ServiceLogger.logDebug("JRTUtil: JDBC connection " + name + " set to " + uri, 5);
	}

	/** The settings of a named JDBC connection, null when none was set. */
	public static Properties getJDBCConnection(String name)
	{
		// A null name gives null here, since Hashtable.get(null) would throw NullPointerException.
		return name == null ? null : (Properties)jdbcConnections.get(name);
	}
}
