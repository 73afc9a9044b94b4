/*
 * Imports report, catalog and library-component files from a directory tree into the server's
 * resource tree, and builds ResourceInfo objects from string-keyed parameter maps. importResources
 * sorts each directory's entries with classifyFiles, recurses into subdirectories, then adds
 * catalogs and either reports or LC files through addFileNode. addFileNode picks
 * createInfoFromFile or createConvertedInfo, which copy the file into the user's archive path
 * through copyReport, copyReportWithRefs, copyCatalog or copyLc. Those methods follow referenced
 * files recursively, sharing a copied-names list and checking each name with isInside. Old-schema
 * reports go through the Converter, and convertReport caches its output paths in the static
 * convertedFiles, guarded by synchronizing on that object. Fonts, styles and geo files are copied
 * into server storage roots by copyToStorage.
 */
package jet.server.jrc.resource;

import com.mirevo.report.convert.Converter;
import com.mirevo.report.convert.ConverterFactory;
import com.mirevo.web.modules.dashboard.service.util.DashboardProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.lc.LCObject;
import jet.report.JReportUtil;
import jet.server.ServerEnv;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.version.ResultDetailedInfo;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.Version;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.util.RefResource;
import jet.server.util.ServerUtil;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.util.FontSets;
import jet.util.WildcardMatcher;

public class ResourceToolkit {

	/**
	 * Resolved lazily by getHistDir and then kept; setHistDir replaces it, and getHistDir adds the
	 * trailing separator on its next call.
	 */
	private static String histDir = null;
	// converted report paths, keyed by "file[catalog]"
	private static final Properties convertedFiles = new Properties();
	/**
	 * Incremented on every convertReport call and appended to the per-run temp directory name, so
	 * repeated conversions of the same history folder land in different directories.
	 */
	private static long convertCounter = 0;

	// indexes into the lists built by classifyFiles
	private static int listCount = 4;
	/**
	 * classifyFiles fills the array and importResources reads it in this order: directories first,
	 * then catalogs, then reports or LC files. Every index must stay below listCount.
	 */
	private static int dirIndex = 0;
	private static int catalogIndex = 1;
	private static int reportIndex = 2;
	private static int lcIndex = 3;

	/**
	 * Imports without schema conversion and without skipping subfolders, using a fresh empty cache
	 * map. Lookups in that map therefore return null, and includeReference falls back to false.
	 */
	public static void importResources(File parentDir, Folder parentFolder,
			boolean includeSubFolders, boolean overwrite,
			ResourceTreeManagerImpl resourceManager, String currUser) {
		importResources(parentDir, parentFolder, includeSubFolders, overwrite,
				false, resourceManager, currUser);
	}

	/**
	 * Delegates with an empty Hashtable, so no permission values, node status or style directory
	 * are applied to the imported nodes.
	 */
	public static void importResources(File parentDir, Folder parentFolder,
			boolean includeSubFolders, boolean overwrite, boolean converted,
			ResourceTreeManagerImpl resourceManager, String currUser) {
		importResources(parentDir, parentFolder, includeSubFolders, overwrite,
				false, resourceManager, currUser, false,
				new Hashtable());
	}

	/**
	 * Delegates with needConvert false and no excluded name.
	 */
	public static void importResources(File parentDir, Folder parentFolder,
			boolean includeSubFolders, boolean overwrite, boolean converted,
			ResourceTreeManagerImpl resourceManager, String currUser,
			boolean skipSubFolders, Hashtable cacheMap) {
		importResources(parentDir, parentFolder, includeSubFolders, overwrite,
				converted, false, resourceManager, currUser, skipSubFolders,
				null, cacheMap);
	}

	/**
	 * Same defaults as the plain overload, but needConvert is true, so reports in an older schema
	 * are converted while they are copied.
	 */
	public static void importResourcesWithConvert(File parentDir,
			Folder parentFolder, boolean includeSubFolders, boolean overwrite,
			ResourceTreeManagerImpl resourceManager, String currUser) {
		importResourcesWithConvert(parentDir, parentFolder, includeSubFolders,
				overwrite, false, resourceManager, currUser, false,
				new Hashtable());
	}

	/**
	 * Delegates with needConvert true and no excluded name.
	 */
	public static void importResourcesWithConvert(File parentDir,
			Folder parentFolder, boolean includeSubFolders, boolean overwrite,
			boolean converted, ResourceTreeManagerImpl resourceManager,
			String currUser, boolean skipSubFolders, Hashtable cacheMap) {
		importResources(parentDir, parentFolder, includeSubFolders, overwrite,
				converted, true, resourceManager, currUser, skipSubFolders,
				null, cacheMap);
	}

	/**
	 * Returns null, or "LR:" followed by comma-separated names of live reports that were skipped
	 * because the server is not live. Entries are handled per directory: subfolders first, then
	 * catalogs, then reports or LC files. Each file's exception is logged and the loop moves on,
	 * so one bad file does not stop the import. cacheMap must not be null, because it is read
	 * before any null check.
	 */
	public static String importResources(File parentDir, Folder parentFolder,
			boolean includeSubFolders, boolean overwrite, boolean converted,
			boolean needConvert, ResourceTreeManagerImpl resourceManager,
			String currUser, boolean skipSubFolders, String excludedName,
			Hashtable cacheMap) {
		String reportFiles = null;

		// When jrs.folder_with_contents parses as true, permission values from cacheMap are not
		// copied onto new folders or resources.
		boolean includeReference = CSUtil.getBoolean(
				(String) cacheMap.get("jrs.folder_with_contents"), false);

		// Creates temp/convertFiles under the report home before any conversion writes into it.
		// The separator check keeps the path from doubling up: home "/opt/rpt" and home
		// "/opt/rpt/" both give "/opt/rpt/temp/convertFiles".
		if (needConvert) {

			String reportHome = ServerEnv.getReportHome();
			String storedDir;
			if (!reportHome.endsWith(File.separator)) {
				storedDir = reportHome + File.separator + "temp"
						+ File.separator + "convertFiles";
			} else {
				storedDir = reportHome + "temp" + File.separator
						+ "convertFiles";
			}

			File convFile = new File(storedDir);
			if (!convFile.exists()) {
				convFile.mkdirs();
			}
		}

		// If parentDir does not exist or is not a directory, nothing is imported and null is
		// returned.
		if (parentDir.exists() && parentDir.isDirectory()) {
			ArrayList[] fileList = classifyFiles(parentDir);
			Folder subFolder = null;

			if (cacheMap != null) {
				// Style files from the deploy-local style directory reach storage before any
				// report that uses them is added. saveStyleFiles returns at once when that key is
				// absent.
				saveStyleFiles((String) cacheMap.get("jrs.deploy_local_style_dir"));
			}

			// skipSubFolders true skips the directories entirely. includeSubFolders false still
			// creates the folder nodes but leaves them empty.
			if (!skipSubFolders) {
				for (Iterator iter = fileList[dirIndex].iterator(); iter
						.hasNext();) {
					File file = (File) iter.next();
					if (excludedName != null
							&& file.getName().equalsIgnoreCase(excludedName)) {
						continue;
					}
					try {
						Hashtable nodeProperties = new Hashtable();
						nodeProperties.put("jrs.node_name", file.getName());

						if (!includeReference) {
							if (cacheMap.get("jrs.permission_values") != null) {
								nodeProperties.put("jrs.permission_values",
										cacheMap.get("jrs.permission_values"));
							}
						}
						subFolder = null;
						try {
							// A folder with the same name is reused when it already exists as a
							// node of type 1. If a non-folder node has that name, subFolder stays
							// null and the directory is skipped.
							subFolder = resourceManager.addSubFolder(
									parentFolder, nodeProperties, currUser);
						} catch (NodeExistsException subExx) {
							Node subNode = parentFolder.getChild(file
									.getName());
							if (subNode != null
									&& subNode.getNodeType() == 1) {
								subFolder = (Folder) subNode;
							}
						}

						if (subFolder != null && includeSubFolders) {
							// The recursive call passes skipSubFolders false, so a skip only
							// affects the top level.
							String subReportFiles = importResources(file,
									subFolder, includeSubFolders, overwrite,
									converted, needConvert, resourceManager,
									currUser, false, excludedName, cacheMap);

							// Merges a subfolder's list, dropping its "LR:" prefix: "LR:x.cls"
							// plus "LR:a.cls,b.cls" gives "LR:x.cls,a.cls,b.cls", because
							// indexOf("LR")+3 starts after the colon.
							if (subReportFiles != null
									&& subReportFiles.indexOf("LR") != -1) {
								if (reportFiles == null) {
									reportFiles = subReportFiles;
								} else {
									reportFiles += ","
											+ subReportFiles.substring(subReportFiles
													.indexOf("LR") + 3);
								}
							}
						}
					} catch (Exception ex) {
						ServiceLogger.logError(ex, 3);
					}
				}
			}

			// Holds the absolute path of the catalog version added here. In a component-library
			// folder, LC files are linked to it.
			String parentPath = null;

			// Walks catalogs from last to first in listing order. Each success overwrites
			// parentPath, so the catalog that is listed first and added without error wins.
			for (int j = fileList[catalogIndex].size() - 1; j >= 0; j--) {
				if (excludedName == null
						|| !((File) fileList[catalogIndex].get(j)).getName()
								.equalsIgnoreCase(excludedName)) {
					try {
						Object[] added = addFileNode(
								(File) fileList[catalogIndex].get(j),
								parentFolder, catalogIndex, overwrite,
								includeReference, needConvert, cacheMap,
								resourceManager, currUser, null, reportFiles);

						Version version = (Version) added[1];
						parentPath = version.getParent().getAbsolutePath();
					} catch (Exception ex) {
						ServiceLogger.logError(ex, 3);
					}
				}
			}

			// Folders under /COMPONENT_LIB take only LC files, and all other folders take only
			// reports. LC files found elsewhere are not imported.
			if (!parentFolder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
				for (Iterator iter = fileList[reportIndex].iterator(); iter
						.hasNext();) {
					File file = (File) iter.next();
					if (excludedName == null
							|| !file.getName().equalsIgnoreCase(excludedName)) {
						try {
							Object[] added = addFileNode(file,
									parentFolder, reportIndex, overwrite,
									includeReference, needConvert, cacheMap,
									resourceManager, currUser, null,
									reportFiles);
							// Slot 0 carries the possibly extended live-report list back. It must
							// be reassigned because addFileNode cannot change the caller's String.
							reportFiles = (String) added[0];
						} catch (Exception ex) {
							ServiceLogger.logError(ex, 3);
						}
					}
				}
			} else {
				// If no catalog was added in this pass, falls back to the first existing resource
				// of type 1 in the folder. A privilege failure is logged and leaves parentPath
				// null.
				if (parentPath == null) {
					// link the components to the first catalog in the folder
					try {
						Collection templateFiles = resourceManager
								.getResources(parentFolder, currUser);

						for (Iterator fileIter = templateFiles.iterator(); fileIter
								.hasNext();) {
							Resource subResource = (Resource) fileIter.next();
							if (subResource.getResourceType() == 1) {
								parentPath = subResource.getAbsolutePath();
								break;
							}
						}
					} catch (NoPrivilegeException privEx) {
						ServiceLogger.logError(privEx, 3);
					}
				}

				// With parentPath still null, LC files are added without the linked-catalog
				// properties.
				for (Iterator iter = fileList[lcIndex].iterator(); iter
						.hasNext();) {
					File file = (File) iter.next();
					if (excludedName == null
							|| !file.getName().equalsIgnoreCase(excludedName)) {
						try {
							addFileNode(file,
									parentFolder, lcIndex, overwrite,
									includeReference, needConvert, cacheMap,
									resourceManager, currUser, parentPath,
									reportFiles);
						} catch (Exception ex) {
							ServiceLogger.logError(ex, 3);
						}
					}
				}
			}
		}
		return reportFiles;
	}

	/**
	 * Returns {reportFiles, version}. On a non-live server, a live report is not added; its name
	 * is appended instead, for example "a.cls" gives "LR:a.cls" and then "b.cls" gives
	 * "LR:a.cls,b.cls". Otherwise the node is added when overwriting is on or the name is free. If
	 * neither holds, nothing happens and version is null. The node type written is 2 for catalogs,
	 * 4 for LC files and 0 for reports.
	 */
	private static Object[] addFileNode(File file, Folder parentFolder,
			int listIndex, boolean isOverwrite, boolean hasReferences,
			boolean needConvert, Hashtable cacheMap,
			ResourceTreeManagerImpl resourceManager, String currUser,
			String parentPath, String reportFiles) throws IOException,
			NoPrivilegeException, NodeExistsException,
			JetRptReportIOException {
		Version version = null;
		if (listIndex == reportIndex && !ReportEnv.isLive()
				&& RefResource.isLiveReport(file.getPath())) {
			if (reportFiles == null) {
				reportFiles = "LR:" + file.getName();
			} else {
				reportFiles += "," + file.getName();
			}

			ServiceLogger.logError(2620030, new Object[] { file.getPath(),
					parentFolder.getName() }, 5);
		} else if (isOverwrite || !parentFolder.hasChild(file.getName())) {
			Hashtable nodeProperties = new Hashtable();
			nodeProperties.put("jrs.node_name", file.getName());

			if (listIndex == catalogIndex) {
				nodeProperties
						.put("jrs.node_type", String.valueOf(2));
			} else if (listIndex == lcIndex) {
				nodeProperties.put("jrs.node_type", String.valueOf(4));
				if (parentPath != null) {
					nodeProperties.put("jrs.enable.linked.catalog",
							String.valueOf(true));
					nodeProperties.put("jrs.linked.catalog", parentPath);
				}
			} else {
				nodeProperties.put("jrs.node_type", String.valueOf(0));

				// A report's status comes from cacheMap when present, otherwise "1".
				if (cacheMap != null && cacheMap.get("jrs.node_status") != null) {
					nodeProperties.put("jrs.node_status",
							cacheMap.get("jrs.node_status"));
				} else {
					nodeProperties.put("jrs.node_status", String.valueOf(1));
				}
			}

			// Unlike the node status check above, this line reads cacheMap without a null check,
			// so callers must pass a map.
			if (!hasReferences) {
				if (cacheMap.get("jrs.permission_values") != null) {
					nodeProperties.put("jrs.permission_values",
							cacheMap.get("jrs.permission_values"));
				}
			}

			// Only reports are schema-checked. Catalogs, LC files and reports imported with
			// needConvert false are copied as they are.
			if (listIndex == reportIndex && needConvert) {
				String reportFilePath = file.getCanonicalPath();
				Converter reportConverter = ConverterFactory.getConverter();

				if (reportConverter.isPreviousReportSchema(reportFilePath)) {
					// The catalog used for conversion is the first catalog file beside the report;
					// failing that, the first catalog resource in the target folder. It may still
					// be null.
					String catalogPath = findCatalogIn(reportFilePath);
					if (catalogPath == null) {
						catalogPath = findFirstCatalogPath(parentFolder);
					}

					version = resourceManager.addResource(parentFolder,
							nodeProperties, createConvertedInfo(reportFilePath,
									catalogPath, currUser, resourceManager,
									cacheMap),
							currUser);
				} else {
					version = resourceManager.addResource(parentFolder,
							nodeProperties, createInfoFromFile(reportFilePath,
									currUser, resourceManager, cacheMap),
							currUser);
				}

				// The converter is destroyed after each report, and the next call to getConverter
				// obtains a new one.
				ConverterFactory.destroy();
			} else {
				version = resourceManager.addResource(parentFolder,
						nodeProperties, createInfoFromFile(
								file.getCanonicalPath(), currUser,
								resourceManager, cacheMap), currUser);
			}
		}

		return new Object[] { reportFiles, version };
	}

	/**
	 * Puts each directory entry into the first matching list: directories, catalogs, ordinary
	 * reports, then LC files. Files matching none of these are dropped.
	 */
	private static ArrayList[] classifyFiles(File parentDir) {
		ArrayList[] fileList = new ArrayList[listCount];
		for (int j = 0; j < listCount; j++) {
			fileList[j] = new ArrayList();
		}

		File[] files = parentDir.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				fileList[dirIndex].add(file);
			} else {
				if (CSUtil.isCatalogFile(file.getName())) {
					fileList[catalogIndex].add(file);
				} else if (CSUtil.isOrdinaryReportFile(file.getName())) {
					fileList[reportIndex].add(file);
				} else {
					if (CSUtil.isLCFile(file.getName())) {
						fileList[lcIndex].add(file);
					}
				}
			}
		}

		return fileList;
	}

	/**
	 * Scans the folder's children in order and returns the real file-system path, not the tree
	 * path, of the first resource whose entity has type 1. Returns null if there is none.
	 */
	private static String findFirstCatalogPath(Folder parentFolder) {
		Vector folderChildren = parentFolder.getChildren();
		for (int j = 0; j < folderChildren.size(); j++) {
			Node child = (Node) folderChildren.elementAt(j);
			if (child.getNodeType() == 2) {
				ResourceInfo resourceInfo = ((Resource) child).getEntity();
				if (resourceInfo.getResourceType() == 1) {
					return resourceInfo.getRealPath();
				}
			}
		}
		return null;
	}

	/**
	 * Returns the canonical path of the first sibling file whose name passes isCatalogFile, in
	 * listFiles order. A sibling whose canonical path fails is skipped. Returns null when the
	 * report file or its parent is missing.
	 */
	private static String findCatalogIn(String reportFilePath) {
		File reportFile = new File(reportFilePath);
		if (reportFile.exists()) {
			String parent = reportFile.getParent();
			if (parent != null) {
				File folder = new File(parent);
				if (folder.isDirectory()) {
					File[] files = folder.listFiles();
					for (int j = 0; j < files.length; j++) {
						String canonicalPath = null;
						try {
							canonicalPath = files[j].getCanonicalPath();
						} catch (IOException ex) {
							continue;
						}
						if (CSUtil.isCatalogFile(canonicalPath)) {
							return canonicalPath;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Builds the info for jrs.node_type 0 (report), 2 (catalog), 1 (result) or 4 (LC file). Any
	 * other value, or a missing one, returns null. Null is also returned for an invalid node name
	 * or a missing source file. cacheMap is dereferenced before the null check further down, so it
	 * must not be null.
	 */
	public static ResourceInfo createResourceInfo(Hashtable cacheMap,
			String userName, Folder parentFolder, boolean needRptConvert,
			ResourceTreeManagerImpl resourceManager) throws UnknownResource {
		// A missing or unparsable type gives -1, which returns null. Other values are narrowed to
		// byte before the switch.
		byte nodeType = (byte) CSUtil.parseInt(
				(String) cacheMap.get("jrs.node_type"), -1);
		if (nodeType == -1) {
			return null;
		}

		String nodeName = (String) cacheMap.get("jrs.node_name");
		if (nodeName == null || nodeName.trim().length() == 0
				|| !CSUtil.isValidNodeName(nodeName)) {
			ServiceLogger.logError(
					JSvrResource.getMessage("RSC_ERROR4", (Object) nodeName), 3);
			return null;
		}

		if (cacheMap != null) {
			saveStyleFiles((String) cacheMap.get("jrs.deploy_local_style_dir"));
		}

		switch (nodeType) {
		case 0: {
			// With needRptConvert, old-schema reports are converted while being copied. Otherwise
			// the report is copied unchanged.
			if (needRptConvert) {
				String runningConvertedDir = null;
				String reportHome = ServerEnv.getReportHome();
				if (!reportHome.endsWith(File.separator)) {
					runningConvertedDir = reportHome + File.separator + "temp"
							+ File.separator + "convertFiles";
				} else {
					runningConvertedDir = reportHome + "temp" + File.separator
							+ "convertFiles";
				}

				File convFile = new File(runningConvertedDir);
				if (!convFile.exists()) {
					convFile.mkdirs();
				}

				ReportInfoImpl reportInfo = new ReportInfoImpl();
				reportInfo.setName(nodeName);

				// jrs.deploy_from_file takes priority over jrs.report as the source path.
				String reportFile = (String) cacheMap.get("jrs.deploy_from_file");
				if (reportFile == null || reportFile.trim().length() == 0) {
					reportFile = (String) cacheMap.get("jrs.report");
				}

				if (reportFile == null || reportFile.trim().length() == 0) {
					return null;
				}

				// If the schema check fails, the error is logged and the report is treated as
				// current schema, so it is copied without conversion.
				Converter reportConverter = ConverterFactory.getConverter();
				boolean isOldSchema = false;
				try {
					isOldSchema = reportConverter
							.isPreviousReportSchema(reportFile);
				} catch (JetRptReportIOException ex) {
					ServiceLogger.logError(ex);
				}

				ConverterFactory.destroy();

				if (isOldSchema) {
					// Uses the same catalog lookup as addFileNode: first the report's own
					// directory, then the target folder.
					String catalogPath = findCatalogIn(reportFile);
					if (catalogPath == null) {
						catalogPath = findFirstCatalogPath(parentFolder);
					}

					File repFile = new File(reportFile);
					if (repFile.exists() && repFile.isFile()) {
						String repFileName = copyReportWithRefs(reportFile,
								catalogPath, userName, null, null,
								resourceManager, cacheMap);

						reportInfo.setReportFile(repFileName);
					} else {
						return null;
					}
				} else {
					File repFile = new File(reportFile);
					if (repFile.exists() && repFile.isFile()) {
						// A report flagged as coming from ad hoc and already under the history
						// directory is referenced in place, not copied. getHistDir always ends
						// with a separator, so the prefix test matches only that directory's
						// contents.
						if (CSUtil.getBoolean(
								(String) cacheMap
										.get("jrs.report_from_adhoc"), false)
								&& reportFile.startsWith(getHistDir())) {
							reportInfo.setReportFile(reportFile);
						} else {
							String copiedFile = copyReport(
									reportFile, userName, null,
									resourceManager, cacheMap);
							reportInfo.setReportFile(copiedFile);
						}
					} else {
						return null;
					}
				}

				return reportInfo;
			} else {
				ReportInfoImpl reportInfo = new ReportInfoImpl();
				reportInfo.setName(nodeName);

				String reportFile = (String) cacheMap.get("jrs.deploy_from_file");
				if (reportFile == null || reportFile.trim().length() == 0) {
					reportFile = (String) cacheMap.get("jrs.report");
				}

				if (reportFile == null || reportFile.trim().length() == 0) {
					return null;
				}

				File reportFileObj = new File(reportFile);
				if (reportFileObj.exists() && reportFileObj.isFile()) {
					if (CSUtil.getBoolean(
							(String) cacheMap.get("jrs.report_from_adhoc"),
							false)
							&& reportFile.startsWith(getHistDir())) {
						reportInfo.setReportFile(reportFile);
					} else {
						String copiedFile = copyReport(reportFile,
								userName, null, resourceManager, cacheMap);
						reportInfo.setReportFile(copiedFile);
					}
				} else {
					return null;
				}
				return reportInfo;
			}
		}

		// A catalog source is copied with its referenced files, and its formulas are compiled if
		// needed, by copyCatalog.
		case 2: {
			CatalogInfoImpl catalogInfo = new CatalogInfoImpl();
			catalogInfo.setName(nodeName);

			String catalog = (String) cacheMap.get("jrs.deploy_from_file");
			if (catalog == null || catalog.trim().length() == 0) {
				catalog = (String) cacheMap.get("jrs.catalog");
			}

			if (catalog == null || catalog.trim().length() == 0) {
				return null;
			}

			File catalogFile = new File(catalog);
			if (catalogFile.exists() && catalogFile.isFile()) {
				catalogInfo.setCatalog(copyCatalog(catalog, userName,
						resourceManager));
			} else {
				return null;
			}
			return catalogInfo;
		}

		// Copies no files. Records the report and catalog node IDs, per-sheet result details,
		// formats, counts, expiry and version numbers taken from cacheMap.
		case 1: {
			ResultInfoImpl resultInfo = new ResultInfoImpl();
			resultInfo.setName(nodeName);

			String catalogPath = null;
			catalogPath = (String) cacheMap.get("jrs.catalog");
			// IDs are looked up only when jrs.catalog is non-blank, and jrs.report must then be a
			// tree path too. A privilege failure is logged and both IDs stay unset.
			if (catalogPath != null && catalogPath.trim().length() != 0) {
				try {
					resultInfo.setReportResourceId(resourceManager
							.getNodeByPath(
									(String) cacheMap.get("jrs.report"),
									userName).getID());

					resultInfo.setCatalogReourceId(resourceManager
							.getNodeByPath(catalogPath, userName).getID());
				} catch (NoPrivilegeException ex1) {
					ServiceLogger.logError(ex1.getMessage());
				}
			}

			resultInfo.setParamFile((String) cacheMap.get("jrs.param_file"));

			Enumeration keys = cacheMap.keys();
			Hashtable sheetInfos = new Hashtable();
			long result_formats = 0;
			long constraints = 0;
			Object key = null;
			// Handles keys such as "jrs.report_sheet$Sheet1" whose value parses as true, with true
			// as the default. "jrs.report_sheet" has 16 characters, so substring(17) yields
			// "Sheet1". Its details are then read from "SheetDisplayName:$Sheet1", "Sheet1",
			// "jrs.pls_result_fmts$Sheet1" and "jrs.sec_constraint_fmts$Sheet1".
			while (keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				if (((String) key).startsWith("jrs.report_sheet$")) {
					if (CSUtil.getBoolean(
							(String) cacheMap.get(key), true)) {
						String sheet = ((String) key)
								.substring("jrs.report_sheet".length() + 1);
						key = sheet;
						String displayName = (String) cacheMap.get("SheetDisplayName:$" + sheet);
						String resultFile = (String) cacheMap.get(sheet);

						result_formats = CSUtil.parseLong(
								(String) cacheMap.get("jrs.pls_result_fmts$"
										+ sheet), 0);

						constraints = CSUtil.parseLong(
								(String) cacheMap.get("jrs.sec_constraint_fmts$"
										+ sheet), 0);

						sheetInfos.put(sheet, new ResultDetailedInfo(
								(String) key, displayName, resultFile, 0,
								result_formats, constraints));
					}
				}
			}

			// The three fixed result keys are stored under their own key names with no display
			// name. Their formats and constraints use the same "$"-suffixed lookups.
			if (cacheMap.get("jrs.rst_result") != null) {
				key = "jrs.rst_result";

				String schemaPath = (String) cacheMap.get(key);
				result_formats = CSUtil.parseLong(
						(String) cacheMap.get("jrs.pls_result_fmts$" + key), 0);

				constraints = CSUtil
						.parseLong(
								(String) cacheMap.get("jrs.sec_constraint_fmts$"
										+ key), 0);
				sheetInfos.put(key, new ResultDetailedInfo((String) key, null,
						schemaPath, 0, result_formats, constraints));
			}

			if (cacheMap.get("jrs.wst_result") != null) {
				key = "jrs.wst_result";

				String deltaPath = (String) cacheMap.get(key);
				result_formats = CSUtil.parseLong(
						(String) cacheMap.get("jrs.pls_result_fmts$" + key), 0);
				constraints = CSUtil
						.parseLong(
								(String) cacheMap.get("jrs.sec_constraint_fmts$"
										+ key), 0);
				sheetInfos.put(key, new ResultDetailedInfo((String) key, null,
						deltaPath, 0, result_formats, constraints));
			}

			if (cacheMap.get("jrs.rsd_result") != null) {
				key = "jrs.rsd_result";

				String resultDataPath = (String) cacheMap.get(key);
				result_formats = CSUtil.parseLong(
						(String) cacheMap.get("jrs.pls_result_fmts$" + key), 0);
				constraints = CSUtil
						.parseLong(
								(String) cacheMap.get("jrs.sec_constraint_fmts$"
										+ key), 0);
				sheetInfos.put(key, new ResultDetailedInfo((String) key, null,
						resultDataPath, 0, result_formats, constraints));
			}

			resultInfo.setSheetsResultDetails(sheetInfos);

			String result = (String) cacheMap.get("jrs.result");
			resultInfo.setResultFile(result);

			long fmts = CSUtil.parseLong(
					(String) cacheMap.get("jrs.result_type"), 0);
			resultInfo.setResultFormats(fmts);

			// -1 when jrs.result_report_amount is absent or not a number.
			int repAmount = CSUtil.parseInt(
					(String) cacheMap.get("jrs.result_report_amount"), -1);
			resultInfo.setReportAmount(repAmount);

			int launchType = CSUtil.parseInt(
					(String) cacheMap.get("jrs.launch_type"), 0);
			resultInfo.setLaunchType(launchType);
			resultInfo.setTaskId((String) cacheMap.get("jrs.task_id"));

			// The value must be a Date object, not a string. Without it, the expiry flag is left
			// unset and the time is placed 100 years ahead. The delete method defaults to 1 only
			// when an expiry is present.
			Date expTime = (Date) cacheMap.get("jrs.expired_time");
			if (expTime != null) {
				resultInfo.setExpire(true);
				resultInfo.setExpireationTime(expTime);
				int expMethod = CSUtil.parseInt(
						(String) cacheMap.get("jrs.auto_delete_method"), 1);
				resultInfo.setExpireationMethod(expMethod);
			} else {
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.add(GregorianCalendar.YEAR, 100);
				resultInfo.setExpireationTime(calendar.getTime());
			}

			String specifiedFolder = (String) cacheMap.get("jrs.archive_specified_destination");
			resultInfo.setSpecifiedFolder(specifiedFolder);

			int catalogVerNum = CSUtil.parseInt(
					(String) cacheMap.get("jrs.cat_version"), 0);

			resultInfo.setCatalogVerNum(catalogVerNum);
			int reportVerNum = CSUtil.parseInt(
					(String) cacheMap.get("jrs.rpt_version"), 0);

			resultInfo.setReportVerNum(reportVerNum);

			return resultInfo;
		}

		// Loads the LC file without initialising it, only to read author, email and description.
		// Files already under the history directory are used in place, and others are copied. On a
		// read failure the error is logged and lcInfo is still returned, but without an LC path.
		case 4: {
			LCInfoImpl lcInfo = new LCInfoImpl();
			lcInfo.setName(nodeName);

			String lcFile = (String) cacheMap.get("jrs.deploy_from_file");
			if (lcFile == null || lcFile.trim().length() == 0) {
				lcFile = (String) cacheMap.get("jrs.lc");
			}

			if (lcFile == null || lcFile.trim().length() == 0) {
				return null;
			}

			File lcFileObj = new File(lcFile);
			if (lcFileObj.exists() && lcFileObj.isFile()) {
				ReportLoader loader = new ReportLoader(lcFile, true);
				try {
					LCObject lcObject = (LCObject) loader.loadNoInit();
					lcInfo.setAuthor(lcObject.getAuthor());
					lcInfo.setAuthorEmail(lcObject.getAuthorEMail());
					lcInfo.setBuildinDescription(lcObject.getDescription());

					if (!lcFile.startsWith(getHistDir())) {
						lcInfo.setLc(copyLc(lcObject, lcFile, userName, null,
								null, resourceManager, cacheMap));
					} else {
						lcInfo.setLc(lcFile);
					}
				} catch (ReadFailureException ex) {
					ServiceLogger.logError("read LC file error! " + ex);
				}
			} else {
				return null;
			}
			return lcInfo;
		}
		}

		return null;
	}

	/**
	 * The node name is the text after the last separator, for example "/data/rpt/sales.cls" gives
	 * "sales.cls", or the whole string when there is none. Dispatch is by file name: LC file,
	 * catalog (.cat or .cat.xml), or anything else as a report copied with copyReport. An invalid
	 * name is logged and gives null.
	 */
	private static ResourceInfo createInfoFromFile(String fileName,
			String userName, ResourceTreeManagerImpl resourceManager,
			Map connMap) {

		int index = fileName.lastIndexOf(File.separator);
		String name = fileName.substring(index + 1);

		if (name == null || name.trim().length() == 0
				|| !CSUtil.isValidNodeName(name)) {
			ServiceLogger.logError(
					JSvrResource.getMessage("RSC_ERROR4", (Object) name), 3);
			return null;
		}

		if (CSUtil.isLCFile(fileName)) {
			LCInfoImpl lcInfo = new LCInfoImpl();

			lcInfo.setName(name);

			ReportLoader loader = new ReportLoader(fileName, true);
			try {
				LCObject lcObject = (LCObject) loader.loadNoInit();
				lcInfo.setAuthor(lcObject.getAuthor());
				lcInfo.setAuthorEmail(lcObject.getAuthorEMail());
				lcInfo.setBuildinDescription(lcObject.getDescription());

				lcInfo.setLc(copyLc(lcObject, fileName, userName, null, null,
						resourceManager, connMap));
			} catch (ReadFailureException ex) {
				ServiceLogger.logError("read LC file error! " + ex);
			}
			return lcInfo;
		} else if (name.endsWith(".cat") || name.endsWith(".cat.xml")) {
			String catalogPath = copyCatalog(fileName, userName,
					resourceManager);

			CatalogInfoImpl catalogInfo = new CatalogInfoImpl();
			catalogInfo.setName(name);
			catalogInfo.setCatalog(catalogPath);
			return catalogInfo;
		} else {
			String reportLocation = copyReport(fileName, userName, null,
					resourceManager, connMap);

			ReportInfoImpl reportInfo = new ReportInfoImpl();
			reportInfo.setName(name);
			reportInfo.setReportFile(reportLocation);
			return reportInfo;
		}
	}

	/**
	 * Same dispatch as createInfoFromFile, except that reports go through copyReportWithRefs,
	 * which converts them against catalogPath.
	 */
	private static ResourceInfo createConvertedInfo(String fileName,
			String catalogPath, String userName,
			ResourceTreeManagerImpl resourceManager, Map connMap) {

		int index = fileName.lastIndexOf(File.separator);
		String name = fileName.substring(index + 1);

		if (name == null || name.trim().length() == 0
				|| !CSUtil.isValidNodeName(name)) {
			ServiceLogger.logError(
					JSvrResource.getMessage("RSC_ERROR4", (Object) name), 3);
			return null;
		}

		if (CSUtil.isLCFile(fileName)) {
			LCInfoImpl lcInfo = new LCInfoImpl();

			lcInfo.setName(name);

			ReportLoader loader = new ReportLoader(fileName, true);
			try {
				LCObject lcObject = (LCObject) loader.loadNoInit();
				lcInfo.setAuthor(lcObject.getAuthor());
				lcInfo.setAuthorEmail(lcObject.getAuthorEMail());
				lcInfo.setBuildinDescription(lcObject.getDescription());

				lcInfo.setLc(copyLc(lcObject, fileName, userName, null, null,
						resourceManager, connMap));
			} catch (ReadFailureException ex) {
				ServiceLogger.logError("read LC file error! " + ex);
			}
			return lcInfo;
		} else if (name.endsWith(".cat") || name.endsWith(".cat.xml")) {
			String catalog = copyCatalog(fileName, userName, resourceManager);

			CatalogInfoImpl catalogInfo = new CatalogInfoImpl();
			catalogInfo.setName(name);
			catalogInfo.setCatalog(catalog);
			return catalogInfo;
		} else {
			String reportLocation = copyReportWithRefs(fileName, catalogPath,
					userName, null, null, resourceManager, connMap);

			ReportInfoImpl reportInfo = new ReportInfoImpl();
			reportInfo.setName(name);
			reportInfo.setReportFile(reportLocation);
			return reportInfo;
		}
	}

	/**
	 * Copies the report into the user's archive path, or into folderName during recursion, and
	 * returns that directory plus the file name. Old-schema report types are first converted into
	 * a temp file. Referenced subreports (slot 0) and hierarchy files (slot 6) are converted into
	 * the target and then followed recursively. Slots 1 and 4 are copied as they are, and fonts,
	 * styles and geo files go to server storage. copiedFiles is shared down the recursion so each
	 * relative name is processed once, which also stops reference cycles.
	 */
	private static String copyReportWithRefs(String fileName,
			String catalogPath, String userName, String folderName,
			Vector copiedFiles, ResourceTreeManagerImpl resourceManager,
			Map connMap) {
		if (folderName == null) {
			folderName = resourceManager.getVersionService().getArchivePath(
					userName);
		}

		if (!folderName.endsWith(File.separator)) {
			folderName += File.separator;
		}

		int index = fileName.lastIndexOf(File.separator);
		String name = fileName.substring(index + 1);
		String orgnFilePath = fileName.substring(0, index);

		String schemaConvertedfile = null;
		if (fileName.endsWith(".cls") || fileName.endsWith(".cls.xml")
				|| fileName.endsWith(".rpt") || fileName.endsWith(".clx")) {
			// convertToTempFile returns null on failure, and then the original file is copied
			// unconverted.
			schemaConvertedfile = convertToTempFile(fileName, catalogPath);
		}

		if (schemaConvertedfile == null)
			schemaConvertedfile = fileName;

		// The main copy happens outside the try block, so it stands even if reference processing
		// later fails and is logged.
		SchdTools.copyFile(new File(schemaConvertedfile), new File(folderName,
				name));

		try {
			if (fileName.endsWith(".cls") || fileName.endsWith(".rpt")
					|| fileName.endsWith(".clx")
					|| fileName.endsWith(".cls.xml")
					|| fileName.endsWith(".wls") || fileName.endsWith(".dsh")) {
				Vector[] refks = RefResource.getRptFilesWithoutEnv(fileName,
						connMap);

				if (refks != null) {
					if (refks[0] != null) {
						copyReferencedFiles(orgnFilePath, folderName,
								refks[0], catalogPath);
					}
					if (refks[1] != null) {
						copyListedFiles(orgnFilePath, folderName,
								refks[1]);
					}

					if (refks[4] != null) {
						copyListedFiles(orgnFilePath, folderName,
								refks[4]);
					}
					if (refks[6] != null) {
						copyReferencedFiles(orgnFilePath, folderName,
								refks[6], catalogPath);
					}

					processFonts(orgnFilePath, fileName, connMap == null ? null
							: (String) connMap.get("jrs.deploy_local_font_dir"),
							refks[2]);

					Vector styles = refks[3];
					if (styles != null && styles.size() > 0) {
						copyToStorage(
								connMap != null ? (String) connMap
										.get("jrs.deploy_local_style_dir")
										: null, styles, ServerEnv.stylePath);
					}

					Vector gisinfos = refks[JReportUtil.IRT_GMAPGEO];
					if (gisinfos != null && gisinfos.size() > 0) {
						copyToStorage(
								connMap != null ? (String) connMap
										.get("jrs.deploy_local_gisinfo_dir")
										: null, gisinfos,
								ServerEnv.getGisinfoPath());
					}

					Vector subReports = refks[0];
					if (subReports != null && subReports.size() > 0) {
						// Created lazily and passed down, so all recursion levels share one set of
						// relative names.
						if (copiedFiles == null) {
							copiedFiles = new Vector();
						}
						for (int k = 0; k < subReports.size(); k++) {
							// isInside limits recursion to files under the original report's
							// directory. Names that escape it are ignored here.
							if (!copiedFiles.contains(subReports.elementAt(k))
									&& isInside(orgnFilePath,
											(String) subReports.elementAt(k))) {
								copiedFiles.add(subReports.elementAt(k));
								copyReportWithRefs(orgnFilePath + File.separator
										+ (String) subReports.elementAt(k),
										catalogPath, userName, folderName,
										copiedFiles, resourceManager, connMap);
							}
						}
					}

					Vector hierFiles = refks[6];
					if (hierFiles != null && hierFiles.size() > 0) {
						if (copiedFiles == null) {
							copiedFiles = new Vector();
						}
						for (int k = 0; k < hierFiles.size(); k++) {
							if (!copiedFiles.contains(hierFiles.elementAt(k))
									&& isInside(orgnFilePath,
											(String) hierFiles.elementAt(k))) {
								copiedFiles.add(hierFiles.elementAt(k));
								copyReportWithRefs(orgnFilePath + File.separator
										+ (String) hierFiles.elementAt(k),
										catalogPath, userName, folderName,
										copiedFiles, resourceManager, connMap);
							}
						}
					}

				}
			} else if (fileName.endsWith(".xpt")
					|| fileName.endsWith(".xpt.xml")) {
				// For "sales.xpt" or "sales.xpt.xml" the core name is "sales", and every sibling
				// matching "sales.*" is copied, such as a companion "sales.xlt".
				String coreFileName = name.substring(0,
						name.lastIndexOf(".xpt"));
				WildcardMatcher filter = new WildcardMatcher(coreFileName + ".*", false, 2);
				File orgnFolder = new File(orgnFilePath);
				String[] xltList = orgnFolder.list(filter);
				for (int i = 0; i < xltList.length; i++) {
					SchdTools.copyFile(new File(orgnFolder, xltList[i]),
							new File(folderName, xltList[i]));
				}
			} else {
				SchdTools.copyFile(new File(fileName), new File(folderName,
						name));
			}
		} catch (Exception e) {
			ServiceLogger.logError(e, 2);
		}

		return folderName + name;
	}

	/**
	 * Each reference must resolve inside both the source and the target directory; otherwise it is
	 * logged and skipped. Old-schema report types are converted straight into the target and other
	 * files are copied. Any conversion failure returns from the method, so the remaining
	 * references in the list are not processed.
	 */
	private static void copyReferencedFiles(String orgnFilePath,
			String folderName, Vector refFileNames, String catalogPath) {
		Converter reportConverter = ConverterFactory.getConverter();

		if (!orgnFilePath.endsWith(File.separator)) {
			orgnFilePath += File.separator;
		}

		if (refFileNames != null) {
			int iLength = refFileNames.size();
			for (int k = 0; k < iLength; k++) {
				String refFileName = (String) refFileNames.elementAt(k);
				if (!isInside(orgnFilePath, refFileName)
						|| !isInside(folderName, refFileName)) {
					ServiceLogger.logError("invalid referenced file: "
							+ refFileName);
					continue;
				}
				String originalPath = orgnFilePath + refFileName;
				boolean isOldSchema = false;
				// Only these four extensions are schema-checked. A failed check is logged and the
				// file is plainly copied.
				if (originalPath.endsWith(".cls")
						|| originalPath.endsWith(".cls.xml")
						|| originalPath.endsWith(".rpt")
						|| originalPath.endsWith(".clx")) {
					try {
						isOldSchema = reportConverter
								.isPreviousReportSchema(originalPath);
					} catch (JetRptReportIOException ex) {
						ServiceLogger.logError(ex);
					}
				}

				if (isOldSchema) {
					String target = null;
					if (folderName.endsWith(File.separator)) {
						target = folderName + refFileName;
					} else {
						target = folderName + File.separator + refFileName;
					}
					try {
						reportConverter.convertRptSchema(catalogPath,
								originalPath, target);
					} catch (ReadFailureException ex) {
						ServiceLogger.logError(ex);
						return;
					} catch (UniverseFileException ex) {
						ServiceLogger.logError(ex);
						return;
					} catch (JUpgradeNotSupportedException ex) {
						ServiceLogger.logError(ex);
						return;
					} catch (WriteFailureException ex) {
						ServiceLogger.logError(ex);
						return;
					}

					ConverterFactory.destroy();
				} else {
					SchdTools.copyFile(new File(orgnFilePath, refFileName),
							new File(folderName, refFileName));
				}
			}
		}
	}

	/**
	 * Writes the converted file to temp/convertFiles under the report home, keeping only the
	 * source file name: "/a/b/x.cls" becomes ".../temp/convertFiles/x.cls". Returns that path, or
	 * null after logging any conversion failure.
	 */
	private static String convertToTempFile(String fileName, String catalogPath) {
		Converter reportConverter = ConverterFactory.getConverter();

		String runningConvertedDir = null;
		String reportHome = ServerEnv.getReportHome();
		if (!reportHome.endsWith(File.separator)) {
			runningConvertedDir = reportHome + File.separator + "temp"
					+ File.separator + "convertFiles";
		} else {
			runningConvertedDir = reportHome + "temp" + File.separator
					+ "convertFiles";
		}

		File convFile = new File(runningConvertedDir);
		if (!convFile.exists()) {
			convFile.mkdirs();
		}

		String runningOrgnFile = fileName;
		File orgnFile = new File(runningOrgnFile);

		String fName = orgnFile.getName();

		String target = null;
		target = runningConvertedDir + File.separator + fName;

		try {
			reportConverter.convertRptSchema(catalogPath, runningOrgnFile,
					target);
		} catch (ReadFailureException ex) {
			ServiceLogger.logError(ex);
			return null;
		} catch (UniverseFileException ex) {
			ServiceLogger.logError(ex);
			return null;
		} catch (JUpgradeNotSupportedException ex) {
			ServiceLogger.logError(ex);
			return null;
		} catch (WriteFailureException ex) {
			ServiceLogger.logError(ex);
			return null;
		}

		ConverterFactory.destroy();
		return target;

	}

	/**
	 * Any value is accepted, and getHistDir adds the trailing separator the next time it is read.
	 */
	public static void setHistDir(String histDir) {
		ResourceToolkit.histDir = histDir;
	}

	public static void setReportHome(String reportHome) {
	}

	/**
	 * On first use, takes the shared history directory when one is configured, otherwise homePath
	 * plus "history". The result always ends with a separator and is stored back: homePath "/srv"
	 * gives "/srv/history/".
	 */
	protected static String getHistDir() {
		if (histDir == null) {
			if (ServerEnv.isSharedHistDir()) {
				histDir = ServerEnv.getSharedHistDir();
			} else {
				String homePath = ServerEnv.homePath;
				if (!homePath.endsWith(File.separator)) {
					homePath += File.separator;
				}
				histDir = homePath + "history";
			}
		}

		if (!histDir.endsWith(File.separator)) {
			histDir += File.separator;
		}
		return histDir;
	}

	/**
	 * Copies the catalog into the archive path, then its referenced files, then compiles formulas
	 * in the copy if needed, then copies the hierarchical data source files named by reports
	 * beside the original catalog. Errors after the main copy are logged, and the archive path is
	 * returned regardless.
	 */
	private static String copyCatalog(String fileName, String username,
			ResourceTreeManagerImpl resourceManager) {
		String folderName = resourceManager.getVersionService().getArchivePath(
				username);

		if (!folderName.endsWith(File.separator)) {
			folderName += File.separator;
		}

		int index = fileName.lastIndexOf(File.separator);
		String name = fileName.substring(index + 1);
		String orgnFilePath = fileName.substring(0, index);

		SchdTools.copyFile(new File(fileName), new File(folderName, name));

		try {
			Vector refks = RefResource.getCatRefFiles(fileName);

			if (refks != null) {
				copyListedFiles(orgnFilePath, folderName, refks);
			}

			// compile the catalog's formulas when needed
			String catalogName = name;
			try {
				// Runs on the copied catalog in folderName, so it must come after the copy above.
				if (ServerUtil.needCompileFml(folderName, catalogName)) {
					ServiceLogger.logDebug(5620026, catalogName, 5);
					ServerUtil.saveCatFml(folderName, catalogName);
				}
			} catch (ReadFailureException ex) {
				ServiceLogger.logError(ex);
			} catch (UniverseFileException ex) {
				ServiceLogger.logError(ex);
			} catch (FMLFileException ex) {
				ServiceLogger.logError(ex);
			} catch (WriteFailureException ex) {
				ServiceLogger.logError(ex);
			}

			// Stays empty unless the catalog has a hierarchical data source. collectHdsFiles may
			// throw, and that lands in the outer catch, which logs it.
			Vector hierFileNames = new Vector();
			if (RefResource.hasHierDataSource(fileName)) {
				hierFileNames = collectHdsFiles(fileName);
			}

			if (hierFileNames != null) {
				copyListedFiles(orgnFilePath, folderName, hierFileNames);
			}

		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
		}

		return folderName + name;
	}

	/**
	 * Slots 0 to 5 of the reference list are copied as listed files, 6 holds fonts, 7 styles and 8
	 * geo files. Names in slots 0 to 2 are also treated as reports and copied recursively with
	 * copyReport, which shares copiedFiles and is limited by isInside to the LC file's directory.
	 */
	private static String copyLc(LCObject obj, String fileName,
			String username, String folderName, List copiedFiles,
			ResourceTreeManagerImpl resourceManager, Map connMap) {
		if (folderName == null) {
			folderName = resourceManager.getVersionService().getArchivePath(
					username);
		}

		if (!folderName.endsWith(File.separator)) {
			folderName += File.separator;
		}

		int index = fileName.lastIndexOf(File.separator);
		String name = fileName.substring(index + 1);
		String orgnFilePath = fileName.substring(0, index);

		File file = new File(fileName);

		SchdTools.copyFile(file, new File(folderName, name));

		try {
			List refks = RefResource.getLcRefFiles(obj, file, connMap);

			if (refks != null) {
				if (refks.get(0) != null) {
					copyListedFiles(orgnFilePath, folderName,
							(List) refks.get(0));
				}
				if (refks.get(1) != null) {
					copyListedFiles(orgnFilePath, folderName,
							(List) refks.get(1));
				}
				if (refks.get(2) != null) {
					copyListedFiles(orgnFilePath, folderName,
							(List) refks.get(2));
				}
				if (refks.get(3) != null) {
					copyListedFiles(orgnFilePath, folderName,
							(List) refks.get(3));
				}
				if (refks.get(4) != null) {
					copyListedFiles(orgnFilePath, folderName,
							(List) refks.get(4));
				}
				if (refks.get(5) != null) {
					copyListedFiles(orgnFilePath, folderName,
							(List) refks.get(5));
				}

				processFonts(orgnFilePath, fileName, connMap == null ? null
						: (String) connMap.get("jrs.deploy_local_font_dir"),
						(List) refks.get(6));

				List styles = (List) refks.get(7);
				if (styles != null && styles.size() > 0) {
					copyToStorage(
							connMap != null ? (String) connMap
									.get("jrs.deploy_local_style_dir") : null,
							styles, ServerEnv.stylePath);
				}

				List gisinfos = (List) refks.get(8);
				if (gisinfos != null && gisinfos.size() > 0) {
					copyToStorage(
							connMap != null ? (String) connMap
									.get("jrs.deploy_local_gisinfo_dir") : null,
							gisinfos, ServerEnv.getGisinfoPath());
				}

				List reportNames = new LinkedList();
				if (refks.get(0) != null) {
					reportNames.addAll((Collection) refks.get(0));
				}
				if (refks.get(1) != null) {
					reportNames.addAll((Collection) refks.get(1));
				}
				if (refks.get(2) != null) {
					reportNames.addAll((Collection) refks.get(2));
				}

				if (copiedFiles == null) {
					copiedFiles = new LinkedList();
				}

				for (Iterator iter = reportNames.iterator(); iter.hasNext();) {
					String refFileName = (String) iter.next();
					if (!copiedFiles.contains(refFileName)
							&& isInside(orgnFilePath, refFileName)) {
						copiedFiles.add(refFileName);
						String originalPath = orgnFilePath + File.separator
								+ refFileName;
						copyReport(originalPath, username, folderName,
								copiedFiles, resourceManager, connMap);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			ServiceLogger.logError(e, 3);
		}

		return folderName + name;
	}

	/**
	 * Scans the catalog's directory for .cls, .cls.xml, .wls and .dsh files and gathers every
	 * hierarchical data source name they reference against this catalog. Duplicates are kept, and
	 * the first lookup exception is rethrown to the caller.
	 */
	private static Vector collectHdsFiles(String catalogPath) throws Exception {
		Vector hdsFileNames = new Vector();

		String orgnFilePath = catalogPath.substring(0, catalogPath
				.lastIndexOf(File.separator));

		File orgnFolder = new File(orgnFilePath);
		if (orgnFolder.exists() && orgnFolder.isDirectory()) {
			String[] xltList = orgnFolder.list();
			for (int i = 0; i < xltList.length; i++) {
				if (xltList[i] != null
						&& (xltList[i].endsWith(".cls")
								|| xltList[i].endsWith(".cls.xml")
								|| xltList[i].endsWith(".wls") || xltList[i]
								.endsWith(".dsh"))) {
					String fileName = orgnFilePath + File.separator + xltList[i];

					Vector hdsNames = null;
					try {
						hdsNames = RefResource.getHdsFiles(catalogPath,
								fileName);
					} catch (Exception e) {
						throw e;
					}

					if (hdsNames != null && hdsNames.size() > 0) {
						for (int k = 0; k < hdsNames.size(); k++) {
							hdsFileNames.addElement(hdsNames.elementAt(k));
						}
					}
				}
			}
		}
		return hdsFileNames;
	}

	/**
	 * Synchronized on the class, so top-level conversions run one at a time. Returns the converted
	 * file path, which may be a cached one from an earlier call.
	 */
	public static synchronized String convertingOldReport(String catalogPath,
			String fileName) throws Exception {
		return convertReport(fileName, catalogPath, null, null);
	}

	/**
	 * The cache key pairs file and catalog, for example "/h/a.cls[/h/x.cat]". A top-level call
	 * (folderName null) returns the cached path while it is still an existing report file, and
	 * otherwise drops it. Recursive calls always reconvert and overwrite their entry. Conversion
	 * exceptions propagate and leave the cache unchanged.
	 */
	private static String convertReport(String fileName, String catalogPath,
			String folderName, Vector copiedFiles) throws Exception {
		convertCounter++;
		String cacheKey = fileName + "[" + catalogPath + "]";
		String runningConvertedDir = null;

		synchronized (convertedFiles) {
			String convertedFile = (String) convertedFiles.getProperty(cacheKey);
			if (convertedFile == null || convertedFile.length() == 0) {
				// not converted yet
			} else {
				File convFile = new File(convertedFile);
				if (folderName == null && convFile.isFile()
						&& CSUtil.isReportFile(convertedFile)) {
					return convertedFile;
				} else {
					// drop the cached entry and convert again
					convertedFiles.remove(cacheKey);
				}
			}

			if (folderName == null) {
				// For "/srv/history/u1/r/a.cls", index+8 skips "history/", and the text up to the
				// last separator gives "u1/r". With counter 5 the directory name ends in "u1/r_5".
				// A path without "history" uses the current time in milliseconds instead.
				int index = fileName.indexOf("history");
				String runningHistDir = "";
				if (index != -1) {
					runningHistDir = fileName.substring(index + 8);
					runningHistDir = runningHistDir.substring(0, runningHistDir
							.lastIndexOf(File.separator));
				} else {
					runningHistDir = String.valueOf(System
							.currentTimeMillis());
				}

				String reportHome = ServerEnv.getReportHome();
				if (!reportHome.endsWith(File.separator)) {
					runningConvertedDir = reportHome + File.separator + "temp"
							+ File.separator + "runingConvertFiles"
							+ runningHistDir + "_" + convertCounter;
				} else {
					runningConvertedDir = reportHome + "temp" + File.separator
							+ "runingConvertFiles" + File.separator
							+ runningHistDir + "_" + convertCounter;
				}
				folderName = runningConvertedDir;
			}

			File folderFile = new File(folderName);
			if (!folderFile.exists()) {
				folderFile.mkdirs();
			}

			int index = fileName.lastIndexOf(File.separator);
			String name = fileName.substring(index + 1);
			String orgnFilePath = fileName.substring(0, index);

			// convert file
			Converter reportConverter = ConverterFactory.getConverter();

			String target = folderName + File.separator + name;

			ServiceLogger.logDebug(6620024, new Object[] { fileName,
					catalogPath, target }, 6);
			reportConverter.convertRptSchema(catalogPath, fileName, target);
			ServiceLogger.logDebug(6620025, target, 6);

			ConverterFactory.destroy();

			// copy referenced files here
			if (fileName.endsWith(".cls") || fileName.endsWith(".rpt")
					|| fileName.endsWith(".clx")
					|| fileName.endsWith(".cls.xml")
					|| fileName.endsWith(".wls") || fileName.endsWith(".dsh")) {
				// Subreports and hierarchy files are converted recursively into the same folder,
				// sharing copiedFiles. Slot 4 files are copied as they are, and fonts and styles
				// are not handled in this method.
				Vector[] refks = RefResource.getRptFilesWithoutEnv(fileName,
						null);
				if (refks != null) {
					if (refks[0] != null) {
						Vector subReports = refks[0];
						if (subReports != null && subReports.size() > 0) {
							if (copiedFiles == null) {
								copiedFiles = new Vector();
							}
							for (int k = 0; k < subReports.size(); k++) {
								if (!copiedFiles.contains(subReports
										.elementAt(k))
										&& isInside(orgnFilePath,
												(String) subReports.elementAt(k))) {
									copiedFiles.add(subReports.elementAt(k));
									convertReport(orgnFilePath
											+ File.separator
											+ subReports.elementAt(k),
											catalogPath, folderName,
											copiedFiles);
								}
							}
						}
					}
					if (refks[6] != null) {
						Vector hierFiles = refks[6];
						if (hierFiles != null && hierFiles.size() > 0) {
							if (copiedFiles == null) {
								copiedFiles = new Vector();
							}
							for (int k = 0; k < hierFiles.size(); k++) {
								if (!copiedFiles.contains(hierFiles
										.elementAt(k))
										&& isInside(orgnFilePath,
												(String) hierFiles.elementAt(k))) {
									copiedFiles.add(hierFiles.elementAt(k));
									convertReport(orgnFilePath
											+ File.separator
											+ hierFiles.elementAt(k),
											catalogPath, folderName,
											copiedFiles);
								}
							}
						}
					}

					if (refks[4] != null) {
						copyListedFiles(orgnFilePath, folderName,
								refks[4]);
					}
				}
			} else if (fileName.endsWith(".xpt")
					|| fileName.endsWith(".xpt.xml")) {
				String coreFileName = name.substring(0,
						name.lastIndexOf(".xpt"));
				WildcardMatcher filter = new WildcardMatcher(coreFileName + ".*", false, 2);
				File orgnFolder = new File(orgnFilePath);
				String[] xltList = orgnFolder.list(filter);
				for (int i = 0; i < xltList.length; i++) {
					SchdTools.copyFile(new File(orgnFolder, xltList[i]),
							new File(folderName, xltList[i]));
				}
			} else {
				SchdTools.copyFile(new File(fileName),
						new File(folderName, name));
			}

			// Stored only after the references are handled, so a failure above leaves no cache
			// entry.
			convertedFiles.setProperty(cacheKey, target);

			return target;
		}
	}

	private static String copyReport(String fileName, String userName,
			String folderName, ResourceTreeManagerImpl resourceManager,
			Map connMap) {
		// Starts a new copied-names list for this top-level copy.
		return copyReport(fileName, userName, folderName, null,
				resourceManager, connMap);
	}

	/**
	 * Copies a report file and the files it refers to into the archive
	 * folder, following referenced reports recursively.
	 */
	private static String copyReport(String fileName, String userName,
			String folderName, List copiedFiles,
			ResourceTreeManagerImpl resourceManager, Map connMap) {
		// Without a target directory, the user's archive path from the version service is used.
		if (folderName == null) {
			folderName = resourceManager.getVersionService().getArchivePath(
					userName);
		}

		if (!folderName.endsWith(File.separator)) {
			folderName += File.separator;
		}

		int index = fileName.lastIndexOf(File.separator);
		String name = fileName.substring(index + 1);
		String orgnFilePath = fileName.substring(0, index);

		SchdTools.copyFile(new File(fileName), new File(folderName, name));

		try {
			// copy the .auth file that belongs to the report
			if (fileName.endsWith(".rpt") || fileName.endsWith(".clx")) {
				// The core name runs to the first dot, so "sales.v2.rpt" looks for "sales.auth".
				String coreFileName = name.substring(0, name.indexOf("."));
				if (new File(orgnFilePath, coreFileName + ".auth").exists()) {
					SchdTools.copyFile(new File(orgnFilePath, coreFileName
							+ ".auth"), new File(folderName, coreFileName
							+ ".auth"));
				}
			}

			// Here slots 0 and 6 are copied unconverted and then followed recursively. Fonts,
			// styles and geo files go to server storage as in copyReportWithRefs.
			if (fileName.endsWith(".cls") || fileName.endsWith(".rpt")
					|| fileName.endsWith(".clx")
					|| fileName.endsWith(".cls.xml")
					|| fileName.endsWith(".wls") || fileName.endsWith(".dsh")) {
				Vector[] refks = RefResource.getRptFilesWithoutEnv(fileName,
						connMap);

				if (refks != null) {
					if (refks[0] != null) {
						copyListedFiles(orgnFilePath, folderName,
								refks[0]);
					}
					if (refks[1] != null) {
						copyListedFiles(orgnFilePath, folderName,
								refks[1]);
					}

					if (refks[4] != null) {
						copyListedFiles(orgnFilePath, folderName,
								refks[4]);
					}

					if (refks[6] != null) {
						copyListedFiles(orgnFilePath, folderName,
								refks[6]);
					}
					processFonts(orgnFilePath, fileName, connMap == null ? null
							: (String) connMap.get("jrs.deploy_local_font_dir"),
							refks[2]);

					Vector styles = refks[3];
					if (styles != null && styles.size() > 0) {
						copyToStorage(
								connMap != null ? (String) connMap
										.get("jrs.deploy_local_style_dir")
										: null, styles, ServerEnv.stylePath);
					}

					List gisinfos = refks[JReportUtil.IRT_GMAPGEO];
					if (gisinfos != null && gisinfos.size() > 0) {
						copyToStorage(
								connMap != null ? (String) connMap
										.get("jrs.deploy_local_gisinfo_dir")
										: null, gisinfos,
								ServerEnv.getGisinfoPath());
					}

					List reportNames = new LinkedList();
					if (refks[0] != null) {
						reportNames.addAll(refks[0]);
					}

					if (refks[6] != null) {
						reportNames.addAll(refks[6]);
					}

					if (copiedFiles == null) {
						copiedFiles = new LinkedList();
					}

					for (Iterator iter = reportNames.iterator(); iter.hasNext();) {
						String refFileName = (String) iter.next();
						if (!copiedFiles.contains(refFileName)
								&& isInside(orgnFilePath, refFileName)) {
							copiedFiles.add(refFileName);
							String originalPath = orgnFilePath + File.separator
									+ refFileName;
							copyReport(originalPath, userName,
									folderName, copiedFiles, resourceManager,
									connMap);
						}
					}
				}
			} else if (fileName.endsWith(".xpt")
					|| fileName.endsWith(".xpt.xml")) {
				String coreFileName = name.substring(0,
						name.lastIndexOf(".xpt"));
				WildcardMatcher filter = new WildcardMatcher(coreFileName + ".*", false, 2);
				File orgnFolder = new File(orgnFilePath);
				String[] xltList = orgnFolder.list(filter);
				for (int i = 0; i < xltList.length; i++) {
					SchdTools.copyFile(new File(orgnFolder, xltList[i]),
							new File(folderName, xltList[i]));
				}
			} else if (fileName.endsWith(".dsh")) {
				List relatedFiles = DashboardProvider
						.getDashboardResource(fileName);
				copyListedFiles(orgnFilePath, folderName, relatedFiles);
			} else {
				SchdTools.copyFile(new File(fileName), new File(folderName,
						name));
			}
		} catch (Exception e) {
			ServiceLogger.logError(e, 2);
		}

		return folderName + name;
	}

	/**
	 * Copies each name that resolves inside both directories. A name that escapes either one is
	 * logged and skipped, and a missing source file is logged under its own message.
	 */
	private static void copyListedFiles(String orgnFilePath, String folderName,
			List refFileNames) {
		if (refFileNames != null) {
			for (Iterator iter = refFileNames.iterator(); iter.hasNext();) {
				String refFileName = (String) iter.next();
				if (!isInside(orgnFilePath, refFileName)
						|| !isInside(folderName, refFileName)) {
					ServiceLogger.logError("invalid referenced file: "
							+ refFileName);
					continue;
				}
				File originalFile = new File(orgnFilePath, refFileName);
				if (originalFile.exists()) {
					SchdTools.copyFile(new File(orgnFilePath, refFileName),
							new File(folderName, refFileName));
				} else {
					ServiceLogger.logError(3620030, originalFile
							.getAbsolutePath(), 3);
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved: base "/a/b" with "../c.cls" gives
	 * "/a/c.cls", which fails the "/a/b/" prefix. The added separator also stops "/a/bc" from
	 * matching base "/a/b". A null name or an I/O error gives false.
	 */
	private static boolean isInside(String baseDir, String relPath) {
		if (relPath == null) {
			return false;
		}
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(baseDir, relPath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Loads the realm's resource.alias file, returning null when it is absent. A load error is
	 * logged and the properties are still returned. When a resource root is configured, it
	 * replaces any alias for "/".
	 */
	public static ExProperties getResources(String realm) {
		String resourcePath = ServerEnv.realmsPath
				+ realm + File.separator + "resource.alias";
		ExProperties resources = new ExProperties();

		if (!new File(resourcePath).exists()) {
			return null;
		}

		try {
			resources.load(resourcePath);
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
		}

		if (ServerEnv.getResourceRoot() != null) {
			resources.setProperty("/",
					ServerEnv.getResourceRoot());
		}

		return resources;
	}

	/**
	 * Does nothing unless a non-blank source directory is given. Each name is reduced to its bare
	 * file name, copied if it exists, and registered under the storage root that matches destPath.
	 * Missing files are skipped without a log entry, and a destination matching no root is copied
	 * but not registered.
	 */
	private static void copyToStorage(String orgnFilePath, List refFileNames,
			String destPath) {
		if (orgnFilePath == null || orgnFilePath.trim().length() <= 0) {
			return;
		}

		File external = new File(orgnFilePath);
		boolean isFont = destPath.equals(ServerEnv.getFontPath());
		boolean isStyle = destPath.equals(ServerEnv.stylePath);
		boolean isGisinfo = destPath.equals(ServerEnv.getGisinfoPath());

		for (Iterator iter = refFileNames.iterator(); iter.hasNext();) {
			String filePath = CSUtil.getFileNameOnly((String) iter.next());
			File originalFile = new File(external, filePath);
			if (originalFile.exists()) {
				SchdTools
						.copyFile(originalFile, new File(destPath, filePath));
				try {
					if (isFont) {
						StorageEnv.getStorage().add(
								Storage.StorageRoot.FONT, filePath, null);
					} else if (isStyle) {
						StorageEnv.getStorage().add(
								Storage.StorageRoot.STYLE, filePath, null);
					} else if (isGisinfo) {
						StorageEnv.getStorage().add(
								Storage.StorageRoot.GISINFO, filePath, null);
					}
				} catch (Exception e) {
					ServiceLogger.logError(e, 3);
				}
			}
		}
	}

	/**
	 * Collects the style files that RefResource finds in the folder and copies them into the style
	 * storage. A null folder does nothing, and I/O errors are logged.
	 */
	public static void saveStyleFiles(String orgnFolderPath) {
		if (orgnFolderPath == null) {
			return;
		}

		try {
			Vector styleFiles = new Vector();
			styleFiles = RefResource.getStyleFilesByExt(orgnFolderPath);

			if (styleFiles != null && styleFiles.size() > 0) {
				copyToStorage(orgnFolderPath, styleFiles, ServerEnv.stylePath);
			}
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Copies the fonts in the given list from the local font directory, then, for non-dashboard
	 * files, the fonts RefResource finds for the report. The font registry is reloaded when either
	 * list is non-empty. copyToStorage skips copying when localFontDir is null.
	 */
	private static void processFonts(String orgnFilePath, String originalPath,
			String localFontDir, List fontNames) {
		if (originalPath == null) {
			return;
		}
		try {
			if (fontNames != null && fontNames.size() > 0) {
				copyToStorage(localFontDir, fontNames, ServerEnv
						.getFontPath());
			}

			if (!originalPath.endsWith(".dsh")) {
				List fonts = RefResource.getFontFiles(originalPath,
						localFontDir);
				if (fonts != null && fonts.size() > 0) {
					copyToStorage(localFontDir, fonts, ServerEnv
							.getFontPath());
				}

				if ((fonts != null && fonts.size() > 0)
						|| (fontNames != null && fontNames.size() > 0)) {
					FontSets.reGetAllFonts();
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
}
