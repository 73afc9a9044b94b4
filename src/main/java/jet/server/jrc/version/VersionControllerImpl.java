/*
 * Keeps version records for four kinds of resources (catalogs, reports, results and library
 * components) in their version tables, reached through the data service, and keeps the archived
 * files on disk in step with those records. Each public entry point switches on a resource type
 * code and hands off to a private helper for that type. The helpers read or write records and turn
 * them into info objects through the to*Info converters. Results are stored either in a regular
 * table keyed by resource id or, for negative resource ids, in a dynamic table keyed by a name;
 * each result can also carry per-sheet detail rows in a companion table. File paths are stored
 * relative to the history directory fixed in the constructor and made absolute again on read,
 * while deletions go through the folder manager, which exists only between setVersionFolderManager
 * and clearMem.
 */
package jet.server.jrc.version;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.db.version.CatalogVersionRecord;
import jet.server.db.version.DynamicResultDetailRecord;
import jet.server.db.version.DynamicResultDetailTable;
import jet.server.db.version.DynamicResultVersionTableImpl;
import jet.server.db.version.LCVersionRecord;
import jet.server.db.version.ReportVersionRecord;
import jet.server.db.version.ResultDetailRecord;
import jet.server.db.version.ResultDetailTable;
import jet.server.db.version.ResultDetailedInfo;
import jet.server.db.version.ResultVersionRecord;
import jet.server.db.version.ResultVersionTableImpl;
import jet.server.intf.jrs.DataService;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.resource.CatalogInfo;
import jet.server.intf.resource.LCInfo;
import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.intf.version.DynamicResultVersionTable;
import jet.server.intf.version.LCVersionTable;
import jet.server.intf.version.ReportVersionTable;
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.intf.version.VersionController;
import jet.server.jrc.JRDataService;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.jrc.resource.CatalogInfoImpl;
import jet.server.jrc.resource.LCInfoImpl;
import jet.server.jrc.resource.ReportInfoImpl;
import jet.server.jrc.resource.ResultInfoImpl;
import jet.server.log.ServiceLogger;
import jet.util.IntKeyHashtable;

public class VersionControllerImpl implements VersionController {

	/**
	 * Cast from the DataService given to the constructor, so passing any other DataService
	 * implementation fails there with a ClassCastException. Every table used in this class is
	 * reached through it.
	 */
	JRDataService m_ds = null;
	/**
	 * Stored by setSchedulingService and reset to null by clearMem.
	 */
	SchedulingService schedulingService = null;
	/**
	 * Owns the archived files on disk. It is null until setVersionFolderManager runs and null
	 * again after clearMem. The remove, adjust and update methods and the archive-path helpers all
	 * dereference it, so they must be called inside that window. The remove methods catch the
	 * resulting exception and return false; the others let it reach the caller.
	 */
	private VersionFolderManager m_folderManager = null;
	/**
	 * The history directory, which always ends in File.separator once the constructor finishes.
	 * Because of that, getFileWithHistory can join a stored relative path without adding a
	 * separator, and getFileWithoutHistDir can strip the directory as a plain prefix.
	 */
	private String m_histDir = null;

	public VersionControllerImpl(DataService ds) {
		m_ds = (JRDataService) ds;

		// The history_dir system property takes precedence over the default of ServerEnv.homePath
		// plus "history". The next line then replaces both when the server is set up with a shared
		// history directory.
		m_histDir = System.getProperty("history_dir")!=null? System.getProperty("history_dir") : ServerEnv.homePath + "history";
		m_histDir = ServerEnv.isSharedHistDir()? ServerEnv.getSharedHistDir() : m_histDir;

		// Example: a setting of /data/history becomes /data/history/, so a stored path such as
		// cat/a.cat later joins to /data/history/cat/a.cat.
		if (!m_histDir.endsWith(File.separator))
			m_histDir += File.separator;
	}

	// Resource types: 1 catalog, 2 report, 3 result, 4 library component
	public int addVersion(ResourceInfo rinfo, int resId, String comment) {
		// The result stays -1 for a null info, for an unknown type code, or when the helper's
		// table insert throws. Codes 1 and 3 cast to the concrete CatalogInfoImpl and
		// ResultInfoImpl classes, not just to the interfaces, so other implementations fail with a
		// ClassCastException.
		int versionId = -1;
		if (rinfo == null) return versionId;

		switch (rinfo.getResourceType()) {
		case 1:
			versionId = addCatalogVersion((CatalogInfoImpl) rinfo, resId, comment);
			break;
		case 2:
			versionId = addReportVersion((ReportInfo) rinfo, resId, comment);
			break;
		case 3:
			versionId = addResultVersion((ResultInfoImpl) rinfo, resId, comment);
			break;
		case 4:
			versionId = addLcVersion((LCInfo) rinfo, resId, comment);
			break;
		default:
			break;
		}
		return versionId;
	}

	/**
	 * Unlike addVersion there is no null check, so a null info throws a NullPointerException,
	 * while an unknown type code does nothing. Each helper deletes the old archive when the stored
	 * file changes and then rewrites the whole record, with the current time as the modification
	 * time.
	 */
	public void updateVersion(ResourceInfo rinfo, int resId, int versionId, String comment) {
		switch (rinfo.getResourceType()) {
		case 1:
			updateCatalogVersion((CatalogInfoImpl) rinfo, resId, versionId, comment);
			break;
		case 2:
			updateReportVersion((ReportInfo) rinfo, resId, versionId, comment);
			break;
		case 3:
			updateResultVersion((ResultInfoImpl) rinfo, resId, versionId, comment);
			break;
		case 4:
			updateLcVersion((LCInfo) rinfo, resId, versionId, comment);
			break;
		default:
			break;
		}
	}

	/**
	 * When no record matches, catalog, report and library component lookups return an empty info
	 * object, but result lookups return null. Unknown type codes also give null.
	 */
	public ResourceInfo getVersion(int resId, int versionId, int resType) {
		ResourceInfo rinfo = null;

		switch (resType) {
		case 1:
			rinfo = getCatalogVersion(resId, versionId);
			break;
		case 2:
			rinfo = getReportVersion(resId, versionId);
			break;
		case 3:
			rinfo = getResultVersion(resId, versionId);
			break;
		case 4:
			rinfo = getLcVersion(resId, versionId);
			break;
		default:
			break;
		}
		return rinfo;
	}

	/**
	 * Only results are looked up by row id; every other type code yields null.
	 */
	public ResourceInfo getVersionByID(int id, int resType) {
		ResourceInfo rinfo = null;

		switch (resType) {
		case 1:break;
		case 2:break;
		case 3:
			rinfo = getResultVersionById(id);
			break;
		case 4:
		default:
			break;
		}
		return rinfo;
	}

	/**
	 * Each helper returns null when the resource has no versions, as does an unknown type code.
	 */
	public ResourceInfo getLatestVersion(int resId, int resType) {
		ResourceInfo rinfo = null;
		switch (resType) {
		case 1:
			rinfo = getLatestCatalogVersion(resId);
			break;
		case 2:
			rinfo = getLatestReportVersion(resId);
			break;
		case 3:
			rinfo = getLatestResultVersion(resId);
			break;
		case 4:
			rinfo = getLatestLcVersion(resId);
			break;
		default:
			break;
		}
		return rinfo;
	}

	/**
	 * The empty table built here is returned only for an unknown type code. For known codes the
	 * helper's table replaces it, keyed by version number.
	 */
	public IntKeyHashtable getVersions(int resId, int resType) {
		IntKeyHashtable versions = new IntKeyHashtable();

		switch (resType) {
		case 1:
			versions = getCatalogVersions(resId);
			break;
		case 2:
			versions = getReportVersions(resId);
			break;
		case 3:
			versions = getResultVersions(resId);
			break;
		case 4:
			versions = getLcVersions(resId);
			break;
		default:
			break;
		}
		return versions;
	}

	/**
	 * For each type the archive is deleted before the record, so a failure while deleting files
	 * leaves the record in place. Any exception, including one from a missing folder manager, is
	 * logged and reported as false.
	 */
	public boolean removeVersion(int resId, int versionId, int resType) {
		boolean success = false;

		switch (resType) {
		case 1:
			CatalogVersionTable cvt = m_ds.getCatalogVersionTable();

			try {
				CatalogInfo cinfo = (CatalogInfo) getVersion(resId, versionId, 1);
				m_folderManager.delVersionArchive(cinfo.getCatalog());
				cvt.delRecord(versionId, resId);
				success = true;
			} catch (Exception e) {
				ServiceLogger.logError(e, 6);
				success = false;
			}
			break;

		case 2:
			ReportVersionTable rvt = m_ds.getReportVersionTable();

			try {
				ReportInfo rinfo = (ReportInfo) getVersion(resId, versionId, 2);
				m_folderManager.delVersionArchive(rinfo.getReportFile());
				rvt.delRecord(versionId, resId);
				success = true;
			} catch (Exception e) {
				ServiceLogger.logError(e, 6);
				success = false;
			}
			break;

		case 3:
			ResultVersionTableNew rsvt = m_ds.getResultVersionTableNew();

			try {
				ResultInfo rsinfo = (ResultInfo) getVersion(resId, versionId, 3);
				// When the version has no single result file, one sheet's file is used to find the
				// archive folder. The loop takes the first key the Hashtable enumeration yields
				// and then breaks, so which sheet is used depends on hash order. With no sheets,
				// the blank or null name is passed on unchanged.
				String resultFile= rsinfo.getResultFile();
				if(resultFile==null || resultFile.trim().length()==0)
				{
					Hashtable sheetsResults=rsinfo.getSheetsResultDetails();
					if(sheetsResults!=null)
					{
						for(Enumeration enu=sheetsResults.keys();enu.hasMoreElements();)
						{
							Object key=enu.nextElement();
							ResultDetailedInfo detailInf= (ResultDetailedInfo)sheetsResults.get(key);
							resultFile= detailInf.getResult();
							break;
						}
					}
				}
				// Results are deleted at folder level, using the version's specified folder,
				// whereas the other types delete a single archive file. The parameter file is
				// removed last, only after the record delete has succeeded.
				m_folderManager.delVersionArchiveFolder(rsinfo.getSpecifiedFolder(), resultFile);
				rsvt.delRecord(versionId, resId);

				this.deleteParamFile(rsinfo);

				success = true;
			} catch (Exception e) {
				ServiceLogger.logError(e, 6);
				success = false;
			}
			break;
		case 4:
			LCVersionTable lct = m_ds.getLcVersionTable();

			try {
				LCInfo cinfo = (LCInfo) getVersion(resId, versionId, 4);
				m_folderManager.delVersionArchive(cinfo.getLc());
				lct.delRecord(versionId, resId);
				success = true;
			} catch (Exception e) {
				ServiceLogger.logError(e, 6);
				success = false;
			}
			break;
		default:
			break;
		}

		return success;
	}

	public boolean removeVersionByID(int id, int resType) {
		boolean success = false;

		switch(resType) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			// Only ids below -1 address dynamic result rows. Any id of -1 or above, and any type
			// other than 3, returns false without touching anything.
			if(id < -1){
				DynamicResultVersionTable drt = m_ds.getDynamicResultVersionTable();
				try {
					ResultInfo rinfo = (ResultInfo) getVersionByID( id, resType);
					// getVersionByID returns null for a missing row, so the method returns false
					// without logging an error.
					if(rinfo!=null){
						String resultFile= rinfo.getResultFile();
						if(resultFile==null || resultFile.trim().length()==0)
						{
							Hashtable sheetsResults=rinfo.getSheetsResultDetails();
							if(sheetsResults!=null)
							{
								for(Enumeration enu=sheetsResults.keys();enu.hasMoreElements();)
								{
									Object key=enu.nextElement();
									ResultDetailedInfo detailInf= (ResultDetailedInfo)sheetsResults.get(key);
									resultFile= detailInf.getResult();
									break;
								}
							}
						}
						m_folderManager.delVersionArchiveFolder(rinfo.getSpecifiedFolder(), resultFile);
						// The dynamic record is deleted by the result's name and version number
						// rather than by the row id passed in.
						drt.deleteRecord(rinfo.getName(), rinfo.getVersionNumber());

						this.deleteParamFile(rinfo);

						success = true;
					}
				} catch (Exception e) {
					ServiceLogger.logError(e, 6);
					success = false;
				}
			}
			break;
		default:
			break;
		}
		return success;
	}

	/**
	 * All versions are read first through getVersions so that every archive path is known. Their
	 * archives are then deleted, and finally all records for the resource are dropped in one call.
	 * An archive failure part-way stops the loop and leaves every record in place.
	 */
	public boolean removeVersions(int resId, int resType) {
		boolean success = false;

		switch (resType) {
		case 1:
			CatalogVersionTable cvt = m_ds.getCatalogVersionTable();

			try {
				IntKeyHashtable cVerInfo = this.getVersions(resId, 1);
				Vector cinfos = cVerInfo.elements();
				for (int i = 0; i < cinfos.size(); i++) {
					CatalogInfo cinfo = (CatalogInfo) cinfos.elementAt(i);
					m_folderManager.delVersionArchive(cinfo.getCatalog());
				}
				cvt.delRecords(resId);
				success = true;
			} catch (Exception e) {
				ServiceLogger.logError(e, 6);
				success = false;
			}
			break;
		case 2:
			ReportVersionTable rvt = m_ds.getReportVersionTable();

			try {
				IntKeyHashtable rVerInfo = this.getVersions(resId, 2);
				Vector rinfos = rVerInfo.elements();
				for (int i = 0; i < rinfos.size(); i++) {
					ReportInfo rinfo = (ReportInfo) rinfos.elementAt(i);
					m_folderManager.delVersionArchive(rinfo.getReportFile());
				}
				rvt.delRecords(resId);
				success = true;
			} catch (Exception e) {
				ServiceLogger.logError(e, 6);
				success = false;
			}
			break;

		case 3:
			ResultVersionTableNew rsvt = m_ds.getResultVersionTableNew();

			try {
				IntKeyHashtable rsVerInfo = this.getVersions(resId, 3);
				Vector rsinfos = rsVerInfo.elements();
				for (int i = 0; i < rsinfos.size(); i++) {
					ResultInfo rsinfo = (ResultInfo) rsinfos.elementAt(i);
					String resultFile= rsinfo.getResultFile();
					if(resultFile==null || resultFile.trim().length()==0)
					{
						Hashtable sheetsResults=rsinfo.getSheetsResultDetails();
						if(sheetsResults!=null)
						{
							for(Enumeration enu=sheetsResults.keys();enu.hasMoreElements();)
							{
								Object key=enu.nextElement();
								ResultDetailedInfo detailInf= (ResultDetailedInfo)sheetsResults.get(key);
								resultFile= detailInf.getResult();
								break;
							}
						}
					}
					m_folderManager.delVersionArchiveFolder(rsinfo.getSpecifiedFolder(), resultFile);
				}
				// Dynamic results are stored by resource name, so the negative id is first
				// translated through the resource map. Other results are deleted by id.
				if(resId < -1) {
					DynamicResultVersionTable drt = m_ds.getDynamicResultVersionTable();
					String resName = m_ds.getResourceMapTable().getResource(resId);
					drt.deleteRecords(resName);
				} else {
					rsvt.delRecords(resId);
				}
				// Parameter files are removed only after the records are gone. If any earlier step
				// throws, the catch skips this loop and the files stay.
				for (int i = 0; i < rsinfos.size(); i++) {
					this.deleteParamFile((ResultInfo)rsinfos.elementAt(i));
				}
				success = true;
			} catch (Exception e) {
				ServiceLogger.logError(e, 6);
				success = false;
			}
			break;

		case 4:
			LCVersionTable lct = m_ds.getLcVersionTable();

			try {
				IntKeyHashtable cLcInfo = this.getVersions(resId, 4);
				Vector cLCinfos = cLcInfo.elements();
				for (int i = 0; i < cLCinfos.size(); i++) {
					LCInfo cLCinfo = (LCInfo) cLCinfos.elementAt(i);
					m_folderManager.delVersionArchive(cLCinfo.getLc());
				}
				lct.delRecords(resId);
				success = true;
			} catch (Exception e) {
				ServiceLogger.logError(e, 6);
				success = false;
			}
			break;

		default:
			break;
		}

		return success;
	}

	/**
	 * Null or blank paths are skipped. A delete failure is only logged, so callers still report
	 * success.
	 */
	private void deleteParamFile(ResultInfo rinfo){
		String paramFile = rinfo.getParamFile();
		if(paramFile!=null && paramFile.trim().length()!=0)
		{
			try {
				ParameterFileManager.getInstance().delete(paramFile);
			} catch (RptServerException e) {
				ServiceLogger.logError(e);
			}
		}
	}
	/**
	 * Trims the oldest versions until at most amount remain. The count is read once and then
	 * decremented locally instead of being queried again. Example: with 5 stored versions and an
	 * amount of 3, the loop runs twice, each time deleting the current earliest archive and then
	 * its record. An amount of 0 removes every version. Nothing is caught here, so failures reach
	 * the caller.
	 */
	public boolean adjustVersions(int resId, int resType, int amount) {
		boolean success = false;

		switch (resType) {
		case 1:
			CatalogVersionTable cvt = m_ds.getCatalogVersionTable();

			int catalogVersionAmount = cvt.getVersionAmount(resId);
			while (catalogVersionAmount > amount) {
				CatalogInfo cinfo = (CatalogInfo) getEarliestCatalogVersion(resId);
				m_folderManager.delVersionArchive(cinfo.getCatalog());
				cvt.delEarliestVersion(resId);

				catalogVersionAmount--;
			}
			break;

		case 2:
			ReportVersionTable rvt = m_ds.getReportVersionTable();

			int reportVersionAmount = rvt.getVersionAmount(resId);
			while (reportVersionAmount > amount) {
				ReportInfo rinfo = (ReportInfo) getEarliestReportVersion(resId);
				m_folderManager.delVersionArchive(rinfo.getReportFile());
				rvt.delEarliestVersion(resId);

				reportVersionAmount--;
			}
			break;

		case 3:
			// The dynamic count and deletes go by resource name. getEarliestResultVersion applies
			// the same below -1 test, so both of them read the dynamic table.
			if(resId < -1) {
				String resName = m_ds.getResourceMapTable().getResource(resId);
				DynamicResultVersionTable drt = m_ds.getDynamicResultVersionTable();
				int resVerAmt = drt.getVersionAmount(resName);
				while (resVerAmt > amount) {
					ResultInfo rsinfo = (ResultInfo) getEarliestResultVersion(resId);
					String resultFile= rsinfo.getResultFile();
					if(resultFile==null || resultFile.trim().length()==0)
					{
						Hashtable sheetsResults=rsinfo.getSheetsResultDetails();
						if(sheetsResults!=null)
						{
							for(Enumeration enu=sheetsResults.keys();enu.hasMoreElements();)
							{
								Object key=enu.nextElement();
								ResultDetailedInfo detailInf= (ResultDetailedInfo)sheetsResults.get(key);
								resultFile= detailInf.getResult();
								break;
							}
						}
					}
					m_folderManager.delVersionArchiveFolder(rsinfo.getSpecifiedFolder(), resultFile);
					drt.delEarliestVersion(resName);
					resVerAmt--;
				}
			} else {
				ResultVersionTableNew rsvt = m_ds.getResultVersionTableNew();
				int resVerAmt = rsvt.getVersionAmount(resId);
				while (resVerAmt > amount) {
					ResultInfo rsinfo = (ResultInfo) getEarliestResultVersion(resId);
					String resultFile= rsinfo.getResultFile();
					if(resultFile==null || resultFile.trim().length()==0)
					{
						Hashtable sheetsResults=rsinfo.getSheetsResultDetails();
						if(sheetsResults!=null)
						{
							for(Enumeration enu=sheetsResults.keys();enu.hasMoreElements();)
							{
								Object key=enu.nextElement();
								ResultDetailedInfo detailInf= (ResultDetailedInfo)sheetsResults.get(key);
								resultFile= detailInf.getResult();
								break;
							}
						}
					}
					m_folderManager.delVersionArchiveFolder(rsinfo.getSpecifiedFolder(), resultFile);
					rsvt.delEarliestVersion(resId);
					resVerAmt--;
				}
			}
			break;
		case 4:
			LCVersionTable lct = m_ds.getLcVersionTable();

			int lcVersionAmount = lct.getVersionAmount(resId);
			while (lcVersionAmount > amount) {
				LCInfo rinfo = (LCInfo) getEarliestLcVersion(resId);
				m_folderManager.delVersionArchive(rinfo.getLc());
				lct.delEarliestVersion(resId);

				lcVersionAmount--;
			}
		default:
			break;
		}

		return success;
	}

	/**
	 * The version name and creator are stored empty and creTime as 0. Only the resource id, the
	 * comment, the current time and the catalog path relative to the history directory carry data.
	 * Returns -1 when the insert throws.
	 */
	private int addCatalogVersion(CatalogInfo rinfo, int resId, String comment) {
		CatalogVersionTable cvt = m_ds.getCatalogVersionTable();
		int versionId = -1;
		try {
			versionId = cvt.addRecord("", // versionName
					resId, // resNum
					comment, // comment
					System.currentTimeMillis(), // resCreTime
					"", // creator
					(long) 0, // creTime
					getFileWithoutHistDir(rinfo.getCatalog())); // catalogFile
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return versionId;
	}

	/**
	 * Same shape as addCatalogVersion but without creator or creation-time columns. The path is
	 * stored relative to the history directory, and -1 is returned when the insert throws.
	 */
	private int addLcVersion(LCInfo rinfo, int resId, String comment) {
		LCVersionTable cvt = m_ds.getLcVersionTable();
		int versionId = -1;
		try {
			versionId = cvt.addRecord("", // versionName
					resId, // resNum
					comment, // comment
					System.currentTimeMillis(), // resCreTime
					getFileWithoutHistDir(rinfo.getLc())); // lcFile
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return versionId;
	}

	/**
	 * The stored version is read so its file can be compared with the new one, ignoring case and
	 * surrounding spaces. The old archive is deleted only when the files differ, so rewriting a
	 * version with the same file keeps its archive. The record is then replaced whole with the new
	 * name, creator, creation time, comment and the current time.
	 */
	private void updateCatalogVersion(CatalogInfo rinfo, int resId, int versionId, String comment) {
		CatalogVersionTable cvt = m_ds.getCatalogVersionTable();

		CatalogInfo sinfo = (CatalogInfo) getCatalogVersion(resId, versionId);
		if (!sinfo.getCatalog().trim().equalsIgnoreCase(rinfo.getCatalog().trim()))
			m_folderManager.delVersionArchive(sinfo.getCatalog());

		CatalogVersionRecord cvr = new CatalogVersionRecord(versionId, rinfo.getName(), resId, rinfo.getCreator(),
				rinfo.getCreatedTime(), comment, System.currentTimeMillis(), getFileWithoutHistDir(rinfo.getCatalog()));
		cvt.updateRecord(cvr);
	}

	/**
	 * Same compare-then-replace sequence as updateCatalogVersion, except that author, author email
	 * and built-in description are also copied into the record.
	 */
	private void updateLcVersion(LCInfo rinfo, int resId, int versionId, String comment) {
		LCVersionTable cvt = m_ds.getLcVersionTable();

		LCInfo sinfo = (LCInfo) getLcVersion(resId, versionId);
		if (!sinfo.getLc().trim().equalsIgnoreCase(rinfo.getLc().trim()))
			m_folderManager.delVersionArchive(sinfo.getLc());

		LCVersionRecord cvr = new LCVersionRecord(versionId, rinfo.getName(), resId, rinfo.getCreator(),
				rinfo.getCreatedTime(), comment, System.currentTimeMillis(), getFileWithoutHistDir(rinfo.getLc()), rinfo
						.getAuthor(), rinfo.getAuthorEmail(), rinfo.getBuildinDescription());
		cvt.updateRecord(cvr);
	}

	/**
	 * Differs from addCatalogVersion only in storing the info's name as the version name.
	 */
	private int addReportVersion(ReportInfo rinfo, int resId, String comment) {
		ReportVersionTable rvt = m_ds.getReportVersionTable();
		int versionId = -1;
		try {
			versionId = rvt.addRecord(rinfo.getName(), // versionName
					resId, // resNum
					comment, // comment
					System.currentTimeMillis(), // resCreTime
					"", // creator
					(long) 0, // creTime
					getFileWithoutHistDir(rinfo.getReportFile())); // reportFile
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return versionId;
	}

	/**
	 * Same compare-then-replace sequence as updateCatalogVersion, applied to the report file.
	 */
	private void updateReportVersion(ReportInfo rinfo, int resId, int versionId, String comment) {
		ReportVersionTable rvt = m_ds.getReportVersionTable();

		ReportInfo sinfo = (ReportInfo) getReportVersion(resId, versionId);
		if (!sinfo.getReportFile().trim().equalsIgnoreCase(rinfo.getReportFile().trim()))
			m_folderManager.delVersionArchive(sinfo.getReportFile());

		ReportVersionRecord crm = new ReportVersionRecord(versionId, rinfo.getName(), resId, rinfo.getCreator(),
				rinfo.getCreatedTime(), comment, System.currentTimeMillis(), getFileWithoutHistDir(rinfo.getReportFile()));
		rvt.updateRecord(crm);
	}

	private int addResultVersion(ResultInfo rinfo, int resId, String comment) {
		if(resId == -1) //dynamic result
			return addDynamicResultVersion(rinfo, comment);

		// For non-dynamic results the version row is inserted first, and its returned id is then
		// used for one detail row per sheet.
		ResultVersionTableNew rsvt = m_ds.getResultVersionTableNew();
		int versionId = -1;
		try {
			// A missing expiration time is stored as 0. toResultInfo later turns that back into
			// new Date(0), not null.
			long tm=0;
			if(rinfo.getExpireationTime()!=null){
				tm=rinfo.getExpireationTime().getTime();
			}
			versionId = rsvt.addRecord(rinfo.getName(), // versionName
					resId, // resNum
					comment, // comment
					System.currentTimeMillis(), // resCreTime
					"", // creator
					(long) 0, // creTime
					rinfo.getCatalogVerNum(), rinfo.getCatalogResourceId(), rinfo.getReportVerNum(), rinfo
							.getReportResourceId(), rinfo.getParamFile(), rinfo.getResultFile(), rinfo.getResultFormats(),rinfo.getLaunchType(), rinfo.getTaskId() // taskID
					,tm
					,rinfo.getExpire()
					,rinfo.getExpireationMethod()
					,rinfo.getSpecifiedFolder()
					,rinfo.getReportAmount());
			// Detail rows are written inside the same try as the version row. If a detail insert
			// fails, it is logged, but the version id is still returned and the rows already
			// written stay. Sheets whose result file is null are skipped, and the cast requires
			// the table to be a ResultVersionTableImpl.
			Hashtable results=rinfo.getSheetsResultDetails();
			if(results!=null && results.size()>0)
			{
				ResultDetailTable resDetailTabel=((ResultVersionTableImpl)rsvt).getResultDetailTable();
				Enumeration enu=results.keys();
				while(enu.hasMoreElements())
				{
					String sheetName=(String)enu.nextElement();
					ResultDetailedInfo detailedInfo=(ResultDetailedInfo)results.get(sheetName);
					String resultFile=detailedInfo.getResult();
					if(resultFile!=null)
					{
						resDetailTabel.addRecord(resId,versionId, sheetName,
								this.getDisplayName(detailedInfo, sheetName),resultFile,
								detailedInfo.getPlsResultBits(),detailedInfo.getSecConstraintBits());
					}
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return versionId;
	}
	/**
	 * Falls back to the sheet name when no display name is set, except for the sheet names
	 * jrs.rst_result and jrs.rsd_result, which keep a null display name. Example: a sheet named
	 * Sales with no display name gives Sales, while jrs.rst_result gives null. A display name that
	 * is already set is always kept.
	 */
	private String getDisplayName(ResultDetailedInfo detailedInfo, String sheetName){
		String displayName = detailedInfo.getReportDisplayname();
		if(displayName == null && !sheetName.equalsIgnoreCase("jrs.rst_result") && !sheetName.equalsIgnoreCase("jrs.rsd_result")){
			displayName = sheetName;
		}
		return displayName;
	}

	/**
	 * Dynamic rows are keyed by the result's name instead of a resource id, and they carry no
	 * specified folder. The main insert sits outside any try, so its exceptions reach the caller.
	 * Each detail insert catches its own SQLException, so one failed sheet does not stop the rest.
	 */
	private int addDynamicResultVersion(ResultInfo rinfo, String comment) {
		DynamicResultVersionTable drtable = m_ds.getDynamicResultVersionTable();
		int versionId = -1;

		long tm=0;
		if(rinfo.getExpireationTime()!=null){
			tm=rinfo.getExpireationTime().getTime();
		}
		versionId = drtable.addRecord(rinfo.getName()				// versionName
				, comment											// comment
				, System.currentTimeMillis()						// resCreTime
				, rinfo.getCatalogVerNum()
				, rinfo.getCatalogResourceId()
				, rinfo.getReportVerNum()
				, rinfo.getReportResourceId()
				, rinfo.getParamFile()
				, rinfo.getResultFile()
				, rinfo.getResultFormats()
				, rinfo.getLaunchType()
				, rinfo.getTaskId()// taskID
				, tm
				, rinfo.getExpire()
				, rinfo.getExpireationMethod()
				, rinfo.getReportAmount());

		Hashtable results=rinfo.getSheetsResultDetails();
		if(results!=null && results.size()>0)
		{
			DynamicResultDetailTable resDetailTabel=((DynamicResultVersionTableImpl)drtable).getResultDetailTable();
			Enumeration enu=results.keys();
			while(enu.hasMoreElements())
			{
				String sheetName=(String)enu.nextElement();
				ResultDetailedInfo detailedInfo=(ResultDetailedInfo)results.get(sheetName);
				String resultFile=detailedInfo.getResult();
				if(resultFile!=null)
				{
					try{
						resDetailTabel.addRecord(rinfo.getName(),versionId, sheetName,
								this.getDisplayName(detailedInfo, sheetName),resultFile,
								detailedInfo.getPlsResultBits(),detailedInfo.getSecConstraintBits());
					}catch(SQLException e){
						ServiceLogger.logError(e.getMessage());
					}
				}
			}
		}
		return versionId;
	}

	/**
	 * The stored version comes from getResultVersion, and the old archive is deleted only when the
	 * result file name changed. Detail rows are replaced only when the new info has sheets; a null
	 * or empty sheet table leaves the old detail rows as they were.
	 */
	private void updateResultVersion(ResultInfo rinfo, int resId, int versionId, String comment) {
		ResultInfo sinfo = (ResultInfo) getResultVersion(resId, versionId);

		if (!sinfo.getResultFile().trim().equalsIgnoreCase(rinfo.getResultFile().trim())) {
			m_folderManager.delVersionArchive(sinfo.getResultFile());
		}

		// One record object serves both tables. The expiration time is read without a null check,
		// so a null expiration time throws a NullPointerException here, before either table is
		// written.
		ResultVersionRecord crm = new ResultVersionRecord(versionId, rinfo.getName(), resId, rinfo.getCreator(), rinfo
				.getCreatedTime(), comment, System.currentTimeMillis(), rinfo.getCatalogVerNum(), rinfo
				.getCatalogResourceId(), rinfo.getReportVerNum(), rinfo.getReportResourceId(), rinfo.getParamFile(),
				rinfo.getResultFile(), rinfo.getResultFormats(), rinfo.getLaunchType(), rinfo.getTaskId(), rinfo
						.getExpireationTime().getTime(), rinfo.getExpire(), rinfo.getExpireationMethod(), rinfo
						.getSpecifiedFolder());
		crm.setReportAmount(rinfo.getReportAmount());

		// Non-negative ids go to the regular table, inside a try that logs any failure. Negative
		// ids go to the dynamic table, where only the detail inserts are guarded.
		if(resId >= 0)
		{
			try{

				ResultVersionTableNew rsvt = m_ds.getResultVersionTableNew();
				rsvt.updateRecord(crm);
				Hashtable results=rinfo.getSheetsResultDetails();
				if(results!=null && results.size()>0)
				{
					ResultDetailTable resDetailTabel=((ResultVersionTableImpl)rsvt).getResultDetailTable();
					// The old detail rows are removed before the new ones are inserted, so a sheet
					// dropped from the new info does not survive the update.
					resDetailTabel.delRecord(versionId, resId);
					Enumeration enu=results.keys();
					while(enu.hasMoreElements())
					{
						String sheetName=(String)enu.nextElement();
						ResultDetailedInfo detailedInfo=(ResultDetailedInfo)results.get(sheetName);
						String resultFile=detailedInfo.getResult();
						if(resultFile!=null)
						{
							resDetailTabel.addRecord(resId,versionId, sheetName,
									this.getDisplayName(detailedInfo, sheetName),resultFile,
									detailedInfo.getPlsResultBits(),detailedInfo.getSecConstraintBits());
						}
					}
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		else
		{

			DynamicResultVersionTable drtable = m_ds.getDynamicResultVersionTable();
			drtable.updateRecord(crm);

			Hashtable results=rinfo.getSheetsResultDetails();
			if(results!=null && results.size()>0)
			{
				DynamicResultDetailTable resDetailTabel=((DynamicResultVersionTableImpl)drtable).getResultDetailTable();
				resDetailTabel.delRecord(rinfo.getName(), versionId);
				Enumeration enu=results.keys();
				while(enu.hasMoreElements())
				{
					String sheetName=(String)enu.nextElement();
					ResultDetailedInfo detailedInfo=(ResultDetailedInfo)results.get(sheetName);
					String resultFile=detailedInfo.getResult();
					if(resultFile!=null)
					{
						try {
							resDetailTabel.addRecord(rinfo.getName(),versionId, sheetName,
									this.getDisplayName(detailedInfo, sheetName),resultFile,
									detailedInfo.getPlsResultBits(),detailedInfo.getSecConstraintBits());
						} catch (SQLException e) {
							ServiceLogger.logError(e.getMessage());
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a blank CatalogInfoImpl rather than null when no record matches.
	 * updateCatalogVersion and removeVersion then read the catalog path from that object.
	 */
	private ResourceInfo getCatalogVersion(int resId, int versionId) {
		CatalogInfo cinfo = new CatalogInfoImpl();
		CatalogVersionTable cvt = m_ds.getCatalogVersionTable();

		CatalogVersionRecord csr = (CatalogVersionRecord) cvt.getRecord(versionId, resId);
		if (csr != null) {
			cinfo = this.toCatalogInfo(csr);
		}

		return cinfo;
	}

	private ResourceInfo getLcVersion(int resId, int versionId) {
		LCInfo cinfo = new LCInfoImpl();
		LCVersionTable cvt = m_ds.getLcVersionTable();

		LCVersionRecord csr = (LCVersionRecord) cvt.getRecord(versionId, resId);
		if (csr != null) {
			cinfo = this.toLcInfo(csr);
		}

		return cinfo;
	}

	private ResourceInfo getReportVersion(int resId, int versionId) {
		ReportInfo rinfo = new ReportInfoImpl();
		ReportVersionTable rvt = m_ds.getReportVersionTable();

		ReportVersionRecord crm = (ReportVersionRecord) rvt.getRecord(versionId, resId);
		if (crm != null) {
			rinfo = this.toReportInfo(crm);
		}

		return rinfo;
	}

	/**
	 * Ids below -1 are dynamic: the id is mapped to a resource name, and that name together with
	 * the version keys the dynamic table. All other ids, -1 included, use the regular table. The
	 * result is null when no record exists, because toResultInfo maps a null record to null and
	 * the detail fill is then skipped.
	 */
	private ResourceInfo getResultVersion(int resId, int versionId) {
		ResultInfo rsinfo = null;
		if(resId < -1)
		{
			DynamicResultVersionTable drtable = m_ds.getDynamicResultVersionTable();

			ResultVersionRecord crm = (ResultVersionRecord) drtable.getRecord(m_ds.getResourceMapTable().getResource(resId), versionId);

			rsinfo = this.toResultInfo(crm);
			if (rsinfo != null)
				rsinfo=fillDynamicResultDetails(rsinfo,drtable);
		}
		else
		{
			ResultVersionTableNew rstable = m_ds.getResultVersionTableNew();

			ResultVersionRecord crm = (ResultVersionRecord) rstable.getRecord(versionId, resId);

			rsinfo = this.toResultInfo(crm);
			if (rsinfo != null)
				rsinfo=fillResultDetails(rsinfo,rstable);
		}
		return rsinfo;
	}

	/**
	 * Only ids below -1 are resolved, with the detail rows filled in. Any other id, or a missing
	 * row, gives null.
	 */
	private ResourceInfo getResultVersionById(int id) {
		ResultInfo cinfo = null;

		if(id < -1){
			DynamicResultVersionTable drt = m_ds.getDynamicResultVersionTable();
			ResultVersionRecord rr =  drt.getRecordByID( id);
			if(rr != null){
				cinfo = this.toResultInfo(rr);
				cinfo=fillDynamicResultDetails(cinfo,drt);
			}
		} else {
			ResultVersionRecord rr =  new ResultVersionRecord();
		}

		return cinfo;
	}

	/**
	 * Returns whatever row id the dynamic table reports for this task and version number.
	 */
	public int getDynamicResultVersionId(String taskId, int verNum){
		int id = -1;
		DynamicResultVersionTable drtable = m_ds.getDynamicResultVersionTable();
		return drtable.getVersionRecordId(taskId, verNum);
	}

	/**
	 * Unlike getCatalogVersion, this returns null when the resource has no versions; the empty
	 * info built first is discarded.
	 */
	private ResourceInfo getLatestCatalogVersion(int resId) {
		CatalogInfo cinfo = new CatalogInfoImpl();
		CatalogVersionTable cvt = m_ds.getCatalogVersionTable();

		CatalogVersionRecord csr = (CatalogVersionRecord) cvt.getLatestVerRec(resId);
		if (csr != null) {
			cinfo = this.toCatalogInfo(csr);
			return cinfo;
		}

		return null;
	}

	private ResourceInfo getLatestLcVersion(int resId) {
		LCInfo cinfo = new LCInfoImpl();
		LCVersionTable cvt = m_ds.getLcVersionTable();

		LCVersionRecord csr = (LCVersionRecord) cvt.getLatestVerRec(resId);
		if (csr != null) {
			cinfo = this.toLcInfo(csr);
			return cinfo;
		}

		return null;
	}

	/**
	 * adjustVersions dereferences the result, so it relies on a version existing for as long as
	 * its stored count says one does.
	 */
	private ResourceInfo getEarliestCatalogVersion(int resId) {
		CatalogInfo cinfo = new CatalogInfoImpl();
		CatalogVersionTable cvt = m_ds.getCatalogVersionTable();

		CatalogVersionRecord csr = (CatalogVersionRecord) cvt.getEarliestVerRec(resId);
		if (csr != null) {
			cinfo = this.toCatalogInfo(csr);
			return cinfo;
		}

		return null;
	}

	private LCInfo getEarliestLcVersion(int resId) {
		LCInfo cinfo = new LCInfoImpl();
		LCVersionTable cvt = m_ds.getLcVersionTable();

		LCVersionRecord csr = (LCVersionRecord) cvt.getEarliestVerRec(resId);
		if (csr != null) {
			cinfo = this.toLcInfo(csr);
			return cinfo;
		}

		return null;
	}

	private ResourceInfo getLatestReportVersion(int resId) {
		ReportInfo rinfo = new ReportInfoImpl();
		ReportVersionTable rvt = m_ds.getReportVersionTable();

		ReportVersionRecord crm = (ReportVersionRecord) rvt.getLatestVerRec(resId);
		if (crm != null) {
			rinfo = this.toReportInfo(crm);
			return rinfo;
		}

		return null;
	}

	private ResourceInfo getEarliestReportVersion(int resId) {
		ReportInfo rinfo = new ReportInfoImpl();
		ReportVersionTable rvt = m_ds.getReportVersionTable();

		ReportVersionRecord crm = (ReportVersionRecord) rvt.getEarliestVerRec(resId);
		if (crm != null) {
			rinfo = this.toReportInfo(crm);
			return rinfo;
		}

		return null;
	}

	/**
	 * Reads only the regular result table, with no branch for dynamic ids, and fills in sheet
	 * details before returning.
	 */
	private ResourceInfo getLatestResultVersion(int resId) {
		ResultInfo rsinfo = new ResultInfoImpl();
		ResultVersionTableNew rsvt = m_ds.getResultVersionTableNew();
		ResultVersionRecord csrm = null;
		csrm = (ResultVersionRecord) rsvt.getLatestVerRec(resId);

		if (csrm != null) {
			rsinfo = this.toResultInfo(csrm);
			rsinfo=fillResultDetails(rsinfo,rsvt);
			return rsinfo;
		}

		return null;
	}

	/**
	 * Detail rows are matched by resource id and version number. They are merged into the info's
	 * existing sheet table, or a new one, keyed by report name, so a later row with the same
	 * report name replaces an earlier one. With no rows the info comes back unchanged.
	 */
	private ResultInfo fillResultDetails(ResultInfo rsinfo, ResultVersionTableNew rstable){
		/**filled the sheets result detail info*/
		ResultDetailTable resultDetailTabel=((ResultVersionTableImpl)rstable).getResultDetailTable();
		Vector v=resultDetailTabel.getResultFiles(rsinfo.getResID(), rsinfo.getVersionNumber());
		if(v!=null && v.size()>0){
			Hashtable sheetsResultDetails = rsinfo.getSheetsResultDetails();
			if(sheetsResultDetails==null)
			{
				sheetsResultDetails=new Hashtable();
			}
			for(int i=0;i<v.size();i++){
				ResultDetailRecord resultDetail=(ResultDetailRecord)v.elementAt(i);
				sheetsResultDetails.put(resultDetail.getReport(), resultDetail);
			}
			rsinfo.setSheetsResultDetails(sheetsResultDetails);
		}
		return rsinfo;
	}

	/**
	 * Same merge as fillResultDetails, but dynamic detail rows are matched by result name and
	 * version number.
	 */
	private ResultInfo fillDynamicResultDetails(ResultInfo rsinfo, DynamicResultVersionTable rstable){
		/**filled the sheets result detail info*/
		DynamicResultDetailTable resultDetailTabel=((DynamicResultVersionTableImpl)rstable).getResultDetailTable();
		Vector v=resultDetailTabel.getResultFiles(rsinfo.getName(), rsinfo.getVersionNumber());
		if(v!=null && v.size()>0){
			Hashtable sheetsResultDetails = rsinfo.getSheetsResultDetails();
			if(sheetsResultDetails==null)
			{
				sheetsResultDetails=new Hashtable();
			}
			for(int i=0;i<v.size();i++){
				DynamicResultDetailRecord resultDetail=(DynamicResultDetailRecord)v.elementAt(i);
				sheetsResultDetails.put(resultDetail.getReport(), resultDetail);
			}
			rsinfo.setSheetsResultDetails(sheetsResultDetails);
		}
		return rsinfo;
	}

	/**
	 * Chooses the table with the same below -1 test as getResultVersion. The result is null when
	 * no version exists.
	 */
	private ResourceInfo getEarliestResultVersion(int resId) {
		ResultInfo cinfo = null;
		if(resId<-1)
		{
			DynamicResultVersionTable drtable = m_ds.getDynamicResultVersionTable();

			ResultVersionRecord crm = (ResultVersionRecord) drtable.getEarliestVerRec(m_ds.getResourceMapTable().getResource(resId));
			if (crm != null) {
				cinfo = this.toResultInfo(crm);
				cinfo = fillDynamicResultDetails(cinfo, drtable);
			}
		}
		else
		{

			ResultVersionTableNew rstable = m_ds.getResultVersionTableNew();

			ResultVersionRecord crm = (ResultVersionRecord) rstable.getEarliestVerRec(resId);
			if (crm != null) {
				cinfo = this.toResultInfo(crm);
				cinfo = fillResultDetails(cinfo, rstable);
			}
		}

		return cinfo;
	}

	/**
	 * Each version is keyed by its version number, so duplicate numbers keep the last record read.
	 * A failed query is logged, not rethrown.
	 */
	private IntKeyHashtable getCatalogVersions(int resId) {
		IntKeyHashtable irt = new IntKeyHashtable();
		Vector cvecs = null;
		CatalogVersionTable cvt = m_ds.getCatalogVersionTable();

		try {
			cvecs = cvt.getAllRecords(resId);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		for (int i = 0; i < cvecs.size(); i++) {
			CatalogInfo cinfo = this.toCatalogInfo((CatalogVersionRecord) cvecs.elementAt(i));
			irt.put(cinfo.getVersionNumber(), cinfo);
		}

		return irt;
	}

	private IntKeyHashtable getLcVersions(int resId) {
		IntKeyHashtable irt = new IntKeyHashtable();
		Vector cvecs = null;
		LCVersionTable cvt = m_ds.getLcVersionTable();

		try {
			cvecs = cvt.getAllRecords(resId);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		for (int i = 0; i < cvecs.size(); i++) {
			LCInfo cinfo = this.toLcInfo((LCVersionRecord) cvecs.elementAt(i));
			irt.put(cinfo.getVersionNumber(), cinfo);
		}

		return irt;
	}

	/**
	 * Null entries in the record list are skipped.
	 */
	private IntKeyHashtable getReportVersions(int resId) {
		IntKeyHashtable irt = new IntKeyHashtable();
		Vector cvecs = null;
		ReportVersionRecord crm = null;
		ReportVersionTable rvt = m_ds.getReportVersionTable();

		try {
			cvecs = rvt.getAllRecords(resId);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		for (int i = 0; i < cvecs.size(); i++) {
			crm = (ReportVersionRecord) cvecs.elementAt(i);
			if (crm != null) {
				ReportInfo rinfo = this.toReportInfo(crm);
				irt.put(rinfo.getVersionNumber(), rinfo);
			}
		}

		return irt;
	}

	/**
	 * The dynamic branch has no try, so its query errors reach the caller. The regular branch logs
	 * them and returns whatever versions were collected before the failure.
	 */
	private IntKeyHashtable getResultVersions(int resId) {
		IntKeyHashtable irt = new IntKeyHashtable();
		Vector cvecs = null;
		ResultVersionRecord crm = null;
		if(resId<-1)
		{
			DynamicResultVersionTable drtable = m_ds.getDynamicResultVersionTable();
			cvecs = drtable.getAllRecords(m_ds.getResourceMapTable().getResource(resId));
			for (int i = 0; i < cvecs.size(); i++) {
				crm = (ResultVersionRecord) cvecs.elementAt(i);
				ResultInfo cinfo = this.toResultInfo(crm);
				cinfo = fillDynamicResultDetails(cinfo, drtable);
				irt.put(cinfo.getVersionNumber(), cinfo);
			}
		}
		else
		{

			ResultVersionTableNew rstable = m_ds.getResultVersionTableNew();
			try {
				cvecs = rstable.getAllRecords(resId);

				for (int i = 0; i < cvecs.size(); i++) {
					crm = (ResultVersionRecord) cvecs.elementAt(i);
					ResultInfo cinfo = this.toResultInfo(crm);
					cinfo = fillResultDetails(cinfo, rstable);
					irt.put(cinfo.getVersionNumber(), cinfo);
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}

		return irt;
	}

	/**
	 * Must run before any method that deletes archives or resolves archive paths; calling it again
	 * replaces the existing manager.
	 */
	public void setVersionFolderManager(String serverName) {
		m_folderManager = new VersionFolderManager(serverName);
	}

	public VersionFolderManager getVersionFolderManager() {
		return m_folderManager;
	}

	public void chgVerFldNum(int iNumber) {
		m_folderManager.changeVersionFolderAmount(iNumber);
	}

	public String getArchivePath(String cat) {
		return m_folderManager.getArchivePath(cat);
	}

	public void setSchedulingService(SchedulingService schduling){
		this.schedulingService = schduling;
	}
	/**
	 * Returns whether any result version was produced by the given task.
	 *
	 * @param taskID
	 */
	public boolean hasResultWithTaskID(String taskID) {
		return  m_ds.getResultVersionTableNew().hasResultWithTaskID(taskID);
	}
	/**
	 * Drops the folder manager and the scheduling service. After this, archive-touching methods
	 * throw until setVersionFolderManager is called again.
	 */
	public void clearMem() {
		m_folderManager.clearMem();
		m_folderManager = null;
		schedulingService = null;
	}

	/**
	 * A plain concatenation with no check for absolute paths. Example: with a history directory of
	 * /h/, cat/a.cat becomes /h/cat/a.cat.
	 */
	public String getFileWithHistory(String file){
		return m_histDir + file;
	}

	/**
	 * Strips the history-directory prefix only when it is present, and the match is case
	 * sensitive. Example: with /h/ as the history directory, /h/cat/a.cat becomes cat/a.cat, while
	 * /other/a.cat is returned unchanged. A null file throws a NullPointerException.
	 */
	public String getFileWithoutHistDir(String file){
		String ret = file;
		int nSize=m_histDir.length();
		if(ret.startsWith(m_histDir))
			ret = ret.substring(nSize);
		return ret;
	}

	/**
	 * Removes all dynamic result versions generated from the given catalog,
	 * together with their archived result files.
	 */
	public void removeResultsByCatalog(int catalogId){
		DynamicResultVersionTable drtable = m_ds.getDynamicResultVersionTable();
		Vector vResult = null;
		vResult = drtable.getRecordsByCatalog(catalogId);
		if(vResult == null || vResult.size() == 0)
			return;
		for(int i = 0; i < vResult.size(); i++){
			ResultVersionRecord resultRd = (ResultVersionRecord)vResult.elementAt(i);
			// A relative result file is resolved against the history directory before the archive
			// is deleted; an absolute one is used as it is.
			String resultFile = resultRd.getResultFile();
			m_folderManager.delVersionArchive(resultFile != null && new File(resultFile).isAbsolute() ? resultFile : getFileWithHistory(resultFile));
			// The record is deleted by its version name and version id, only after its archive has
			// been removed.
			drtable.deleteRecord(resultRd.getVersionName(), resultRd.getVersionID());
		}
	}

	/**
	 * Reads only the regular result table. The returned infos carry the fields of the version row;
	 * their sheet details are not filled in.
	 */
	public Vector getResultByReport(int reportResId) {

		Vector vResult = new Vector();
		ResultVersionTableNew rstable = m_ds.getResultVersionTableNew();
		Vector vResultVer = rstable.getRecordsByReport(reportResId);
		ResultVersionRecord crm = null;
		if (vResultVer != null && vResultVer.size() != 0) {
			for (int i = 0; i < vResultVer.size(); i++) {
				crm = (ResultVersionRecord) vResultVer.elementAt(i);
				vResult.add(this.toResultInfo(crm));
			}
		}
		return vResult;
	}

	/**
	 * Same as getResultByReport, but matches on the catalog resource id.
	 */
	public Vector getResultByCatalog( int catalogResId) {
		Vector vResult = new Vector();
		ResultVersionTableNew rstable = m_ds.getResultVersionTableNew();
		Vector vResultVer = rstable.getRecordsByCatalog(catalogResId);
		ResultVersionRecord crm = null;
		if (vResultVer != null && vResultVer.size() != 0) {
			for (int i = 0; i < vResultVer.size(); i++) {
				crm = (ResultVersionRecord) vResultVer.elementAt(i);
				vResult.add(this.toResultInfo(crm));
			}
		}
		return vResult;
	}

	/**
	 * Deletes all expired dynamic result versions together with their
	 * archived result files and parameter files.
	 */
	public void expireDynamicResultDelete(){
		DynamicResultVersionTable drtable = m_ds.getDynamicResultVersionTable();
		Vector vEarliest = drtable.getExpiredVersions();
		if(vEarliest == null || vEarliest.size() == 0)
			return;
		for(int i = 0; i < vEarliest.size(); i++){
			ResultVersionRecord resultRd = (ResultVersionRecord)vEarliest.elementAt(i);
			ResultInfo rsinfo = toResultInfo(resultRd);
			String resultFile= rsinfo.getResultFile();
			if(resultFile==null || resultFile.trim().length()==0)
			{
				Hashtable sheetsResults=rsinfo.getSheetsResultDetails();
				if(sheetsResults!=null)
				{
					for(Enumeration enu=sheetsResults.keys();enu.hasMoreElements();)
					{
						Object key=enu.nextElement();
						ResultDetailedInfo detailInf= (ResultDetailedInfo)sheetsResults.get(key);
						resultFile= detailInf.getResult();
						break;
					}
				}
			}
			// Each expired version is handled in order: archive folder, then parameter file, then
			// the row keyed by report name and version id. Nothing is caught, so a failure stops
			// the loop and leaves the remaining expired versions in place.
			m_folderManager.delVersionArchiveFolder(rsinfo.getSpecifiedFolder(), resultFile);
			deleteParamFile(rsinfo);
			drtable.deleteRecord(resultRd.getReportName(), resultRd.getVersionID());
		}
	}

	/**
	 * A null record maps to null. Callers like getResultVersion check for null before filling in
	 * the result details.
	 */
	private ResultInfo toResultInfo(ResultVersionRecord record){
		if (record == null) return null;
		ResultInfo cinfo = new ResultInfoImpl();
		cinfo.setVersionNumber(record.getVersionID());
		cinfo.setName(record.getVersionName());
		cinfo.setCreator(record.getCreator());
		cinfo.setCreatedTime(record.getCreatedTime());
		cinfo.setCatalogVerNum(record.getCatalogVerNum());
		cinfo.setCatalogReourceId(record.getCatalogResNum());
		cinfo.setReportVerNum(record.getReportVerNum());
		cinfo.setReportResourceId(record.getReportResNum());
		cinfo.setParamFile(record.getParamFile());
		cinfo.setResultFile(record.getResultFile());
		cinfo.setResultFormats(record.getResultFmts());
		cinfo.setLaunchType(record.getLaunchType());
		cinfo.setTaskId(record.getTaskID());
		// A stored 0 becomes new Date(0), so every info converted here carries a non-null
		// expiration time.
		cinfo.setExpireationTime(new Date(record.getExpirationTime()));
		cinfo.setExpire(record.getExpire());
		cinfo.setExpireationMethod(record.getExpireationMethod());
		cinfo.setSpecifiedFolder(record.getSpecifiedFolder());
		cinfo.setReportAmount(record.getReportAmount());
		// Sheet details are not loaded here; the callers that need them run fillResultDetails or
		// fillDynamicResultDetails afterwards.
		cinfo.setResID(record.getResourceID());

		return cinfo;
	}

	private ReportInfo toReportInfo(ReportVersionRecord record){
		ReportInfo rinfo = new ReportInfoImpl();
		rinfo.setVersionNumber(record.getVersionID());
		rinfo.setName(record.getVersionName());
		rinfo.setCreator(record.getCreator());
		rinfo.setCreatedTime(record.getCreatedTime());
		// The stored path is relative to the history directory, as the add and update helpers
		// write it; the prefix makes it a full path again for the caller.
		rinfo.setReportFile(this.getFileWithHistory(record.getReportFile()));
		return rinfo;
	}

	private CatalogInfo toCatalogInfo(CatalogVersionRecord record){
		CatalogInfo cinfo = new CatalogInfoImpl();
		cinfo.setVersionNumber(record.getVersionID());
		cinfo.setName(record.getVersionName());
		cinfo.setCreator(record.getCreator());
		cinfo.setCreatedTime(record.getCreatedTime());
		cinfo.setCatalog(this.getFileWithHistory(record.getCatalogFile()));
		return cinfo;
	}

	private LCInfo toLcInfo(LCVersionRecord record){
		LCInfo cinfo = new LCInfoImpl();
		cinfo.setVersionNumber(record.getVersionID());
		cinfo.setName(record.getVersionName());
		cinfo.setCreator(record.getCreator());
		cinfo.setCreatedTime(record.getCreatedTime());
		cinfo.setLc(this.getFileWithHistory(record.getLcFile()));
		cinfo.setAuthor(record.getAuthor());
		cinfo.setAuthorEmail(record.getAuthorEmail());
		cinfo.setBuildinDescription(record.getBuildinDescription());
		return cinfo;
	}

	/**
	 * A resId of -1 marks a dynamic result, whose detail rows are found by task id. Any other id
	 * uses the regular detail table, keyed by resource id.
	 */
	public void updateViewedFormats(int resId, String taskId, int versionNum, String formats, long tm){
		if(resId == -1){
			((DynamicResultVersionTableImpl)m_ds.getDynamicResultVersionTable()).getResultDetailTable().updateViewedFormats(taskId, versionNum, formats, tm);
		} else {
			((ResultVersionTableImpl)m_ds.getResultVersionTableNew()).getResultDetailTable().updateViewedFormats(resId, versionNum, formats, tm);
		}
	}
}
