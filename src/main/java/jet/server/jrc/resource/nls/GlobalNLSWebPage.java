/*
 * Keeps an in-memory editing copy of the global NLS library, per page id, holding text
 * translations and font mappings grouped by locale and edited through form fields posted as
 * Properties. getGlobalNLSWebPage finds or creates a page in the shared PAGES map, and a daemon
 * thread evicts entries whose HTTP session has been collected. processRequest handles one command
 * per call: it copies posted row fields into the original locale's pager, runs the add, import,
 * save, cancel or new-record command, then picks a current pager and searches, sorts and paginates
 * it for the getters that render the page. Changes stay in memory, tracked by modified flags on
 * page, pager and record, until save writes each changed locale back to the library and removes
 * deleted ones.
 */
package jet.server.jrc.resource.nls;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import jet.cs.CSUtil;
import jet.server.api.http.HttpUtil;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.TextNLSEntry;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

public class GlobalNLSWebPage {
  /**
   * Shared by all requests and the cleanup thread, so every access holds its monitor. Keys are
   * NLSWebKey, which compare by id only.
   */
  private static final Map PAGES = new HashMap();
  
  /**
   * Pause between cleanup passes: 600000 ms is ten minutes.
   */
  private static long cleanIntervalMillis = 600000L;
  
  /**
   * Either the caller's page id, the nlsWebId request parameter, or a generated
   * session-id-plus-time id (see createKey).
   */
  private String nlsWebId;

  public static final String CMD_CHANGE_LOCALE = "cmd.change_locale";

  public static final String CMD_ADD_LOCALE = "cmd.add_locale";

  public static final String CMD_IMPORT_LOCALE = "cmd.import_locale";

  public static final String CMD_DEL_LOCALE = "cmd.del_locale";

  public static final String CMD_SAVE = "cmd.saveNLS";

  public static final String CMD_CANCEL = "cmd.cancelNLS";

  public static final String CMD_SEARCH = "cmd.search";

  public static final String CMD_SORT = "cmd.sort";

  public static final String CMD_CHANGE_PAGE = "cmd.change_page";

  public static final String CMD_NEW_DISPLAY = "cmd.new_display";

  public static final String CMD_NEW_FONT = "cmd.new_font";

  public static final String CMD_DEL_DISPLAY = "cmd.del_display";

  public static final String CMD_DEL_FONT = "cmd.del_font";

  /**
   * Form field whose value names the command, one of the CMD_ constants.
   */
  public static final String F_CMD = "nlsCmd";

  public static final String F_NLS_WEB_ID = "nlsWebId";

  public static final String F_ORGINAL_LOCALE = "orginalLocale";

  public static final String F_TARGET_LOCALE = "targetLocale";

  public static final String F_ADD_LOCALE = "addedLocale";

  public static final String F_IMPORT_NLS_LOCALE = "importLocale";

  public static final String F_IMPORT_NLS_RES = "importNLSResource";

  public static final String F_ACTIVE_TAB = "activeTab";

  public static final String F_SEARCH_BY = "seachBy";

  public static final String F_SORT_BY = "sortBy";

  public static final String F_PAGE_SIZE = "pageSize";

  public static final String F_PAGE_NUMBER = "pageNumber";

  /**
   * The COL_ values are row field prefixes with the record id appended, so colKey3 carries the key
   * of the record whose id is 3 (see applyRequest). Sort values are built from them as well (see
   * sort).
   */
  public static final String COL_ID = "colId";

  public static final String COL_TYPE = "colType";

  public static final String COL_CHK = "colCheck";

  public static final String COL_KEY = "colKey";

  public static final String COL_VALUE = "colValue";

  public static final String COL_ORG_FACE = "colOrgFace";

  public static final String COL_ORG_SIZE = "colOrgSize";

  public static final String COL_TAR_FACE = "colTarFace";

  public static final String COL_TAR_SIZE = "colTarSize";

  public static final String COL_IS_RELATIVE = "colIsRelative";

  /**
   * Returns the page for the id resolved by createKey, creating it on first use. The put runs even
   * when a page was found, but HashMap keeps the key already stored, so an existing entry keeps
   * the session reference of the request that created it.
   */
  public static GlobalNLSWebPage getGlobalNLSWebPage(String pageId,
      HttpServletRequest req) {
    NLSWebKey key = createKey(pageId, req);
    GlobalNLSWebPage page = null;
    synchronized (PAGES)
    {
        page = (GlobalNLSWebPage)PAGES.get(key);
        if (page == null)
        {
          // key.id is used because it may be the generated id when neither pageId nor the request
          // parameter was given.
          page = new GlobalNLSWebPage(key.id);
        }
        PAGES.put(key, page);
      }
    
    return page;
  }

  /**
   * Equality is by id only, so a freshly built key finds the stored one. If no id is passed or
   * posted, createKey generates a new id that matches no entry and nothing is removed.
   */
  public static void removeGlobalNLSWebPage(String pageId, HttpServletRequest req) {
	  synchronized (PAGES) {
		  PAGES.remove(createKey(pageId, req));
      }
  }

  /**
   * Id resolution order: explicit pageId, then the nlsWebId parameter, then the session id, a dash
   * and the current milliseconds, e.g. "ABC-42". getSession() creates a session when the request
   * has none.
   */
  private static NLSWebKey createKey(String pageId, HttpServletRequest req) {
    String id = pageId == null ? req.getParameter(F_NLS_WEB_ID) : pageId;
    if (id == null)
      id = req.getSession().getId() + "-" + System.currentTimeMillis();
    return new NLSWebKey(id, req);
  }
  
  /**
   * Map key pairing a page id with a soft reference to the session that created it. equals and
   * hashCode use only the id, so a key built from any later request finds the entry.
   */
  private static class NLSWebKey {
	  String id;

	  Reference sessionRef;

	  boolean startsWithSession;

	  NLSWebKey(String id, HttpServletRequest req) {
	  this.id = id;
	  this.sessionRef = new SoftReference(req.getSession());
	  // True for generated ids, which begin with the session id.
	  this.startsWithSession = id.startsWith(req.getSession().getId());
	  }

	  /**
	   * True once the garbage collector has cleared the soft reference, which it may do only after
	   * the session object is no longer strongly reachable.
	   */
	  boolean isExpired() {
	  return sessionRef.get() == null;
	  }

	  public boolean equals(Object obj) {
	  if (this == obj) {
	      return true;
     }
    
    	if ((obj instanceof NLSWebKey)) {
	      return id.equals(((NLSWebKey)obj).id);
     }
    
    	return false;
    }

    public String toString() {
    	return id;
    }

  	public int hashCode() {
  		return id.hashCode();
  	}
  }
  
  /**
   * init loads the library's locale list right away, so a new page is ready for processRequest.
   */
  private GlobalNLSWebPage(String nlsWebId) {
    this.nlsWebId = nlsWebId;
    init();
  }
  
  // Background daemon that drops pages whose session has been collected.
  static {
	    Thread t = new Thread(new Runnable() {
	      public void run()
	      {
	        while (true) {
	          try {
	            synchronized (PAGES) {
	              // The iterator's own remove is used because removing through the map during
	              // iteration would make the iterator throw ConcurrentModificationException.
	              for (Iterator i = PAGES.keySet().iterator(); i.hasNext();) {
	            	  GlobalNLSWebPage.NLSWebKey key = (GlobalNLSWebPage.NLSWebKey)i.next();
	            	  if (key.isExpired())
	            	  {
	            		  ServiceLogger.logDebug("GlobalNLSWebPage:: remove timout NLS cache: " + key, 6);
	            		  i.remove();
	            	  }
	              }
	            }
	            // Sleeping outside the synchronized block lets requests use PAGES between passes.
	            // Any exception, including InterruptedException, is swallowed so the loop keeps
	            // running.
	            Thread.sleep(GlobalNLSWebPage.cleanIntervalMillis);
	            Thread.yield();
	          }
	          catch (Exception localException) {
	          }
	        }
	      }
	    });
	    // A daemon thread does not keep the JVM alive; priority 1 is Thread.MIN_PRIORITY.
	    t.setDaemon(true);
	    t.setPriority(1);
	    t.start();
	  }

  /**
   * Guards init; cancel clears it to force a full reload.
   */
  private boolean inited = false;

  /**
   * Locales the NLS manager supports, the set isValidLocale checks. It is filled only while null,
   * so cancel does not refresh it.
   */
  private List availableLocales;

  /**
   * Locales deleted in this editor but still in the library until save. getPager does not load
   * library entries for them.
   */
  private List deletedLocales;

  /**
   * Locale to pager for every locale currently in the edited library, including added ones and
   * excluding deleted ones.
   */
  private Map localeMap;

  /**
   * Command of the current request. LocaleNLSPager.applyRequest reads it to detect the delete
   * commands.
   */
  private String cmd;

  private Locale invalidLocale;

  /**
   * Set by save to the locales that were skipped because their records gave duplicate entries.
   * Reset to null at the start of each request.
   */
  private List duplicateLocales;

  private NLSManager getNLSManager()
  {
    return UserDataToolkit.getNLSManager();
  }

  private GlobalNLSLibrary getGlobalNLSLibrary() {
    return HttpUtil.getHttpRptServer().getGlobalNLSLibrary();
  }

  /**
   * Rebuilds localeMap with a fresh, unloaded pager for each library locale and clears pending
   * deletions, so any unsaved edit is dropped. Entries are loaded lazily in getPager.
   */
  private void init()
  {
    if (inited)
      return;
    deletedLocales = new ArrayList();

    localeMap = new HashMap();
    for (Iterator i = getGlobalNLSLibrary().getAvailableLocales().iterator(); i
        .hasNext();) {
      Locale locale = (Locale) i.next();
      localeMap.put(locale, new LocaleNLSPager(locale));
    }

    if (availableLocales == null) {
      availableLocales = new ArrayList();
      Locale[] locales = getNLSManager().getAvailableLocales();
      for (int i = 0; (locales != null) && (i < locales.length); i++) {
        availableLocales.add(locales[i]);
      }
    }
    modified = false;
    inited = true;
  }

  /**
   * Returns null for locales outside availableLocales. A missing pager is created, e.g. when a
   * deleted locale is added again. Library entries are loaded once, and never for a locale in
   * deletedLocales, so a locale deleted and re-added before save starts empty.
   */
  private LocaleNLSPager getPager(Locale locale) {
    if (!isValidLocale(locale)) {
      return null;
    }
    LocaleNLSPager pager = (LocaleNLSPager) localeMap.get(locale);
    if (pager == null) {
      pager = new LocaleNLSPager(locale);
      localeMap.put(locale, pager);
    }

    if ((!deletedLocales.contains(locale)) && (!pager.loaded)) {
      pager.loadEntries(getGlobalNLSLibrary().getLocale(locale));
    }
    return pager;
  }

  /**
   * Dropping the pager discards its unsaved edits. The locale is queued once for removal from the
   * library at save.
   */
  private void deleteLocale(Locale locale) {
    if (locale == null)
      return;

    localeMap.remove(locale);
    if (!deletedLocales.contains(locale)) {
      deletedLocales.add(locale);
    }
    modified = true;
  }

  private boolean modified;

  /**
   * Does nothing and returns false when no change is pending. Deleted locales are removed first,
   * so a locale deleted and re-added is written fresh afterwards. Each modified pager is rebuilt
   * from all of recordsById rather than the search-filtered lists, so hidden records are kept.
   * Returns true even when some locales were skipped.
   */
  private boolean save()
  {
    if (!modified) {
      return false;
    }
    for (int i = 0; i < deletedLocales.size(); i++)
      getGlobalNLSLibrary().removeLocale((Locale) deletedLocales.get(i));
    deletedLocales.clear();

    duplicateLocales = new ArrayList();
    for (Iterator i = localeMap.keySet().iterator(); i.hasNext();) {
      Locale locale = (Locale) i.next();
      LocaleNLSPager pager = (LocaleNLSPager) localeMap.get(locale);
      if ((pager == null) || (!pager.modified))
      {
        continue;
      }

      List entries = new ArrayList();
      boolean hasDup = false;
      for (Iterator it = pager.recordsById.values().iterator(); it.hasNext();) {
        GlobalNLSRecord record = (GlobalNLSRecord) it.next();
        record.setIsModified(false);

        NLSEntry entry = null;
        if (record.isFontMap()) {
          entry = new FontNLSEntry(record.getOrginalFontFace(), record
              .getOrginalFontSize(), record.getTargetFontFace(), record
              .getTargetFontSize(), record.isRelativeFontSize());
        }
        else
        {
          entry = new TextNLSEntry(GlobalNLSRecord.getTypeByIntValue(record
              .getType()), record.getKey(), record.getValue());
        }
        // contains relies on the NLSEntry classes' equals. On the first repeat the locale is
        // recorded, the loop stops, and that locale is not written.
        if (!entries.contains(entry)) {
          entries.add(entry);
        } else {
          if (!duplicateLocales.contains(locale)) {
            duplicateLocales.add(locale);
          }
          entries.remove(entry);
          entries.add(entry);
          hasDup = true;
          break;
        }

      }

      // The locale's library content is replaced in full. The pager is then reset and reloaded
      // from the saved entries, so record ids restart at 0 and both lists return to default order.
      if (!hasDup) {
        getGlobalNLSLibrary().removeLocale(locale);
        getGlobalNLSLibrary().updateLocale(locale, entries);
        pager.modified = false;
        pager.init();
        pager.loadEntries(entries);
      }

    }

    // The page stays modified while any locale was skipped, so its edits can be corrected and
    // saved again.
    if (duplicateLocales.size() == 0) {
      modified = false;
    }
    return true;
  }

  /**
   * Discards edits by rerunning init with inited cleared. processRequest later picks its current
   * pager from the new localeMap.
   */
  private boolean cancel() {
    if (!modified)
      return false;
    inited = false;
    init();
    return true;
  }

  /**
   * Linear scan comparing getPropKey; returns the first match or null.
   */
  private static GlobalNLSRecord findRecordByPropKey(List records, String propKey)
  {
    for (int i = 0; i < records.size(); i++) {
      GlobalNLSRecord record = (GlobalNLSRecord) records.get(i);
      if (record.getPropKey().equals(propKey)) {
        return record;
      }
    }
    return null;
  }

  /**
   * Steps run in a fixed order: reset per-request results, apply posted row fields to the original
   * locale, run the command, choose the locale to show, then search, sort and paginate it. Posted
   * edits are applied before switching locale so they are not lost.
   */
  public void processRequest(Properties request)
  {
    invalidLocale = null;
    duplicateLocales = null;

    boolean focusDisplay = false;
    cmd = request.getProperty(F_CMD, "");
    Locale orginalLocale = null;
    Locale targetLocale = null;
    String localeName = request.getProperty(F_ORGINAL_LOCALE);
    if (localeName != null) {
      orginalLocale = ServerUtil.getLocale(localeName);
    }
    localeName = request.getProperty(F_TARGET_LOCALE);
    if (localeName != null) {
      targetLocale = ServerUtil.getLocale(localeName);
    }

    // The target locale is the one being switched to. Without one, the page stays on the locale
    // whose fields were posted.
    Locale nlsLocale = targetLocale == null ? orginalLocale : targetLocale;

    if (cmd.equals(CMD_DEL_LOCALE))
    {
      deleteLocale(orginalLocale);
      // Cleared so the fallback further down shows the first remaining library locale.
      nlsLocale = null;
    }
    else if (isValidLocale(orginalLocale)) {
      LocaleNLSPager pager = getPager(orginalLocale);
      pager.applyRequest(request);
      if (pager.modified) {
        modified = true;
      }
    } else {
      // On a first request with no original locale this stores null, as contains(null) is false
      // for a list without null.
      invalidLocale = orginalLocale;
    }

    // The added locale's pager is empty, or loaded from the library if it is already there. It is
    // marked modified so save writes it even with no records.
    if (cmd.equals(CMD_ADD_LOCALE)) {
      String localeFld = null;
      Locale lo = null;
      localeFld = request.getProperty(F_ADD_LOCALE);
      if (localeFld != null) {
        lo = ServerUtil.getLocale(localeFld);
      }

      if (isValidLocale(lo)) {
        LocaleNLSPager pager = getPager(lo);

        nlsLocale = lo;
        pager.modified = true;
        modified = true;
      } else {
        invalidLocale = lo;
      }
    } else if (cmd.equals(CMD_IMPORT_LOCALE)) {
      Locale lo = ServerUtil.getLocale(request
          .getProperty(F_IMPORT_NLS_LOCALE));
      if (isValidLocale(lo)) {
        // Read with get rather than getProperty because the value is a Properties object, and
        // getProperty returns only String values.
        Properties entities = (Properties) request.get(F_IMPORT_NLS_RES);
        LocaleNLSPager pager = getPager(lo);
        pager.loadProperties(entities);
        if (pager.modified) {
          modified = true;
        }

        nlsLocale = lo;
        // Makes paginate jump to the last page.
        focusDisplay = true;
      } else {
        invalidLocale = lo;
      }
    } else if (cmd.equals(CMD_SAVE)) {
      save();
    } else if (cmd.equals(CMD_CANCEL)) {
      cancel();
    } else if (((cmd.equals(CMD_NEW_DISPLAY)) || (cmd.equals(CMD_NEW_FONT))) && isValidLocale(orginalLocale)) {
      boolean isFontMap = cmd.equals(CMD_NEW_FONT);
      // Runs only when orginalLocale is valid; getPager returns null otherwise.
      getPager(orginalLocale).createRecord(isFontMap);
      focusDisplay = true;
      modified = true;
    }

    // Falls back when the chosen locale is null, deleted or never added: the first of the sorted
    // library locales, or none when the library is empty.
    if (!localeMap.containsKey(nlsLocale)) {
      Locale[] locales = getLocalesInLibrary();
      if (locales.length > 0)
        nlsLocale = locales[0];
      else {
        nlsLocale = null;
      }
    }

    // Reset so the getters return their defaults when no valid locale remains.
    curPager = null;
    if (isValidLocale(nlsLocale)) {
      curPager = getPager(nlsLocale);

      // Search, sort and paging fields are read only for their own command or on a first request
      // with no original locale. Other commands keep the pager's earlier view. search also
      // re-sorts.
      if ((this.cmd.equals(CMD_SEARCH)) || (orginalLocale == null)) {
        curPager.searchBy = request.getProperty(F_SEARCH_BY,
            curPager.searchBy);
        curPager.search();
      }

      if ((this.cmd.equals(CMD_SORT)) || (orginalLocale == null)) {
        curPager.sortBy = request.getProperty(F_SORT_BY, curPager.sortBy)
            .trim();
        curPager.sort();
      }

      if ((this.cmd.equals(CMD_CHANGE_PAGE)) || (orginalLocale == null)) {
        String pageSize = request.getProperty(F_PAGE_SIZE, "");
        // "all" sets pageSize 0, meaning a single page of every record. Negative sizes are
        // ignored, and the current size is passed as the parse fallback. The page number is
        // clamped in paginate.
        if (pageSize.equalsIgnoreCase("all")) {
          curPager.pageSize = 0;
        } else {
          int size = CSUtil.parseInt(pageSize, curPager.pageSize);
          curPager.pageSize = (size >= 0 ? size : curPager.pageSize);
        }
        curPager.pagerNumber = CSUtil.parseInt(request.getProperty(F_PAGE_NUMBER),
            curPager.pagerNumber);
      }

      curPager.paginate(focusDisplay);
    }
  }

  public String getNLSWebID() {
    return nlsWebId;
  }

  public boolean isValidLocale(Locale locale) {
    return availableLocales.contains(locale);
  }

  /**
   * Locales the edited library holds, sorted by NLSUtil.sortLocale.
   */
  public Locale[] getLocalesInLibrary() {
    Set keys = localeMap.keySet();
    return NLSUtil.sortLocale((Locale[]) keys.toArray(new Locale[keys
        .size()]));
  }

  /**
   * Supported locales not yet in the edited library, i.e. the ones that can still be added.
   */
  public Locale[] getLocalesOutOfLibrary() {
    List inNotInLibrary = new ArrayList();
    inNotInLibrary.addAll(availableLocales);
    inNotInLibrary.removeAll(localeMap.keySet());
    return (Locale[]) inNotInLibrary.toArray(new Locale[inNotInLibrary.size()]);
  }

  public boolean hasModified() {
    return this.modified;
  }


  private LocaleNLSPager curPager;

  public Locale getLocale() {
    return curPager == null ? null : curPager.locale;
  }

  public List getFontMapInfos() {
    // Returns the pager's own list, not a copy.
    return curPager == null ? new ArrayList() : curPager.fontMapRecords;
  }

  public List getDisplayNLS() {
    return curPager == null ? new ArrayList() : curPager.displayRecords;
  }

  public int getMaxPagerNumber() {
    return curPager == null ? 1 : curPager.maxPagerNumber;
  }

  public int getPagerNumber() {
    return curPager == null ? 1 : curPager.pagerNumber;
  }

  public int getPageSize() {
    return curPager == null ? 10 : curPager.pageSize;
  }

  public String getSortBy() {
    return curPager == null ? "" : curPager.sortBy;
  }

  public String getSearchBy() {
    return curPager == null ? "" : curPager.searchBy;
  }

  public Locale getInvalidLocale() {
    return invalidLocale;
  }

  public List getDuplicateLocales() {
    return duplicateLocales;
  }

  public boolean hasModifiedOfLocale() {
    return curPager == null ? false : curPager.modified;
  }

  public String toString() {
    return super.toString() + "\n\t inited=" + inited + "\n\t cmd=" + cmd 
      + "\n\t deletedLocales=" + deletedLocales + "\n\t localeMap=" + 
      localeMap.values().size() + 
      "\n\n\t curPager=" + curPager;
  }

  /**
   * Holds one locale's records. recordsById is the full set, keyed by id. fontMapRecords and
   * textRecords list them by kind, with textRecords filtered by search and sorted. displayRecords
   * is the current page of textRecords. The ids appear in the form field names.
   */
  class LocaleNLSPager {
    private Locale locale;

    private Map recordsById = new HashMap();

    private String searchBy = "";

    private String sortBy = "";

    private List fontMapRecords = new ArrayList();

    private List textRecords = new ArrayList();

    private List displayRecords = new ArrayList();

    private int pageSize = 10;

    /**
     * Starts at 0; paginate clamps it to 1..maxPagerNumber.
     */
    private int pagerNumber = 0;

    private int maxPagerNumber = 0;

    /**
     * Makes loadEntries run only once until init clears it.
     */
    private boolean loaded = false;

    private boolean modified = false;

    /**
     * Next id to hand out. Ids run from 0 to idCounter-1, which is the range applyRequest scans.
     */
    private int idCounter = 0;

    private int nextId()
    {
      return idCounter++;
    }

    public String toString() {
      return "LocaleNLSPager: " + "locale=" + locale + ", " 
        + "hasLoaded=" + loaded + ", " + "hasModified=" + modified;
    }

    LocaleNLSPager(Locale locale)
    {
      this.locale = locale;
    }

    /**
     * Clears records and flags and restarts ids at 0. searchBy, sortBy, pageSize and pagerNumber
     * are kept, so the view settings survive save.
     */
    private void init() {
      idCounter = 0;
      recordsById.clear();
      fontMapRecords.clear();
      textRecords.clear();
      displayRecords.clear();
      modified = false;
      loaded = false;
    }

    /**
     * Does nothing if already loaded. A null list leaves the pager empty but loaded. TextNLSEntry
     * becomes a text record, and every other entry is cast to FontNLSEntry. Ids are given in list
     * order, and both lists end sorted by type, then property key.
     */
    void loadEntries(List entries) {
      if (loaded) {
        return;
      }
      if (entries != null)
      {
        GlobalNLSRecord record;
        for (Iterator i = entries.iterator(); i.hasNext();) {
          NLSEntry entry = (NLSEntry) i.next();
          record = null;
          if ((entry instanceof TextNLSEntry)) {
            TextNLSEntry textNLSEntry = (TextNLSEntry) entry;
            record = new GlobalNLSRecord(GlobalNLSRecord
                .getTypeIntValue(textNLSEntry.getType()),
                textNLSEntry.getKeyText(), textNLSEntry.getValueText());
          }
          else
          {
            FontNLSEntry fontEntry = (FontNLSEntry) entry;
            record = new GlobalNLSRecord(fontEntry.getOrginalFace(), fontEntry
                .getOrginalSize(), fontEntry.getTargetFace(), fontEntry
                .getTargetSize(), fontEntry.isRelative());
          }

          if (record != null) {
            record.setId(nextId());
            putRecord(record);
          }
        }
      }

      loaded = true;
      addAll(fontMapRecords, 0, false);
      addAll(textRecords, 0, false);
    }

    private GlobalNLSRecord findRecordById(int recordId)
    {
      // Integer equals compares values, so a new box matches the key stored by putRecord.
      return (GlobalNLSRecord) recordsById.get(new Integer(recordId));
    }

    private void putRecord(GlobalNLSRecord record) {
      recordsById.put(new Integer(record.getId()), record);
      if (record.isFontMap())
        fontMapRecords.add(record);
      else
        textRecords.add(record);
    }

    /**
     * Sets modified only when the record was actually present.
     */
    private void removeRecord(GlobalNLSRecord record) {
      if (recordsById.remove(new Integer(record.getId())) != null) {
        modified = true;
      }
      if (record.isFontMap())
        fontMapRecords.remove(record);
      else
        textRecords.remove(record);
    }

    /**
     * A font record defaults to face "Default", size 7 on both sides, not relative. A text record
     * gets type 0, value "value" and key New1. If New1 and New2 already match, the loop tries New2
     * and then New3, stopping at the first key findRecordByPropKey does not find.
     */
    GlobalNLSRecord createRecord(boolean isFontMap) {
      GlobalNLSRecord record = null;
      if (isFontMap) {
        record = new GlobalNLSRecord("Default", 7, "Default", 7, false);
      }
      else {
        int counter = 1;
        record = new GlobalNLSRecord(0, "New" + counter, "value");

        while (GlobalNLSWebPage.findRecordByPropKey(textRecords, record.getPropKey()) != null)
        {
          counter++;
          record.setKey("New" + counter);
        }
      }

      record.setId(nextId());
      record.setIsModified(true);
      putRecord(record);
      modified = true;
      return record;
    }

    /**
     * Each key becomes a type-0 text record. An existing record with the same property key is
     * updated only if its value differs, so modified reflects real changes. getProperty returns
     * null for non-String values, which are skipped.
     */
    void loadProperties(Properties properties) {
      for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
        String key = (String) i.next();
        String value = properties.getProperty(key);
        if ((key == null) || (value == null)) {
          continue;
        }

        String propKey = GlobalNLSRecord.getPropKeyOfDisplay(0, key);
        GlobalNLSRecord record = GlobalNLSWebPage.findRecordByPropKey(textRecords, propKey);

        if (record == null) {
          record = new GlobalNLSRecord(0, key, value);
          record.setId(nextId());
          record.setIsModified(true);
          putRecord(record);
          modified = true;
        } else if (!value.equals(record.getValue())) {
          modified = true;
          record.setValue(value);
          record.setIsModified(true);
        }
      }
    }

    /**
     * Scans every id, but a row is handled only when its colId field was posted, so rows not on
     * the current page stay unchanged. Under either delete command each checked row is removed,
     * whatever its kind.
     */
    void applyRequest(Properties request)
    {
      boolean willRemoveDisplay = GlobalNLSWebPage.this.cmd.equals(GlobalNLSWebPage.CMD_DEL_DISPLAY);
      boolean willRemoveFont = GlobalNLSWebPage.this.cmd.equals(GlobalNLSWebPage.CMD_DEL_FONT);
      GlobalNLSRecord record = null;
      for (int i = 0; i < idCounter; i++) {
        record = null;
        if (request.getProperty(GlobalNLSWebPage.COL_ID + i) != null) {
          record = findRecordById(i);
        }
        if (record != null)
        {
          if ((CSUtil.getBoolean(request.getProperty(GlobalNLSWebPage.COL_CHK + i), false)) 
            && ((willRemoveDisplay) || (willRemoveFont))) {
            removeRecord(record);
            modified = true;
          }
          else if (record.getType() == 4) {
            String tmpStr = request.getProperty(GlobalNLSWebPage.COL_ORG_FACE + i);
            if ((tmpStr != null) && (!tmpStr.equals(record.getOrginalFontFace())))
            {
              record.setOrginalFontFace(tmpStr);
              record.setIsModified(true);
              modified = true;
            }
            tmpStr = request.getProperty(GlobalNLSWebPage.COL_ORG_SIZE + i);
            int orginalFontSize = record.getOrginalFontSize();
            // "*" as the original size is stored as 0.
            if ((tmpStr != null) && (tmpStr.equals("*"))) {
              orginalFontSize = 0;
            } else {
              orginalFontSize = CSUtil.parseInt(tmpStr, orginalFontSize);
            }
            if (orginalFontSize != record.getOrginalFontSize()) {
              record.setOrginalFontSize(orginalFontSize);
              record.setIsModified(true);
              modified = true;
            }

            tmpStr = request.getProperty(GlobalNLSWebPage.COL_TAR_FACE + i);
            if ((tmpStr != null) && (!tmpStr.equals(record.getTargetFontFace())))
            {
              record.setTargetFontFace(tmpStr);
              record.setIsModified(true);
              modified = true;
            }

            orginalFontSize = CSUtil.parseInt(request.getProperty(GlobalNLSWebPage.COL_TAR_SIZE + i), 
              record.getTargetFontSize());
            if (orginalFontSize != record.getTargetFontSize()) {
              record.setTargetFontSize(orginalFontSize);
              record.setIsModified(true);
              modified = true;
            }

            // Defaults to false because an unchecked box is not posted.
            boolean isRelative = CSUtil.getBoolean(request.getProperty(GlobalNLSWebPage.COL_IS_RELATIVE + i), 
              false);
            if (isRelative != record.isRelativeFontSize()) {
              record.setIsRelativeFontSize(isRelative);
              record.setIsModified(true);
              modified = true;
            }
          }
          else {
            // Missing or unparseable fields keep the record's current type, key and value.
            int typeValue = CSUtil.parseInt(request.getProperty(GlobalNLSWebPage.COL_TYPE + i), record.getType());
            if (typeValue != record.getType()) {
              record.setType(typeValue);
              record.setIsModified(true);
              modified = true;
            }

            String keyValue = request.getProperty(GlobalNLSWebPage.COL_KEY + i);
            if ((keyValue != null) && (!keyValue.equals(record.getKey()))) {
              record.setKey(keyValue);
              record.setIsModified(true);
              modified = true;
            }

            String value = request.getProperty(GlobalNLSWebPage.COL_VALUE + i);
            if ((value != null) && (!value.equals(record.getValue()))) {
              record.setValue(value);
              record.setIsModified(true);
              modified = true;
            }
          }
        }
      }
    }

    /**
     * Case-insensitive substring match on key or value; empty text keeps every text record.
     * textRecords is rebuilt from recordsById in hash order, hence the sort.
     */
    void search()
    {
      textRecords.clear();
      String searchText = searchBy.toLowerCase();

      boolean isAll = searchText.length() == 0;

      for (Iterator i = recordsById.values().iterator(); i.hasNext();) {
        GlobalNLSRecord record = (GlobalNLSRecord) i.next();
        if (record.isFontMap())
          continue;
        if (isAll) {
          textRecords.add(record);
        }
        else if ((record.getKey().toLowerCase().indexOf(searchText) != -1) || 
          (record.getValue().toLowerCase().indexOf(searchText) != -1))
        {
          textRecords.add(record);
        }

      }

      sort();
    }

    /**
     * sortBy has the form column_flag, e.g. "colKey_true": the underscore is at 6, "colKey" picks
     * index 2, and CSUtil.getBoolean reads "true" as descending. No underscore past position 0, or
     * an unknown column, gives the default order.
     */
    void sort() {
      boolean isDesc = false;
      int sortByIndex = 0;

      int pos = sortBy.indexOf("_");
      if (pos > 0) {
        String tmpStr = sortBy.substring(0, pos);
        if (tmpStr.equals(GlobalNLSWebPage.COL_TYPE))
          sortByIndex = 1;
        else if (tmpStr.equals(GlobalNLSWebPage.COL_KEY))
          sortByIndex = 2;
        else if (tmpStr.equals(GlobalNLSWebPage.COL_VALUE))
          sortByIndex = 3;
        else {
          sortByIndex = 0;
        }
        isDesc = CSUtil.getBoolean(sortBy.substring(pos + 1), false);
      }

      addAll(textRecords, sortByIndex, isDesc);
    }

    /**
     * Sorts the list in place. Descending order swaps the operands. Key and value comparisons are
     * case-sensitive. Index 0 orders by type and breaks ties by property key.
     */
    private void addAll(List records, final int sortBy, final boolean isDesc) {
      Collections.sort(records, new Comparator() {
        public int compare(Object o1, Object o2) {
          GlobalNLSRecord record1 = (GlobalNLSRecord)o1;
          GlobalNLSRecord record2 = (GlobalNLSRecord)o2;
          if (isDesc) {
            GlobalNLSRecord tmp = record1;
            record1 = record2;
            record2 = tmp;
          }

          int result = 0;
          switch (sortBy) {
          case 1:
            result = record1.getType() < record2.getType() ? -1 : 
              record1.getType() == record2.getType() ? 0 : 1;
            break;
          case 2:
            result = record1.getKey().compareTo(record2.getKey());
            break;
          case 3:
            result = record1.getValue().compareTo(record2.getValue());
            break;
          case 0:
            result = record1.getType() < record2.getType() ? -1 : 
              record1.getType() == record2.getType() ? 0 : 1;
            if (result != 0)
              break;
            result = record1.getPropKey().compareTo(record2.getPropKey());
          }

          return result;
        }
      });
    }

    /**
     * maxPagerNumber is the ceiling of size/pageSize, at least 1. With 23 records and size 10: 2 +
     * 1 = 3 pages, and page 3 spans 20 to 30, clamped to 23. After an add or import it jumps to
     * the last page.
     */
    void paginate(boolean isAddOrImport) {
      displayRecords.clear();
      if (pageSize == 0) {
        maxPagerNumber = 1;
      } else {
        int size = textRecords.size();
        maxPagerNumber = (size / pageSize);
        maxPagerNumber += (size % pageSize > 0 ? 1 : 0);
        maxPagerNumber = (maxPagerNumber < 1 ? 1 : maxPagerNumber);
      }

      if (isAddOrImport)
        pagerNumber = maxPagerNumber;
      // The initial 0 becomes 1 here.
      pagerNumber = between(pagerNumber, 1, maxPagerNumber);

      if (pageSize == 0) {
        displayRecords.addAll(textRecords.subList(0, textRecords.size()));
      }
      else {
        int from = (pagerNumber - 1) * pageSize;
        int end = from + pageSize;
        from = between(from, 0, textRecords.size());
        end = between(end, from, textRecords.size());
        displayRecords.addAll(textRecords.subList(from, end));
      }
    }

    /**
     * Clamps n into [from, to]; if from exceeds to, the result is to. E.g. between(35, 20, 23) =
     * 23 and between(0, 1, 3) = 1.
     */
    private int between(int n, int from, int to) {
      int result = from > to ? to : from;
      result = n < result ? result : n;
      return result > to ? to : result;
    }
  }
}
