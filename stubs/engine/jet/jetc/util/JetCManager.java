package jet.jetc.util;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.EnginePerformance;

/**
 * Stand-in for the report engine's cache of loaded catalogs and reports (not the engine): files
 * named to it are loaded and kept until uncached; the class and font preloads of the engine have
 * nothing to do here.
 */
public class JetCManager implements EnginePerformance
{
	private static Hashtable catalogs = new Hashtable();
	private static Hashtable reports = new Hashtable();
	private static Vector reportsWithStls = new Vector();
	private static boolean cacheCats = true;
	private static boolean cacheRpts = true;
	private int catCacheSize = 10;
	private int rptCacheSize = 10;

	/** The cached catalog of that file when catalogs are cached and the file is unchanged, else null. */
	public static JetUUniverse getCachedCatalog(File file)
	{
		if (!cacheCats)
			return null;
		Object[] e = (Object[])catalogs.get(file.getAbsolutePath());
		if (e == null || ((Long)e[1]).longValue() != file.lastModified())
			return null;
		return (JetUUniverse)e[0];
	}

	public void setCatCacheSize(int size)
	{
		catCacheSize = size;
	}

	public void setRptCacheSize(int size)
	{
		rptCacheSize = size;
	}

	public void cacheLoadedCatalogs(boolean enabled)
	{
		cacheCats = enabled;
	}

	public void cacheLoadedReports(boolean enabled)
	{
		cacheRpts = enabled;
	}

	public void cacheCatalogRefClass()
	{
	}

	public void cacheReportRefClass()
	{
	}

	public void cacheEngineRefClass()
	{
	}

	public void loadFonts()
	{
	}

	/** Loads and keeps each catalog; the result maps each one that failed to its error. */
	public Hashtable cacheCatalogs(Vector names)
	{
		Hashtable failed = new Hashtable();
		for (int i = 0; names != null && i < names.size(); i++)
		{
			String name = names.elementAt(i).toString();
			if (catalogs.size() >= catCacheSize)
			{
				failed.put(name, "catalog cache is full");
				continue;
			}
			try
			{
				File f = new File(name);
				catalogs.put(f.getAbsolutePath(), new Object[]{JetUUniverse.LoadNoCache(f.getParent(), f.getName()), new Long(f.lastModified())});
			}
			catch (Exception e)
			{
				failed.put(name, e.toString());
			}
		}
		return failed;
	}

	/** Loads and keeps each report set; the result maps each one that failed to its error. */
	public Hashtable cacheReports(Vector names)
	{
		Hashtable failed = new Hashtable();
		for (int i = 0; names != null && i < names.size(); i++)
		{
			String name = names.elementAt(i).toString();
			if (reports.size() >= rptCacheSize)
			{
				failed.put(name, "report cache is full");
				continue;
			}
			try
			{
				reports.put(new File(name).getAbsolutePath(), JetRptReportSet.read(name));
			}
			catch (Exception e)
			{
				failed.put(name, e.toString());
			}
		}
		return failed;
	}

	/** As cacheReports; the stand-in reports have no styles of their own. */
	public Hashtable cacheReportsWithStls(Vector names)
	{
		Hashtable failed = cacheReports(names);
		for (int i = 0; names != null && i < names.size(); i++)
		{
			String name = new File(names.elementAt(i).toString()).getAbsolutePath();
			if (reports.containsKey(name) && !reportsWithStls.contains(name))
				reportsWithStls.addElement(name);
		}
		return failed;
	}

	public Vector getCachedCatNames()
	{
		return new Vector(catalogs.keySet());
	}

	public Vector getCachedRptNames()
	{
		return new Vector(reports.keySet());
	}

	public Vector getCachedRptNamesWithStls()
	{
		return new Vector(reportsWithStls);
	}

	public void uncacheCatalogs(Vector names)
	{
		for (int i = 0; names != null && i < names.size(); i++)
			catalogs.remove(new File(names.elementAt(i).toString()).getAbsolutePath());
	}

	public void uncacheReports(Vector names)
	{
		for (int i = 0; names != null && i < names.size(); i++)
		{
			String name = new File(names.elementAt(i).toString()).getAbsolutePath();
			reports.remove(name);
			reportsWithStls.remove(name);
		}
	}

	public void uncacheReportsWithStls(Vector names)
	{
		for (int i = 0; names != null && i < names.size(); i++)
			reportsWithStls.remove(new File(names.elementAt(i).toString()).getAbsolutePath());
	}
}
