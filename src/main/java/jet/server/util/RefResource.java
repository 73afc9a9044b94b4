/*
 * Finds the files a report, catalog or dashboard depends on (fonts, styles, dashboard parts,
 * hierarchical data sources, catalog connections) by loading the file and asking the report or
 * universe utilities. Dashboards (".dsh") take their resource lists from the dashboard provider
 * instead of the report utilities. Two per-file flags, live report and national language support,
 * are cached in a static table keyed by path and re-read whenever the file's modification time
 * changes, until clear() empties the table. All methods are static and share only that cache.
 */
package jet.server.util;

import com.mirevo.web.modules.dashboard.service.util.DashboardProvider;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.report.JReportUtil;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.server.jrserver.JRCatConnectionInfo;
import jet.server.log.ServiceLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;
import jet.universe.exception.UniverseFileException;

public class RefResource {
	/**
	 * Returns the font entries of a report, or null for a null path, an ".lc" file or a ".rpt"
	 * that loads as neither a report panel nor a report set. A ".rpt" is loaded and its internal
	 * resources are read from the object, while any other extension is read by path. rootDirectory
	 * fills the first slot of the three-directory array and the other two stay null.
	 */
	public static Vector getFontFiles(String filePath, String rootDirectory) throws Exception {
		Vector[] vectArray = null;
		if (filePath == null) {
			return null;
		}

		JetObject obj = null;

		if (filePath.endsWith(".rpt")) {
			ReportLoader loader = new ReportLoader(filePath);
			obj = loader.load();

			if (obj instanceof JetRptReportPanel) {
				vectArray = JReportUtil.getInternalResource((JetRptReportPanel) obj, new String[] { rootDirectory, null, null });
			} else if (obj instanceof JetRptReportSet) {
				vectArray = JReportUtil.getInternalResource((JetRptReportSet) obj, new String[] { rootDirectory, null, null });
			} else {
				return null;
			}
		} else if (filePath.endsWith(".lc")) {
			// not support lc reports yet;
			return null;
		} else {
			vectArray = JReportUtil.getReportResource(filePath, new String[] { rootDirectory, null, null });
		}

		// Only the font slot of the resource array is returned; the other resource kinds are
		// dropped.
		return vectArray[JReportUtil.IRT_FONT];
	}

	/**
	 * Lists style files lying directly in the directory filePath, without descending into
	 * subfolders. A null path, a missing path or a plain file gives an empty vector. Example:
	 * "/styles" holding "a.css", "b_stl.xsd" and "c.txt" gives "/styles" + separator + "a.css" and
	 * "/styles" + separator + "b_stl.xsd".
	 */
	public static Vector getStyleFilesByExt(String filePath) throws IOException {
		Vector vect = new Vector();

		if (filePath == null) {
			return vect;
		}

		File file = new File(filePath);

		if (!(file.exists() && file.isDirectory())) {
			return vect;
		}

		String[] fileList = file.list();

		if (fileList.length <= 0) {
			return vect;
		}

		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].endsWith("_stl.xsd") || fileList[i].endsWith(".css")) {
				vect.addElement(filePath + File.separator + fileList[i]);
			}
		}

		return vect;
	}

	/**
	 * For a ".dsh" dashboard, builds an eight-slot array with slot 1 holding entry 0 of the
	 * provider's list and slot 2 holding entry 1, and leaves every other slot null. A null list
	 * gives two empty vectors. Any other report goes to the report utilities with the flag set to
	 * true.
	 */
	public static Vector[] getRptFiles(String reportName) throws Exception {
		if (reportName.endsWith(".dsh")) {
			List resList = DashboardProvider.getDashboardRelatedRes(reportName);
			Vector jdrVect = new Vector();
			Vector cssVect = new Vector();

			if (resList != null) {
				if (resList.get(0) != null) {
					jdrVect.addAll((Collection) resList.get(0));
				}

				if (resList.get(1) != null) {
					cssVect.addAll((Collection) resList.get(1));
				}
			}

			return new Vector[] { null, jdrVect, cssVect, null, null, null, null, null };
		}

		return JReportUtil.getReportResource(reportName, true);
	}

	/**
	 * Handles ".dsh" the same way as getRptFiles. For other reports, the font, style and GIS
	 * directories come from env. A missing, null or whitespace-only value becomes null, so "  " is
	 * treated like no value, and the utilities are called with the flag false and the three
	 * directories in that order.
	 */
	public static Vector[] getRptFilesWithoutEnv(String reportName, Map env) throws Exception {
		if (reportName.endsWith(".dsh")) {
			List resList = DashboardProvider.getDashboardRelatedRes(reportName);
			Vector jdrVect = new Vector();
			Vector cssVect = new Vector();

			if (resList != null) {
				if (resList.get(0) != null) {
					jdrVect.addAll((Collection) resList.get(0));
				}

				if (resList.get(1) != null) {
					cssVect.addAll((Collection) resList.get(1));
				}
			}

			return new Vector[] { null, jdrVect, cssVect, null, null, null, null, null };
		}

		String apiFontDir = null;
		String apiStyleDir = null;
		String apiGisDir = null;

		if (env != null) {
			if (env.get("jrs.deploy_local_font_dir") != null) {
				String str = (String) (env.get("jrs.deploy_local_font_dir"));
				apiFontDir = str.trim().length() > 0 ? str : null;
			}

			if (env.get("jrs.deploy_local_style_dir") != null) {
				String str = (String) (env.get("jrs.deploy_local_style_dir"));
				apiStyleDir = str.trim().length() > 0 ? str : null;
			}

			if (env.get("jrs.deploy_local_gisinfo_dir") != null) {
				String str = (String) (env.get("jrs.deploy_local_gisinfo_dir"));
				apiGisDir = str.trim().length() > 0 ? str : null;
			}
		}

		return JReportUtil.getReportResource(reportName, false, new String[] { apiFontDir, apiStyleDir, apiGisDir });
	}

	/**
	 * Reads the same three directory keys as getRptFilesWithoutEnv but wraps non-blank values in
	 * File objects. The font, style and GIS order of the array must match what the LC logic
	 * expects; blank or missing entries stay null.
	 */
	public static List getLcRefFiles(LCObject lcObject, File lcFile, Map properties)throws Exception {
		File fontDir = null;
		File styleDir = null;
		File gisInfoDir = null;
		if (properties != null) {
			String strFont = (String) properties.get("jrs.deploy_local_font_dir");
			if (strFont != null && strFont.trim().length() > 0) {
				fontDir = new File(strFont);
			}

			String strStyle = (String) properties.get("jrs.deploy_local_style_dir");
			if (strStyle != null && strStyle.trim().length() > 0) {
				styleDir = new File(strStyle);
			}

			String strGis = (String) properties.get("jrs.deploy_local_gisinfo_dir");
			if (strGis != null && strGis.trim().length() > 0) {
				gisInfoDir = new File(strGis);
			}
		}

		List lcList = LCLogicFactory.getLCObjectLogic().getInternalResource(lcObject, lcFile, new File[] { fontDir, styleDir, gisInfoDir });
		return lcList;
	}

	/**
	 * Loads the LC object without initialising it, then delegates with the same path as a File.
	 */
	public static List getLcRefFiles(String lcFilePath, Map properties) throws Exception{
		ReportLoader loader = new ReportLoader(lcFilePath, true);
		LCObject lcObject = (LCObject)loader.loadNoInit();
		File lcFile = new File(lcFilePath);
		return getLcRefFiles(lcObject, lcFile, properties);
	}
	
	/**
	 * Related catalog files are looked up from the catalog's parent directory, not from the
	 * catalog file itself.
	 */
	public static Vector getCatRefFiles(String catName) throws Exception {
		File fi = new File(catName);

		return JReportUtil.getRelaCatalFiles(fi.getParent());
	}

	/**
	 * Returns null if either path is null. The report is read and cast to a report set, and the
	 * universe is loaded uncached from the parent directory and file name of universeName; the HDS
	 * files come from those two together.
	 */
	public static Vector getHdsFiles(String universeName, String reportName) throws ReadFailureException, UniverseFileException, IOException {
		if (universeName == null || reportName == null) {
			return null;
		}

		JetCReader reader = new JetCReader(null, true);
		JetObject obj = reader.read(reportName);
		File fi = new File(universeName);
		JetUUniverse jetUni = JetUUniverse.LoadNoCache(fi.getParent(), fi.getName());
		Vector vect = JReportUtil.getHdsFiles(jetUni, (JetRptReportSet) obj);

		return vect;
	}

	/**
	 * False for a null path or when the universe cannot be loaded; otherwise asks the freshly
	 * loaded, uncached universe.
	 */
	public static boolean hasHierDataSource(String universeName) throws ReadFailureException, UniverseFileException, IOException {
		if (universeName == null) {
			return false;
		}

		File fi = new File(universeName);
		JetUUniverse jetUni = JetUUniverse.LoadNoCache(fi.getParent(), fi.getName());
		if (jetUni == null) {
			return false;
		}

		boolean res = jetUni.hasHierDataSource();
		return res;
	}

	/**
	 * Flattens every database of the catalog into one list of connection records. For each
	 * database the order is connections first, then user data sources, then hierarchical data
	 * sources. Connections that are not JDBC, XML or web service are skipped. A null or empty
	 * name, or any exception (logged), gives null, while a catalog without databases gives an
	 * empty vector.
	 */
	public static Vector getCatConnectionInfo(String catName) throws Exception {
		if (catName == null || catName.length() == 0) {
			return null;
		}
		try {
			Vector vect = new Vector();

			File fi = new File(catName);
			JetUUniverse jetUni = JetUUniverse.LoadNoCache(fi.getParent(), fi.getName());
			Vector databases = jetUni.getAllDatabases();
			if (databases == null || databases.isEmpty()) {
				return vect;
			}

			String type = null;
			String name = null;
			String desc = null;
			String url = null;
			String driver = null;
			String uid = null;
			String pswd = null;
			String classname = null;
			String path = null;
			String schemaFile = null;
			String rootName = null;

			// The local variables are reused across iterations, but each record is built with
			// explicit nulls for the fields its type does not use, so no value carries over from
			// an earlier entry.
			for (int i = 0; i < databases.size(); i++) {
				JetUDatabase database = (JetUDatabase) databases.elementAt(i);

				Vector connections = database.getConnections();
	
				if (connections != null && !connections.isEmpty()) {
					for (int j = 0; j < connections.size(); j++) {
						JetUConnection jetConnection = (JetUConnection) connections.elementAt(j);
						name = jetConnection.getResourceName();
						desc = jetConnection.getDesc();

						if (jetConnection instanceof JetUJDBCConnection) {
							type = "JDBC Connection";
							url = ((JetUJDBCConnection) jetConnection).getURL();
							driver = ((JetUJDBCConnection) jetConnection).getJdbcDriver();
							uid = ((JetUJDBCConnection) jetConnection).getUID();
							pswd = ((JetUJDBCConnection) jetConnection).getPSWD();

							JRCatConnectionInfo jrConInfo = new JRCatConnectionInfo(type, name, desc, url, driver, uid, pswd, null, null, null, null);
							vect.addElement(jrConInfo);
						} else if (jetConnection instanceof JetUXMLConnection) {
							type = "XML Connection";
							// For XML connections only the instance URI is kept, in the path
							// field; description and credentials are passed as null.
							path = ((JetUXMLConnection) jetConnection).getXMLMetadata().getInstSource().getInstURI();
							JRCatConnectionInfo jrConInfo = new JRCatConnectionInfo(type, name, null, null, null, null, null, null, path, null, null);
							vect.addElement(jrConInfo);
						}else if (jetConnection instanceof JetUWebServiceConnection) {
							type = "Web Service Connection";
							path = ((JetUWebServiceConnection) jetConnection).getUri();
							JRCatConnectionInfo jrConInfo = new JRCatConnectionInfo(type, name,null, null, null, null, null, null, path, null, null);
							vect.addElement(jrConInfo);
						}
					}
				}

				Vector udss = database.getDataSources();

				if (udss != null && !udss.isEmpty()) {
					for (int j = 0; j < udss.size(); j++) {
						JetUUserDataSource userDataSource = (JetUUserDataSource) udss.elementAt(j);
						type = "UDS";
						name = userDataSource.getResourceName();
						desc = userDataSource.getDesc();
						classname = userDataSource.getUDSClassName();

						JRCatConnectionInfo jrConInfo = new JRCatConnectionInfo(type, name, desc, null, null, null, null, classname, null, null, null);
						vect.addElement(jrConInfo);
					}
				}

				Vector hdsourcs = database.getHierDataSources();

				if (hdsourcs != null && !hdsourcs.isEmpty()) {
					for (int j = 0; j < hdsourcs.size(); j++) {
						JetUHierDataSource hierDataSource = (JetUHierDataSource) hdsourcs.elementAt(j);
						type = "HDS";
						name = hierDataSource.getResourceName();
						desc = hierDataSource.getDesc();

						path = hierDataSource.getURIValue();
						schemaFile = hierDataSource.getXSDValue();
						rootName = hierDataSource.getRootName();

						JRCatConnectionInfo jrConInfo = new JRCatConnectionInfo(type, name, desc, null, null, null, null, null, path, schemaFile, rootName);
						vect.addElement(jrConInfo);
					}
				}
			}

			return vect;
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return null;
	}

	/**
	 * Cache entry pairing a file's modification time with the logic properties read at that time;
	 * slot 0 is read as the national language flag and slot 1 as the live flag.
	 */
	private static class ReportProperty {
		long lastModified;
		Object[] logicProperties;
	}

	/**
	 * Shared by all callers and keyed by the exact path string, so two spellings of the same file
	 * get separate entries.
	 */
	private static Hashtable propertyCache = new Hashtable();

	/**
	 * Returns cached properties while the file's modification time is unchanged and re-reads them
	 * when it differs. Example: cached at time 1000, file saved at 2000, so the next call re-reads
	 * the file and stores 2000. An existing entry is updated in place rather than replaced.
	 */
	private static Object[] getLogicProperties(String fileName) {
		ReportProperty reportProperty = (ReportProperty) propertyCache.get(fileName);
		long lastModified2 = (new File(fileName)).lastModified();
		if (reportProperty == null) {
			reportProperty = new ReportProperty();
			reportProperty.lastModified = lastModified2;
			reportProperty.logicProperties = JReportUtil.getReportLogicProperties(fileName);
			propertyCache.put(fileName, reportProperty);
		} else if (lastModified2 != reportProperty.lastModified) {
			reportProperty.lastModified = lastModified2;
			reportProperty.logicProperties = JReportUtil.getReportLogicProperties(fileName);
		}
		return reportProperty.logicProperties;
	}

	/**
	 * After this call the cache is empty, so any later getLogicProperties, isLiveReport or
	 * isNationalLanguageSupport call on a non-shortcut path re-reads the report file.
	 */
	public static void clear() {
		propertyCache.clear();
		propertyCache = new Hashtable();
	}

	/**
	 * Case-insensitive shortcut: "X.WLS" is live and "X.DSH" is not, both without touching the
	 * cache; any other path reads slot 1 of the cached properties.
	 */
	public static boolean isLiveReport(String reportPath) {
		if (reportPath.toLowerCase().endsWith(".wls")) {
			return true;
		} else if (reportPath.toLowerCase().endsWith(".dsh")) {
			return false;
		}
		return ((Boolean) getLogicProperties(reportPath)[1]).booleanValue();
	}

	/**
	 * Dashboards never report national language support; other paths read slot 0 of the cached
	 * properties.
	 */
	public static boolean isNationalLanguageSupport(String reportPath) {
		if (reportPath.toLowerCase().endsWith(".dsh")) {
			return false;
		}

		return ((Boolean) getLogicProperties(reportPath)[0]).booleanValue();
	}
}
