/*
 * Serves report metadata for one user, catalog, report and version choice by pulling it lazily
 * from a shared ReportInfoCache entry, which is found by an engine id. The first accessor that
 * needs general info calls loadInfo, which unpacks a thirteen-element array from the cache into
 * fields once; later calls return those fields without asking again. Parameter lists go through
 * loadParamInfos, which keeps the result of the last request, while image, font and subreport
 * lists come from the report file through loadResources. findCache makes a relative report path
 * relative to the catalog's folder and stores the engine id the cache hands back, so later lookups
 * reach the same cache entry. Failures are logged and rethrown as RptServerException.
 */
package jet.server.jrserver;

import com.mirevo.api.objectmanager.CatalogKeyImp;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.crd.CRDInfoKey;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.ReportInfoCache;
import jet.server.util.RefResource;
import jet.universe.JetUFileQuery;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;

public class JRReportInfo implements ReportInfo {

    private String uid = null;
    private String catalog = null;
    private String report = null;
    private int catalogVersion = -1;
    private int reportVersion = -1;
    private Hashtable extras = null;
    private JRServerEnv env = null;

    /**
     * Key into ReportInfoCache; it is null until findCache stores the id of the entry it creates,
     * and loadInfo then overwrites it with element 0 of the cached info.
     */
    private String engineId = null; 
    private Vector reportSheetInfos = null;
    private Vector dataSetInfos = null;
    private Vector availableGroupFields = null;
    private Vector orderOfParams = null;
    private Vector booleanColumns = null;
    private Vector availableLanguages = null;
    private Vector styleGroupInfos = null;
    private boolean pageSecurity = false;
    private boolean exportDhtml = false;
    private String defaultStyleGroupName = null;
    private Map sheetParamNames = null;
    private ReportSheetInfo currentReportSheet = null;
    /**
     * Once true, loadInfo never asks the cache again, so this object keeps the first snapshot even
     * if the cache entry changes or is removed.
     */
    private boolean loaded = false;


    private Vector imageFiles = null;
    private Vector fontFiles = null;
    private Vector subreports = null;
    /**
     * Guards loadResources the same way loaded guards loadInfo; it is only set after a successful
     * read, so a failed read is retried on the next call.
     */
    private boolean resourcesLoaded = false;

    private String[] allDataSources = null;

    /**
     * The last request passed to loadParamInfos, either an Integer type or a List of group params;
     * paramInfos holds the converted answer to it.
     */
    private Object lastParams = null;

    private Vector paramInfos;
	/**
	 * Filled once by getQueryInfos and then returned as is; it stays null while the report name is
	 * empty.
	 */
	private Vector queryInfos = null;
    /**
     * Construct a ReportInfo for open a report with given params later.
     * 
     * param uid : The user ID to open the report.
     * param catalog : The catalog of the report.
     * param catalogVersion : The specified version of the catalog, -1 for latest.
     * param report : The report to be open.
     * param reportVersion : The specified version of the report, -1 for latest.
     * 
     */
    public JRReportInfo(String uid, String catalog, int catalogVersion, String report, int reportVersion, JRServerEnv env) {
        this.uid = uid;
        this.catalog = catalog;
        this.report = report;
        this.env = env;
        this.catalogVersion = catalogVersion;
        this.reportVersion = reportVersion;
    }

    /**
     * Construct a ReportInfo for open a report with given params later.
     * 
     * param uid : The user ID to open the report.
     * param catalog : The catalog of the report.
     * param catalogVersion : The specified version of the catalog, -1 for latest.
     * param report : The report to be open.
     * param reportVersion : The specified version of the report, -1 for latest.
     * param extras : Extra properties.
     * 
     */
    public JRReportInfo(String uid, String catalog, int catalogVersion, String report, int reportVersion, Hashtable extras, JRServerEnv env) {
        this.uid = uid;
        this.catalog = catalog;
        this.report = report;
        this.env = env;
        this.catalogVersion = catalogVersion;
        this.reportVersion = reportVersion;
        this.extras = extras;
    }

    public Vector getReportSheetInfos() throws RptServerException {
        loadInfo();
        return reportSheetInfos;
    }

    /**
     * resultFormat 0 wraps the current sheet in a new one-element Vector, 1 returns the data set
     * infos, and any other value, such as 2, returns the full sheet list.
     */
    public Vector getReportSheetInfos(int resultFormat) throws RptServerException {
        loadInfo();
        Vector result;
        switch(resultFormat) {
	        case 0:
                result = new Vector(1);
    	        result.add(currentReportSheet);
                return result;
	        case 1:
                return dataSetInfos;
	        default:
                return reportSheetInfos;
        }
    }

    public Vector getParamInfos() throws RptServerException {
        // Type 2 is the default used by every overload without an explicit type, including
        // hasReportParam(), so these calls share one memoized answer.
        return loadParamInfos(2, (Map) null);
    }

    public Vector getParamInfos(int type) throws RptServerException {
        return loadParamInfos(type, (Map) null);
    }

    public Vector getStyleGroupInfos() throws RptServerException {
        loadInfo();
        return styleGroupInfos;
    }

    /**
     * resultFormat is not used here; the same holds for each other single-int overload below that
     * only calls loadInfo.
     */
    public Vector getStyleGroupInfos(int resultFormat) throws RptServerException {
        loadInfo();
        return styleGroupInfos;
    }

    public Vector getAvailableGroupFields() throws RptServerException {
        loadInfo();
        return availableGroupFields;
    }

    public Vector getOrderOfParams() throws RptServerException {
        loadInfo();
        return orderOfParams;
    }

    public Vector getOrderOfParams(int resultFormat) throws RptServerException {
        loadInfo();
        return orderOfParams;
    }

    public Vector getBooleanColumns() throws RptServerException {
        // Cached apart from loadInfo; a null answer is replaced by an empty Vector so the lookup
        // is not repeated, while a thrown error leaves the field null and the next call tries
        // again.
        if (booleanColumns == null) {
            try {
                // With catalogVersion -1 the version-free JRTUtil overload is used and
                // reportVersion is ignored; any other value passes both versions.
                if (catalogVersion == -1) {
                    booleanColumns = JRTUtil.getBooleanNames(uid, catalog, report, env);
                }
                else { // has specified catalog version
                    booleanColumns = JRTUtil.getBooleanNames(uid, catalog, catalogVersion, report, reportVersion, env);
                }
            } catch (Throwable t) {
                ServiceLogger.logError(t);
                throw new RptServerException(t);
            }
            if (booleanColumns == null) {
                booleanColumns = new Vector(0);
            }
        }
        return booleanColumns;
    }

    public Vector getAvailableLanguages() throws RptServerException {
        loadInfo();
        return availableLanguages;
    }

    public Vector getAvailableLanguages(int resultFormat) throws RptServerException {
        loadInfo();
        return availableLanguages;
    }

    public Map getSheetParamNames(int resultFormat) throws RptServerException {
        loadInfo();
        return sheetParamNames;
    }

    public Vector getParamInfos(List groupParams, Map typicalParams) throws RptServerException {
        return loadParamInfos(groupParams, typicalParams);
    }

    public Vector getParamInfosByParam(String name, String value, String engineID) throws RptServerException {
        return getParamInfosByParam(name, value, engineID, 2);
    }

    public Vector getParamInfosByParam(String name, String value, String engineID, int resultFormat) throws RptServerException {
        try {
    		// A null engineID falls back to this object's engine id; if that is also null or
    		// empty, findCache looks the entry up by the report choice and stores the new id.
    		engineID = engineID == null ? engineId : engineID;
            return toParamInfos(findCache(engineID).getReportParams(resultFormat, uid, name, value, true));
        } catch (Exception t) {
            ServiceLogger.logError(t);
            throw new RptServerException(t);
        }
    }

    public Vector getParamInfosByValue(String name, String value, String engineID) throws RptServerException {
        return getParamInfosByValue(name, value, engineID, 2);
    }

    public Vector getParamInfosByValue(String name, String value, String engineID, int resultFormat) throws RptServerException {
        try {
            // Unlike getParamInfosByParam, a null engineID is passed on unchanged, so findCache
            // goes straight to the lookup by report choice.
            return toParamInfos(findCache(engineID).paramValueChanged(resultFormat, name, value));
        } catch (Exception t) {
            ServiceLogger.logError(t);
            throw new RptServerException(t);
        }
    }

    /**
     * Same as the single-value form but hands the cache an array of values for one parameter.
     */
    public Vector getParamInfosByValue(String name, String[] values, String engineID, int resultFormat) throws RptServerException {
        try {
            return toParamInfos(findCache(engineID).paramValueChanged(resultFormat, name, values));
        } catch (Exception t) {
            ServiceLogger.logError(t);
            throw new RptServerException(t);
        }
    }

    public boolean hasReportParam() throws RptServerException {
        // Loads, or reuses, the type-2 parameter list and reports whether it holds at least one
        // entry.
        return loadParamInfos(2, (Map) null).size() > 0;
    }

    public boolean hasReportParam(int resultFormat) throws RptServerException {
        return loadParamInfos(resultFormat, (Map) null).size() > 0;
    }

    public ReportSheetInfo getCurrentReportSheet() throws RptServerException {
        loadInfo();
        return currentReportSheet;
    }

    public ReportSheetInfo getCurrentReportSheet(int resultFormat) throws RptServerException {
        loadInfo();
        return currentReportSheet;
    }

    public String getParamEngineId() throws RptServerException {
        loadInfo();
        return engineId;
    }

    public String getParamEngineId(int resultFormat) throws RptServerException {
        loadInfo();
        return engineId;
    }

    public void removeParamEngineById(String uniqueId) throws RptServerException {
        try {
            // Only the shared cache entry is dropped; this object's engineId and loaded fields
            // keep their old values.
            ReportInfoCache.removeReportInfoCache(uniqueId);
        } catch (Exception t) {
            ServiceLogger.logError(t);
            throw new RptServerException(t);
        }
    }

    private ReportInfoCache cache() throws RptServerException {
    	// Before the first lookup engineId is null, so the entry is located by report choice and
    	// its id is then stored in the field.
    	return findCache(engineId);
    }

    private ReportInfoCache findCache(String engineId) throws RptServerException {
        try {
            // Rewrites the report field itself, e.g. catalog "/sales/main.cat" and report "q1.cls"
            // give "/sales/q1.cls"; a catalog without "/" adds an empty prefix and leaves the
            // report unchanged.
            if ((report != null) && (report.startsWith("/") == false)) {
                if (catalog != null) {
                    int id = catalog.lastIndexOf("/");
                    report = catalog.substring(0, id + 1) + report;
                }
            }

            // The engineId here is the parameter, not the field; only the selection branch writes
            // the field.
            if (engineId != null && engineId.length() > 0)
                return ReportInfoCache.getReportInfoCache(engineId);
            else {
                ReportInfoCache cache = ReportInfoCache.getReportInfoCache(uid, catalog, catalogVersion, report, reportVersion, env, extras);
                this.engineId = cache.getEngineID();
                return cache;
            }
        } catch (Exception e) {
            throw new RptServerException(e);
        }
    }

    private void loadInfo() throws RptServerException {
        if (loaded == false) {
            Object[] result = null;
            try {
                // The array layout is fixed by position: 0 engine id, 1 group fields, 2 parameter
                // order, 3 languages, 4 page security, 5 style groups, 6 DHTML export, 7 default
                // style group, 8 current sheet, 9 sheets, 10 data sets, 11 data source names, 12
                // sheet parameter names.
                result = cache().getReportInfo();
            } catch (Exception t) {
                ServiceLogger.logError(t);
                throw new RptServerException(t);
            }
            engineId = (String) result[0];
            availableGroupFields = (Vector) result[1];
            orderOfParams = (Vector) result[2];
            availableLanguages = (Vector) result[3];
            pageSecurity = ((Boolean) result[4]).booleanValue();
            styleGroupInfos = (Vector) result[5];
            exportDhtml = ((Boolean) result[6]).booleanValue();
            defaultStyleGroupName = (String) result[7];
            currentReportSheet = (ReportSheetInfo) result[8];
            reportSheetInfos = (Vector) result[9];
            dataSetInfos = (Vector) result[10];
            allDataSources = (String[]) result[11];
            sheetParamNames = (Map) result[12];
            // Set last, so an exception while fetching leaves the object unloaded and the next
            // accessor retries.
            loaded = true;
        }
    }

    private Vector loadParamInfos(Object request, Map typicalParams) throws RptServerException {
    	try {
            // Asks the cache again when the request differs from the last one by equals, or
            // whenever non-empty typical params are given; e.g. getParamInfos() twice reuses the
            // vector, but a following getParamInfos(1) compares Integer 1 with Integer 2 and
            // reloads.
            if ((request.equals(lastParams) == false) || ((typicalParams != null) && (typicalParams.size() > 0))) {
                ReportInfoCache cache = cache();
                Vector params;
                // An int type is autoboxed to Integer by the callers, while getParamInfos(List,
                // Map) passes its List, which selects the other cache overload.
                if (request instanceof Integer) {
            		params = cache.getReportParams(((Integer) request).intValue(), typicalParams);
                }
                else {
            		params = cache.getReportParams((List) request, typicalParams);
                }
                paramInfos = toParamInfos(params);
                lastParams = request;
            }
    	} catch(Exception t) {
            ServiceLogger.logError(t);
    		throw new RptServerException(t);
    	}
    	return paramInfos;
    }

    /**
     * Wraps each ParamDesc in a JRParamInfo in list order; a null list yields an empty Vector
     * rather than null.
     */
    private static Vector toParamInfos(List paramDescs) {
        Vector paramInfos = new Vector();
        if (paramDescs != null) {
            for (int i = 0; i < paramDescs.size(); i++) {
                paramInfos.add(new JRParamInfo((ParamDesc) paramDescs.get(i)));
            }
        }
        return paramInfos;
    }

    public boolean hasPageSecurity() throws RptServerException {
        loadInfo();
        return pageSecurity;
    }

    public boolean hasPageSecurity(int resultFormat) throws RptServerException {
        loadInfo();
        return pageSecurity;
    }

    public boolean canExportDHTMLResult() throws RptServerException {
        loadInfo();
        return exportDhtml;
    }

    public boolean canExportDHTMLResult(int resultFormat) throws RptServerException {
        loadInfo();
        return exportDhtml;
    }

    public String getDefaultStyleGroupName() throws RptServerException {
        loadInfo();
        return defaultStyleGroupName;
    }

    public String getDefaultStyleGroupName(int resultFormat) throws RptServerException {
        loadInfo();
        return defaultStyleGroupName;
    }

    private void loadResources() throws RptServerException {
        if (resourcesLoaded == false) {
            Vector[] result = null;

            try {
                if ((report != null) && (report.length() > 0)) {
                    String RptFullPath = null;

                    // Version -1 resolves the latest report path; any other value resolves that
                    // exact version.
                    if (reportVersion == -1)
                        RptFullPath = env.getRealPath(uid, report);
                    else
                        RptFullPath = env.getRealPath(uid, report, reportVersion);

                    // CSUtil.getStdName may give a standardized name for the path; when it returns
                    // null the resolved path is kept.
                    String realName = CSUtil.getStdName(RptFullPath);

                    if (realName != null)
                        RptFullPath = realName;
                    result = RefResource.getRptFiles(RptFullPath);
                }
            } catch (Exception t) {
                ServiceLogger.logError(t);
                throw new RptServerException(t);
            }

            // RefResource.getRptFiles returns its lists by position: 0 subreports, 1 images, 2
            // fonts.
            imageFiles = (Vector) result[1];
            fontFiles = (Vector) result[2];
            subreports = (Vector) result[0];
            resourcesLoaded = true;
        }
    }

    public Vector getReportImageFiles() throws RptServerException {
        loadResources();
        return imageFiles;
    }

    public Vector getReportFontFiles() throws RptServerException {
        loadResources();
        return fontFiles;
    }

    public Vector getReportSubreports() throws RptServerException {
        loadResources();
        return subreports;
    }

    public String[] getAllDataSource() throws RptServerException {
        loadInfo();
        return allDataSources;
    }

    public String[] getAllDataSource(int resultFormat) throws RptServerException {
        loadInfo();
        return allDataSources;
    }

	public boolean isPortletPreferred() throws RptServerException
	{
        try
        {
        	// Not cached; each call asks JRTUtil again with the full report choice.
        	return JRTUtil.isPortletPreferred(uid, catalog, catalogVersion, report, reportVersion, env);
        }
        catch(Exception ex)
    	{
            ServiceLogger.logError(ex);
			throw new RptServerException(ex);
		}
	}

    public String validateParameter(int status, Properties prop) throws RptServerException {
        try {
            // Same relative-path rewrite as findCache, so validation sees the full report path
            // even if no cache lookup has happened yet.
            if ((report != null) && (report.startsWith("/") == false)) {
                if (catalog != null) {
                    int id = catalog.lastIndexOf("/");
                    report = catalog.substring(0, id + 1) + report;
                }
            }
            // An engine id already in prop wins; otherwise this object's id is used and written
            // back into prop only when it is non-null.
            String engineID = prop.getProperty("jrs.engine_id");
            if (engineID == null) {
                engineID = engineId;
                if (engineID != null)
                    prop.setProperty("jrs.engine_id", engineId);
            }
            if ((catalog != null) && (catalog.length() > 0)) {
                prop.setProperty("jrs.catalog", catalog);
            }

            // prop is modified in place, so the caller's Properties keep these jrs keys
            // afterwards; report and uid must be non-null because Properties rejects null values.
            prop.setProperty("jrs.report", report);
            prop.setProperty("jrs.cat_version", String.valueOf(catalogVersion));
            prop.setProperty("jrs.rpt_version", String.valueOf(reportVersion));
            prop.setProperty("jrs.uid", uid);

            ReportInfoCache.validateParameter(engineID, status, env, prop, null, null);
        } catch (InvalidParameterException e) {
            ServiceLogger.logError(e, 3);
            // An invalid parameter is not an error here: its message is returned, and null means
            // the parameters passed validation.
            return e.getMessage();
        } catch (Exception t) {
            ServiceLogger.logError(t);
            throw new RptServerException(t);
        }

        return null;
	}

	/**
	 * Builds one CRDInfoKey per data set whose query or parameter resource can be classified,
	 * reading the report and, for non-.clx reports, its catalog from disk; the result is cached
	 * for later calls.
	 */
	public Vector getQueryInfos() throws RptServerException
	{
		if (queryInfos != null)
			return queryInfos;

		try 
		{
			if (report != null && report.length() > 0)
			{
				JetUUniverse catalogObj = null;
				ResourceManager resourceManager = (ResourceManager)env;

				ReportVersionRecord reportVersionInfo = resourceManager.getReportVersion(uid, report, reportVersion);
				// The report's file modification time goes into the CatalogKeyImp along with its
				// path and version.
				long fileTime = new File(reportVersionInfo.getRealPath()).lastModified();
				CatalogKeyImp reportKey = new CatalogKeyImp(report, fileTime, reportVersion);

				boolean isClxReport = true;
				// Only reports whose real path does not end in .clx load a separate catalog, keyed
				// the same way by the catalog file's modification time.
				if (!reportVersionInfo.getRealPath().toLowerCase().endsWith(".clx")) {
					isClxReport = false;
					CatalogVersionRecord catelogVersionInfo = resourceManager.getCatalogVersion(uid, catalog, catalogVersion);
					fileTime = new File(catelogVersionInfo.getRealPath()).lastModified();
					catalogObj = JRTUtil.getCatalog(new CatalogKeyImp(catalog, fileTime, catalogVersion), uid);
				}

				JetRptReportSet reportObj = JRTUtil.getReportSet(reportKey, uid, catalogObj);

				if (isClxReport)
					catalogObj = reportObj.getBindUniverse();

				DataSet[] dataSets = reportObj.getAllDataSet();

				queryInfos = new Vector();
				for (int i = 0; i < dataSets.length; i++) 
				{
					String dataSourceName = dataSets[i].getDataSourceName();
					String queryName = dataSets[i].getQueryName();
					// resource type code passed to CRDInfoKey, -1 when unknown
					int resType = -1;
					if (queryName != null) 
					{
						// The instanceof checks run in the order shown and the first match sets
						// the code, so the order decides which code a class that matches several
						// types gets.
						JetUQueriable queryObj = catalogObj.getQueriableByResourceName(dataSourceName, queryName);
						ServiceLogger.logDebug("JetUUniverse.getQueriableByResourceName(dsName:" + dataSourceName + ",queryName:" + queryName + ") return " + queryObj);
						if (queryObj != null) 
						{
							if (queryObj instanceof JetUFileQuery)
								resType = 1;
							else if (queryObj instanceof JetUProcedure)
								resType = 2;
							else if (queryObj instanceof JetUUserDataSource)
								resType = 3;
							else if (queryObj instanceof JetUHierDataSource)
								resType = 4;
							else if (queryObj instanceof JetUQuery)
								resType = 5;
						}
						
						if (resType == -1) 
						{
							JetUResourceEntity resourceObj = catalogObj.getResourceByName(dataSourceName, queryName);
							ServiceLogger.logDebug("JetUUniverse.getResourceByName(dsName:" + dataSourceName + ",queryName:" + queryName + ") return " + resourceObj);
							if (resourceObj != null && resourceObj instanceof JetUParameter) {
								resType = 6;
							}
						}

						if (resType != -1) 
						{
				            // A .clx report uses its own path in the key, other reports use the
				            // catalog path; data sets without a query name or with no known type
				            // are left out.
				            CRDInfoKey infokey = new CRDInfoKey(isClxReport ? report : catalog, dataSourceName, resType, queryName);
				            queryInfos.addElement(infokey);
						}
					}
				}
				reportObj.free();
				// The catalog is freed only when it was loaded here; for .clx reports catalogObj
				// came from reportObj and is not freed separately.
				if (!isClxReport)
					catalogObj.free();
			}
		} 
		catch (Exception ex) 
		{
			ServiceLogger.logError(ex);
			throw new RptServerException(ex);
		}
		return queryInfos;
	}
}
