/*
 * Reads and writes national-language (NLS) resource bundles for report, catalog and
 * library-component files. It also keeps a per-locale font map table persisted to an XML file and
 * forwards global NLS requests to the server's global library. Versioned calls first turn a path
 * and version number into a real path. They report the path, relative to the history storage root,
 * to the version event listener: with get before reading and with add after writing or deleting.
 * Bundle contents reach callers as six maps reordered from the replace-mapping order, and
 * saveReportNLS applies the reverse order. The font map table is loaded once in the constructor,
 * and each set or remove rewrites the whole file.
 */
package jet.server.jrc.resource.nls;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import jet.controls.JetObject;
import jet.cs.util.APIUtil;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.lc.impl.JetLCObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.TextNLSEntry;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.resource.nls.xml.NLSFontMapXMLReader;
import jet.server.jrc.resource.nls.xml.NLSFontMapXMLWriter;
import jet.server.jrserver.nls.JRGlobalNLSLibrary;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;
import jet.server.util.RefResource;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;

import org.xml.sax.SAXException;

public class NLSManagerImpl implements NLSManager {
	
	/**
	 * Font maps keyed by Locale with NLSFontMap values; each constructor path assigns it, and it
	 * starts empty when the file is missing or cannot be parsed.
	 */
	private Hashtable fontMaps;
	
	/**
	 * Fixed when the instance is created, so a later change to ServerEnv.propertiesPath does not
	 * move the file this instance reads and writes.
	 */
	private String fontMapFilePath = ServerEnv.propertiesPath + "FontMaps.xml";
	
	private NLSFontMapXMLWriter fontMapWriter = new NLSFontMapXMLWriter();

	private GlobalNLSLibrary globalNLSLibrary;
	
	/**
	 * Loads the font map file if it exists; any parser, IO or SAX failure is logged and replaced
	 * by an empty table so construction never fails on a bad file.
	 */
	public NLSManagerImpl(){
		
		if(new File(fontMapFilePath).exists()){
			
			NLSFontMapXMLReader reader = new NLSFontMapXMLReader();
			
			try {
				fontMaps = reader.read(fontMapFilePath);
				
			} catch (ParserConfigurationException e) {
				ServiceLogger.logError(e);
				fontMaps = new Hashtable();
			} catch (IOException e) {
				ServiceLogger.logError(e);
				fontMaps = new Hashtable();
			} catch (SAXException e) {
				ServiceLogger.logError(e);
				fontMaps = new Hashtable();
			}
		}else{
			fontMaps = new Hashtable();
		}
	}
	
	/**
	 * Resolves the version's real path, then passes its history-relative path to the version
	 * listener's get before listing the locales of the bundle files beside it; listener failures
	 * are only logged, so the lookup still runs.
	 */
	public Locale[] getAvailableLocalesOfReport(String realPath, int versionNumber, String jcrUser) throws UnknownResource, NoPrivilegeException {
		String jcrRealPath = resolveVersionPath(realPath, versionNumber, jcrUser);
		
		StorageEnv storageEnv = StorageEnv.getStorageEnv(StorageEnv.getThreadMember());
		String relativePath = storageEnv.relativeDiskPath(Storage.StorageRoot.HISTORY, jcrRealPath);	
		try {
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(relativePath);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} catch (StorageException e) {
			ServiceLogger.logError(e);
		}
		
		return NLSResourceBundleManager.getAvailableLocalesOf(new File(jcrRealPath));
	}

	/**
	 * Unversioned variant that reads the locales straight from the given path with no version
	 * resolution and no listener call.
	 */
	public Locale[] getAvailableLocalesOfReport(String realPath) throws UnknownResource {
		return NLSResourceBundleManager.getAvailableLocalesOf(new File(realPath));
	}
	
	/**
	 * Builds the editable content of one locale's bundle for a report version, and its result
	 * layout is what saveReportNLS expects back.
	 */
	public NLSContent getAvailableCategoryContents(String realPath, int versionNumber, Locale locale, String jcrUser) throws UnknownResource, NoPrivilegeException, IOException {
		String jcrRealPath = resolveVersionPath(realPath, versionNumber, jcrUser);
		
		StorageEnv storageEnv = StorageEnv.getStorageEnv(StorageEnv.getThreadMember());
		String relativePath = storageEnv.relativeDiskPath(Storage.StorageRoot.HISTORY, jcrRealPath);	
		try {
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(relativePath);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} catch (StorageException e) {
			ServiceLogger.logError(e);
		}
		
		NLSResourceBundle bundle;
		
		// The bundle is loaded once to derive the replace mapping and again below to read its
		// encoding.
		Map[] repMap = NLSResourceBundleManager.getReplaceMapping(
						NLSResourceBundleManager.loadNLSResourceBundle(new File(jcrRealPath), locale, null));
		
		bundle = NLSResourceBundleManager.loadNLSResourceBundle(new File(jcrRealPath), locale, null);
		
		// Reorders the replace mapping into category slots: result 0,1,2,3,4,5 take mapping
		// 0,2,4,1,5,6, so mapping index 3 is not exposed; the second argument of
		// clearEmptyProperty is the result slot.
		Map[] result = new Map[6];
		result[0] = NLSUtil.clearEmptyProperty(repMap[0], 0);
		result[1] = NLSUtil.clearEmptyProperty(repMap[2], 1);
		result[2] = NLSUtil.clearEmptyProperty(repMap[4], 2);
		result[3] = NLSUtil.clearEmptyProperty(repMap[1], 3);
		result[4] = NLSUtil.clearEmptyProperty(repMap[5], 4);
		result[5] = NLSUtil.clearEmptyProperty(repMap[6], 5);		
		
		NLSContent content = new NLSContent(locale);
		
		content.setContent(result);
		content.setReportPath(realPath);
		content.setVersionNumber(versionNumber);
		content.setEncoding(bundle.getEncoding());
		
		// Slots 0, 3, 4 and 5 form the label category, which is disabled only if all four are
		// empty; a single label entry in slot 4, for example, keeps labels enabled.
		if(result[0].size() == 0 &&
		   result[3].size() == 0 &&
		   result[4].size() == 0 &&
		   result[5].size() == 0){
			content.setEnableLabel(false);
		}		
		// Slot 1 alone is the format category and slot 2 alone the font category.
		if(result[1].size() == 0){		
			content.setEnableFormat(false);
		}
		if(result[2].size() == 0){
			content.setEnableFont(false);
		}

		return content;
	}

	/**
	 * Unversioned variant that merges the global bundle for the locale into the report's bundle
	 * before deriving the mapping, so the returned maps also hold global entries.
	 */
	public NLSContent getAvailableCategoryContents(String realPath, Locale locale) throws UnknownResource, IOException {
		
		StorageEnv storageEnv = StorageEnv.getStorageEnv(StorageEnv.getThreadMember());
		String relativePath = storageEnv.relativeDiskPath(Storage.StorageRoot.HISTORY, realPath);	
		try {
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(relativePath);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} catch (StorageException e) {
			ServiceLogger.logError(e);
		}
		
		// A null report set is passed to ask the NLS logic for the bundle that does not belong to
		// any report.
		NLSResourceBundle globalBundle = (NLSResourceBundle) ObjectLogicFactory.getNLSLogic().abstractNLSBundle((JetRptReportSet)null, locale);
		NLSResourceBundle bundle = NLSResourceBundleManager.loadNLSResourceBundle(new File(realPath), locale, null);
		
		bundle.mergeWith(globalBundle, true);
		
		Map[] repMap = NLSResourceBundleManager.getReplaceMapping(bundle);
		
		// Reload the unmerged bundle to read its own encoding
		bundle = NLSResourceBundleManager.loadNLSResourceBundle(new File(realPath), locale, null);
		
		Map[] result = new Map[6];
		result[0] = NLSUtil.clearEmptyProperty(repMap[0], 0);
		result[1] = NLSUtil.clearEmptyProperty(repMap[2], 1);
		result[2] = NLSUtil.clearEmptyProperty(repMap[4], 2);
		result[3] = NLSUtil.clearEmptyProperty(repMap[1], 3);
		result[4] = NLSUtil.clearEmptyProperty(repMap[5], 4);
		result[5] = NLSUtil.clearEmptyProperty(repMap[6], 5);		
		
		NLSContent content = new NLSContent(locale);
		
		content.setContent(result);
		content.setReportPath(realPath);
		// -1 marks the content as having no version.
		content.setVersionNumber(-1);
		content.setEncoding(bundle.getEncoding());
		
		if(result[0].size() == 0 &&
		   result[3].size() == 0 &&
		   result[4].size() == 0 &&
		   result[5].size() == 0){
			content.setEnableLabel(false);
		}		
		if(result[1].size() == 0){		
			content.setEnableFormat(false);
		}
		if(result[2].size() == 0){
			content.setEnableFont(false);
		}

		return content;
	}
	
	/**
	 * Gathers the NLS-replaceable content of a loaded report or library component rather than of
	 * its saved bundle, after resolving both the report version and the catalog version.
	 */
	public Map[] getAvailableContentsFromReport(String realPath, int versionNumber, String universeRealPath, int universeVersion, Locale locale, String jcrUser) throws UnknownResource,
			NoPrivilegeException, ReadFailureException {
		String jcrReportRealPath = resolveVersionPath(realPath, versionNumber, jcrUser);
		String jcrUniverseRealPath = resolveCatalogVersionPath(universeRealPath, universeVersion, jcrUser);
		
		StorageEnv storageEnv = StorageEnv.getStorageEnv(StorageEnv.getThreadMember());
		String reportRelativePath = storageEnv.relativeDiskPath(Storage.StorageRoot.HISTORY, jcrReportRealPath);	
		try {
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(reportRelativePath);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} catch (StorageException e) {
			ServiceLogger.logError(e);
		}
		
		storageEnv = StorageEnv.getStorageEnv(StorageEnv.getThreadMember());
		String universeRelativePath = storageEnv.relativeDiskPath(Storage.StorageRoot.HISTORY, jcrUniverseRealPath);	
		try {
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(universeRelativePath);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} catch (StorageException e) {
			ServiceLogger.logError(e);
		}
		
		NLSResourceBundle bundle = null;
		// The report is loaded from the resolved version path, and the object's type chooses how
		// the bundle is abstracted.
		ReportLoader loader = new ReportLoader(jcrReportRealPath, true);
		
		JetObject reportSet = loader.loadObject(true, locale);
		
		if(reportSet instanceof JetRptReportSet){
			JetRptReportSet rs = (JetRptReportSet)reportSet;
			
			try {
				// The catalog is attached so the abstracted bundle can cover it; a catalog load
				// failure is logged and abstraction goes on without it.
				rs.setUniverse(JetUUniverse.LoadUniverse(jcrUniverseRealPath));
			} catch (UniverseFileException e) {
				ServiceLogger.logError(e);
			}
			
			bundle = (NLSResourceBundle) ObjectLogicFactory.getNLSLogic().abstractNLSBundle(rs, locale);
			
		}else if(reportSet instanceof JetLCObject){
			JetLCObject lc = (JetLCObject)reportSet;
			bundle = (NLSResourceBundle) ObjectLogicFactory.getNLSLogic().abstractNLSBundle(lc, locale);
		}
		
		
		Map[] repMap = NLSResourceBundleManager.getReplaceMapping(bundle);
		
		// Same slot reordering as getAvailableCategoryContents.
		Map[] result = new Map[6];
		result[0] = NLSUtil.clearEmptyProperty(repMap[0], 0);
		result[1] = NLSUtil.clearEmptyProperty(repMap[2], 1);
		result[2] = NLSUtil.clearEmptyProperty(repMap[4], 2);
		result[3] = NLSUtil.clearEmptyProperty(repMap[1], 3);
		result[4] = NLSUtil.clearEmptyProperty(repMap[5], 4);
		result[5] = NLSUtil.clearEmptyProperty(repMap[6], 5);		
		
		return result;

	}

	/**
	 * Unversioned variant that expects a report set and returns the raw replace mapping, without
	 * reordering or removing empty properties.
	 */
	public Map[] getAllAvailableContentsFromReport(String realPath, String universeRealPath, Locale locale) throws UnknownResource,
			ReadFailureException {
		
		StorageEnv storageEnv = StorageEnv.getStorageEnv(StorageEnv.getThreadMember());
		String reportRelativePath = storageEnv.relativeDiskPath(Storage.StorageRoot.HISTORY, realPath);	
		try {
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(reportRelativePath);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} catch (StorageException e) {
			ServiceLogger.logError(e);
		}
		
		storageEnv = StorageEnv.getStorageEnv(StorageEnv.getThreadMember());
		String universeRelativePath = storageEnv.relativeDiskPath(Storage.StorageRoot.HISTORY, universeRealPath);	
		try {
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(universeRelativePath);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} catch (StorageException e) {
			ServiceLogger.logError(e);
		}
		
		ReportLoader loader = new ReportLoader(realPath);
		
		JetRptReportSet rs = (JetRptReportSet)loader.loadObject(true, locale);
		try {
			rs.setUniverse(JetUUniverse.LoadUniverse(universeRealPath));
		} catch (UniverseFileException e) {
			ServiceLogger.logError(e);
		}
		
		NLSResourceBundle bundle = (NLSResourceBundle) ObjectLogicFactory.getNLSLogic().abstractNLSBundle(rs, locale);		
		Map[] repMap = NLSResourceBundleManager.getReplaceMapping(bundle);
		
		return repMap;
	}

	/**
	 * Charset.availableCharsets is a sorted map, so the canonical charset names come back in
	 * sorted order; the cast holds because toArray was given a String array.
	 */
	public String[] getAvailableEncoding() {
		Object[] enc = Charset.availableCharsets().keySet().toArray(new String[]{});		
		return (String[])enc;
	}

	/**
	 * Expects the server's global library to be a JRGlobalNLSLibrary, because the locale list
	 * comes from that type's method.
	 */
	public Locale[] getAvailableLocales() {
		GlobalNLSLibrary lib = HttpUtil.getHttpRptServer().getGlobalNLSLibrary();
		List list = ((JRGlobalNLSLibrary)lib).getAvailableLocalesOfNLS();
		
		return (Locale[])list.toArray(new Locale[]{});
	}

	/**
	 * Writes the edited content of one locale back into the bundle of the resolved report version
	 * and then reports the change to the version listener.
	 */
	public void saveReportNLS(NLSContent content, String jcrUser) throws UnknownResource,
			NoPrivilegeException, IOException {		
		String jcrRealPath = resolveVersionPath(content.getResourcePath(), content.getVersionNumber(), jcrUser);
		
		// Starts from the saved mapping so that mapping index 3, which the content does not carry,
		// keeps its value on disk.
		Map[] repMap = NLSResourceBundleManager.getReplaceMapping(
				NLSResourceBundleManager.loadNLSResourceBundle(new File(jcrRealPath), content.getLocale(), null));
		Map[] replacements = content.getContent();
			
		// A disabled category is saved with an empty mapping
		if(content.isEnableLabel()){			
			// Reverses the read order: content slots 0,3,4,5 go back to mapping 0,1,5,6, slot 1 to
			// mapping 2 and slot 2 to mapping 4.
			repMap[0] = replacements[0];
			repMap[1] = replacements[3];
			repMap[5] = replacements[4];
			repMap[6] = replacements[5];
		}else{
			repMap[0] = new Hashtable();
			repMap[1] = new Hashtable();
			repMap[5] = new Hashtable();
			repMap[6] = new Hashtable();
		}
		
		if(content.isEnableFormat()){			
			repMap[2] = replacements[1];
		}else{
			repMap[2] = new Hashtable();
		}
		
		if(content.isEnableFont()){			
			repMap[4] = replacements[2];
		}else{
			repMap[4] = new Hashtable();
		}						
		
		// Reloaded with the content's encoding instead of null, and it is this bundle that
		// receives the mapping and is saved.
		NLSResourceBundle bundle = NLSResourceBundleManager.loadNLSResourceBundle(new File(jcrRealPath), 
																							content.getLocale(),
																							content.getEncoding());
		
		NLSResourceBundleManager.setReplaceMapping(bundle, repMap, true);
		NLSResourceBundleManager.saveNLSResourceBundle(bundle, new File(jcrRealPath), content.getLocale(), true, true);
		
		// The listener is told with add only after the save succeeds; a listener failure is logged
		// and does not undo the save.
		StorageEnv storageEnv = StorageEnv.getStorageEnv(StorageEnv.getThreadMember());
		String relativePath = storageEnv.relativeDiskPath(Storage.StorageRoot.HISTORY, jcrRealPath);
		try {
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().add(relativePath);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} catch (StorageException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Deletes the bundle file for the content's locale in the resolved version, then reports the
	 * path with add as saveReportNLS does.
	 */
	public void removeReportNLS(NLSContent content, String jcrUser) throws UnknownResource, NoPrivilegeException, IOException {
		String jcrRealPath = resolveVersionPath(content.getReportPath(), content.getVersionNumber(), jcrUser);
		
		NLSResourceBundleManager.deleteNLSResourceBundle(new File(jcrRealPath), content.getLocale());
		
		StorageEnv storageEnv = StorageEnv.getStorageEnv(StorageEnv.getThreadMember());
		String relativePath = storageEnv.relativeDiskPath(Storage.StorageRoot.HISTORY, jcrRealPath);
		try {
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().add(relativePath);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} catch (StorageException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * resolve version path; sub reports keep their own path
	 */
	private String resolveVersionPath(String realPath, int versionNumber, String jcrUser) throws UnknownResource, NoPrivilegeException{
		// The sub-report marker version skips the resource manager, so the given path is used as
		// is.
		if(versionNumber == NLSUtil.NLS_SUB_REPORT_VERSION_NUMBER){
			return realPath;
		}else{
			return HttpUtil.getHttpRptServer().getResourceManager().getVersion(jcrUser, realPath, versionNumber).getRealPath();
		}
	}
	
	/**
	 * resolve catalog version path
	 */
	private String resolveCatalogVersionPath(String realPath, int versionNumber, String jcrUser) throws UnknownResource, NoPrivilegeException{
			// Catalog versions are always resolved through the resource manager and have no
			// sub-report shortcut.
			return HttpUtil.getHttpRptServer().getResourceManager().getCatalogVersion(jcrUser, realPath, versionNumber).getRealPath();
	}
	
	/**
	 * Reads only the bundle's stored encoding, with no listener call.
	 */
	public String getEncoding(String realPath, int versionNumber, Locale locale,String jcrUser) throws UnknownResource, NoPrivilegeException, IOException {
		String jcrRealPath = resolveVersionPath(realPath, versionNumber, jcrUser);
		
		NLSResourceBundle bundle = NLSResourceBundleManager.loadNLSResourceBundle(new File(jcrRealPath), locale, null);
		return bundle.getEncoding();
	}

	/**
	 * Adding a map for a locale that already has one replaces it; the whole table is then
	 * rewritten, and a write failure is logged while the in-memory change stays.
	 */
	public synchronized void setFontMap(NLSFontMap map, String jcrUser) {
		fontMaps.put(map.getLocale(), map);
		try {
			fontMapWriter.writeFontMapInfo(fontMapFilePath, fontMaps);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	public synchronized Locale[] getAvailableLocalesOfFontMaps(String jcrUser) {
		
		// The array is sized from the table, and its order follows the Hashtable key enumeration,
		// not the order the maps were added.
		Locale[] locals = new Locale[fontMaps.size()];
		Enumeration e = fontMaps.keys();
		
		for(int i = 0;e.hasMoreElements();i++){			
			locals[i] = (Locale)e.nextElement();
            if (i >= locals.length) {
                break;
            }
		}		
		
        return locals;
    }
	
	
	/**
	 * Returns null when no font map exists for the locale.
	 */
	public NLSFontMap getFontMap(Locale locale, String jcrUser) {
		return (NLSFontMap)fontMaps.get(locale);
	}

	/**
	 * The file is rewritten even when the locale had no map; a write failure is logged and the
	 * removal stays in memory.
	 */
	public void removeFontMap(Locale locale, String jcrUser) {
		fontMaps.remove(locale);
		try {
			fontMapWriter.writeFontMapInfo(fontMapFilePath, fontMaps);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	public boolean isNationalLanguageSupport(String realPath, int versionNumber,String jcrUser) throws UnknownResource, NoPrivilegeException {
		HttpRptServer server = HttpUtil.getHttpRptServer();
		String jcrRealPath = resolveVersionPath(realPath, versionNumber, jcrUser);
		return RefResource.isNationalLanguageSupport(jcrRealPath);
	}	
		
	/**
	 * Lists the sub reports of a main report as the other report files in its version's folder.
	 */
	public String[] getAllSubReportsFromMainReportRealPath(String realPath, int versionNumber, String jcrUser) throws UnknownResource, NoPrivilegeException {
		
		// Only version 1 is checked for being dynamic; a dynamic path or a failed path lookup
		// yields an empty list.
		if(versionNumber == 1){
			HttpRptServer server = HttpUtil.getHttpRptServer();
			try {
				if(server.getResourceManager().getPathInfo(jcrUser, realPath).isDynamic()){
					// Dynamic resources have no sub reports
					return new String[0];
				}
			} catch (RptServerException e) {
				ServiceLogger.logError(e);
				return new String[0];
			} 
		}
		
		String jcrRealPath = resolveVersionPath(realPath, versionNumber, jcrUser);
		
		if(jcrRealPath == null){
			return new String[0];
		}		
		
		// A trailing separator is removed so that the last separator splits the folder from the
		// file name, as in /h/r/a.cls giving folder /h/r/ and name a.cls.
		if(jcrRealPath.endsWith(File.separator)){
			jcrRealPath = jcrRealPath.substring(0, jcrRealPath.length()-1);
		}
							
		List refs = new ArrayList();
		
		int last = jcrRealPath.lastIndexOf(File.separator);
		
		String reportFolder = jcrRealPath.substring(0, last+1);		
		String reportName = jcrRealPath.substring(last+1);
		
		// Every other report file in the same folder counts as a sub report
		File dir = new File(jcrRealPath);
		dir = dir.getParentFile();		
		// list is null when the parent is not a readable directory, and then the result is empty.
		String[] list = dir.list();
		
		if(null != list){
			for(int i=0; i<list.length; i++){
				String file = reportFolder + list[i];
				// With the example above, a sibling b.cls is added as /h/r/b.cls if
				// APIUtil.isReportFile accepts it, and a.cls itself is skipped.
				if(APIUtil.isReportFile(file) && !list[i].equals(reportName)){
					refs.add(file);
				}
			}
		}
		
		return (String[])refs.toArray(new String[refs.size()]);
	}
	
	/**
	 * Finds the HTML navigation text for a locale, or returns null for a null locale or when no
	 * file is found.
	 */
	public Properties getHtmlNavNLS(Locale locale) {
		if(locale == null){
			return null;
		}
		
		String base = ServerEnv.getReportHome();
		String defaultLan = "en";
		String tarLan = locale.getLanguage().toLowerCase();
		String tarCou = locale.getCountry();
		String lanPath = tarLan;
		// The folder name is the lower-case language plus a lower-case country: Locale zh_TW gives
		// zh-tw, and en_US gives en-us, which is tried before plain en.
		if(tarCou.length() > 0){
			lanPath = lanPath + "-" + tarCou.toLowerCase();
		}
		
		// Plain English is cleared here because it is tried anyway as the default, which avoids
		// loading it twice.
		if(lanPath.equals(defaultLan)) {
			lanPath = null;
		}
		
		// Try the locale's language first, then English; each from the report home, then the classpath
		String[] langs = new String[]{lanPath, defaultLan};
		String f = "report.properties";
		String str = "{0}resources/report/languages/{1}/properties/{2}";
		Properties prop = null;
		
		for(int i = 0; i < 2; i++) {
			String lan = langs[i];
			if(lan == null)	{
				continue;
			}
			
			// The first try is a file under the report home, with slashes turned into the platform
			// separator.
			String file = MessageFormat.format(str, new Object[]{base, lan, f});
			file = file.replace('/', File.separatorChar);
			prop = loadProperties(file, true);
			
			if(prop != null) {
				return prop;
			}
			
			// The second try uses an empty base, so the name has no leading slash and
			// Class.getResourceAsStream resolves it relative to this class's package.
			file = MessageFormat.format(str, new Object[]{"", lan, f});
			prop = loadProperties(file, false);
			
			if(prop != null) {
				return prop;
			}
		}
		
		return prop;
	}
	
	/**
	 * Returns null on any failure, including a missing classpath resource, since Properties.load
	 * throws on the null stream that getResourceAsStream returns.
	 */
	private Properties loadProperties(String file, boolean isFile) {
		InputStream is = null;
		Properties prop = null;
		
		try {
			if(isFile) {
				is = new FileInputStream(file);
			} else {
				is = getClass().getResourceAsStream(file);
			}
			
			prop = new Properties();
			prop.load(is);
		} catch(Throwable th) {
			prop = null;
		} finally {
			// Close errors are ignored so they cannot replace a successful load.
			try {
				if(is != null) {
					is.close();
				}
			} catch(Throwable th) {
			}
		}
		
		if(prop != null) {
			ServiceLogger.logDebug("Load HTML nav NLS successfully, path=" + file, 6);
		}
		
		return prop;
	}
	
	/**
	 * Maps each upper-cased parameter name of the catalog at reportPath to its declared spelling
	 * for case-insensitive lookup; names that differ only in case keep the last one.
	 */
	public Map getParameterNamesMap(String reportPath) {
		
		StorageEnv storageEnv = StorageEnv.getStorageEnv(StorageEnv.getThreadMember());
		String relativePath = storageEnv.relativeDiskPath(Storage.StorageRoot.HISTORY, reportPath);	
		try {
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(relativePath);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} catch (StorageException e) {
			ServiceLogger.logError(e);
		}
		
		Map paramMap = new HashMap();
		// Any failure while loading the catalog or reading its parameters is logged, and the
		// entries collected up to then are returned.
		try{
			Vector params = JetUUniverse.LoadUniverse(reportPath).getParameters();
			for(int i=0; i<params.size(); i++){
				JetUParameter param = (JetUParameter)params.get(i);
				String pName = param.getParamDesc().getName();
				paramMap.put(pName.toUpperCase(), pName);
			}
		}catch (Throwable e){
			ServiceLogger.logError(e);
		}
			
		return paramMap;
	}
	
	private void LoadUniverse(){
		
	}
	
	public boolean hasGlobalNLS(Locale locale) {
		return HttpUtil.getHttpRptServer().getGlobalNLSLibrary().containsLocale(locale);
	}


	public Locale[] getAvailableLocalesOfGlobalNLS() {
		List list = HttpUtil.getHttpRptServer().getGlobalNLSLibrary().getAvailableLocales();
		Locale[] locales = new Locale[list.size()];
		
		for(int i = 0; i < list.size(); i++) {
			locales[i] = (Locale)list.get(i);
		}
		
		return locales;
	}
	
	public List getGlobalNLS(Locale locale) {
		return HttpUtil.getHttpRptServer().getGlobalNLSLibrary().getLocale(locale);
	}


	/**
	 * The int type is turned into the library's type value through
	 * GlobalNLSRecord.getTypeByIntValue before the lookup.
	 */
	public TextNLSEntry getGlobalNLS(Locale locale, int type, String content) {		
		return HttpUtil.getHttpRptServer().getGlobalNLSLibrary().getTextNLSEntry(locale, GlobalNLSRecord.getTypeByIntValue(type), content);
	}

	
	public FontNLSEntry getGlobalNLS(Locale locale, String name, int style) {
		return HttpUtil.getHttpRptServer().getGlobalNLSLibrary().getFontNLSEntry(locale, name, style);
	}
	
	
	public void addGlobalNLS(Locale locale, List list) {
		HttpUtil.getHttpRptServer().getGlobalNLSLibrary().updateLocale(locale, list);				
	}
	
	public void addGlobalTextNLS(Locale locale, List list) {
		HttpUtil.getHttpRptServer().getGlobalNLSLibrary().updateLocaleTexts(locale, list);
	}
	
	public void addGlobalFontNLS(Locale locale, List list) {
		HttpUtil.getHttpRptServer().getGlobalNLSLibrary().updateLocaleFonts(locale, list);				
	}
	
	public void addGlobalNLS(Locale locale, NLSEntry entry, boolean isFont) {
		HttpUtil.getHttpRptServer().getGlobalNLSLibrary().updateNLSEntry(locale, entry);				
	}
	
	public void removeGlobalNLS(Locale locale) {
		HttpUtil.getHttpRptServer().getGlobalNLSLibrary().removeLocale(locale);				
	}
	
	/**
	 * Removes the entries one at a time, fetching the global library again for each entry.
	 */
	public void removeGlobalNLS(Locale locale, List list) {
		for(int i = 0; i < list.size(); i++) {
			HttpUtil.getHttpRptServer().getGlobalNLSLibrary().removeNLSEntry(locale, (NLSEntry)list.get(i));				
		}
	}

	/**
	 * Library-component variant that works out the listener path itself instead of asking
	 * StorageEnv.
	 */
	public Locale[] getAvailableLocalesOfLC(String realPath, int versionNumber, String jcrUser) throws UnknownResource, NoPrivilegeException {
		String jcrRealPath = resolveVersionPath(realPath, versionNumber, jcrUser);
		
		// Path after the "history" folder
		int index = jcrRealPath.indexOf("history");
		// Skips the seven characters of "history" at its first occurrence, so /srv/history/lc/x.lc
		// gives /lc/x.lc.
		String histRoot = jcrRealPath.substring(index + 7);
		
		String relativePath = histRoot;	
		try {
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(relativePath);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} catch (StorageException e) {
			ServiceLogger.logError(e);
		}
		
		return NLSResourceBundleManager.getAvailableLocalesOf(new File(jcrRealPath));
	}

	public Locale[] getAvailableLocalesOfLC(String realPath) throws UnknownResource {
		return NLSResourceBundleManager.getAvailableLocalesOf(new File(realPath));
	}

	/**
	 * Returns the live table rather than a copy, so changes made through it are not written to the
	 * font map file.
	 */
	public Hashtable getFontMaps() {
		return fontMaps;
	}
}
