/*
 * Resolves report and catalog nodes to real file paths through a shared resource manager, deploys
 * reports and catalogs as server nodes, and loads and registers catalogs for reports being opened.
 * The resource manager and object manager are fetched once from the HTTP report server when the
 * class loads, and every method reads them. catalogKeys links each report key to its registered
 * catalog key: getCatalog adds the entry and unRegisterCatalog removes and unregisters it.
 * openReport goes through putOpenRptDependentInfo and getCatalog, which puts the catalog, its key
 * and the data service into the params before the design service opens the report.
 */
package jet.webreport.service;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.api.objectmanager.ResourceWrapper;
import com.mirevo.web.modules.resource.service.util.ReportSetProviderImpl;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.ReportRst;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.http.JRHttpRptServer;
import jet.server.service.ManagedService;
import jet.universe.JetUUniverse;
import jet.web.dhtml.DHTMLConstant;
import jet.web.dhtml.ParamDescTool;
import jet.webreport.util.FileUtil;
import jet.webreport.util.Tools;

public final class ResourceKit {
	public static final String DHTML_FOLDER = "dhtml";
	public static final String LCLINKRPT = "LCLINKRPT";

	private static ExResourceManager resourceManager = null;
	private static ObjectManager objectManager = null;
	/**
	 * Keyed by report key; getCatalog stores the key returned by the data service's registration
	 * here, and getCatalogKey returns a stored entry instead of building a new one.
	 */
	private static Hashtable catalogKeys = null;
	private static String tempPath = null;
	static {
		// If the server is not a JRHttpRptServer, objectManager stays null; if the lookup throws,
		// the exception is printed and resourceManager may stay null. catalogKeys is created after
		// the try, so it exists even then.
		HttpRptServer httpRptServer = (HttpRptServer) HttpUtil
				.getHttpRptServer();
		try {
			resourceManager = (ExResourceManager) httpRptServer
					.getResourceManager();
			if (httpRptServer instanceof JRHttpRptServer) {
				objectManager = ((JRHttpRptServer) httpRptServer)
						.getObjectManager();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		catalogKeys = new Hashtable();
	}

	public static void setResourceManager(ExResourceManager resourceManager) {
		ResourceKit.resourceManager = resourceManager;
	}

	/**
	 * A null path gives null without asking the manager; any other failure comes from the manager
	 * as NoPrivilegeException or UnknownResource.
	 */
	public static String getReportRealPath(String username, String nodePath,
			int versionNum) throws NoPrivilegeException, UnknownResource {
		if (nodePath == null)
			return null;
		// Version 0 is mapped to -1, so callers passing 0 or -1 get the same record.
		if (versionNum == 0)
			versionNum = -1;
		CatalogVersionRecord cat = resourceManager.getReportVersion(username,
				nodePath, versionNum);
		return cat.getRealPath();
	}

	/**
	 * Same resolution as getReportRealPath, but against catalog version records.
	 */
	public static String getCatalogRealPath(String username, String nodePath,
			int versionNum) throws NoPrivilegeException, UnknownResource {
		if (nodePath == null)
			return null;

		if (versionNum == 0)
			versionNum = -1;

		CatalogVersionRecord cat = resourceManager.getCatalogVersion(username,
				nodePath, versionNum);
		return cat.getRealPath();
	}

	public static String getCatalogPath(String username, String nodePath)
			throws RptServerException {
		if (nodePath == null)
			return null;
		PathInfo pathInfo = resourceManager.getPathInfo(username, nodePath);
		return pathInfo.getPath();
	}

	/**
	 * Double-checked lazy build: the first check skips the lock once the path is set, and the
	 * second stops a thread that waited on the lock from rebuilding it. The temp dir is appended
	 * as given, so a temp dir "T/" yields "T/dhtml/".
	 */
	public static String getTempPath() {
		if (tempPath != null)
			return tempPath;
		synchronized (ResourceKit.class) {
			if (tempPath != null)
				return tempPath;
			StringBuffer path = new StringBuffer();
			path.append(resourceManager.getTempDir());
			path.append(DHTML_FOLDER);
			path.append(File.separator);
			tempPath = path.toString();
		}
		return tempPath;
	}

	public static String getResultTempPath(String username, String reportName,
			String dsIdentity, String strUUID) {
		StringBuffer path = new StringBuffer();
		String sep = File.separator;
		// Each part is followed by a separator, so report "r", identity "d" and id "u" give the
		// temp path plus "r/d/u/".
		path.append(getTempPath()).append(reportName).append(sep)
				.append(dsIdentity).append(sep).append(strUUID).append(sep);
		return path.toString();
	}

	/**
	 * Throws UnknownResource when the node is not a report, or when it has no linked catalog and
	 * its parent folder holds no catalog.
	 */
	public static String getCatalogByReport(String username, String nodePath)
			throws Exception {
		PathInfo pathInfo = resourceManager.getPathInfo(username, nodePath);
		if (!pathInfo.isReport()) {
			throw new UnknownResource(nodePath);
		}
		if (pathInfo.isEnableLinkedCatalog()) {
			String catName = null;
			// A linked catalog comes either from the report's own setting or, when it inherits,
			// from the manager's inherited lookup; that value is returned as is.
			if (!pathInfo.isUseInherited()) {
				catName = pathInfo.getLinkedCatalog();
			} else {
				catName = resourceManager.getInheritedLinkedCatalog(username,
						nodePath);
			}
			return catName;
		} else {
			Vector cats = resourceManager.getCatalogsInPath(username,
					pathInfo.getParentPath());
			if (cats != null && cats.size() > 0) {
				// When several catalogs share the parent folder, the first one the manager lists
				// is used.
				return ((PathInfo) cats.elementAt(0)).getPath();
			}
		}
		throw new UnknownResource(nodePath);
	}

	/**
	 * Records where deployReport writes a report file. sameCatalog is only set for an existing
	 * report and stays false for a new one.
	 */
	static class SaveInfo {
		boolean newReport;
		boolean overwrite;
		boolean sameCatalog;
		String fileName;// 报表文件名(.rpx)
		String dirPath;// 报表所属目录，发布生成的新文件生成在此目录下
		String targetPath;// 报表文件实际路径
		String targetDir;// 报表所属目录
	}

	private static SaveInfo buildSaveInfo(boolean newReport, boolean overwrite,
			String originalCatalog, String user, String rptPath,
			String dirPath, String fileName, int version)
			throws NoPrivilegeException, UnknownResource {
		SaveInfo saveInfo = new SaveInfo();
		saveInfo.newReport = newReport;
		saveInfo.overwrite = overwrite;
		saveInfo.fileName = fileName;
		// A new report without overwrite goes into the user's archive folder. A new report with
		// overwrite resolves the real path of dirPath plus fileName and leaves dirPath null.
		if (saveInfo.newReport) {
			if (!overwrite) { // 在档案（Archive）目录下
				saveInfo.dirPath = resourceManager.getArchivePath(user)
						+ File.separator;
				saveInfo.targetPath = saveInfo.dirPath + fileName;
			} else { // 编辑的是同一张报表
				saveInfo.targetPath = getReportRealPath(user, dirPath
						+ fileName, version);
			}

		} else {
			// For an existing report, the target is the real path of the given version of rptPath.
			// sameCatalog is true when rptPath equals the original catalog or its folder equals
			// dirPath.
			saveInfo.dirPath = FileUtil.getFilePath(rptPath);
			saveInfo.targetPath = getReportRealPath(user, rptPath, version);

			saveInfo.sameCatalog = rptPath.equals(originalCatalog)
					|| saveInfo.dirPath.equals(dirPath);
		}
		saveInfo.targetDir = FileUtil.getFilePath(saveInfo.targetPath);
		return saveInfo;
	}

	/**
	 * 发布报表，发布目录，并关联目录。
	 */
	public static void deployReport(String user, String path,
			String description, String originalCatalog, int version,
			String catalogName, int catVersion, boolean linked, Map params)
			throws Exception {
		// Reads the design service, report set id and three "true"/"false" flags from params; a
		// missing flag counts as false.
		DesignService designService = (DesignService) params
				.get("DesignService");
		String rptSetId = (String) params.get("rptset_id");
		boolean saveFilter = "true".equals((String) params
				.get("check_savefilter"));
		boolean saveSort = "true".equals((String) params
				.get("check_savesort"));
		boolean overwrite = "true".equals((String) params
				.get("check_overwrite"));
		final String fromAdhoc = "false";
		final String fileName = FileUtil.getFileName(path);
		final String dirPath = FileUtil.getFilePath(path);
		final PathInfo dirPathInfo = resourceManager.getPathInfo(user, dirPath);
		final boolean dynamic = dirPathInfo.isDynamic();
		SaveInfo saveInfo = null;
		// A report counts as new exactly when no original catalog is given.
		saveInfo = buildSaveInfo(originalCatalog == null, overwrite,
				originalCatalog, user, path, dirPath, fileName, version);
		final boolean sameCatalog = saveInfo.sameCatalog;
		// 保存报表文件
		String tempPath = null;
		// A dynamic folder gets the file written directly into its real directory, and overwrite
		// writes straight over the target. Otherwise a unique id is prefixed in the target's
		// directory, so target dir "D/", id U and "r.rpx" give "D/Ur.rpx", which is deleted once
		// deployed.
		if (dynamic) {
			tempPath = dirPathInfo.getRealPath() + File.separator
					+ saveInfo.fileName;
		} else {
			if (overwrite) {
				tempPath = saveInfo.targetPath;
			} else {
				tempPath = saveInfo.targetDir + Tools.getUniqueID()
						+ saveInfo.fileName;
			}
		}
		// The report set must be saved before the properties are built, because
		// jrs.deploy_from_file points at this file.
		designService.saveAs(rptSetId, saveFilter, saveSort, tempPath);
		// 发布报表
		Properties properties = new Properties();
		// Node type 0 marks a report; deployCatalog uses 2 for a catalog node.
		properties.setProperty("jrs.node_type", String.valueOf(0));
		properties.setProperty("jrs.node_name", fileName);
		properties.setProperty("jrs.deploy_from_file", tempPath);
		properties.setProperty("jrs.node_desc", description);
		properties.setProperty("jrs.report_from_adhoc", fromAdhoc);
		// Defaults for an unlinked report; only the linked, non-dynamic branch below switches them
		// to a linked catalog that is not inherited.
		String enabaleCatLinked = "false";
		String useInherited = "true";
		if (catalogName != null && catalogName.trim().length() > 0) {
			properties.setProperty("jrs.catalog", catalogName);
			// Same 0 to -1 mapping as the path lookups, used both for the property and for the
			// copy below.
			int version1 = catVersion == 0 ? -1 : catVersion;
			properties.setProperty("jrs.cat_version",
					String.valueOf(version1));
			// If the catalog is not linked, or the folder is dynamic, a copy of the catalog is
			// placed beside the report, unless it is already in the same catalog folder or the
			// catalog itself stands in the report's folder. A dynamic folder gets a plain file
			// copy; otherwise the copy is deployed as a catalog node.
			if (!linked || dynamic) {
				// A target path ending in ".clx" also skips the copy.
				if (!sameCatalog && !path.endsWith(".clx")
						&& !dirPath.equals(FileUtil.getFilePath(catalogName))) {
					String catName = FileUtil.getFileName(catalogName);
					if (dynamic) {
						String source = getCatalogRealPath(user, catalogName,
								version1);
						String target = dirPathInfo.getRealPath()
								+ File.separator + catName;
						FileUtil.copyFile(source, target);
					} else {
						// The copy is deployed as a new catalog node with an empty description,
						// named after the catalog's file name in the report's folder.
						deployCatalog(user, dirPath + catName, "", catalogName,
								version1, params);
					}
				}
			} else {
				enabaleCatLinked = "true";
				useInherited = "false";
				properties.setProperty("jrs.linked.catalog", catalogName);
			}
		}
		properties.setProperty("jrs.enable.linked.catalog", enabaleCatLinked);
		properties.setProperty("jrs.is.use.inherited", useInherited);
		// Only this case registers a new node: the resource is added under dirPath, then the node
		// status and NLS flag are set on the report path, and the temporary file is removed. In
		// dynamic and overwrite cases the saved file is already at its final place.
		if (!dynamic && !overwrite) {
			resourceManager.addResource(user, dirPath, properties, null);
			properties.put("jrs.node_status", String.valueOf(1));
			properties.setProperty("jrs.enable_nls", String.valueOf(true));
			resourceManager.setNodeProperties(user, path, properties, null);
			// The result of delete is not checked, so a file that cannot be removed stays behind
			// silently.
			new File(tempPath).delete();
		}
	}

	/**
	 * 发布目录
	 */
	public static void deployCatalog(String user, String path,
			String description, String catalog, int catalogVersion, Map params)
			throws Exception {
		// Deploys the catalog file of the given version (0 treated as -1) as a node of type 2
		// under the parent folder of path.
		Properties properties = new Properties();
		String dirPath = FileUtil.getFilePath(path);
		properties.setProperty("jrs.node_type", String.valueOf(2));
		properties.setProperty("jrs.node_name", FileUtil.getFileName(path));
		properties.setProperty("jrs.deploy_from_file",
				getCatalogRealPath(user, catalog, catalogVersion));
		properties.setProperty("jrs.node_desc", description);
		resourceManager.addResource(user, dirPath, properties, null);
	}

	/**
	 * When reportKey has no stored entry, a new key is built from path, version and modification
	 * time: the local file's time, or the time of the version record's real file. The time stays 0
	 * when the file is missing or the lookup fails.
	 */
	public static CatalogKeyImpl getCatalogKey(String path, int lastVersion,
			boolean isLocalCatalog, String user, String reportKey) {
		CatalogKeyImpl cacheKey = (CatalogKeyImpl) catalogKeys.get(reportKey);
		if (cacheKey == null) {
			long lastModified = 0;
			if (isLocalCatalog) {
				File file = new File(path);
				if (file.exists())
					lastModified = file.lastModified();
			} else {
				CatalogVersionRecord cvr;
				try {
					cvr = resourceManager.getCatalogVersion(user, path,
							lastVersion);
					lastModified = new File(cvr.getRealPath()).lastModified();
				} catch (NoPrivilegeException e) {
					e.printStackTrace();
				} catch (UnknownResource e) {
					e.printStackTrace();
				}
			}
			cacheKey = new CatalogKeyImpl(path, lastVersion, lastModified);
		}
		return cacheKey;
	}

	public static CatalogWrapper getCatalog(String path, int lastVersion,
			boolean isLocalCatalog, String user, String reportKey) {
		CatalogKeyImpl cacheKey = getCatalogKey(path, lastVersion,
				isLocalCatalog, user, reportKey);
		// The entry carries the key, a CatalogLoader and the user and type, and the object manager
		// is asked for a matching object. If that call throws, the exception is printed and the
		// unfilled entry is used.
		ResourceWrapper entry = new ResourceObject(cacheKey, path, lastVersion,
				isLocalCatalog);
		((ResourceObject) entry).setLoader(new CatalogLoader());
		entry.putDependentInfo("dep.user", user);
		entry.putDependentInfo("dep.type", "catalog");
		try {
			entry = objectManager.get(entry);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JetUUniverse cat = (JetUUniverse) entry.getObject();
		// The catalog is registered with the data service every call, and the key stored under
		// reportKey replaces any earlier one without unregistering it.
		CatalogKey catKey = getDataService().registCatalog(cacheKey, cat);
		catalogKeys.put(reportKey, catKey);
		return new CatalogWrapper(cacheKey.getID(), cat, catKey);
	}

	/**
	 * A local catalog always gets -1; a remote one gets the manager's latest number, or -1 if the
	 * path is unknown.
	 */
	public static int getLastVersion(String path, boolean isLocalCatalog,
			String user) {
		if (isLocalCatalog) {
			return -1;
		}
		int lastVersion = -1;
		try {
			lastVersion = resourceManager.getLatestVersionNumber(user, path);
		} catch (UnknownResource e) {
			e.printStackTrace();
		}
		return lastVersion;
	}

	public static void putOpenRptDependentInfo(String path, int lastVersion,
			String user, boolean isLocalCatalog, String reportKey,
			Hashtable resultPool) {
		JDataService dataService = getDataService();
		CatalogWrapper catalogWrapper = getCatalog(path, lastVersion,
				isLocalCatalog, user, reportKey);
		// openReport later reads "catalog" from this same table to build the report set provider.
		resultPool.put("catalog", catalogWrapper.catalog);
		resultPool.put("catalog_key", catalogWrapper.regID);
		resultPool.put("data_service", dataService);
	}

	/**
	 * Returns the first JDataService whose summary is null, or null when none qualifies.
	 */
	public static JDataService getDataService() {
		List dataServiceList = ((JRRptServer) HttpUtil.getHttpRptServer())
				.getServiceManager().listServices(
						"jet.dataservice.api.JDataService");
		int count = dataServiceList.size();
		for (int i = 0; i < count; ++i) {
			ManagedService service = (ManagedService) dataServiceList.get(i);
			if (service.getSummary() == null) {
				return (JDataService) service;
			}
		}
		return null;
	}

	public static void unRegisterCatalog(String reportKey) {
		// The mapping is removed before unregistering, so a DSException is printed but the key is
		// already gone from the table.
		CatalogKey catalogKey = (CatalogKey) catalogKeys.remove(reportKey);
		try {
			if (catalogKey != null) {
				getDataService().unregistCatalog(catalogKey);
			}
		} catch (DSException e) {
			e.printStackTrace();
		}
	}

	public static ReportRst openReport(DesignService reportService,
			Hashtable params, String reportKey, String user, String rptSetID) {
		String originalCatalog = (String) params
				.get(DHTMLConstant.CATALOG_PATH);
		if (originalCatalog != null) {
			// A catalog path containing ":" is rejected with a RuntimeException before any lookup.
			if (originalCatalog.indexOf(":") != -1) {
				throw new RuntimeException("Open report error, "
						+ "incorrect catalog path [ " + originalCatalog + "].");
			}
			// LocalCatalog or Catalog
			String catalogVer = (String) params
					.get(DHTMLConstant.CATALOG_VER_NUM);
			int lastVersion = -1;
			try {
				// A missing or non-numeric version makes parseInt throw and leaves -1. Then "3"
				// uses version 3, while "x" or none asks the manager for the latest number.
				lastVersion = Integer.parseInt(catalogVer);
			} catch (NumberFormatException ex) {
			}
			if (lastVersion == -1) {
				lastVersion = getLastVersion(originalCatalog, false, user);
			}
			// The catalog path entry is dropped from params before the catalog entries are added
			// to the same table.
			params.remove(DHTMLConstant.CATALOG_PATH);
			putOpenRptDependentInfo(originalCatalog, lastVersion, user, false,
					reportKey, params);
		} else {
			String catalogPath = (String) params.get("jrs.catalog");
			if (catalogPath != null) {
				// may be use inherited catalog
				putOpenRptDependentInfo(catalogPath, getLastVersion(
						catalogPath, false, user), user, false, reportKey,
						params);
			}
		}
		// With neither a catalog path nor "jrs.catalog" in params, "catalog" may be absent, and
		// the provider then gets a null catalog.
		JetUUniverse rptCat = (JetUUniverse) params.get("catalog");
		String lcLinkedRpt = (String) params
				.get(ResourceKit.LCLINKRPT);
		ReportSetProviderImpl rsProvider = null;
		// Without an LCLINKRPT entry the provider is built from the report set id; with one, from
		// the linked report value instead.
		if (lcLinkedRpt == null) {
			rsProvider = new ReportSetProviderImpl(rptSetID, user, rptCat);
		} else {
			rsProvider = new ReportSetProviderImpl(rptCat, lcLinkedRpt, user);
		}
		params.put("rpt_set_provider", rsProvider);
		params.put("connection_info_provider", HttpUtil.getHttpRptServer().getAdminService().getConnectionInfoProviderService());
		// The providers and catalog entries must be in params before parameters are extracted and
		// the report is opened from the same table.
		ParamDescTool.extractParams(params);
		return reportService.openReport(params);
	}
}
