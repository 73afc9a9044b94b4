package jet.report;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

/**
 * Stand-in for the report engine's report resource helpers (not the engine). The resources a
 * report refers to come in eight lists: 0 sub-reports, 1 other files, 2 fonts, 3 styles, 4 listed
 * files, 5 images, 6 hierarchical data files, 7 map data. A stand-in report refers to none.
 */
public class JReportUtil
{
	public static final int IRT_FONT = 2;
	public static final int IRT_GMAPGEO = 7;

	private static Vector[] empty()
	{
		Vector[] v = new Vector[8];
		for (int i = 0; i < v.length; i++)
			v[i] = new Vector();
		return v;
	}

	public static Vector[] getInternalResource(JetRptReportPanel report, String[] dirs)
	{
		return empty();
	}

	public static Vector[] getInternalResource(JetRptReportSet reportSet, String[] dirs)
	{
		return empty();
	}

	/** Reads the report file; it fails when the file is not a stand-in report set. */
	public static Vector[] getReportResource(String fileName, String[] dirs) throws Exception
	{
		JetRptReportSet.read(fileName);
		return empty();
	}

	public static Vector[] getReportResource(String fileName, boolean withEnv) throws Exception
	{
		return getReportResource(fileName, (String[])null);
	}

	public static Vector[] getReportResource(String fileName, boolean withEnv, String[] dirs) throws Exception
	{
		return getReportResource(fileName, dirs);
	}

	/** The catalogs in the folder and the data files they read (names relative to the folder). */
	public static Vector getRelaCatalFiles(String dir) throws Exception
	{
		Vector files = new Vector();
		File[] list = new File(dir).listFiles();
		for (int i = 0; list != null && i < list.length; i++)
		{
			if (!list[i].getName().toLowerCase().endsWith(".cat"))
				continue;
			files.addElement(list[i].getName());
			JetUUniverse u = JetUUniverse.LoadNoCache(dir, list[i].getName());
			Vector dbs = u.getAllDatabases();
			for (int d = 0; d < dbs.size(); d++)
			{
				Vector qs = ((JetUDatabase)dbs.elementAt(d)).getQueriables();
				for (int q = 0; q < qs.size(); q++)
				{
					String f = ((JetUQueriable)qs.elementAt(q)).getFileName();
					if (f != null && !files.contains(f))
						files.addElement(f);
				}
			}
		}
		return files;
	}

	/** The documents of the catalog's hierarchical data sources that the report set's data sets use. */
	public static Vector getHdsFiles(JetUUniverse universe, JetRptReportSet reportSet)
	{
		Vector files = new Vector();
		jet.reportset.DataSet[] sets = reportSet.getAllDataSet();
		for (int i = 0; i < sets.length; i++)
		{
			Object q = universe.getQueriableByResourceName(sets[i].getDataSourceName(), sets[i].getQueryName());
			if (q instanceof JetUHierDataSource && !files.contains(((JetUHierDataSource)q).getURIValue()))
				files.addElement(((JetUHierDataSource)q).getURIValue());
		}
		return files;
	}

	/** {national language support, live report}, read from the report's "nls" and "live" keys. */
	public static Object[] getReportLogicProperties(String fileName)
	{
		Properties p = JetRptReportSet.readProperties(fileName);
		return new Object[]{Boolean.valueOf("true".equalsIgnoreCase(p.getProperty("nls"))), Boolean.valueOf("true".equalsIgnoreCase(p.getProperty("live")))};
	}
}
