package jet.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The engine's cache of loaded catalogs and reports, and its preloads, as the server sets them.
 */
public interface EnginePerformance {
	public void setCatCacheSize(int size);

	public void setRptCacheSize(int size);

	public void cacheLoadedCatalogs(boolean enabled);

	public void cacheLoadedReports(boolean enabled);

	public void cacheCatalogRefClass();

	public void cacheReportRefClass();

	public void cacheEngineRefClass();

	public void loadFonts();

	/** Loads and keeps the named catalogs; gives the names that failed with their exceptions. */
	public Hashtable cacheCatalogs(Vector names);

	public Hashtable cacheReports(Vector names);

	public Hashtable cacheReportsWithStls(Vector names);

	public Vector getCachedCatNames();

	public Vector getCachedRptNames();

	public Vector getCachedRptNamesWithStls();

	public void uncacheCatalogs(Vector names);

	public void uncacheReports(Vector names);

	public void uncacheReportsWithStls(Vector names);
}
