/*
 * Keeps a per-locale cache of NLS entry lists, holding text and font translations, backed by the
 * global NLS table and mirrored through a cluster map. Construction registers the locales the
 * table reports as unloaded keys, attaches a listener that copies cluster-map puts and removes
 * into the cache, then merges font mappings from the NLS manager. Reads go through getNLSList,
 * which loads a locale's list from the table on first use. Writes change that list and then store
 * it in the cache, the cluster map and the table, in that order. Only the empty locale and the
 * JVM's locales are accepted.
 */
package jet.server.jrserver.nls;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.server.api.cluster.ClusterException;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.db.core.GlobalDataService;
import jet.server.db.nls.GlobalNLSTable;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.resource.nls.NLSFontInfo;
import jet.server.jrc.resource.nls.NLSFontMap;
import jet.server.jrc.resource.nls.NLSManagerImpl;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

/**
 * 全局NLS库：按locale缓存NLS列表，通过集群Map同步，并持久化到GlobalNLSTable。
 */
public class JRGlobalNLSLibrary implements GlobalNLSLibrary {

	private NLSManager nlsManager = null;
	private GlobalNLSTable nlsTable = null;
	/**
	 * Maps each locale to its cached entry list; a key mapped to null means registered but not
	 * loaded yet. Writes lock on this map, and its key set is what getAvailableLocales and
	 * containsLocale report.
	 */
	private Map localeNLS = null;
	private ClusterMap globalNLSMap = null;
	/**
	 * Font maps taken from the NLS manager; read only while the constructor runs.
	 */
	private Hashtable fontMaps = null;

	public JRGlobalNLSLibrary() {
		this.nlsManager = UserDataToolkit.getNLSManager();
		this.nlsTable = GlobalDataService.getInstance().getGlobalNLSTable();
		initLocales();
		
		// Assumes the NLS manager is an NLSManagerImpl; each of its font maps becomes one list of
		// FontNLSEntry objects merged into that map's locale.
		fontMaps = ((NLSManagerImpl)nlsManager).getFontMaps();
		if(null != fontMaps && fontMaps.size() > 0){
			List entries = new ArrayList();
			Iterator entriesIte = fontMaps.values().iterator();
			NLSFontMap fontMap = null;
			Locale locale = null;
			String orignalFontFace = null;
			int orignalFontSize = 0;
			String targetFontFace = null;
			int targetFontSize = 0;
			boolean isRelative = false;
			while(entriesIte.hasNext()){
				fontMap = (NLSFontMap)entriesIte.next();
				locale = fontMap.getLocale();
				// A fresh list per font map, so each locale's merge sees only its own mappings.
				entries = new ArrayList();
				Collection fonts = fontMap.getFontInfos().values();
				NLSFontInfo fontInfo = null;
				Iterator fontsIte = fonts.iterator();
				while(fontsIte.hasNext()){
					fontInfo = (NLSFontInfo)fontsIte.next();
					orignalFontFace = fontInfo.getOriginalFontFace();
					// When the mapping ignores size, original size 0 is stored; both sizes are
					// narrowed to int by the casts.
					orignalFontSize = fontInfo.isIgnoreSize() ? 0 : (int)fontInfo.getOriginalFontSize();
					targetFontFace = fontInfo.getTargetFontFace();
					targetFontSize = (int)fontInfo.getTargetFontSize();
					isRelative = fontInfo.isRelative();
					entries.add(new FontNLSEntry(orignalFontFace, orignalFontSize, targetFontFace, targetFontSize, isRelative));
				}
				if(entries.size()>0){
					ServiceLogger.logDebug("NLSManagerImpl.initGlobalNLSLibrary: merge FontMaps.xml, locale=" + locale);
					// With replacePriority false, entries already stored for the locale win and
					// only new mappings are added; mergeNLS skips locales that are not legal.
					mergeNLS(locale, entries, false);
				}
			}
		}
	}

	/**
	 * initialize all locales stored in the global NLS table.<br>
	 * each locale is registered with a lazily loaded NLS list, kept in sync
	 * through the cluster map.
	 */
	private void initLocales() {

		// already initialized
		if (localeNLS != null)
			return;

		// Created before the listener is attached, because the listener's callbacks lock and write
		// this map.
		localeNLS = new HashMap();

		try {
			globalNLSMap = (ClusterMap) MapFactory
					.getMap(MapAttr.globalNLSMap);

			// add listener
			globalNLSMap.addListener(new MapListenerAdapter() {
				
				public void afterPut(String self, int action, Locale key,
						ArrayList value, ArrayList prev, MapFlags flags) {
					ServiceLogger.logDebug("GlobalNLSLibrary: listened globalNLSMap.afterPut: key is "
									+ key + ",value is " + value + ",prev is " + prev,
									6);
					// Replaces the cached list with the one carried by the cluster event, so the
					// next read uses it without querying the table.
					synchronized (localeNLS) {
						localeNLS.put(key, value);
					}
				}
				
				public void afterRemove(String self, int action, Locale key,
						ArrayList value, MapFlags flags) {
					ServiceLogger.logDebug("GlobalNLSLibrary: listened globalNLSMap.afterRemove: key is "
									+ key + ",value is " + value,
									6);
					synchronized (localeNLS) {
						localeNLS.remove(key);
					}
				}
				
				@Override
				public void afterRemove(String self, int action, Object key,
						Object data, MapFlags flags) {
					// The untyped callbacks cast and forward to the typed ones above; a key that
					// is not a Locale or data that is not an ArrayList throws ClassCastException.
					afterRemove(self, action, (Locale) key, (ArrayList) data, flags);
				}
				
				@Override
				public void afterPut(String self, int action, Object key,
						Object data, Object oldData, MapFlags flags) {
					afterPut(self, action, (Locale) key, (ArrayList) data, (ArrayList) oldData, flags);
				}
			});
		} catch (ClusterException e) {
			ServiceLogger.logError(e);
		}

		List locales = null;
		try {
			locales = nlsTable.availableLocales();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} // get default locale set

		// If the query failed, no locales are registered and the cache starts empty; the merge
		// methods can still add legal locales later.
		if (locales == null)
			return;

		Locale locale = null;
		for (Iterator ite = locales.iterator(); ite.hasNext();) {
			locale = (Locale) ite.next();
			// Only keys are registered here; each list is loaded on its first read.
			registerLocale(locale);
		}
	}

	/**
	 * register a legal locale whose NLS list is loaded on first use.
	 * 
	 * @param locale
	 */
	private void registerLocale(Locale locale) {
		// check if locale is valid
		if (!isLegalLocale(locale))
			return;

		synchronized (localeNLS) {
			// An existing key is left alone, so a list already loaded or received from the cluster
			// is not reset to unloaded.
			if (!localeNLS.containsKey(locale)) {
				localeNLS.put(locale, null); // lazy loading
			}
		}
	}

	/**
	 * whether this locale is legal, that is to say contained in the available
	 * locales of NLS.
	 * 
	 * @param locale
	 */
	public boolean isLegalLocale(Locale locale) {
		// A linear contains over every JVM locale, repeated by the merge, load and save methods on
		// each write.
		return getAvailableLocalesOfNLS().contains(locale);
	}

	/**
	 * @param locale
	 * @param entries - List of NLSEntry
	 * @param replacePriority
	 * 		若资源1和资源2合并，以哪个为主，若以资源1为主，则相同词条，资源2被覆盖；
	 * 		反之亦反。
	 */
	public void mergeNLS(Locale locale, List entries, boolean replacePriority) {
		if (!isLegalLocale(locale))
			return;

		List nls = getNLSList(locale);
		// Three cases: null and registered means the table load failed, so nothing is written;
		// null and unregistered means a new locale built from the entries alone; otherwise the
		// stored list is merged in place.
		if (nls == null && containsLocale(locale))
			return; // registered, but its stored list failed to load
		if (nls == null) {
			nls = new ArrayList();
			for (Iterator ite = entries.iterator(); ite.hasNext();) {
				NLSEntry entry = (NLSEntry) ite.next();
				nls.add(entry);
			}
		} else if (replacePriority) {
			// Replacement removes the first equal entry and appends the new one, so replaced
			// entries move to the end: stored [A, B] with entries [A'] equal to A gives [B, A'].
			for (Iterator ite = entries.iterator(); ite.hasNext();) {
				NLSEntry entry = (NLSEntry) ite.next();
				if (nls.contains(entry)) {
					nls.remove(entry);
				}
				nls.add(entry);
			}
		} else {
			// Stored entries win; an incoming entry equal to one already present is dropped.
			for (Iterator ite = entries.iterator(); ite.hasNext();) {
				NLSEntry entry = (NLSEntry) ite.next();

				if (!nls.contains(entry)) {
					nls.add(entry);
				}
			}
		}

		// The cached list was already changed in place, so the cache reflects the merge even if
		// the table save then fails.
		saveLocale(locale, nls);
	}

	/**
	 * get the cached NLS list of the locale, loading it from the NLS table
	 * if it is not loaded yet.
	 * 
	 * @param locale
	 * @return the NLS list, or null if the locale is not registered
	 */
	private List getNLSList(Locale locale) {
		if (!isLegalLocale(locale))
			return null;

		// The table query runs under the lock, so two threads cannot both load the same unloaded
		// locale; the nested lock on the same map is reentrant.
		synchronized (localeNLS) {
			if (!localeNLS.containsKey(locale)) {
				return null;
			}

			List nls = (List) localeNLS.get(locale);
			if (null != nls)
				return nls;

			try {
				// On failure the key stays mapped to null, so the next call queries the table
				// again.
				nls = nlsTable.queryNLS(locale);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
				return null;
			}

			synchronized (localeNLS) {
				localeNLS.put(locale, nls);
			}
			// Publishes the freshly loaded list to the cluster map; the cast requires the table to
			// return an ArrayList.
			globalNLSMap.put(locale, (ArrayList) nls);
			return nls;
		}
	}

	private void saveLocale(Locale locale, List nls) {
		if (nls == null || !isLegalLocale(locale))
			return;

		ServiceLogger.logDebug("GlobalNLSLibrary.saveLocale(): locale="
				+ locale, 6);

		synchronized (localeNLS) {
			localeNLS.put(locale, nls);
		}

		// Cache, then cluster map, then table; a table failure is only logged, leaving the cache
		// and cluster map ahead of the stored data.
		globalNLSMap.put(locale, (ArrayList) nls);

		try {
			// saveNLS receives the whole merged list for the locale, texts and fonts together.
			nlsTable.saveNLS(locale, nls);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * An absent entry is appended; a present one is replaced and moved to the end only when
	 * replacePriority is true. The list is saved in every case, even when nothing changed.
	 */
	public void mergeNLSEntry(Locale locale, NLSEntry entry,
			boolean replacePriority) {
		if (!isLegalLocale(locale))
			return;

		List nls = getNLSList(locale);
		if (nls == null && containsLocale(locale))
			return; // registered, but its stored list failed to load
		if (nls == null) {
			nls = new ArrayList();
			nls.add(entry);
		} else if (!nls.contains(entry)) {
			nls.add(entry);
		} else if (replacePriority) {
			nls.remove(entry);
			nls.add(entry);
		}
		saveLocale(locale, nls);
	}

	/**
	 * 
	 * @return all locales of the JVM, sorted, headed by the empty locale
	 */
	public List getAvailableLocalesOfNLS() {
		// Built lazily without locking; later calls return the same mutable list, so a caller that
		// changed it would change which locales count as legal.
		if (availableLocales != null)
			return availableLocales;

		Locale[] locales = NLSUtil.sortLocale(Locale.getAvailableLocales());
		availableLocales = new ArrayList();
		availableLocales.add(new Locale("", "", "")); // add special locale for
		// multi language
		for (int i = 0; i < locales.length; i++) {
			availableLocales.add(locales[i]);
		}
		return availableLocales;
	}

	// implement GlobalNLSLibrary methods ============== begin =====================================

	private List availableLocales;

	@Override
	public List getAvailableLocales() {
		List locales = new LinkedList();
		// A snapshot of the registered keys, including locales whose lists are not loaded.
		for (Locale l : (Locale[]) localeNLS.keySet().toArray(new Locale[0])) {
			locales.add(l);
		}

		return locales;
	}

	@Override
	public boolean containsLocale(Locale locale) {
		// True for a registered locale even if its list is unloaded or failed to load; the merge
		// methods use this to tell a failed load from a new locale.
		return localeNLS.containsKey(locale);
	}

	/**
	 * Returns a copy of each entry, so callers can edit the result without touching the cache; an
	 * illegal, unregistered or unloadable locale gives an empty list. Any entry that is not a
	 * TextNLSEntry is cast to FontNLSEntry.
	 */
	@Override
	public List getLocale(Locale locale) {
		List nlsList = new LinkedList();

		// Reading may load the locale from the table and publish it to the cluster map.
		List nls = getNLSList(locale);
		if (null == nls)
			return nlsList;

		for (Iterator ite = nls.iterator(); ite.hasNext();) {
			NLSEntry entry = (NLSEntry) ite.next();
			if (entry instanceof TextNLSEntry) {
				nlsList.add(new TextNLSEntry(((TextNLSEntry) entry).getType(),
						((TextNLSEntry) entry).getKeyText(),
						((TextNLSEntry) entry).getValueText()));
			} else {
				nlsList.add(new FontNLSEntry(((FontNLSEntry) entry)
						.getOrginalFace(), ((FontNLSEntry) entry)
						.getOrginalSize(), ((FontNLSEntry) entry)
						.getTargetFace(), ((FontNLSEntry) entry)
						.getTargetSize(), ((FontNLSEntry) entry).isRelative()));
			}
		}

		return nlsList;
	}

	@Override
	public List getLocaleTexts(Locale locale) {
		List nlsList = new LinkedList();

		List nls = getNLSList(locale);
		if (null == nls)
			return nlsList;

		for (Iterator ite = nls.iterator(); ite.hasNext();) {
			NLSEntry entry = (NLSEntry) ite.next();
			if (entry instanceof TextNLSEntry) {
				nlsList.add(new TextNLSEntry(((TextNLSEntry) entry).getType(),
						((TextNLSEntry) entry).getKeyText(),
						((TextNLSEntry) entry).getValueText()));
			}
		}

		return nlsList;
	}

	@Override
	public List getLocaleFonts(Locale locale) {
		List nlsList = new LinkedList();

		List nls = getNLSList(locale);

		if (null == nls)
			return nlsList;

		for (Iterator ite = nls.iterator(); ite.hasNext();) {
			NLSEntry entry = (NLSEntry) ite.next();
			if (entry instanceof FontNLSEntry) {
				nlsList.add(new FontNLSEntry(
						((FontNLSEntry) entry).getOrginalFace(),
						((FontNLSEntry) entry).getOrginalSize(),
						((FontNLSEntry) entry).getTargetFace(),
						((FontNLSEntry) entry).getTargetSize(),
						((FontNLSEntry) entry).isRelative()));
			}
		}

		return nlsList;
	}

	@Override
	public TextNLSEntry getTextNLSEntry(Locale locale, NLSType type, String key) {
		List nls = getNLSList(locale);

		if (null == nls)
			return null;

		// The probe carries the key as both key and value; a stored entry is found only if
		// TextNLSEntry.equals counts the probe as equal to it, and a copy is returned.
		TextNLSEntry entry = new TextNLSEntry(type, key, key);
		if (nls.contains(entry)) {
			TextNLSEntry temp = (TextNLSEntry) nls.get(nls.indexOf(entry));
			TextNLSEntry ret = new TextNLSEntry(temp.getType(), temp
					.getKeyText(), temp.getValueText());
			return ret;
		}

		return null;
	}

	@Override
	public FontNLSEntry getFontNLSEntry(Locale locale, String orginalFace,
			int orginalSize) {
		List nls = getNLSList(locale);

		if (null == nls)
			return null;

		// The probe's target equals its original and it is marked relative; like the text lookup,
		// the match depends on FontNLSEntry.equals.
		FontNLSEntry entry = new FontNLSEntry(orginalFace, orginalSize,
				orginalFace, orginalSize, true);
		if (nls.contains(entry)) {
			FontNLSEntry temp = (FontNLSEntry) nls.get(nls.indexOf(entry));
			FontNLSEntry ret = new FontNLSEntry(temp.getOrginalFace(), temp
					.getOrginalSize(), temp.getTargetFace(),
					temp.getTargetSize(), temp.isRelative());
			return ret;
		}

		return null;
	}

	@Override
	public void updateLocale(Locale locale, List nlsList) {
		// Splits the list by type, then replaces the locale's texts and after that its fonts; each
		// half is saved separately, so the cluster map gets two puts. Any entry that is not a
		// TextNLSEntry is cast to FontNLSEntry.
		List texts = new LinkedList();
		List fonts = new LinkedList();

		NLSEntry temp = null;
		for (Iterator ite = nlsList.iterator(); ite.hasNext();) {
			temp = (NLSEntry) ite.next();
			if (temp instanceof TextNLSEntry)
				texts.add((TextNLSEntry) temp);
			else
				fonts.add((FontNLSEntry) temp);
		}

		updateLocaleTexts(locale, texts);
		updateLocaleFonts(locale, fonts);
	}

	@Override
	public void updateLocaleTexts(Locale locale, List texts) {
		// With replacePriority true, mergeTextNLS drops every stored text entry, not just matching
		// ones, and puts the given texts in their place.
		mergeTextNLS(locale, texts, true);
	}

	@Override
	public void updateLocaleFonts(Locale locale, List fonts) {
		mergeFontNLS(locale, fonts, true);
	}

	public void mergeTextNLS(Locale locale, List texts, boolean replacePriority) {
		if (!isLegalLocale(locale))
			return;

		List nls = getNLSList(locale);
		if (nls == null && containsLocale(locale))
			return; // registered, but its stored list failed to load

		TextNLSEntry entry = null;

		if (nls == null) {
			nls = new ArrayList();
			for (Iterator ite = texts.iterator(); ite.hasNext();) {
				entry = (TextNLSEntry) ite.next();
				// Entries are copied, so later changes by the caller do not reach the cache.
				nls.add(new TextNLSEntry(entry.getType(),
						entry.getKeyText(), entry.getValueText()));
			}
		} else if (replacePriority) {
			// Removes all text entries and keeps fonts: stored [T1, T2, F1] with texts [T3]
			// becomes [F1, T3].
			for (Iterator ite = nls.iterator(); ite.hasNext();) {
				if (ite.next() instanceof TextNLSEntry) {
					ite.remove();
				}
			}

			for (Iterator ite = texts.iterator(); ite.hasNext();) {
				entry = (TextNLSEntry) ite.next();

				nls.add(new TextNLSEntry(entry.getType(),
						entry.getKeyText(), entry.getValueText()));
			}
		} else {
			for (Iterator ite = texts.iterator(); ite.hasNext();) {
				entry = (TextNLSEntry) ite.next();

				if (!nls.contains(entry)) {
					nls.add(new TextNLSEntry(entry.getType(),
							entry.getKeyText(), entry.getValueText()));
				}
			}
		}

		// The cache and cluster map get the merged list, while the table is given only the
		// caller's texts list.
		saveTextNLS(locale, nls, texts);
	}

	public void mergeFontNLS(Locale locale, List fonts, boolean replacePriority) {
		if (!isLegalLocale(locale))
			return;

		List nls = getNLSList(locale);
		if (nls == null && containsLocale(locale))
			return; // registered, but its stored list failed to load

		FontNLSEntry entry = null;

		if (nls == null) {
			nls = new ArrayList();
			for (Iterator ite = fonts.iterator(); ite.hasNext();) {
				entry = (FontNLSEntry) ite.next();

				nls.add(new FontNLSEntry(entry.getOrginalFace(), entry
						.getOrginalSize(), entry.getTargetFace(), entry
						.getTargetSize(), entry.isRelative()));
			}
		} else if (replacePriority) {
			// As in the text case, all font entries go, texts stay, and the given fonts are
			// appended.
			for (Iterator ite = nls.iterator(); ite.hasNext();) {
				if (ite.next() instanceof FontNLSEntry) {
					ite.remove();
				}
			}

			for (Iterator ite = fonts.iterator(); ite.hasNext();) {
				entry = (FontNLSEntry) ite.next();

				nls.add(new FontNLSEntry(entry.getOrginalFace(), entry
						.getOrginalSize(), entry.getTargetFace(), entry
						.getTargetSize(), entry.isRelative()));
			}
		} else {
			for (Iterator ite = fonts.iterator(); ite.hasNext();) {
				entry = (FontNLSEntry) ite.next();

				if (!nls.contains(entry)) {
					nls.add(new FontNLSEntry(entry.getOrginalFace(), entry
							.getOrginalSize(), entry.getTargetFace(), entry
							.getTargetSize(), entry.isRelative()));
				}
			}
		}

		saveFontNLS(locale, nls, fonts);
	}

	private void saveTextNLS(Locale locale, List nls, List texts) {
		if (nls == null || !isLegalLocale(locale))
			return;

		ServiceLogger.logDebug("GlobalNLSLibrary.saveLocale(): locale="
				+ locale, 6);

		synchronized (localeNLS) {
			localeNLS.put(locale, nls);
		}

		globalNLSMap.put(locale, (ArrayList) nls);

		// A null texts list updates the cache and cluster map but skips the table.
		if (null != texts) {
			try {
				nlsTable.saveTextNLS(locale, texts);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			}
		}
	}

	private void saveFontNLS(Locale locale, List nls, List fonts) {
		if (nls == null || !isLegalLocale(locale))
			return;

		ServiceLogger.logDebug("GlobalNLSLibrary.saveLocale(): locale="
				+ locale, 6);

		synchronized (localeNLS) {
			localeNLS.put(locale, nls);
		}

		globalNLSMap.put(locale, (ArrayList) nls);

		if (null != fonts) {
			try {
				nlsTable.saveFontNLS(locale, fonts);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			}
		}
	}

	@Override
	public void updateNLSEntry(Locale locale, NLSEntry entry) {
		// All three single-entry updates use mergeNLSEntry with replacement on, so an equal stored
		// entry is replaced and moved to the end.
		mergeNLSEntry(locale, entry, true);
	}

	@Override
	public void updateTextNLSEntry(Locale locale, TextNLSEntry entry) {
		mergeNLSEntry(locale, entry, true);
	}

	@Override
	public void updateFontNLSEntry(Locale locale, FontNLSEntry entry) {
		mergeNLSEntry(locale, entry, true);
	}

	@Override
	public boolean removeNLSEntry(Locale locale, NLSEntry entry) {
		// Anything that is not a TextNLSEntry is treated as a font entry.
		if (entry instanceof TextNLSEntry)
			return removeTextNLSEntry(locale, (TextNLSEntry) entry);
		else
			return removeFontNLSEntry(locale, (FontNLSEntry) entry);
	}

	@Override
	public boolean removeTextNLSEntry(Locale locale, TextNLSEntry entry) {
		boolean ret = false;
		// Works on a copy of the texts and writes the whole copy back, replacing all stored texts,
		// and the table is written even when the entry was not found. For a legal locale that is
		// not registered, this registers it with an empty list.
		List texts = getLocaleTexts(locale);
		if (texts.contains(entry)) {
			texts.remove(entry);
			ret = true;
		}

		// update right now
		updateLocaleTexts(locale, texts);
		return ret;
	}

	@Override
	public boolean removeFontNLSEntry(Locale locale, FontNLSEntry entry) {
		boolean ret = false;

		// Same write-back as the text case; the result only reports whether the entry was found,
		// not whether saving succeeded.
		List fonts = getLocaleFonts(locale);
		if (fonts.contains(entry)) {
			fonts.remove(entry);
			ret = true;
		}

		// update right now
		updateLocaleFonts(locale, fonts);

		return ret;
	}

	@Override
	public boolean removeLocale(Locale locale) {
		// Returns true once the locale leaves the cache and cluster map, even if deleting it from
		// the table fails.
		if (localeNLS.containsKey(locale)) {
			ServiceLogger.logDebug("GlobalNLSLibrary.remove(): locale="
					+ locale, 6);

			synchronized (localeNLS) {
				localeNLS.remove(locale);
			}
			globalNLSMap.remove(locale);

			try {
				nlsTable.deleteNLS(locale);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			}
			return true;
		} else
			return false;
	}
}
