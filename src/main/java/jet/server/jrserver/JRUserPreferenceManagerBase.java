/*
 * Keeps preference records for one realm and answers lookups from three layers: the subclass's
 * application defaults, the stored default record, and the user's own record, each later layer
 * shadowing the one before. Records are read through a cluster map cache; on a miss, loadProps
 * tries the props table when clustering is enabled, then the properties file under the realm
 * directory, and caches what it finds. Writes go through save, which updates the cache and then
 * either the props table or the file, never both. The map and the defaults are fetched once, in
 * the constructor.
 */
package jet.server.jrserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.UserPreferenceManager;
import jet.server.api.cluster.ClusterException;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.db.cfg.PropsTable;
import jet.server.jrc.JRDataService;
import jet.server.log.ServiceLogger;

public abstract class JRUserPreferenceManagerBase implements
		UserPreferenceManager {

	private final String baseDir;
	protected final String realmName;
	private final String prefix;
	private final String fileExtension = ".properties";
	private String keyPrefix;
	private Properties appDefaults;
    /**
     * Only set when clustering is enabled at construction; every use is guarded by the same
     * ServerEnv check.
     */
    private PropsTable propsTable;
    private ClusterMap prefMap;

	protected JRUserPreferenceManagerBase(String prefix, String realmName, String name )
			throws Exception {
		this.baseDir = new File(prefix, realmName).getCanonicalPath();
		this.realmName = realmName;
		// The constructor's prefix argument is the directory root. The field named prefix receives
		// name instead, which becomes both the key prefix and the record file's base name.
		this.prefix = name;

		init();
	}

	/**
	 * Order matters: the cluster map must exist before loadProps can run. getPrefClusterMap and
	 * getAppDefaultPref are subclass overrides running inside the base constructor.
	 */
	private void init() throws Exception {
		keyPrefix = prefix;
		if( ServerEnv.isClusterEnabled() ){
            Object engine = ((JRRptServer)HttpUtil.getHttpRptServer()).getDataService();
            this.propsTable = ((JRDataService)engine).getPropsTable();
        }
	    prefMap = getPrefClusterMap();
		appDefaults = getAppDefaultPref();
	}
	
	/**
	 * True only for a non-null empty string, so null is not an empty key. Public methods given
	 * null act on the default record, while "" makes the mutating ones return without doing
	 * anything.
	 */
	private boolean isEmptyKey( String key ){
		return (key != null) && (key.length() == 0);
	}

	private String keyFor( String userName ){
		// Null and "" both map to keyPrefix; any other name yields keyPrefix, an underscore and
		// the name, e.g. "preference_u1" for user u1.
		return (userName == null || isEmptyKey(userName) )? keyPrefix : (keyPrefix + "_" + userName);
	}

	private File fileFor( String userName ){
		File f;
		// Default record: baseDir/preference.properties; user u1:
		// baseDir/u1/preference.properties.
		if( userName == null || isEmptyKey(userName) ){
			f = new File(baseDir, prefix + fileExtension);
		}else{
			f = new File(new File(baseDir, userName), prefix + fileExtension);
		}
		return f;
	}

	private Properties loadProps( String userName ){
		String key = keyFor(userName);
		// A cache hit returns the cached object itself, so callers must copy it before changing
		// it; getUserPreference does so through putAll.
		Properties prop = (Properties) prefMap.get(key);
		if (prop != null) {
			return prop;
		}
		ServiceLogger.logDebug(prefix + " load: " + userName);
		try{
		    if( ServerEnv.isClusterEnabled() ){
		        prop = this.propsTable.queryProp(key);
	            // An empty table result falls through to the file, so a record that exists only on
	            // disk is still found in cluster mode.
	            if( prop.size() > 0 ){
	                prefMap.put(key, prop);
	                return prop;
	            }
		    }
		    
            prop = new Properties();
            File f = fileFor(userName);
            // A missing file leaves prop empty, and that empty record is still cached below, so
            // the file is not checked again while the entry stays in the map.
            if( f.exists() ){
                InputStream in = new FileInputStream(f);
                try{
                    prop.load(in);
                }finally{
                    try{ in.close(); }catch(Throwable t){}
                }
            }
		}catch(Throwable t){
			// On any failure the empty result is returned without caching, so the next call
			// retries the read.
			ServiceLogger.logError(t, 3);
			return new Properties();
		}
		if (prop == null) {
			prop = new Properties();
		}
		prefMap.put(key, prop);
		return prop;
	}

	private void mergePreferences(String key, Properties prop)
			throws IOException {
		if( isEmptyKey(key) )
		    return;
		
		ServiceLogger.logDebug(prefix + " save: " + key);

		// Reads the layered view, then overlays the new values. Its own entries hold the stored
		// record plus prop, while defaults stay in the backing chain, so Properties.store in file
		// mode writes only those own entries.
		Properties oldPrfs = getUserPreference(key);
		oldPrfs.putAll(prop);

		save(key, oldPrfs);
	}

	private void save(String key, Properties prfs) throws IOException {
        if( isEmptyKey(key) )
            return;
        
        filterInvalidKeys(appDefaults, prfs);
		String prefKey = keyFor(key);
		// The cache is updated before the write, so it already holds the new values if the write
		// then throws.
		prefMap.put(prefKey, prfs);

		if (ServerEnv.isClusterEnabled()) {
		    try {
		        propsTable.doUpdateProp(prefKey, prfs, true);
		    } catch (SQLException e) {
                throw new IOException(e);
            }
		} else {
			File f = fileFor(key);
			f.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(f);
			try {
				prfs.store(out, null);
			} finally {
				try {
					out.close();
				} catch (Throwable t) {
				}
			}
		}
	}

	private void removePrefs( String key ) throws IOException {
        if( isEmptyKey(key) )
            return;
        
        ServiceLogger.logDebug(prefix + " delete: " + key);
        String prefKey = keyFor(key);
        // Clears the cache entry, the table row in cluster mode, and the file in either mode; a
        // null key targets the default record.
        prefMap.remove(prefKey);
        if( ServerEnv.isClusterEnabled() ){
            try{
                propsTable.deleteProp(prefKey);
            }catch(SQLException e){
                throw new IOException(e);
            }
        }
        fileFor(key).delete();
    }
    
	private void filterInvalidKeys(Properties defaults, Properties prfs) {
        if( isFilterInvalidKeysOnSave() ){
            Iterator keyItr = prfs.keySet().iterator();
            while (keyItr.hasNext()) {
                Object key = keyItr.next();
                if( defaults.get(key) == null ){
                	keyItr.remove();
                }
            }
        }
    }

	public final Properties getUserPreference(String userName) {
		// getProperty resolves the user value first, then the stored default, then the application
		// default. A null or empty user name loads the default record for both layers.
		Properties defaultPrfs = getDefaultUserPreference();
		Properties rptPrfs = loadProps(userName);
		// Defaults sit behind the result as its backing defaults rather than being copied, so
		// propertyNames() and getProperty see them but keys(), keySet() and putAll do not.
		Properties result = new Properties(defaultPrfs);
		if (rptPrfs != null) {
			result.putAll(rptPrfs);
		}
		return result;
	}

	public final void saveUserPreference(String userName, Properties prfs) throws IOException {
		mergePreferences(userName, prfs);
	}

	public final Properties getDefaultUserPreference() {
		Properties defaultPrfs = appDefaults;
		Properties userPrfs = loadProps(null);
		Properties result = new Properties(defaultPrfs);
		if (userPrfs != null) {
			result.putAll(userPrfs);
		}
		return result;
	}

	public final void saveDefaultUserPreference(Properties prfs) throws IOException {
	    mergePreferences(null, prfs);
	}

	public final boolean useDefaultUserPreference(String username) {
        try{
            // A null username removes the default record; "" returns without removing anything and
            // still reports true.
            removePrefs(username);
            return true;
        }catch(IOException t){
            ServiceLogger.logError(t, 3);
        }
        return false;
    }

    public final boolean useDefaultUserPreference(String username, List keyList) {
    	// Returns false for "" or a null list. Otherwise it returns true unless saving throws,
    	// even when none of the keys were present.
    	if( isEmptyKey(username) || keyList == null ){
    		return false;
    	}
        try{
        	Properties prefs = getUserPreference(username);
        	// removeAll touches only the record's own entries, so each removed key falls back to
        	// the default layers; nothing is saved if no key was removed.
        	if( prefs.keySet().removeAll(keyList) ){
        		ServiceLogger.logDebug(prefix + " useDefault: " + username + ", keys=" + keyList);
        		if(keyList.contains("enable_setting_display_language"))
    	    		prefs.setProperty("is_forced_language", "true");
        		save(username, prefs);
        	}
        	return true;
        }catch(IOException t){
            ServiceLogger.logError(t, 3);
        }
        return false;
    }

	public final void unloadInvlaidUserPreferences(final Enumeration usernames){
		ServiceLogger.logDebug(prefix + " unloadInvlaidUserPreferences");
		List keysToRetain = new ArrayList();
		keysToRetain.add( keyFor(null) );
		while( usernames.hasMoreElements() ){
			String key = keyFor( (String) usernames.nextElement() );
			keysToRetain.add(key);
		}
		// This method touches only the cache; it deletes no file or table row.
		prefMap.retainAll(keysToRetain);
	}

	/**
     * Returns the cluster map that caches the loaded preferences.
     */
	protected abstract ClusterMap getPrefClusterMap() throws ClusterException;
	
    /**
     * Whether keys without an application default are dropped on save.
     */
    protected abstract boolean isFilterInvalidKeysOnSave();
	
	/**
	 * Returns the application default preferences.
	 */
	protected abstract Properties getAppDefaultPref();
	
	/**
	 * Returns the user's preferences whose keys start with the given prefix.
	 */
	public Properties getUserPreference(String username, String keyPattern) {
		// The result is a flat copy with no defaults chain; e.g. keyPattern "jrs.pdf_" collects
		// jrs.pdf_encrypt, jrs.pdf_sign and the other keys starting that way, each with its
		// resolved value.
		Properties returnPrfs = new Properties();
		Properties userPrfs = getUserPreference(username);
		Enumeration keys = userPrfs.propertyNames();
		while( keys.hasMoreElements() ){
			String key = (String) keys.nextElement();
			// Keys come from propertyNames(), which includes inherited defaults; a null keyPattern throws
			// NullPointerException.
			if( key.startsWith(keyPattern) ){
				returnPrfs.put(key, userPrfs.getProperty(key));
			}
		}
		return returnPrfs;
	}
	
	public String get(String username, String key) {
		// Resolves through the three layers; e.g. with no stored override, JRUserPreferenceManager
		// returns its default "1" for page_style.
		return getUserPreference(username).getProperty(key);
	}
	
	public void set(String username, String key, String value) throws IOException {
		if( isEmptyKey(username) )
			return;
		ServiceLogger.logDebug(prefix + " save: " + username);
		Properties prop = getUserPreference(username);
		prop.put(key, value);
		save(username, prop);
	}
	
}
