/*
 * Keeps CRD definitions, their parameter and config data, and their generated result files in step
 * across a database, shared cluster maps, local files under the home path and a storage layer, and
 * serves those results to report queries over RMI. The constructor only exports the object; init
 * must run before any other call, since it wires the server services, fetches the cluster maps
 * with listeners that mirror changes into a local list and attach the shared memory cache, then
 * loads definitions and deletes unreferenced result files. Create, update and delete run inside
 * one JDBC transaction that writes the row, refreshes the maps, reads the parameter file and
 * rewrites a config file. Query lookups match a request against the stored catalog version,
 * parameter values and connection overrides before handing out a result with its reference count
 * raised. A second set of methods stores auto-cached results per query key, with expiry and
 * disk-limit eviction ordered by recent use.
 */
package jet.server.jrc;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JException;
import jet.JSvrResource;
import jet.cache.Cache;
import jet.cache.CacheImpl;
import jet.cache.CacheManager;
import jet.cache.Status;
import jet.cs.CSUtil;
import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.formula.ParamDesc;
import jet.server.ServerEnv;
import jet.server.api.ParamInfo;
import jet.server.api.ParameterManager;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.cluster.ClusterException;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CompletedCRDInfo;
import jet.server.api.exception.UnknownResource;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.crd.AutoCacheResult;
import jet.server.crd.CRDResultKey;
import jet.server.crd.CRDResultToolkit;
import jet.server.crd.CRDSimpleResult;
import jet.server.crd.ExtCRDInfo;
import jet.server.crd.ExtCompletedCRDInfo;
import jet.server.crd.ExtRunningCRDInfo;
import jet.server.db.dao.CRDInfoDAO;
import jet.server.db.dao.CompletedCRDInfoDAO;
import jet.server.db.model.AbstractCRDInfoModel;
import jet.server.db.model.CRDInfoModel;
import jet.server.db.model.CompletedCRDInfoModel;
import jet.server.db.resource.ResourceNodeTableImpl;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.jrs.RemoteCRDManager;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.security.SecurityService;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.jrc.resource.PathInfoImpl;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRCatalogInfo;
import jet.server.jrserver.JRParamInfo;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.rmi.JRRemoteParamInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.storage.Storage;
import jet.server.storage.Storage.StorageRoot;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;
import jet.server.util.ParamUtil;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.tools.IQueryKey;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.universe.tools.QueryKeyFactory;

/**
 * Exported through UnicastRemoteObject at construction, but every map, storage, service and config
 * field stays null until init runs, and crdInfoList is created only inside initClusterMaps, so
 * calls made before init fail on those nulls.
 */
public class JRRemoteCRDManager extends UnicastRemoteObject implements RemoteCRDManager {
	private static final long serialVersionUID = 2865233522836770643L;
	
	/**
	 * These three segments are joined by getCachePath, getCRDCacheDir and getAutoCacheDir into
	 * "/cache/crd/" and "/cache/auto/" (with File.separator between parts), and the storage paths
	 * reuse the last two, so changing one moves local files and storage entries together.
	 */
	public static String CACHE_DIR_NAME = "cache";
	
	public static String CRD_DIR_NAME = "crd";
	
	public static String AUTO_CACHE_DIR_NAME = "auto";
	
	private JRRptServer server;
	
	private JRDataService dataService;
	
	private JDataService jDataService;
	
	private CatalogVersionTable catalogVersionTable;
	
	private ResourceNodeTableImpl resourceNodeTable;
	
	private ResourceManager resourceManager;
	
	private CacheManager cacheManager;
	
	private Cache cache;
	
	private String homePath;
	
	private ConfigurationCache configurationCache;
	
	private ConfigurationAdvanced configurationAdvanced;
	
	private ConnectionInfoProvider connectionInfoProvider;
	
	/**
	 * Maps CRDInfoKey to ExtCRDInfo; getCRDInfo and every key lookup in this class read from here.
	 */
	private ClusterMap crdInfoMap;
	
	/**
	 * Local ordered copy of crdInfoMap's values, used by the listing methods; it is kept in step
	 * both by putCRD/removeCRD and by the crdInfoMap listener registered in initClusterMaps.
	 */
	private List crdInfoList;
	
	/**
	 * Maps CRDInfoKey to a HashMap of parameter name to String[] values, filled by loadParamValues
	 * from the CRD's parameter file.
	 */
	private ClusterMap paramMap;
	
	/**
	 * Maps CRDInfoKey to a HashMap of the config file's entries, whose keys carry prefixes such as
	 * "jrs.param.values$", "jrs.param.display.values$", "jrs.conn.info$" and
	 * "jrs.nonequery.param$" as written by createConfigFile.
	 */
	private ClusterMap configMap;

	/**
	 * Per-key monitor objects handed out by getLock; this is a plain local HashMap, so the locks
	 * order threads inside this JVM only.
	 */
	private Map initLocks;
	
	/**
	 * Maps CRDInfoKey to the CRDSimpleResult currently served for it; removal here is how a result
	 * is taken out of use.
	 */
	private ClusterMap crdResultMap;
	
	/**
	 * Maps JAutoCacheKey to AutoCacheResult for the auto-cache side, bounded on disk by
	 * releaseAutoCacheDisk.
	 */
	private ClusterMap autoCacheResultMap;
	
	/**
	 * Suffix counter for auto-cache file names; getAutoCacheResultFile post-increments it, so the
	 * first name ends in "1.rst", and it restarts at 1 for every new instance.
	 */
	private int resultIdSeq = 1;
	
	private Storage storage;

	public JRRemoteCRDManager(JRRptServer server) throws RemoteException, CRDManageException {
		// The fixed RMI port comes from server settings; when it is absent or not numeric
		// CSUtil.parseInt yields 0, and exporting on port 0 lets RMI pick any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		
		initLocks = new HashMap();
		this.server = server;
	}
	
	/**
	 * Order matters here: services and cache are set up before the cluster maps, because the map
	 * listeners and the recovery path call setCRDCache with the cache field; notFailover decides
	 * whether a coordinator on an already-initialised cluster reruns recoverCRDs.
	 */
	public void init(boolean notFailover) throws CRDManageException, RemoteException {
		ServiceLogger.logDebug(6690001, 6);
		
		dataService = (JRDataService)server.getDataService();
		
		catalogVersionTable = dataService.getCatalogVersionTable();
        resourceNodeTable = dataService.getResourceNodeTable();
        resourceManager = server.getResourceManager();   

        homePath = server.getHomePath();
        // Trailing separator is stripped because every later path is built as homePath +
        // "/cache/...", so "/opt/home/" becomes "/opt/home" and avoids a doubled separator.
        if (homePath.endsWith(File.separator)) {
        	homePath = homePath.substring(0, homePath.length() - 1);
        }
            
        ConfigService configService = server.getAdminService().getConfigService();

        configurationCache = configService.getConfigurationCache();
        configurationAdvanced = configService.getConfigurationAdvanced();
        
        connectionInfoProvider = (ConnectionInfoProvider)(server.getAdminService().getConnectionInfoProviderService());
        
        cacheManager = CacheManager.getInstance();
        // The named cache is shared through the CacheManager singleton; it is created and
        // initialised here only when no cache of that name exists yet.
        cache = cacheManager.getCache("File InputStream Cache");
        
        if(cache == null) {
    		cache = new CacheImpl("File InputStream Cache");
    		cache.initialise();
        }
        
        // Applies the byte limit from getCacheSize, for example 4 MB when nothing is configured,
        // giving 4194304.
        cache.setMaxMemorySize(getCacheSize());
        
        try {
            // When ClusterInitLocker has no completed init recorded for this class name, this
            // instance builds the maps and reloads every CRD from the database, then records the
            // init; a failure cancels the record so a later init can try again.
            if (!ClusterInitLocker.hasInited(getClass().getName())) {
            	try {
	            	initClusterMaps();
	            	recoverCRDs();
	            	ClusterInitLocker.setInited(getClass().getName());
            	} catch (Exception e) {
            		ClusterInitLocker.cancelInit(getClass().getName());
            		// The original exception is rethrown after cancelInit and wrapped into
            		// CRDManageException by the outer catch.
            		throw e;
            	}
            } else {
	            initClusterMaps();
	            // On an already-initialised cluster, only a coordinator started with notFailover
	            // reloads from the database; every other instance adopts the shared map contents,
	            // copying CRD infos into its local list and attaching its own cache object to each
	            // stored result.
	            if (notFailover && ClusterServer.getMemberService().isCoordinator()) {
	            	recoverCRDs();
	            } else {
		            for (ExtCRDInfo crdInfo : (Collection<ExtCRDInfo>)crdInfoMap.values()) {
		            	crdInfoList.add(crdInfo);
		            }
		            
		            for (CRDSimpleResult crdResult : (Collection<CRDSimpleResult>)crdResultMap.values()) {
		            	crdResult.setCRDCache(cache);
		            }
		            
		            for (AutoCacheResult autoCache : (Collection<AutoCacheResult>)autoCacheResultMap.values()) {
		            	autoCache.setCRDCache(cache);
		            }
	            }
            }
            
            // Runs on every init path, so local and stored result files no longer referenced by
            // either result map are deleted each start.
            cleanupResultFiles();
		} catch (Exception e) {
			throw new CRDManageException(e);
		}
        
        ServiceLogger.logDebug(6690002, 6);
	}
	
	/**
	 * Called once per init; it replaces crdInfoList with a fresh list before the listener that
	 * fills it is registered, so the list only reflects map changes seen after this point plus
	 * what init copies in.
	 */
	private void initClusterMaps() throws CRDManageException {
		try {
			storage = StorageEnv.getStorage();
			crdInfoList = new ArrayList();
			
    		crdInfoMap = MapFactory.getMap(MapAttr.EXT_CRD_INFO_MAP);
    		// Mirrors clear, remove and put on crdInfoMap into crdInfoList; the Object-typed
    		// callbacks only cast and forward to the typed overloads below.
    		crdInfoMap.addListener(new MapListenerAdapter() {
    			@Override
    			public void afterClear(String mapName, int view, MapFlags flags) {
    				crdInfoList.clear();
    			}
    			
    			@Override
    			public void afterRemove(String mapName, int view, Object keyObj, Object valueObj, MapFlags flags)
    				{
    					CRDInfoKey keyInfo = (CRDInfoKey)keyObj;
    					ExtCRDInfo valueInfo = (ExtCRDInfo)valueObj;
    					afterRemove(mapName, view, keyInfo, valueInfo, flags);
    					
    				}
    			public void afterRemove(String mapName, int view, CRDInfoKey key, ExtCRDInfo crdInfo, MapFlags flags) {
    				if (crdInfo != null) {
    					// Removal is by equals on ExtCRDInfo; a null value in the event leaves the
    					// list untouched.
    					crdInfoList.remove(crdInfo);
    				}
    			}
    			@Override
    			public void afterPut(String mapName, int view, Object keyObj, Object valueObj, Object oldValueObj, MapFlags flags) {

    				CRDInfoKey key = (CRDInfoKey)keyObj;
    				ExtCRDInfo value = (ExtCRDInfo)valueObj;
    				ExtCRDInfo oldValue = (ExtCRDInfo)oldValueObj;
    				afterPut(mapName, view, key, value, oldValue, flags);

    			}
    			public void afterPut(String mapName, int view, CRDInfoKey key, ExtCRDInfo value, ExtCRDInfo oldValue, MapFlags flags) {
    				// Removing before adding moves an updated entry to the end of the list instead
    				// of leaving a second copy.
    				if (crdInfoList.contains(value)) {
    					crdInfoList.remove(value);
    				}
    				
    				crdInfoList.add(value);
    			}
    		});

    		paramMap = MapFactory.getMap(MapAttr.CRD_PARAM_MAP);
    		configMap = MapFactory.getMap(MapAttr.CRD_CONFIG_MAP);
    		crdResultMap = MapFactory.getMap(MapAttr.CRD_RESULT_USABLED_MAP);
    		// Result-map listener: each stored result gets this instance's cache on put, and on
    		// remove the key is looked up again, so only a value still present under that key at
    		// that moment is marked expired.
    		crdResultMap.addListener(new MapListenerAdapter() {
    			@Override
    			public void afterPut(String mapName, int view, Object keyObj, Object valueObj, Object oldValueObj, MapFlags flags)
    				{
    					CRDInfoKey key = (CRDInfoKey)keyObj;
    					CRDSimpleResult value = (CRDSimpleResult)valueObj;
    					CRDSimpleResult oldValue = (CRDSimpleResult)oldValueObj;
    					afterPut(mapName, view, key, value, oldValue, flags);
    				}
    			public void afterPut(String mapName, int view, CRDInfoKey key, CRDSimpleResult value, CRDSimpleResult oldValue, MapFlags flags) {
    				value.setCRDCache(cache);
    			}
    			@Override
    			public void afterRemove(String mapName, int view, Object keyObj, Object valueObj, MapFlags flags)
    				{
    					CRDInfoKey key = (CRDInfoKey)keyObj;
    					CRDSimpleResult value = (CRDSimpleResult)valueObj;
    					afterRemove(mapName, view, key, value, flags);
    				}
    			public void afterRemove(String mapName, int view, CRDInfoKey key, CRDSimpleResult value, MapFlags flags) {
    				CRDSimpleResult localCRDResult = (CRDSimpleResult)crdResultMap.get(key);
    				if (localCRDResult != null) {
    					localCRDResult.setExpired(true);
    				}
    			}
    		});
    		
    		// Same pattern as the CRD result listener, applied to auto-cache results keyed by
    		// JAutoCacheKey.
    		autoCacheResultMap = MapFactory.getMap(MapAttr.AUTO_CACHE_RESULT_USABLED_MAP);
    		autoCacheResultMap.addListener(new MapListenerAdapter() {
    			@Override
    			public void afterPut(String mapName, int view, Object keyObj, Object valueObj, Object oldValueObj, MapFlags flags)
    				{
    					JAutoCacheKey key = (JAutoCacheKey)keyObj;
    					AutoCacheResult value = (AutoCacheResult)valueObj;
    					AutoCacheResult oldValue = (AutoCacheResult)oldValueObj;
    					afterPut(mapName, view, key, value, oldValue, flags);
    				}
    			public void afterPut(String mapName, int view, JAutoCacheKey key, AutoCacheResult value, AutoCacheResult oldValue, MapFlags flags) {
    				value.setCRDCache(cache);
    			}
    			@Override
    			public void afterRemove(String mapName, int view, Object keyObj, Object valueObj, MapFlags flags)
    				{
    					JAutoCacheKey key = (JAutoCacheKey)keyObj;
    					AutoCacheResult value = (AutoCacheResult)valueObj;
    					afterRemove(mapName, view, key, value, flags);
    				}
    			public void afterRemove(String mapName, int view, JAutoCacheKey key, AutoCacheResult value, MapFlags flags) {
    				AutoCacheResult autoCacheResult = (AutoCacheResult)autoCacheResultMap.get(key);
    				if (autoCacheResult != null) {
    					autoCacheResult.setExpired(true);
    				}
    			}
    		});
    		
		} catch (StorageException e) {
			throw new CRDManageException(e);
		} catch (ClusterException e) {
			throw new CRDManageException(e);
		}
	}
	
	/**
	 * Returns the memory cache limit in bytes from a megabyte setting, using 4 when the config is
	 * missing or not positive; with 16 configured the result is 16777216. The multiplication is
	 * done in int, so a setting of 2048 or more wraps past Integer.MAX_VALUE.
	 */
	@Override
	public int getCacheSize() {
		int size = 4;
		if(configurationCache != null) {
			size = configurationCache.getCRDMemoryUsage();
			size = size > 0 ? size : 4;
		}
		
		return size * 1024 * 1024;
	}
	
	@Override
	public String getHomePath() {
		return homePath;
	}
	
	/**
	 * Disk limit for auto-cached results in bytes, defaulting to 512 MB; the cast to long comes
	 * before the multiplication, so 512 gives 536870912 without int overflow.
	 */
	public long getAutoCacheSize() {
		int size = 512;
		if(configurationCache != null) {
			size = configurationCache.getMaxDiskUsage();
			size = size > 0 ? size : 512;
		}
		
		return (long)size * 1024 * 1024;
	}
	
	/**
	 * Returns 0 when results never expire, otherwise the configured seconds times 1000, so 3600
	 * becomes 3600000 ms. Unlike the size getters it assumes configurationCache is set.
	 */
	@Override
	public long getAutoCacheExpired() {
		if (configurationCache.isNeverExpire()) {
			return 0;
		}
		
		return (long)configurationCache.getExpiredTime() * 1000;
	}

	@Override
	public String getAutoCacheResultFile() {
		// the result file name format: $serverID_resultIdSeq.rst, or resultIdSeq.rst without a server ID
		String serverID = ServerEnv.getServerID();
		// With server ID "S1" and counter 3 on a system whose separator is "/", the name is
		// "/cache/auto/S1_3.rst"; a blank or null ID gives "/cache/auto/3.rst".
		if (serverID != null && serverID.trim().length() > 0) {
			return getAutoCacheDir() + ServerEnv.getServerID() + "_" + (resultIdSeq++) + ".rst";
		} else {
			return getAutoCacheDir() + (resultIdSeq++) + ".rst";
		}
	}
	
	/**
	 * Always begins with a forward slash; callers strip this prefix from paths to form storage
	 * names, so "/cache/crd/x.rst" becomes "/crd/x.rst".
	 */
	public static String getCachePath() {
		return "/" + CACHE_DIR_NAME;
	}
	
	/**
	 * Relative to homePath; on a system whose separator is "\" this yields "/cache\crd\", which is
	 * why later code normalises separators before comparing paths.
	 */
	@Override
	public String getCRDCacheDir() {
		return getCachePath() + File.separator + CRD_DIR_NAME + File.separator;
	}
	
	@Override
	public String getAutoCacheDir() {
		return getCachePath() + File.separator + AUTO_CACHE_DIR_NAME + File.separator;
	}
	
	/**
	 * Storage-side counterpart of getCRDCacheDir: it always uses "/" and hangs off the CRD_CACHE
	 * storage root rather than homePath.
	 */
	private String getStorageCrdDir() {
		return StorageRoot.CRD_CACHE.getRootPath() + "/" + CRD_DIR_NAME + "/";
	}
	
	private String getStorageAutoDir() {
		return StorageRoot.CRD_CACHE.getRootPath() + "/" + AUTO_CACHE_DIR_NAME + "/";
	}
	
	/**
	 * Fetched lazily on first use and then reused for every result generation.
	 */
	private JDataService getJDataService() {
		if (jDataService == null) {
			jDataService = UserDataToolkit.getJDataService();
		}
		 
		return jDataService;
	}
	
	// CRD manager API
	@Override
	public void createCRD(String loginUser, CRDInfo crdInfo) throws CRDManageException {
		// Access is checked before any database work; the steps after the insert read the new
		// entry back out of crdInfoMap, so putCRD has to run before loadParamValues and
		// createConfigFile. The rollback covers only the database row; cluster-map entries already
		// written by then stay in place.
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: createCRD...(crdInfo=%s, loginUser=%s)", crdInfo, loginUser), 6);
		}
		
		try {
			checkCatalogAccess(loginUser, crdInfo.getCatalogPath());
		} catch (RptServerException e) {
			throw new CRDManageException(e);
		}
		
		// If the catalog cannot be resolved for the CRD's user, toModel logs it and leaves the
		// catalog path unset, so validateModel below rejects it with "unknown catalog.".
		CRDInfoModel model = toModel(crdInfo);
		CRDInfoDAO dao = CRDInfoDAO.getInstance();
		Connection conn = null;
		
		try {
			conn = dao.getConnection();
			// Autocommit is off so the insert becomes permanent only once the config file and maps
			// are also done.
			conn.setAutoCommit(false);
			validateModel(model);
			// A duplicate key aborts with an exception, which the first catch rolls back and
			// rethrows unchanged.
			if (dao.existed(conn, model)) {
				throw new CRDManageException("CRD has existed.");
			}
			
			dao.insert(conn, model);
			
			ExtCRDInfo extCrdInfo = toExtCRDInfo(model);
			putCRD(extCrdInfo);
			CRDInfoKey crdKey = extCrdInfo.getCRDKey();
			loadParamValues(crdKey);
			try {
				// Uses the key of the caller's CRDInfo; here a config file failure is rethrown and
				// so fails the whole create, whereas updateCRDConfig only logs it.
				createConfigFile(crdInfo.getCRDKey());
			} catch (Exception e) {
				if (ServiceLogger.isLoggable(4, 6)) {
					ServiceLogger.logDebug(String.format("CRDManager: createCRD: create config file failed! %s [crdKey=%s]", e, crdInfo.getCRDKey()), 6);
				}
				ServiceLogger.logError(e, 2);
				throw e;
			}
			// Runs after the config file exists, so the config map is read from the file just
			// written rather than regenerated.
			loadConfigMap(crdKey);
			
			conn.commit();
		} catch (CRDManageException e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: createCRD: failed! %s [crdKey=%s]", e, crdInfo.getCRDKey()), 6);
			}
			
			try {
				conn.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			
			throw e;
		} catch (Exception e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: createCRD: failed! %s [crdKey=%s]", e, crdInfo.getCRDKey()), 6);
			}
			
			try {
				conn.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			
			throw new CRDManageException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: createCRD: success![crdKey=%s]", crdInfo.getCRDKey()), 6);
		}
	}
	
	/**
	 * Checks admin rights and catalog access for the caller, then runs the same update path that
	 * result regeneration uses internally without any user check.
	 */
	@Override
	public void updateCRD(String loginUser, CRDInfo crdInfo) throws CRDManageException {
		try {
			checkCatalogAccess(loginUser, crdInfo.getCatalogPath());
		} catch (RptServerException e) {
			throw new CRDManageException(e);
		}
		
		updateCRDConfig(crdInfo);
	}
	
	/**
	 * Copies only the editable fields onto the stored row, so the row's id, key, config file and
	 * other columns read by dao.get are preserved, then refreshes the maps, parameter values and
	 * config file like createCRD.
	 */
	private void updateCRDConfig(CRDInfo crdInfo) throws CRDManageException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: updateCRD...(crdInfo=%s)", crdInfo), 6);
		}
		
		CRDInfoModel model = toModel(crdInfo);
		CRDInfoDAO dao = CRDInfoDAO.getInstance();
		Connection conn = null;
		
		try {
			conn = dao.getConnection();
			conn.setAutoCommit(false);
			validateModel(model);
			
			// The stored row is read before the existence check; the check throws "CRD hasn't
			// existed." when no row matches the key.
			CRDInfoModel validModel = dao.get(conn, model);
			if (!dao.existed(conn, model)) {
				throw new CRDManageException("CRD hasn't existed.");
			}
			
			validModel.setCatalogLastModified(model.getCatalogLastModified());
			validModel.setDataSource(model.getDataSource());
			validModel.setLastModified(model.getLastModified());
			validModel.setLazy(model.getLazy());
			validModel.setParamFile(model.getParamFile());
			validModel.setPassword(model.getPassword());
			validModel.setTaskId(model.getTaskId());
			validModel.setUserName(model.getUserName());
			
			// A result version is written only when positive, so an incoming 0 leaves a stored 5
			// unchanged, while an ExtCRDInfo carrying 6 after regeneration records 6.
			if (model.getResultVersion() > 0) {
				validModel.setResultVersion(model.getResultVersion());
			}
			
			dao.update(conn, validModel);
			
			ExtCRDInfo extCrdInfo = toExtCRDInfo(validModel);
			putCRD(extCrdInfo);
			CRDInfoKey crdKey = extCrdInfo.getCRDKey();
			loadParamValues(crdKey);
			// A config file failure here is logged and the update still commits.
			try {
				createConfigFile(crdInfo.getCRDKey());
			} catch (Exception e) {
				if (ServiceLogger.isLoggable(4, 6)) {
					ServiceLogger.logDebug(String.format("CRDManager: updateCRD: create config file failed! %s [crdKey=%s]", e, crdInfo.getCRDKey()), 6);
				}
				ServiceLogger.logError(e, 2);
			}
			loadConfigMap(crdKey);
			
			conn.commit();
		} catch (CRDManageException e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: updateCRD: failed! %s [crdKey=%s]", e, crdInfo.getCRDKey()), 6);
			}
			
			try {
				conn.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			
			throw e;
		} catch (Exception e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: updateCRD: failed! %s [crdKey=%s]", e, crdInfo.getCRDKey()), 6);
			}
			
			try {
				conn.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			
			throw new CRDManageException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: updateCRD: success![crdKey=%s]", crdInfo.getCRDKey()), 6);
		}
	}
	
	@Override
	public void deleteCRD(String loginUser, CRDInfoKey crdKey) throws CRDManageException {
		// Needs an admin user but no catalog access check; the row delete, file removal, result
		// expiry and map removal all happen before commit, so a failure in any of them rolls back
		// the row while earlier file and map changes remain.
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: deleteCRD...(crdKey=%s, loginUser=%s)", crdKey, loginUser), 6);
		}
		
		checkUser(loginUser);
	
		CRDInfoModel model = toModel(crdKey);
		CRDInfoDAO dao = CRDInfoDAO.getInstance();
		Connection conn = null;
		
		try {
			conn = dao.getConnection();
			conn.setAutoCommit(false);
			validateModel(model);
			
			CRDInfoModel validModel = dao.get(conn, model);
			dao.delete(conn, validModel);
			ExtCRDInfo crdInfo = toExtCRDInfo(validModel);
			// Deletes the parameter file and the config file both from storage and from the local
			// disk.
			deleteFiles(crdInfo);
			// Expires the live result before the CRD itself leaves the maps.
			deleteCRDResult(crdKey);
			removeCRD(crdInfo);
			
			conn.commit();
		} catch (CRDManageException e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: deleteCRD: failed! %s [crdKey=%s]", e, crdKey), 6);
			}
			
			try {
				conn.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			
			throw e;
		} catch (Exception e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: deleteCRD: failed! %s [crdKey=%s]", e, crdKey), 6);
			}
			
			try {
				conn.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			
			ServiceLogger.logError(e, 2);
			throw new CRDManageException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: deleteCRD: success![crdKey=%s]", crdKey), 6);
		}
	}
	
	/**
	 * Trims the completed-run table by deleting rows from the end of the DAO's list down to index
	 * max; with 12 rows and max 10, indexes 11 and 10 are deleted. Since
	 * updateCRDResultWithoutLazy calls this before inserting, the table can hold max + 1 rows
	 * afterwards, and a max of 0 or less deletes every row.
	 */
	public void clearCompletedCRD(Connection conn) throws SQLException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: clearCompletedCRD... (conn=%s)", conn), 6);
		}
		
		CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();
		List column = dao.listAll(conn);
		
		if (column != null) {
			int max = configurationAdvanced.getMaxCompletedRecordCount();
			for (int k = column.size() - 1; k >= max; k--) {
				dao.delete(conn, (CompletedCRDInfoModel)column.get(k));
			}
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: clearCompletedCRD: success![conn=%s]", conn), 6);
		}
	}
	
	/**
	 * Served from crdInfoMap alone and returns null for an unknown key.
	 */
	@Override
	public CRDInfo getCRD(String loginUser, CRDInfoKey key) throws CRDManageException {
		return getCRDInfo(key);
	}
	
	private CRDInfo getCRDInfo(CRDInfoKey crdKey) {
		return (CRDInfo)crdInfoMap.get(crdKey);
	}
	
	@Override
	public Vector listCompletedCRDs(String loginUser) throws CRDManageException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: listCompletedCRDs... (loginUser=%s)", loginUser), 6);
		}
		
		checkUser(loginUser);
		
		CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();
		Vector ret = new Vector();
		Connection conn = null;
		
		try {
			conn = dao.getConnection();
			List column = dao.listAll(conn);
			for (Iterator iter = column.iterator(); iter.hasNext();) {
				CompletedCRDInfoModel model = (CompletedCRDInfoModel)iter.next();
				ret.add(toCompletedInfo(model));
			}
		} catch (SQLException e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: listCompletedCRDs: failed! %s [loginUser=%s]", e, loginUser), 6);
			}
			throw new CRDManageException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					// A failure closing the connection is thrown from finally as
					// CRDManageException, replacing any result being returned.
					throw new CRDManageException(e);
				}
			}
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: listCompletedCRDs: success![resultSize=%s]", ret.size()), 6);
		}
		return ret;
	}

	@Override
	public Vector listRunningCRDs(String loginUser) throws CRDManageException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: listRunningCRDs... (loginUser=%s)", loginUser), 6);
		}
		
		checkUser(loginUser);
		
		Vector ret = new Vector();
		Iterator iter = crdInfoList.iterator();
		while (iter.hasNext()) {
			ExtCRDInfo crdInfo = (ExtCRDInfo)iter.next();
			if (crdInfo.isRunning()) {
				ret.add(new ExtRunningCRDInfo(crdInfo));
			}
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: listRunningCRDs: success![resultSize=%s]", ret.size()), 6);
		}
		
		return ret;
	}
	
	/**
	 * Admin only; returns a snapshot of the local list, so later map changes do not affect the
	 * returned Vector.
	 */
	@Override
	public Vector listCRDs(String loginUser) throws CRDManageException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: listCRDs... (loginUser=%s)", loginUser), 6);
		}
				
		checkUser(loginUser);
		
		return collectCRDs();
	}
	
	/**
	 * Copies crdInfoList into a new Vector and logs its size; cleanupResultFiles also calls it,
	 * where only that log line has any effect.
	 */
	private Vector collectCRDs() {
		Vector ret = new Vector();
		Iterator iter = crdInfoList.iterator();
		while (iter.hasNext()) {
			ExtCRDInfo crdInfo = (ExtCRDInfo)iter.next();
			ret.add(crdInfo);
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: listCRDs: success![resultSize=%s]", ret.size()), 6);
		}
		
		return ret;
	}
	
	@Override
	public List getParamInfos(String loginUser, CRDInfoKey crdKey) throws RemoteException, CRDManageException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: getParamInfos... (crdKey=%s, loginUser=%s)", crdKey, loginUser), 6);
		}
		
		CRDResult crdResult = checkCRDResult(crdKey);
		if (crdResult == null) {
			return null;
		}
		
		List ret = new ArrayList();
		List params = getParamInfos(crdKey);
		
		if (params != null) {
			for (Iterator iter = params.iterator(); iter.hasNext();) {
				ParamInfo param = (ParamInfo)iter.next();
				ret.add(new JRRemoteParamInfo(param));
			}
		}
		
		return ret;
	}
	
	private String getUser(CRDInfoKey crdKey) {
		return getUser(getCRDInfo(crdKey));
	}
	
	/**
	 * Uses the CRD's login user, falling back to a fixed built-in name when the CRD is null or its
	 * login user is blank, so catalog lookups always run under some user name.
	 */
	private String getUser(CRDInfo crdInfo) {
		String ret = "JReport_System_User";
		
		if (crdInfo != null) {
			ret = crdInfo.getLoginUser();
		}
		
		if (ret == null || ret.trim().length() == 0) {
			ret = "JReport_System_User";
		}
		
		return ret;
	}
	
	/**
	 * Builds the query's parameters from the catalog's parameter manager at its latest version,
	 * then overlays values from the stored parameter file and option lists from the config map.
	 * Returns null when paramMap has no entry for the key.
	 */
	public List getParamInfos(CRDInfoKey crdKey) throws RemoteException, CRDManageException {
		Map paramValues = (Map)paramMap.get(crdKey);
		if (paramValues == null) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: getParamInfos: no parameter. [crdKey=%s]", crdKey), 6);
			}
			return null;
		}
		
		Map configValues = (Map)configMap.get(crdKey);
		Map originalParamValues = (Map)paramMap.get(crdKey);
		ParameterManager pm = null;
		Vector<ParamInfo> params = null;
		String user = getUser(crdKey);
		
		try {
			PathInfoImpl pathInfo = (PathInfoImpl)resourceManager.getPathInfo(user, crdKey.getCatalogPath());
            pm = server.getCatalogInfo(user, crdKey.getCatalogPath(), pathInfo.getLatestVersionNumber())
            		.getParameterManager(crdKey.getDataSource() , new String[] { crdKey.getQueryName() });
			// An empty map is passed, so parameters are produced from the catalog's own settings
			// before the loop below applies stored values.
			params = pm.getAllParametersWithChanging(new HashMap());
		} catch (RptServerException e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: getParamInfos: fail! %s [crdKey=%s]", e, crdKey), 6);
			}
			throw new CRDManageException(e);
		}
		
		// One timestamp is shared by every setParamValue call so all parameters are evaluated
		// against the same moment.
		long startTime = System.currentTimeMillis();
		for (ParamInfo param : params) {
			String paramName = param.getName();
			ParamDesc paramDesc = ((JRParamInfo)param).getParamDesc();
			
			Locale locale = Locale.getDefault();
			param.setLocale(locale);
			
			String[] paramValue = (String[])originalParamValues.get(paramName);
			try {
				if (paramValue != null && paramValue.length > 0) {
					Object value = null;
					
					// Date-time values go through makeUserInput first; single-value parameters
					// keep only the first entry, so stored {"a","b"} becomes "a", while
					// multi-value ones take the whole array.
					boolean isDateTime = ParamUtil.isDateTime(paramDesc);
					if (isDateTime) {
						if (!paramDesc.isMultipleValue()) {
							value = ParamUtil.makeUserInput(paramValue)[0];
						} else {
							value = ParamUtil.makeUserInput(paramValue);
						}
					} else {
						if (!paramDesc.isMultipleValue()) {
							value = paramValue[0];
						} else {
							value = paramValue;
						}
					}
					
					ParamUtil.setParamValue(paramDesc, value, locale, startTime);
				}
				
				// Option lists saved by createConfigFile under "jrs.param.values$" + name replace
				// the parameter's values, and the display lists under the display prefix replace
				// its shown values.
				String[] values = (String[])configValues.get("jrs.param.values$" + paramName);
				if (values != null) {
					Vector<String> valueVs = new Vector<String>();
					for (String s : values) {
						valueVs.add(s);
					}
					paramDesc.setValues(valueVs, locale);
				}
				
				values = (String[])configValues.get("jrs.param.display.values$" + paramName);
				if (values != null) {
					Vector<String> showVs = new Vector<String>();
					for (String s : values) {
						showVs.add(s);
					}
					paramDesc.setShowValues(showVs);
				}
			} catch (Exception e) {
				if (ServiceLogger.isLoggable(4, 6)) {
					ServiceLogger.logDebug(String.format("CRDManager: getParamInfos: fail! %s [crdKey=%s]", e, crdKey), 6);
				}
				throw new CRDManageException(e);
			}
		}
		// Clears the parameter manager once every parameter has been processed; an exception
		// inside the loop returns before this line.
		pm.clear();
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: getParamInfos: success! [crdKey=%s, resultSize=%s]", crdKey, params.size()), 6);
		}
		return params;
	}
	
	/**
	 * Removes any existing entry before the put so listeners see a remove followed by a put, then
	 * moves the info to the end of the local list without duplicating it.
	 */
	private void putCRD(ExtCRDInfo crdInfo) {
		if (crdInfoMap.containsKey(crdInfo.getCRDKey())) {
			crdInfoMap.remove(crdInfo.getCRDKey());
		}
		
		crdInfoMap.put(crdInfo.getCRDKey(), crdInfo);
		
		if (crdInfoList.contains(crdInfo)) {
			crdInfoList.remove(crdInfo);
		}
		
		crdInfoList.add(crdInfo);
	}
	
	/**
	 * Clears the key from the info, parameter and config maps and from the local list; the result
	 * map is left to deleteCRDResult.
	 */
	private void removeCRD(ExtCRDInfo crdInfo) {
		crdInfoMap.remove(crdInfo.getCRDKey());
		crdInfoList.remove(crdInfo);
		paramMap.remove(crdInfo.getCRDKey());
		configMap.remove(crdInfo.getCRDKey());
	}
	
	/**
	 * Builds a CRDInfo carrying only the key fields, so its login user is null and getUser falls
	 * back to the built-in name when resolving the catalog.
	 */
	private CRDInfoModel toModel(CRDInfoKey key) {
		return toModel(new CRDInfo(key.getCatalogPath(), key.getDataSource(), key.getQueryType(), key.getQueryName()));
	}
	
	/**
	 * Shared by both model types; a null last-modified date is stored as 0 and the lazy flag as 1
	 * or 0.
	 */
	private void copyCommonFields(AbstractCRDInfoModel model, CRDInfo crdInfo) {
		model.setDataSource(crdInfo.getDataSource());
		
		Date lastMD = crdInfo.getLastModified();
		model.setLastModified(lastMD == null ? 0 : lastMD.getTime());
		
		model.setLazy(crdInfo.isLazy() ? 1 : 0);
		model.setParamFile(crdInfo.getParamFile());
		model.setPassword(crdInfo.getPassword());
		model.setQueryName(crdInfo.getQueryName());
		model.setQueryType(crdInfo.getQueryType());
		model.setUserName(crdInfo.getUserName());
		model.setLoginUser(crdInfo.getLoginUser());
	}
	
	/**
	 * Catalog id, version and timestamps come from the resource manager under the CRD's user; if
	 * that lookup fails, the catalog fields and every field after them stay unset, and
	 * validateModel later rejects the empty catalog path. Result version and config file are
	 * copied only for ExtCRDInfo instances.
	 */
	private CRDInfoModel toModel(CRDInfo crdInfo) {
		if (crdInfo == null) {
			return null;
		}
		CRDInfoModel model = new CRDInfoModel();
		
		ResourceManager rm = resourceManager;
		String catalogPath = crdInfo.getCatalogPath();
		
		String user = getUser(crdInfo);
		try {
			PathInfoImpl pathInfo = (PathInfoImpl)rm.getPathInfo(user, catalogPath);
			int catalogId = pathInfo.getID();
			
			model.setCatalogLastModified(pathInfo.getLastModified());
			model.setCatalogId(catalogId);
			model.setCatalogPath(catalogPath);
			model.setCatalogVersion(pathInfo.getLatestVersionNumber());
			model.setTaskId(crdInfo.getTaskId());
			copyCommonFields(model, crdInfo);
			
			if (crdInfo instanceof ExtCRDInfo) {
				ExtCRDInfo extCRDInfo = (ExtCRDInfo)crdInfo;
				
				model.setResultVersion(extCRDInfo.getResultVersion());
				model.setConfigFile(extCRDInfo.getConfigFile());
			}
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
		}
		
		return model;
	}
	
	/**
	 * Mirrors toModel for history rows; start and completed times must already be set on crdInfo,
	 * as updateCRDResultWithoutLazy does before calling it.
	 */
	private CompletedCRDInfoModel toCompletedModel(CompletedCRDInfo crdInfo) {
		if (crdInfo == null) {
			return null;
		}
		CompletedCRDInfoModel model = new CompletedCRDInfoModel();
		
		ResourceManager rm = resourceManager;
		String catalogPath = crdInfo.getCatalogPath();
		
		String user = getUser(crdInfo.getCrdInfo());
		try {
			PathInfoImpl pathInfo = (PathInfoImpl)rm.getPathInfo(user, catalogPath);
			int catalogId = pathInfo.getID();

			model.setCatalogLastModified(pathInfo.getLastModified());
			model.setCatalogId(catalogId);
			model.setCatalogPath(catalogPath);
			model.setCatalogVersion(pathInfo.getLatestVersionNumber());
			
			copyCommonFields(model, crdInfo.getCrdInfo());
			
			model.setId(crdInfo.getId());
			model.setCompletedTime(crdInfo.getCompletedTime().getTime());
			model.setStartTime(crdInfo.getStartTime().getTime());
			model.setSuccess(crdInfo.isSuccess() ? 1 : 0);
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
		}
		
		return model;
	}
	
	/**
	 * Reverses copyCommonFields: stored longs become Dates and a lazy value above 0 becomes true.
	 */
	private void fillInfo(ExtCRDInfo crdInfo, AbstractCRDInfoModel model) {
		crdInfo.setLastModified(new Date(model.getLastModified()));
		crdInfo.setLazy(model.getLazy() > 0);
		crdInfo.setParamFile(model.getParamFile());
		crdInfo.setPassword(model.getPassword());
		crdInfo.setUserName(model.getUserName());
		
		crdInfo.setCatalogLastModified(new Date(model.getCatalogLastModified()));
		crdInfo.setLastModified(new Date(model.getLastModified()));
		crdInfo.setCatalogVersion(model.getCatalogVersion());
		crdInfo.setLoginUser(model.getLoginUser());
	}
	
	/**
	 * Returns null when the catalog path no longer resolves in the active realm. The key is
	 * rebuilt from the node's absolute path, and when crdInfoMap already holds an info for that
	 * key, that object is updated in place rather than a new one being created.
	 */
	private ExtCRDInfo toExtCRDInfo(CRDInfoModel model) {
		if (model == null) {
			return null;
		}
		
		ResourceTreeManagerImpl rm = UserDataToolkit.getResourceManager(ServerEnv.getActiveRealm());
		Node catalogNode = null;
		
		try {
			catalogNode = rm.getNodeByPath(model.getCatalogPath());
		} catch (UnknownResource e) {
			ServiceLogger.logError(e, 2);
		}
		
		if (catalogNode == null) {
			return null;
		}
		
		String catalogPath = catalogNode.getAbsolutePath();
		String catalogName = catalogNode.getName();
		
		CRDInfoKey crdKey = new CRDInfoKey(catalogPath, model.getDataSource(), model.getQueryType(), model.getQueryName());
		
		ExtCRDInfo crdInfo = (ExtCRDInfo)getCRDInfo(crdKey);
		
		if (crdInfo == null) {
			crdInfo = new ExtCRDInfo(catalogPath, model.getDataSource(), model.getQueryType(), model.getQueryName());
		}
		
		crdInfo.setCatalogName(catalogName);
		crdInfo.setResultVersion(model.getResultVersion());
		crdInfo.setConfigFile(model.getConfigFile());
		crdInfo.setId(model.getId());
		crdInfo.setTaskId(model.getTaskId());
		
		fillInfo(crdInfo, model);
		
		return crdInfo;
	}
	
	/**
	 * Always builds a fresh ExtCRDInfo from the history row, so completed entries never share
	 * objects with crdInfoMap; an unresolved catalog gives null.
	 */
	private CompletedCRDInfo toCompletedInfo(CompletedCRDInfoModel model) {
		if (model == null) {
			return null;
		}
		
		int version = 0;
		
		ResourceTreeManagerImpl rm = UserDataToolkit.getResourceManager(ServerEnv.getActiveRealm());
		Node catalogNode = null;
		
		try {
			catalogNode = rm.getNodeByPath(model.getCatalogPath());
		} catch (UnknownResource e) {
			ServiceLogger.logError(e, 2);
		}
		
		if (catalogNode == null) {
			return null;
		}
		
		if (catalogNode.getNodeType() == 2) {
			version = ((Resource)catalogNode).getLatestVersionNumber();
		}
		
		String catalogPath = catalogNode.getAbsolutePath();
		String catalogName = catalogNode.getName();
		
		ExtCRDInfo curExtCRDInfo = new ExtCRDInfo(catalogPath, model.getDataSource(), model.getQueryType(), model.getQueryName());
		curExtCRDInfo.setCatalogName(catalogName);
		
		fillInfo(curExtCRDInfo, model);
		
		ExtCompletedCRDInfo ret = new ExtCompletedCRDInfo(curExtCRDInfo);
		ret.setId(model.getId());
		ret.setCompletedTime(new Date(model.getCompletedTime()));
		ret.setStartTime(new Date(model.getStartTime()));
		ret.setSuccess(model.getSuccess() > 0);
		
		return ret;
	}
	
	/**
	 * Rejects a blank catalog path, blank data source, negative query type or blank query name; a
	 * query type of 0 passes.
	 */
	private void validateModel(CRDInfoModel model) throws CRDManageException {
		if (model.getCatalogPath() == null || model.getCatalogPath().trim().length() == 0) {
			throw new CRDManageException("unknown catalog.");
		}
		
		if (model.getDataSource() == null || model.getDataSource().trim().length() == 0) {
			throw new CRDManageException("unknown datasouce.");
		}
		
		if (model.getQueryType() < 0) {
			throw new CRDManageException("unknown query type.");
		}
		
		if (model.getQueryName() == null || model.getQueryName().trim().length() == 0) {
			throw new CRDManageException("unknown query name.");
		}
	}
	
	/**
	 * Reuses the map already stored for the key (cleared) or a new one, attaches it to the CRD
	 * info, downloads the parameter file from HISTORY storage into the local history dir and reads
	 * it. The CRD must already be in crdInfoMap, and an empty or missing file still stores an
	 * empty map.
	 */
	private void loadParamValues(CRDInfoKey crdKey) throws IOException, StorageException {
		HashMap paramValues = (HashMap)paramMap.get(crdKey);
		if (paramValues == null) {
			paramValues = new HashMap();
		} else {
			paramValues.clear();
		}
		
		ExtCRDInfo crdInfo = (ExtCRDInfo)getCRDInfo(crdKey);
		crdInfo.setParamValues(paramValues);
		
		String paramValueFile = crdInfo.getParamFile();
		if (paramValueFile != null && paramValueFile.trim().length() > 0) {
			storage.get(StorageRoot.HISTORY, paramValueFile);
			readParamFile(crdKey, resourceManager.getHistDir() + paramValueFile, paramValues);
		}
		
		paramMap.put(crdKey, paramValues);
	}
	
	/**
	 * Fetches the config file from storage and regenerates it when storage reports it missing, so
	 * a CRD always has a config map, possibly empty if regeneration also fails and is only logged.
	 */
	private void loadConfigMap(CRDInfoKey crdKey) throws IOException {
		HashMap configValues = (HashMap)configMap.get(crdKey);
		if (configValues == null) {
			configValues = new HashMap();
		} else {
			configValues.clear();
		}
		
		ExtCRDInfo crdInfo = (ExtCRDInfo)getCRDInfo(crdKey);
		String paramValueFile = getConfigFilePath(crdInfo);
		
		try {
			storage.get(getStorageConfigPath(crdInfo));
		} catch (FileNotFoundException e) {
			try {
				createConfigFile(crdKey);
			} catch (Exception e1) {
				ServiceLogger.logError(e1, 2);
			}
		} catch (StorageException e) {
			try {
				createConfigFile(crdKey);
			} catch (Exception e1) {
				ServiceLogger.logError(e1, 2);
			}
		}
		
		readParamFile(crdKey, (homePath + paramValueFile), configValues);
		configMap.put(crdKey, configValues);
	}
	
	/**
	 * Null maps count as empty; maps are equal when they have the same keys, each pair of arrays
	 * has the same length, and every trimmed value of the first appears among the trimmed values
	 * of the second, in any order. {"a":[" x","y"]} equals {"a":["y","x"]}, and since only one
	 * direction is checked, {"a":["x","x"]} also equals {"a":["x","y"]}.
	 */
	private boolean paramsEqual(Map paramValues1, Map paramValues2) {
		if (paramValues1 == null) {
			paramValues1 = new HashMap();
		}
		
		if (paramValues2 == null) {
			paramValues2 = new HashMap();
		}
		
		if (paramValues1.size() == 0 && paramValues2.size() == 0) {
			return true;
		}
		
		if (paramValues1.size() != paramValues2.size()) {
			return false;
		}
		
		for (String paramName : (Set<String>)(paramValues1.keySet())) {
			if (!paramValues2.containsKey(paramName)) {
				return false;
			}
			
			String[] paramValue1 = (String[])paramValues1.get(paramName);
			String[] paramValue2 = (String[])paramValues2.get(paramName);
			if (paramValue1.length != paramValue2.length) {
				return false;
			}
			
			List paramValue1L = new ArrayList();
			for (String value : paramValue1) {
				paramValue1L.add(value.trim());
			}
			
			List paramValue2L = new ArrayList();
			for (String value : paramValue2) {
				paramValue2L.add(value.trim());
			}
			
			for (String value : (List<String>)paramValue1L) {
				if (!paramValue2L.contains(value)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	private Map getConnInfo(CRDInfoKey crdKey) {
		return filterConfig(crdKey, "jrs.conn.info$");
	}
	
	private Map getParamValues(CRDInfoKey crdKey) {
		return filterConfig(crdKey, "jrs.param.values$");
	}
	
	private Map getParamDisplayValues(CRDInfoKey crdKey) {
		return filterConfig(crdKey, "jrs.param.display.values$");
	}
	
	/**
	 * Returns the config entries whose key starts with the prefix, with the prefix removed, so
	 * "jrs.conn.info$jrs.ds_user" becomes "jrs.ds_user"; returns null when the key has no config
	 * map at all.
	 */
	private Map filterConfig(CRDInfoKey crdKey, String keyPrefix) {
		Map config = (Map)configMap.get(crdKey);
		
		if (config == null) {
			return null;
		}
		
		Map ret = new HashMap();
		
		for (String key : (Set<String>)config.keySet()) {
			if (key.startsWith(keyPrefix)) {
				ret.put(key.substring(keyPrefix.length()), config.get(key));
			}
		}
		
		return ret;
	}
	
	/**
	 * Leaves paramValues untouched when the file is missing or parses to nothing; otherwise every
	 * List value becomes a String[] and a null list stays null, giving the same shape that convert
	 * produces from Properties.
	 */
	private void readParamFile(CRDInfoKey crdKey, String paramValueFile, Map paramValues) {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: readParamFile... [crdKey=%s, paramValueFile=%s]", crdKey, paramValueFile), 6);
		}
		
		File file = new File(paramValueFile);
		if (!file.exists()) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: readParamFile: failed! file not exists.[crdKey=%s]", crdKey), 6);
			}
			return;
		}
		
		Map pValues = JRTUtil.readParamFile(paramValueFile);
		if (pValues == null || pValues.isEmpty()) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: readParamFile: file is empty. [crdKey=%s]", crdKey), 6);
			}
			return;
		}

		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: readParamFile: success. [crdKey=%s, paramSize=%s]", crdKey, pValues.size()), 6);
		}
		
		for (String paramName : (Set<String>)(pValues.keySet())) {
			List value = (List)pValues.get(paramName);
			paramValues.put(paramName, value == null ? null :(String[])value.toArray(new String[value.size()]));
		}
	}
	
	/**
	 * Removes the parameter file from HISTORY storage and the history dir, and the config file
	 * from storage and from under homePath.
	 */
	private void deleteFiles(ExtCRDInfo crdInfo) throws IOException, StorageException {
		File paramFile = new File(resourceManager.getHistDir() + crdInfo.getParamFile());
		File configFile = new File((homePath + getConfigFilePath(crdInfo)));
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: deleteFiles... [crdInfo=%s, paramFile=%s, configFile=%s]", crdInfo, paramFile.getAbsolutePath(), configFile.getAbsoluteFile()), 6);
		}
		
		if (crdInfo.getParamFile() != null) {
			storage.delete(StorageRoot.HISTORY, crdInfo.getParamFile());
		}
		
		if (paramFile.exists()) {
			paramFile.delete();
		}
		
		storage.delete(getStorageConfigPath(crdInfo));
		if (configFile.exists()) {
			configFile.delete();
		}
	}
	
	/**
	 * Rebuilds the config file from the catalog's parameters: cascading parameters get their
	 * stored or default value applied so their children's option lists can be recorded, then the
	 * names of stored parameters not used by the query, then the current connection properties.
	 * The file is written under homePath and registered with storage; the CRD must already be in
	 * crdInfoMap.
	 */
	private void createConfigFile(CRDInfoKey crdKey) throws Exception {
		String user = getUser(crdKey);
		PathInfoImpl pathInfo = (PathInfoImpl)resourceManager.getPathInfo(user, crdKey.getCatalogPath());
		JRCatalogInfo catalogInfo = (JRCatalogInfo)server.getCatalogInfo(user, crdKey.getCatalogPath(), pathInfo.getLatestVersionNumber());
		ParameterManager pm = catalogInfo.getParameterManager(crdKey.getDataSource() , new String[] { crdKey.getQueryName() });
		Hashtable allparameters = pm.getAllParameters();
		
		ExtCRDInfo crdInfo = (ExtCRDInfo)getCRDInfo(crdKey);
		
		Iterator parameterIt = allparameters.values().iterator();
		Hashtable paramValues = new Hashtable();
		Map origParamValues = (Map)paramMap.get(crdKey);
		
		while (parameterIt.hasNext()) {
			ParamInfo param = (ParamInfo)parameterIt.next();
			String nextLevel = param.getNextLevel();
			// only a cascade parameter with a next level refreshes its children's value lists
			if (nextLevel != null && nextLevel.trim().length() != 0) {
				String paramName = param.getName();
				// The full parameter table is looked up with the upper-cased name.
				ParamInfo cloneParam = (ParamInfo)allparameters.get(paramName.toUpperCase());
				
				String[] paramValue = origParamValues == null ? null : (String[])origParamValues.get(paramName);
				String paramCurValue = param.getDefaultValue();
				// A stored first value takes precedence over the catalog default.
				if (paramValue != null && paramValue.length > 0) {
					paramCurValue = paramValue[0];
				}
				
				Vector children = null;
				// For multi-value parameters without stored values, a non-blank default is wrapped
				// into a one-element array before being applied.
				if (cloneParam.isMultiple()) {
					if (paramValue == null && paramCurValue != null && paramCurValue.trim().length() > 0) {
						paramValue = new String[] { paramCurValue };
					}
					
					if (paramValue != null) {
						param.setValue(paramValue);
						children = pm.paramValueChanged(paramName, paramValue);
					}
				} else {
					if (paramCurValue != null && paramCurValue.trim().length() > 0) {
						param.setValue(paramCurValue);
						children = pm.paramValueChanged(paramName, paramCurValue);
					}
				}
				
				if (children != null) {
					for (Iterator childrenIt = children.iterator(); childrenIt.hasNext();) {
		        	    ParamInfo child = (ParamInfo)childrenIt.next();
		        	    // Only children whose previous level is this parameter have their
		        	    // refreshed option and display lists recorded.
		        	    if (paramName.equals(child.getPreviousLevel())) {
			        	    String valueKey = "jrs.param.values$" + child.getName();
			        	    String displayKey = "jrs.param.display.values$" + child.getName();
		        	    	
				        	Vector valueVs = child.getValueOptions();
				        	Vector showVs = child.getDisplayValues();
				        	if (valueVs != null && valueVs.size() > 0) {
				        	    paramValues.put(valueKey, valueVs);
				        	}
				        	
							if (showVs != null && showVs.size() > 0) {
					            paramValues.put(displayKey, showVs);
							}
		        	    }
					}
				}
			}
			
			String valueKey = "jrs.param.values$" + param.getName();
    	    String displayKey = "jrs.param.display.values$" + param.getName();
			// A parameter's own lists are recorded only when a parent processed earlier already
			// stored an entry for it, which is then replaced with the parameter's current options;
			// Hashtable iteration order decides whether the parent comes first.
			if (paramValues.get(valueKey) != null) {
	        	Vector valueVs = param.getValueOptions();
	        	Vector showVs = param.getDisplayValues();        	
	        	if (valueVs != null && valueVs.size() > 0) {
	        	    paramValues.put(valueKey, valueVs);
	        	}
	        	
				if (showVs != null && showVs.size() > 0) {
		            paramValues.put(displayKey, showVs);
				}
			}
		} //#while
		
		JetUUniverse universe = catalogInfo.getUniverse();
		// Query type 6 skips this step; for the others, every stored parameter name that the query
		// does not contain goes into the list under "jrs.nonequery.param$", which getRuntimeParams
		// later uses to leave those names out of matching.
		if (crdKey.getQueryType() != 6) {
			// record the parameters that the query itself does not use
			String[] queryParams =
				ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, crdKey.getDataSource(), crdKey.getQueryName()).
					getParameterNamesInQuery();
			if (queryParams != null) {
				List<String> queryParamsList = new ArrayList<String>();
				for (String s : queryParams) {
					queryParamsList.add(paramName(s));
				}
				
				List<String> nonQueryParams = new ArrayList<String>();
				if (origParamValues != null) {
					for (Iterator it = origParamValues.keySet().iterator(); it.hasNext();) {
						String s = (String) it.next();
						s = paramName(s);
						if (!queryParamsList.contains(s)) {
							nonQueryParams.add(s);
						}
					}
				}
				paramValues.put("jrs.nonequery.param$", nonQueryParams);
			}
		}
		
        // save connection info
		JetUUniverse universe1 = universe;
		// The data source is taken from the info held in crdInfoMap, and each connection property
		// is stored as a one-element list under "jrs.conn.info$" plus its key.
		JetUDatabase database = universe1.getDatabase (crdInfo.getDataSource ());		
		if (database != null) {
			JetUConnection conn = database.getConnection ();
			if (null != conn){
				String connectionName = conn.getResourceName ();
				Properties props = connectionInfoProvider.getConnectionInfo(connectionName);
				if (null != props) {
					for (Iterator it = props.keySet().iterator(); it.hasNext(); ){
						String key = (String) it.next();
						String value = (String) props.get(key);
						
						List<String> list = new ArrayList<String>();
						list.add(value);
						paramValues.put("jrs.conn.info$" + key, list);
					}
				}			
			}
		}
        
        // The universe and parameter manager are released before the file write, so a write
        // failure does not leave them held.
        universe1.free ();
        pm.clear();
        
		String configFilePath = getConfigFilePath(crdInfo);
		File configFile = new File(homePath + configFilePath);
		// Parent directories are created first; an existing file is deleted and recreated, and the
		// FileOutputStream in writeParamFile truncates it in any case.
		configFile.getParentFile().mkdirs();
		if (configFile.exists()) {
			configFile.delete();
			configFile.createNewFile();
		}
		
		writeParamFile(configFile, paramValues);
		
		// Pushes the finished local file to storage under the storage-side config path.
		storage.add(getStorageConfigPath(crdInfo), null);
	}
	
	/**
	 * Returns the name unchanged; the callers route every parameter name comparison through it.
	 */
	private String paramName(String parameter) {
		return parameter;
	}
	
	// writes the values as "key=value" lines, escaping '=' in keys and continuing multi-line values with '\'
	private String writeParamFile(File paramFile, Hashtable paramMap)
    	throws Exception
    {
		// Null file or map returns null without writing. Values are evaluated through ParamUtil
		// first; string values become one line each and list or array values become one line per
		// element under the same key. Callers ignore the returned canonical path.
		if (paramFile == null || paramMap == null) {
			return null;
		}
		
		String paramPath = null;
		Hashtable paramValue = (Hashtable)paramMap.clone();
		Object paramValueO = null;
		Object paramKey = null;
		try {
			FileOutputStream paramFos = new FileOutputStream(paramFile);
			Map evaluatedValues = ParamUtil.evalExpressionValues(paramValue);
		    for (Iterator iter = evaluatedValues.keySet().iterator(); iter.hasNext();) {
		   	    paramKey = iter.next();
		   	    if (paramKey instanceof String) {
		   		    String p = (String)paramKey;
		   		    paramValueO = evaluatedValues.get(p);
		   		    if (paramValueO == null || paramValueO instanceof String) {
	            	    String pvett = (String)paramValueO;
	            	    // A trailing backslash is doubled so it is not read back as a line
	            	    // continuation, for example C:\dir\ becomes C:\dir\\.
	            	    if (pvett.endsWith("\\")) {
	            	    	pvett += "\\";
	            	    }
	            	    if(pvett!=null) {
	                        // An "=" inside a key is written as backslash, backslash, "=", so
	                        // "a=b" is written as a\\=b; StringTokenizer drops empty tokens, so
	                        // "a==b" comes out the same and a leading "=" is lost.
	                        StringTokenizer st = new StringTokenizer(p, "=");
	                        String paramName = "";
	                        while(st.hasMoreTokens()) {
	                      	    if (paramName.length() == 0) {
	                      		    paramName = paramName + st.nextToken();                      	
	                      	    } else {
	                      	 	    paramName = paramName + "\\\\=" + st.nextToken();
	                      	    }
	                        }
	           
	                  	    StringBuffer sb = new StringBuffer();
	            			boolean writeCR = false;
	            			BufferedReader reader = new BufferedReader(
	            					new StringReader(pvett));
	            			String line;
	            			// Multi-line values are joined with a backslash and newline, so "a\nb"
	            			// is written as a, backslash, newline, b; when the text so far already
	            			// ends with a backslash, a space is put before the continuation.
	            			while ((line = reader.readLine()) != null) {
	            				int sbLen = sb.length();
	            				if (sbLen == 0) {
	            					sb.append(line);
	            					writeCR = true;
	            				} else {
	            					if (sb.charAt(sbLen - 1) == '\\') {
	            						sb.append(' ');
	            					}
	            					sb.append('\\').append('\n').append(line);
	            				}
	            			}
	            			pvett = sb.toString();        	  	 
	            			paramFos.write((paramName + "=" + pvett + "\n").getBytes());
	                    }
            	    } else if (paramValueO instanceof List || paramValueO instanceof String[]) {
	            	    if (paramValueO instanceof String[]) {
	            		    paramValueO = Arrays.asList((String[])paramValueO);
	            	    }
	            	    StringTokenizer st = new StringTokenizer(p, "=");
	                    String paramName = "";
	                    while(st.hasMoreTokens()) {
	                  	    if (paramName.length() == 0) {
	                  		    paramName = paramName + st.nextToken();                      	
	                  	    } else {
	                  	 	    paramName = paramName + "\\\\=" + st.nextToken();
	                  	    }
	                    }

	     			    List l = (List)paramValueO;
	     			    int len = l.size();
	            	    for (int i = 0; i < len; i++) {
	            		    Object o = l.get(i);
	            		    // Non-string list elements are skipped; null elements pass this check.
	            		    if (o != null && !(o instanceof String)) {
	            			    continue;
	            		    }
	            		    String pvett = (String)o;
	            		    if (pvett.endsWith("\\")) {
		            	    	pvett += "\\";
		            	    }
	            		    if(pvett!=null) {
			               	    StringBuffer sb = new StringBuffer();
			            		boolean writeCR = false;
			            		BufferedReader reader = new BufferedReader(
			            				new StringReader(pvett));
			            		String line;
			            		while ((line = reader.readLine()) != null) {
			            			int sbLen = sb.length();
			            			if (sbLen == 0) {
			            				sb.append(line);
			            				writeCR = true;
			            			} else {
			            				if (sb.charAt(sbLen - 1) == '\\') {
			            					sb.append(' ');
			            				}
			            				sb.append('\\').append('\n').append(line);
			            			}
			            		}
			            		pvett = sb.toString();
			               	  
	            			    paramFos.write((paramName + "=" + pvett + "\n").getBytes());
	            		    }
	            	    }
            	    } //#if
		   	    } //#if
			} //#for
		    paramFos.close();
		    paramPath = paramFile.getCanonicalPath();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		
		return paramPath;
	}
	
	/**
	 * Creates the monitor for a key on first request and returns the same object afterwards, so
	 * regeneration and readers of the same key serialise on it.
	 */
	private Object getLock(ExtCRDInfo crdInfo) {
		CRDInfoKey crdKey = crdInfo.getCRDKey();
		Object lock = initLocks.get(crdKey);
		if (lock == null) {
			lock = new Object();
			initLocks.put(crdKey, lock);
		}
		
		return lock;
	}
	
	/**
	 * Relative to homePath; getStorageConfigPath builds the matching storage path from the same
	 * file name.
	 */
	private String getConfigFilePath(ExtCRDInfo crdInfo) {
		return getCRDCacheDir() + crdInfo.getAutoConfigFile();
	}
	
	private String getStorageConfigPath(ExtCRDInfo crdInfo) {
		return getStorageCrdDir() + crdInfo.getAutoConfigFile();
	}
	
	/**
	 * Deletes result files that neither result map references, locally and in storage. CRD files
	 * are matched by bare name and only names containing ".rst" are candidates; auto-cache files
	 * are matched by their path relative to homePath, and any unreferenced file there is deleted
	 * whatever its extension.
	 */
	private void cleanupResultFiles() throws IOException, StorageException {
		collectCRDs();
		List resultCols = new ArrayList();
		for (CRDSimpleResult crdResult : (Collection<CRDSimpleResult>)crdResultMap.values()) {
			String resultFile = crdResult.getPersistFile();
			// Separators are normalised and only the name after the last "/" is kept, so
			// "\cache\crd\k_2.rst" is compared as "k_2.rst".
			resultFile = resultFile.replace(File.separator, "/");
			int index = resultFile.lastIndexOf("/");
			if (index != -1) {
				resultFile = resultFile.substring(index + 1);
			}
			
			resultCols.add(resultFile);
		}
		
		File crdDir = new File(homePath + getCRDCacheDir());
		if (crdDir.exists()) {
			File[] files = crdDir.listFiles();
			for (File f : files) {
				String fname = f.getName();
				if (!resultCols.contains(fname) && fname.indexOf(".rst") > -1) {
					f.delete();
					String relPath = f.getAbsolutePath().replace(File.separator, "/");
					String prePath = homePath.replace(File.separator, "/");
					// With homePath "/srv/h", the file "/srv/h/cache/crd/k_2.rst" becomes the
					// storage name "/crd/k_2.rst".
					String filePath = relPath.replace(prePath, "").replace(getCachePath(), "");
					storage.delete(StorageRoot.CRD_CACHE, filePath);
				}
			}
		}
		
		File autoCrdDir = new File(homePath + getAutoCacheDir());
		if (autoCrdDir.exists()) {
			List resultFiles = new ArrayList();
			for (AutoCacheResult autoCachRslt : (Collection<AutoCacheResult>)autoCacheResultMap.values()) {
				resultFiles.add(autoCachRslt.getPersistFile().replace(File.separator, "/"));
			}
			
			File[] files = autoCrdDir.listFiles();
			for (File f : files) {
				String filePath = f.getAbsolutePath().replace(File.separator, "/");
				String prePath = homePath.replace(File.separator, "/");
				// Here the comparison uses the path minus homePath, such as
				// "/cache/auto/S1_3.rst", which is the form registerDataResult stores as the
				// persist file.
				filePath = filePath.replace(prePath, "");
				if (!resultFiles.contains(filePath)) {
					f.delete();
					filePath = filePath.replace(getCachePath(), "");
					storage.delete(StorageRoot.CRD_CACHE, filePath);
				}
			}
		}
	}

	/**
	 * Relative to homePath; the file name comes from the CRD info, and updateCRDResult bumps the
	 * result version before building this path.
	 */
	private String getResultFilePath(ExtCRDInfo crdInfo) {
		return getCRDCacheDir() + crdInfo.getResultFile();
	}
	
	/**
	 * Returns a copy of the CRD's runtime parameter values with the names listed under
	 * "jrs.nonequery.param$" removed, so values the query ignores do not affect matching; null
	 * when the CRD has no runtime values.
	 */
	private Map getRuntimeParams(ExtCRDInfo crdInfo) {
		Map paramValues = crdInfo.getRuntimeParamValues();
		
		Map preRtsParams = null;
		if (paramValues != null) {
			preRtsParams = new HashMap();
			preRtsParams.putAll(paramValues);
			
			Map config = (Map)configMap.get(crdInfo.getCRDKey());
			if (config != null) {
				String[] nonQueryParams = (String[])config.get("jrs.nonequery.param$");
				
				if (nonQueryParams != null) {
					for (String paramName : nonQueryParams) {
						paramName = paramName(paramName);
						preRtsParams.remove(paramName);
					}
				}
			}
		}
		
		return preRtsParams;
	}
	
	/**
	 * Tries the keys from buildKeys in order and takes the first CRD found, then rejects it unless
	 * the catalog version and last-modified time, the runtime parameter values and the runtime
	 * connection settings all match the request.
	 */
	private ExtCRDInfo queryCRDInfo(QueryInformation queryInfo) {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: queryCRDInfo...(queryInfo=%s)", queryInfo), 6);
		}				
		
		List keys = buildKeys(queryInfo);
		
		ExtCRDInfo crdInfo = null;
		CRDInfoKey crdKey = null;
		
		if (keys != null) {
			for (Iterator iter = keys.iterator(); iter.hasNext();) {
				crdKey = (CRDInfoKey)iter.next();
				crdInfo = (ExtCRDInfo)getCRDInfo(crdKey);
				if (crdInfo != null) {
					break;
				}
			}
		}
		
		if (crdInfo == null) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: queryCRDInfo: failed! CRD not existed. [queryInfo=%s]", queryInfo), 6);
			}
			return null;
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: queryCRDInfo. [\nqueryInfo=%s\ncrdInfo=%s]", queryInfo, crdInfo), 6);
		}
		
		// Both numbers must match exactly; a catalog republished with the same version but a new
		// timestamp still misses.
		if (crdInfo.getCatalogVersion() != queryInfo.getCatalogVersionNumber() ||
				queryInfo.getCatalogLastModified() != crdInfo.getCatalogLastModified().getTime()) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: queryCRDInfo: failed! catalog version not equals. [crdCatalogVersion=%s, crdCatalogLastModified=%s][queryCatalogVersion=%s, queryCatalogLastModified=%s]",
						crdInfo.getCatalogVersion(), crdInfo.getCatalogLastModified().getTime(),
						queryInfo.getCatalogVersionNumber(), queryInfo.getCatalogLastModified()), 6);
			}
			return null;
		}
		
		Map runtimeParams = getRuntimeParams(crdInfo);
		Map requestParams = queryInfo.getParamValues();
		
		if (!paramsEqual(runtimeParams, requestParams)) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: queryCRDInfo: failed! param values not equals. [crdParamValues=%s, queryParamValues=%s]", runtimeParams, requestParams), 6);
			}
			return null;
		}
		
		boolean equal = crdInfo.runtimeConnInfoEquals(queryInfo);
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: queryCRDInfo: success? %s [queryInfo=%s, crdInfo=%s]", equal, queryInfo, crdInfo), 6);
		}
		
		return equal ? crdInfo : null;
	}

	/**
	 * Reloads every CRD row: each becomes an ExtCRDInfo, its map entries are reset, parameter and
	 * config data are reloaded, and the connection properties recorded in its config file are
	 * compared with the provider's current ones. A mismatch regenerates the result; otherwise the
	 * existing file is reattached under the key's lock. A failure on one row is logged and the
	 * loop continues.
	 */
	@Override
	public void recoverCRDs() throws RemoteException, CRDManageException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: recoverCRDs..."), 6);
		}
		
		CRDInfoDAO dao = CRDInfoDAO.getInstance();
		Connection conn = null;
		
		try {
			conn = dao.getConnection();
			
			List models = dao.listAll(conn);
			for (Iterator iter = models.iterator(); iter.hasNext();) {
				try {
					CRDInfoModel model = (CRDInfoModel)iter.next();
					
					ExtCRDInfo crdInfo = toExtCRDInfo(model);
					if (crdInfo == null) {
						continue;
					}
					
					// Removing first clears parameter and config entries left from an earlier run
					// before the fresh ones are loaded.
					removeCRD(crdInfo);
					putCRD(crdInfo);
					
					loadParamValues(crdInfo.getCRDKey());
					loadConfigMap(crdInfo.getCRDKey());
					
					// The provider is queried with the data source name, and convert gives the
					// same name-to-String[] shape that getConnInfo returns, so paramsEqual
					// compares like with like.
					Properties connProperties = connectionInfoProvider.getConnectionInfo(crdInfo.getDataSource());
					Map curConnInfos = convert(connProperties);
					Map configConnInfos = getConnInfo(crdInfo.getCRDKey());
					
					if (!paramsEqual(configConnInfos, curConnInfos)) {
						updateCRDResult(crdInfo.getCRDKey());
						continue;
					}
					
					// Marked running before taking the lock, so concurrent getCRDResult calls take
					// the locked path and wait for recovery to finish.
					crdInfo.running();
					synchronized (getLock(crdInfo)) {
						try {
							recoverCRDResult(crdInfo);
							crdInfo.ready();
						} catch (CRDManageException e) {
							ServiceLogger.logError(e);
							crdInfo.notReady();
						} catch (RemoteException e) {
							ServiceLogger.logError(e);
							crdInfo.notReady();
						}
					}
				} catch (Throwable e) {
					ServiceLogger.logError(e);
				}
			}
		} catch (SQLException e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: recoverCRDs: failed! %s", e), 6);
			}
			
			ServiceLogger.logError(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e);
				}
			}
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: recoverCRDs: end!"), 6);
		}
	}
	
	/**
	 * Lazy CRDs are never generated here: a version of 0 or less is raised to 1 and false is
	 * returned; otherwise the current result is expired, the CRD is marked running and false is
	 * returned, leaving checkCRDResult to regenerate on the next request. Non-lazy CRDs are
	 * regenerated now.
	 */
	@Override
	public boolean updateCRDResult(CRDInfoKey crdKey) throws CRDManageException, RemoteException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: updateCRDResult...(crdInfoKey=%s)", crdKey), 6);
		}
		
		ExtCRDInfo crdInfo = (ExtCRDInfo)getCRDInfo(crdKey);
		if (crdInfo == null) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: updateCRDResult: failed! CRD is not existed.[crdInfoKey=%s]", crdKey), 6);
			}
			throw new CRDManageException("CRD is not existed");
		}
		
		if (crdInfo.isLazy()) {
			if (crdInfo.getResultVersion() <= 0) {
				crdInfo.setResultVersion(1);
				
				if (ServiceLogger.isLoggable(4, 6)) {
					ServiceLogger.logDebug(String.format("CRDManager: updateCRDResult: failed! CRD result version is 0.[crdInfoKey=%s]", crdKey), 6);
				}
				return false;
			}
			
			deleteCRDResult(crdKey);
			crdInfo.running();
			
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: updateCRDResult: failed! CRD is running.[crdInfoKey=%s]", crdKey), 6);
			}
			return false;
		}

		boolean suc = updateCRDResultWithoutLazy(crdKey);
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: updateCRDResult: success? %s [crdInfoKey=%s]", suc, crdKey), 6);
		}
		
		return suc;
	}
	
	/**
	 * Generates a new result under the key's lock, persists the new result version and config
	 * through updateCRDConfig on success, and records a history row with start and end times. It
	 * returns true whenever the history insert succeeds, also when generation failed, which is
	 * then recorded as unsuccessful in that row.
	 */
	private boolean updateCRDResultWithoutLazy(CRDInfoKey crdKey) throws CRDManageException, RemoteException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: updateCRDResultWithoutLazy...(crdInfoKey=%s)", crdKey), 6);
		}
		
		ExtCRDInfo crdInfo = (ExtCRDInfo)getCRDInfo(crdKey);
		if (crdInfo == null) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: updateCRDResultWithoutLazy: failed! CRD is not existed.[crdInfoKey=%s]", crdKey), 6);
			}
			throw new CRDManageException("CRD is not existed");
		}
		
		ExtCompletedCRDInfo completedCRDInfo = new ExtCompletedCRDInfo(crdInfo);
		completedCRDInfo.setStartTime(new Date());

		// Marked running before taking the lock, so readers in getCRDResult wait on the same lock
		// until the new result is in place.
		crdInfo.running();
		synchronized (getLock(crdInfo)) {
			if (updateCRDResult(crdInfo)) {
				updateCRDConfig(crdInfo);
				completedCRDInfo.setSuccess(true);
				crdInfo.ready();
				if (ServiceLogger.isLoggable(4, 6)) {
					ServiceLogger.logDebug(String.format("CRDManager: updateCRDResultWithoutLazy: success! CRD is ready [crdInfoKey=%s]", crdKey), 6);
				}
			} else {
				completedCRDInfo.setSuccess(false);
				crdInfo.notReady();
				if (ServiceLogger.isLoggable(4, 6)) {
					ServiceLogger.logDebug(String.format("CRDManager: updateCRDResultWithoutLazy: failed! CRD not ready [crdInfoKey=%s]", crdKey), 6);
				}
			}
    		completedCRDInfo.setCompletedTime(new Date());
    		
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: updateCRDResultWithoutLazy: insert completed crd record to DB. [crdInfoKey=%s]", crdKey), 6);
			}
			
    		CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();
    		Connection conn = null;
    		
    		try {
    			conn = dao.getConnection();  
    			conn.setAutoCommit(false);
    			
    			CompletedCRDInfoModel model = toCompletedModel(completedCRDInfo);
    			// Trimming runs inside the same transaction as the insert, so both take effect
    			// together or not at all.
    			clearCompletedCRD(conn);
    			dao.insert(conn, model);
    			
    			conn.commit();
    		} catch (Exception e) {
    			if (ServiceLogger.isLoggable(4, 6)) {
    				ServiceLogger.logDebug(String.format("CRDManager: updateCRDResultWithoutLazy: failed! %s [crdInfoKey=%s]", e, crdKey), 6);
    			}
    			try {
					conn.rollback();
				} catch (SQLException e1) {
					ServiceLogger.logError(e1, 2);
				}
    			
    			throw new CRDManageException(e);
    		} finally {
    			if (conn != null) {
    				try {
						conn.close();
					} catch (SQLException e) {
						ServiceLogger.logError(e, 2);
					}
    			}
    		}
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: updateCRDResultWithoutLazy: success! [crdInfoKey=%s]", crdKey), 6);
		}
		
		return true;
	}

	/**
	 * After a catalog changes, updates the stored catalog version and timestamps for all its CRDs
	 * in one transaction, then regenerates results only for the keys that currently have a usable
	 * result. The catalog is looked up by id when it has a positive id, otherwise by path.
	 */
	@Override
	public void upgradeCRD(String catalogPath) throws CRDManageException, RemoteException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: upgradeCRD...(catalogPath=%s)", catalogPath), 6);
		}
		
		List updatedKeys = new LinkedList();
		CRDInfoDAO dao = CRDInfoDAO.getInstance();
		Connection conn = null;
		
		try {
			conn = dao.getConnection();
			conn.setAutoCommit(false);
			
			PathInfoImpl pathInfo = (PathInfoImpl)resourceManager.getPathInfo("JReport_System_User", catalogPath);
			int catalogId = pathInfo.getID();
			
			List parentModel = null;
			if (catalogId > 0) {
				parentModel = dao.getByCatalog(conn, catalogId);
			} else {
				parentModel = dao.getByCatalog(conn, catalogPath);
			}
			
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: upgradeCRD: %s CRD will be updated. (catalogPath=%s, catalogVersion=%s)", parentModel == null ? 0 : parentModel.size(),
						catalogPath, pathInfo.getLatestVersionNumber()), 6);
			}
			
			for (Iterator iter = parentModel.iterator(); iter.hasNext();) {
				CRDInfoModel model = (CRDInfoModel)iter.next();
				
				model.setCatalogLastModified(pathInfo.getLastModified());
				model.setCatalogVersion(pathInfo.getLatestVersionNumber());
				
				model.setLastModified(new Date().getTime());
				
				dao.update(conn, model);
				
				ExtCRDInfo crdInfo = toExtCRDInfo(model);
				putCRD(crdInfo);
				
				updatedKeys.add(crdInfo.getCRDKey());
			}
			
			conn.commit();
		} catch (Exception e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: upgradeCRD: failed! %s [catalogPath=%s]", e, catalogPath), 6);
			}
			
			try {
				conn.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			
			throw new CRDManageException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}
		
		int count = 0;
		for (Iterator iter = updatedKeys.iterator(); iter.hasNext();) {
			CRDInfoKey crdKey = (CRDInfoKey)iter.next();
			// getCRDResult may regenerate a lazy result and raises the reference count before
			// releaseDataResult is called on it; the result is then dropped and rebuilt through
			// updateCRDResult, which for lazy CRDs only schedules regeneration.
			CRDResult crdResult = getCRDResult(crdKey);
			if (crdResult != null) {
				crdResult.releaseDataResult();
				
				deleteCRDResult(crdKey);
				updateCRDResult(crdKey);
				count ++;
			}
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: upgradeCRD: success! update %s CRD result. [catalogPath=%s]", count, catalogPath), 6);
		}
	}

	/**
	 * Returns null when no CRD matches the request or it is marked not ready; a ready CRD is
	 * served directly, while a running one is read only after taking its lock, which waits for any
	 * regeneration that holds it.
	 */
	@Override
	public CRDResult getCRDResult(QueryInformation queryInfo) throws RemoteException {		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: queryCRDResult...(queryInfo=%s)", queryInfo), 6);
		}		
		
		ExtCRDInfo crdInfo = queryCRDInfo(queryInfo);
		if (crdInfo == null) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: queryCRDResult: failed! CRD not existed. (queryInfo=%s)", queryInfo), 6);
			}
			return null;
		}
		
		CRDInfoKey crdKey = crdInfo.getCRDKey();
		if (crdInfo == null) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: queryCRDResult: failed! (queryInfo=%s, crdKey=null)", queryInfo), 6);
			}
			return null;
		}
		
		if (crdInfo.isNotReady()) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: queryCRDResult: failed! CRD is not ready (queryInfo=%s, crdKey=%s)", queryInfo, crdKey), 6);
			}
			return null;
		}
		
		if (crdInfo.isReady()) {
			CRDResult result = getCRDResult(crdKey);
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: queryCRDResult: success! CRD is ready (queryInfo=%s, crdKey=%s)", queryInfo, crdKey), 6);
			}
			return result;
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: queryCRDResult: CRD is running (queryInfo=%s, crdKey=%s)", queryInfo, crdKey), 6);
		}
		
		synchronized (getLock(crdInfo)) {
			CRDResult result = getCRDResult(crdKey);
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: queryCRDResult: success? %s [queryInfo=%s, crdKey=%s)", result != null, queryInfo, crdKey), 6);
			}
			return result;
		}
	}
	
	/**
	 * Turns each property into a one-element String[] entry; null properties give an empty map,
	 * which paramsEqual treats as equal to a missing config.
	 */
	private Map convert(Properties properties) {
		Map result = new HashMap();
		if (properties == null) {
			return result;
		}
		
		for (Iterator iterator = properties.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String value = (String) properties.get(key);
			
			result.put(key, new String[] {value});
		}
		
		return result;
	}
	
	/**
	 * A request of type 2 maps to one key with query type 6; any other request yields five
	 * candidate keys with query types 5, 3, 1, 2 and 4 in that order, and queryCRDInfo uses the
	 * first one present in the map.
	 */
	private List buildKeys(QueryInformation queryInfo) {
		if (queryInfo == null) {
			return null;
		}
		
		String catalogPath = queryInfo.getCatalogPath();
		String dataSource = queryInfo.getDataSource();
		String queryName = queryInfo.getName();
		
		List ret = new ArrayList();
		if (queryInfo.getType() == 2) {
			ret.add(new CRDInfoKey(catalogPath, dataSource, 6, queryName));
		} else {
			ret.add(new CRDInfoKey(catalogPath, dataSource, 5, queryName));
			ret.add(new CRDInfoKey(catalogPath, dataSource, 3, queryName));
			ret.add(new CRDInfoKey(catalogPath, dataSource, 1, queryName));
			ret.add(new CRDInfoKey(catalogPath, dataSource, 2, queryName));
			ret.add(new CRDInfoKey(catalogPath, dataSource, 4, queryName));
		}
		
		return ret;
	}

	/**
	 * Builds query keys from both catalogs' universes and compares them with equals; a DSException
	 * counts as not the same, and both universes are freed in every case.
	 */
	private boolean isSameQuery(ExtCRDInfo crdInfo, ExtCRDInfo queryInfo) throws JException {
		String user = getUser(queryInfo);
		
		JRCatalogInfo catalogInfo = (JRCatalogInfo)server.getCatalogInfo(user, queryInfo.getCatalogPath(),
				queryInfo.getCatalogVersion());
		JetUUniverse universe = catalogInfo.getUniverse();
		
		JRCatalogInfo catalogInfo1 = (JRCatalogInfo)server.getCatalogInfo(user, crdInfo.getCatalogPath(),
				crdInfo.getCatalogVersion());
		JetUUniverse universe1 = catalogInfo1.getUniverse();
		
		try {
			IQueryKey qk = QueryKeyFactory.build(universe, queryInfo.getDataSource(),queryInfo.getQueryName(), null, null);
			return QueryKeyFactory.build(universe1, crdInfo.getDataSource(), crdInfo.getQueryName(), null, null).equals(qk);
		} catch (DSException e) {
			ServiceLogger.logError(e);
			return false;
		} finally {
			universe.free();
			universe1.free();
		}
	}

	/**
	 * Works out which connection settings differ from the catalog's own JDBC connection: for the
	 * password, user name, JDBC URL and JNDI name, the runtime value is set only when it differs
	 * from the catalog value, otherwise it is set to an empty string. The config connection
	 * entries are also attached to the CRD for later comparison.
	 */
	private void fillRuntimeConnInfo(ExtCRDInfo crdInfo) {
		String jndi = "";
		String jdbcUrl = "";
		String uid = "";
		String pwd = "";
		
		String user = getUser(crdInfo);
		JRCatalogInfo catalogInfo = (JRCatalogInfo)server.getCatalogInfo(user, crdInfo.getCatalogPath(),
				crdInfo.getCatalogVersion());
		
    	JetUUniverse universe = null;
		try {
			universe = catalogInfo.getUniverse();
			JetUConnection conn = universe.getDatabase (crdInfo.getDataSource()).getConnection();
			if (conn != null) {
				if (conn instanceof JetUJDBCConnection) {
					JetUJDBCConnection connection = (JetUJDBCConnection) conn;
					uid = connection.getUID().trim();
					pwd = connection.getPSWD().trim();
					jdbcUrl = connection.getURL().trim();
				}
			}
		} catch (JException e) {
			ServiceLogger.logError(e, 3);
		} finally {
			if (universe != null) {
				universe.free();
			}
		}
		
		Map configConnInfo = getConnInfo(crdInfo.getCRDKey());
		
		// runtime password
		String password = crdInfo.getPassword();
		// The CRD's own password comes first, then the config value; with a blank CRD password, a
		// config "jrs.ds_pswd" of p1 and a catalog password of p0, the runtime password becomes
		// p1.
		password = password == null ? "" : password;
		
		if (password.length() == 0 && configConnInfo != null) {
			String[] pwdValue = (String[])configConnInfo.get("jrs.ds_pswd");
			if (pwdValue != null && pwdValue.length > 0) {
				password = pwdValue[0];
			}
		}
			
		if (!password.equals(pwd)) {
			crdInfo.setRuntimePassword(password);
		} else {
			crdInfo.setRuntimePassword("");
		}
		
		// runtime user name
		String userName = crdInfo.getUserName();
		userName = userName == null ? "" : userName;
		if (userName.length() == 0 && configConnInfo != null) {
			String[] uidValue = (String[])configConnInfo.get("jrs.ds_user");
			if (uidValue != null && uidValue.length > 0) {
				userName = uidValue[0];
			}
		}
			
		if (!userName.equals(uid)) {
			crdInfo.setRuntimeUserName(userName);
		} else {
			crdInfo.setRuntimeUserName("");
		}
		
		// runtime jdbc url
		String jdbc = "";
		if (configConnInfo != null) {
			// A JDBC URL override applies only when the recorded connection type is JDBC, compared
			// case-insensitively.
			String[] jdbcConnTypeV = (String[])configConnInfo.get("jrs.catalog_connection_type");
			if (jdbcConnTypeV != null && jdbcConnTypeV.length > 0 && jdbcConnTypeV[0].equalsIgnoreCase("JDBC")) {
				String[] jdbcUrlV = (String[])configConnInfo.get("jrs.jdbc_url");
				if (jdbcUrlV != null && jdbcUrlV.length > 0) {
					jdbc = jdbcUrlV[0];
				}
			}
		}
		
		if (!jdbc.equals(jdbcUrl)) {
			crdInfo.setRuntimeJdbcUrl(jdbc);
		} else {
			crdInfo.setRuntimeJdbcUrl("");
		}
		
		// runtime jndi name
		String jndiValue = "";
		if (configConnInfo != null) {
			String[] jdbcConnTypeV = (String[])configConnInfo.get("jrs.catalog_connection_type");
			if (jdbcConnTypeV != null && jdbcConnTypeV.length > 0 && jdbcConnTypeV[0].equalsIgnoreCase("JNDI")) {
				String[] jndiV = (String[])configConnInfo.get("jrs.jndi_datasource");
				if (jndiV != null && jndiV.length > 0) {
					jndiValue = jndiV[0];
				}
			}
		}
		
		// The local JNDI value is always empty, so with a JNDI connection type the runtime JNDI
		// name equals the configured name whenever one is present.
		if (!jndiValue.equals(jndi)) {
			crdInfo.setRuntimeJndiName(jndiValue);
		} else {
			crdInfo.setRuntimeJndiName("");
		}
		
		crdInfo.setConnConfigs(configConnInfo);
	}
	
	/**
	 * Takes the result out of the map and marks it expired; a null result only changes the log
	 * output.
	 */
	@Override
	public void deleteCRDResult(CRDInfoKey crdKey) throws RemoteException, CRDManageException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: deleteCRDResult...(crdKey=%s)", crdKey), 6);
		}
		
		CRDSimpleResult old = (CRDSimpleResult)crdResultMap.remove(crdKey);
		freeResult(old);
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: deleteCRDResult: result is %s [crdKey=%s]", old == null ? "null": (old.isExpired() ? "expired" : "normal"), crdKey), 6);
		}
	}
	
	/**
	 * When the result is missing or expired and the CRD is lazy with a positive result version,
	 * the result is regenerated synchronously before being read again. An expired result is never
	 * returned, and a failed lazy regeneration yields null.
	 */
	private CRDSimpleResult checkCRDResult(CRDInfoKey crdKey) throws RemoteException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: checkCRDResult...(crdKey=%s)", crdKey), 6);
		}
		
		CRDSimpleResult crdResult = (CRDSimpleResult)crdResultMap.get(crdKey);
		if (crdResult == null || crdResult.isExpired()) {
			ExtCRDInfo crdInfo = (ExtCRDInfo)getCRDInfo(crdKey);
			if (crdInfo != null && crdInfo.isLazy() && crdInfo.getResultVersion() > 0) {
				try {
					updateCRDResultWithoutLazy(crdKey);
					crdResult = (CRDSimpleResult)crdResultMap.get(crdKey);
				} catch (CRDManageException e) {
					if (ServiceLogger.isLoggable(4, 6)) {
						ServiceLogger.logDebug(String.format("CRDManager: checkCRDResult: update lazy CRD result failed! [crdKey=%s, e=%s]", crdKey, e), 6);
					}
					return null;
				}
			}
		}
		
		if (crdResult != null && crdResult.isExpired()) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: checkCRDResult: result existed but expired.[crdKey=%s]", crdKey), 6);
			}
			return null;
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: checkCRDResult: result existed? %s [crdKey=%s]", crdResult != null, crdKey), 6);
		}
		
		return crdResult;
	}
	
	/**
	 * Each non-null result handed out here has its reference count raised once.
	 */
	@Override
	public CRDResult getCRDResult(CRDInfoKey crdKey) throws RemoteException {
		CRDSimpleResult crdResult = checkCRDResult(crdKey);
		
		if (crdResult != null) {
			crdResult.increaseRefrenced();
		}
		
		return crdResult;
	}

	/**
	 * Looks up only by the CRD key inside resultKey; a key with no stored result counts as
	 * expired.
	 */
	@Override
	public boolean isExpired(CRDResultKey resultKey) throws RemoteException, CRDManageException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: isExpired... (resultKey=%s)", resultKey), 6);
		}
		
		CRDInfoKey crdKey = resultKey.getCRDKey();
		
		CRDSimpleResult crdResult = (CRDSimpleResult)crdResultMap.get(crdKey);
		if (crdResult != null) {
			boolean ret = crdResult.isExpired();
			
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: isExpired: CRD result is expired? %s [resultKey=%s]", ret, resultKey), 6);
			}
			
			return ret;
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: isExpired: CRD result is expired. [resultKey=%s]", resultKey), 6);
		}
		
		return true;
	}
	
	/**
	 * Only non-lazy CRDs that already produced a result are recovered; query type 6 gives result
	 * type 2 and everything else type 1. When the result file is missing locally, the result is
	 * regenerated instead, and that path fills in the runtime connection settings itself.
	 */
	@Override
	public void recoverCRDResult(ExtCRDInfo crdInfo) throws RemoteException, CRDManageException {
		if (crdInfo.getResultVersion() <= 0 || crdInfo.isLazy()) {
			return;
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: recoverCRDResult... (crdInfo=%s)", crdInfo), 6);
		}
		
		CRDResultKey key = new CRDResultKey(crdInfo.getCRDKey(), crdInfo.getResultVersion());
		int queryType = 1;
		if (crdInfo.getQueryType() == 6) {
			queryType = 2;
		}
		
		CRDSimpleResult result = new CRDSimpleResult(key, queryType);
		
		try {
			recoverResult(crdInfo, result);
			fillRuntimeConnInfo(crdInfo);
		} catch (FileNotFoundException e) {
			// recreate the result
			updateCRDResult(crdInfo);
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: recoverCRDResult: end. [crdInfo=%s]", crdInfo), 6);
		}
	}
	
	/**
	 * Steps run in order: work out connection overrides, expire the old result, bump the result
	 * version, generate, copy the stream to the result file, push it to storage, then register it.
	 * A copy failure returns false with the old result already expired.
	 */
	@Override
	public boolean updateCRDResult(ExtCRDInfo crdInfo) throws RemoteException, CRDManageException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: updateCRDResult... (crdInfo=%s)", crdInfo), 6);
		}
		
		fillRuntimeConnInfo(crdInfo);
		
		CRDInfoKey crdKey = crdInfo.getCRDKey();
		
		// release expired CRDSimpleResult
		CRDSimpleResult old = (CRDSimpleResult)crdResultMap.remove(crdKey);
		if (old != null) {
			freeResult(old);
		}
		// The version is bumped before generation, so generateCRDResult and getResultFilePath both
		// see the new version.
		crdInfo.nextResultVersion();

		CRDSimpleResult crdResult = CRDResultToolkit.generateCRDResult(this, getJDataService(),
				crdInfo);
		
		if (crdResult == null) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: updateCRDResult: failed! result is null [crdInfo=%s]", crdInfo), 6);
			}
			return false;
		}
		
		InputStream ins = crdResult.getStream();
		OutputStream os = null;

		String resultFile = getResultFilePath(crdInfo);
		String absResultFile = homePath + resultFile;
		
		try {
			File tempFile = new File(absResultFile);
			if (!tempFile.exists()) {
				tempFile.getParentFile().mkdirs();
				tempFile.createNewFile();
			}
			
			os = new FileOutputStream(tempFile);

			byte[] buffer = new byte[8192];
			int count = 0;
	
			// copy the content from the input stream to the output stream
			while ((count = ins.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, count);
			}
			os.flush();
			
			// Storage names drop the "/cache" prefix after backslashes are normalised, so
			// "/cache/crd/k_2.rst" becomes "/crd/k_2.rst".
			String fileName = resultFile.replace("\\", "/").replace(getCachePath(), "");
			storage.add(StorageRoot.CRD_CACHE, fileName, tempFile);
		} catch (Throwable e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: updateCRDResult: failed! %s [crdInfo=%s, resultFile=%s]", e, crdInfo, resultFile), 6);
			}
		
			ServiceLogger.logError(e, 2);
			return false;
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {}
			}

			// The stream is cleared in every case once the file is written; the result is served
			// from its persist file from then on.
			crdResult.setStream(null);
		}
		
		try {
			recoverResult(crdInfo, crdResult);
		} catch (FileNotFoundException e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: updateCRDResult: recover CRD result failed! %s [crdInfo=%s, resultFile=%s]", e, crdInfo, resultFile), 6);
			}
			throw new CRDManageException(e);
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: updateCRDResult: success! [crdInfo=%s, resultFile=%s]", crdInfo, resultFile), 6);
		}
		
		return true;
	}
	
	/**
	 * Throws FileNotFoundException when the result file is missing under homePath; otherwise
	 * attaches the cache and persist path and stores the result, which replaces any earlier one
	 * and fires the result listener.
	 */
	private void recoverResult(ExtCRDInfo crdInfo,
			CRDSimpleResult result)
			throws FileNotFoundException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: recoverCRDResult... (crdInfo=%s, result=%s)", crdInfo, result), 6);
		}
		
		String resultFile = getResultFilePath(crdInfo);
		String absResultFile = homePath + resultFile;
		
		if (!new File(absResultFile).exists()) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: recoverCRDResult: failed! file not found [crdInfo=%s, resultFile=%s]", crdInfo, resultFile), 6);
			}
			
			throw new FileNotFoundException(absResultFile);
		}

		CRDInfoKey crdKey = crdInfo.getCRDKey();
		result.setCRDCache(cache);
		result.setPersistFile(resultFile);
		crdResultMap.put(crdKey, result);
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: recoverCRDResult: success! [crdInfo=%s]", crdInfo), 6);
		}
	}

	/**
	 * Only marks the result expired; files and the cache are left alone.
	 */
	private void freeResult(CRDSimpleResult result) {
		if (result != null) {
			result.setExpired(true);
		}
	}
	
	/**
	 * Returns null and releases a missing or expired entry. Otherwise setExpired is called with
	 * the configured expiry in milliseconds (0 when it never expires) and the expiry is checked
	 * again; the result is put back so the map holds the updated object, its file is fetched from
	 * storage, and the reference count is raised.
	 */
	@Override
	public AutoCacheResult getAutoCacheResult(JAutoCacheKey queryKey) throws RemoteException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: getAutoCacheResult... (queryKey=%s)", queryKey), 6);
		}
		
		AutoCacheResult result = (AutoCacheResult)autoCacheResultMap.get(queryKey);
		
		if (result == null || isExpired(queryKey)) {
			if (result != null) {
				autoCacheResultMap.remove(queryKey);
				result.release();
			}
			
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: getAutoCacheResult: failed! result is %s [queryKey=%s]", result == null ? "null" : "expired", queryKey), 6);
			}
			return null;
		}
		
		result.setExpired(getAutoCacheExpired());
		
		if (result.isExpired()) {
			autoCacheResultMap.remove(queryKey);
			result.release();
			return null;
		}
		
		autoCacheResultMap.put(queryKey, result);
		
		// persist data
		try {
			// The persist file is relative to homePath, so "/cache/auto/S1_3.rst" is fetched from
			// CRD_CACHE storage as "/auto/S1_3.rst"; a failed fetch returns null after the map has
			// already been updated.
			String persistFile = result.getPersistFile().replace("\\", "/").replace(getCachePath(), "");
			storage.get(StorageRoot.CRD_CACHE, persistFile);
		} catch (Exception e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: getAutoCacheResult: failed! %s [queryKey=%s]", e, queryKey), 6);
			}
			ServiceLogger.logError(e, 2);
			return null;
		}
		
		result.increaseRefrenced();
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: getAutoCacheResult: success! [queryKey=%s]", queryKey), 6);
		}
		
		return result;
	}
	
	/**
	 * Removes the key and releases the result that was stored under it.
	 */
	private void releaseAutoCache(JAutoCacheKey key) {
		AutoCacheResult result = (AutoCacheResult)autoCacheResultMap.get(key);
		autoCacheResultMap.remove(key);
		result.release();
	}
	
	/**
	 * Returns whether a result of the given size fits under the disk limit. Expired entries are
	 * released first; a result larger than the whole limit is refused; otherwise the bytes still
	 * needed are computed from the files in the auto-cache directory and unreferenced entries are
	 * released, least recently used first, until enough is freed.
	 */
	private boolean releaseAutoCacheDisk(long currentResultSize) {
		long autoCacheSize = getAutoCacheSize();

		Iterator iterator = autoCacheResultMap.keySet().iterator();
		
		List expiredKeys = new LinkedList();
		
		while (iterator.hasNext()) {
			JAutoCacheKey key = (JAutoCacheKey)iterator.next();
			AutoCacheResult cachedResult = (AutoCacheResult)autoCacheResultMap.get(key);
			
			if (cachedResult.isExpired()) {
				expiredKeys.add(key);
			}
		}
		
		for (Iterator it = expiredKeys.iterator(); it.hasNext();) {
			JAutoCacheKey expiredKey = (JAutoCacheKey)it.next();
			releaseAutoCache(expiredKey);
			
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: releaseAutoCacheDisk: release expired auto cached result [expiredKey=%s]", expiredKey), 6);
			}
		}
		
		if (currentResultSize > autoCacheSize) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: releaseAutoCacheDisk: failed! Auto cache max disk limitation is %sB, current result is %sB", autoCacheSize, currentResultSize), 6);
			}
			return false;
		}
		
		File file = new File(homePath + getAutoCacheDir());
		long usedSize = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				usedSize += f.length();
			}
		}
		
		// With a 512 MB limit, 500 MB already used and a 20 MB result, 20 - (512 - 500) gives 8 MB
		// to free; zero or a negative value needs no eviction.
		long requiredSize = currentResultSize - (autoCacheSize - usedSize);
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: releaseAutoCacheDisk. [maxDisk=%s, usageDisk=%s, currentResultSize=%s, needDisk=%s]", autoCacheSize, usedSize, currentResultSize, requiredSize), 6);
		}
		
		if (requiredSize > 0) {
			iterator = autoCacheResultMap.keySet().iterator();
			List cachedResults = new LinkedList();
			
			while (iterator.hasNext()) {
				JAutoCacheKey key = (JAutoCacheKey)iterator.next();
				AutoCacheResult cachedResult = (AutoCacheResult)autoCacheResultMap.get(key);
				
				// order result by recent usage time
				int pos = 0;
				// Insertion sort: each key goes just after the last entry used more recently than
				// it, so the list runs from most to least recently used; inserting times 10, 5,
				// then 7 gives [10, 7, 5].
				for (int i = cachedResults.size() - 1; i >= 0; i--) {
					JAutoCacheKey sortedKey = (JAutoCacheKey)cachedResults.get(i);
					AutoCacheResult sortedResult = (AutoCacheResult)autoCacheResultMap.get(sortedKey);
					Date cachedResultRct = sortedResult.getRecentUsaged();
					Date curResultRct = cachedResult.getRecentUsaged();
					
					if (cachedResultRct.getTime() > curResultRct.getTime()) {
						pos = i + 1;
						break;
					}
				}
				
				if (ServiceLogger.isLoggable(4, 6)) {
					ServiceLogger.logDebug(String.format("CRDManager: releaseAutoCacheDisk: order result by recent usage time. orderIndex = %s [cachedResult=%s]", pos, cachedResult), 6);
				}
				
				if (pos >= cachedResults.size()) {
					cachedResults.add(key);
				} else {
					cachedResults.add(pos, key);
				}
			}
			
			long releasedSize = 0;
			// Walking from the end releases the least recently used entries first; entries whose
			// local file is gone or that are still referenced are skipped and add nothing to the
			// freed total.
			for (int i = cachedResults.size() - 1; i >= 0; i--) {
				JAutoCacheKey key = (JAutoCacheKey)cachedResults.get(i);
				AutoCacheResult cachedResult = (AutoCacheResult)autoCacheResultMap.get(key);
				
				String resultFile = homePath + cachedResult.getPersistFile();
				if (!new File(resultFile).exists()) {
					if (ServiceLogger.isLoggable(4, 6)) {
						ServiceLogger.logDebug(String.format("CRDManager: releaseAutoCacheDisk: local file not existed! [sortedResult=%s]", cachedResult), 6);
					}
					
					continue;
				}
				
				int refrenceCount = cachedResult.getRefrencedCount();
				if (refrenceCount > 0) {
					if (ServiceLogger.isLoggable(4, 6)) {
						ServiceLogger.logDebug(String.format("CRDManager: releaseAutoCacheDisk: auto cached result be using, refrencedCount = %s [sortedResult=%s]", refrenceCount, cachedResult), 6);
					}
					continue;
				}
				
				cachedResult.setExpired(true);
				releaseAutoCache(key);
				if (ServiceLogger.isLoggable(4, 6)) {
					ServiceLogger.logDebug(String.format("CRDManager: releaseAutoCacheDisk: release the most recent not be used result [sortedResult=%s]", cachedResult), 6);
				}
				
				releasedSize += cachedResult.getSize();
				if (releasedSize >= requiredSize) {
					if (ServiceLogger.isLoggable(4, 6)) {
						ServiceLogger.logDebug(String.format("CRDManager: releaseAutoCacheDisk: success! [releasedDisk=%s, needDisk=%s]", releasedSize, requiredSize), 6);
					}
					break;
				}
			}
			
			if (releasedSize < requiredSize) {
				if (ServiceLogger.isLoggable(4, 6)) {
					ServiceLogger.logDebug(String.format("CRDManager: releaseAutoCacheDisk: failed! [releasedDisk=%s, needDisk=%s]", releasedSize, requiredSize), 6);
				}
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Writes the source stream to a new auto-cache file, registers it in storage and in the map,
	 * and logs any failure instead of throwing; when no room can be made, nothing is stored.
	 */
	@Override
	public void registerDataResult(JAutoCacheKey queryKey, DataResult sourceResult) throws RemoteException {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: registerDataResult...(queryKey=%s, result=%s)", queryKey, sourceResult), 6);
		}
		
		InputStream ins = sourceResult.getStream();
		OutputStream os = null;
		
		try {
			// InputStream.available() is taken as the whole result size; for streams that report
			// fewer bytes than they hold, both the disk check and the stored size use that smaller
			// number, and the size is later cast to int.
			long currentResultSize = ins.available();
			if (!releaseAutoCacheDisk(currentResultSize)) {
				return;
			}
			
			String resultFile = getAutoCacheResultFile();
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: registerDataResult: make file. [queryKey=%s, resultFile=%s]", queryKey, resultFile), 6);
			}
			
			String absResultFile = homePath + resultFile;
			
			File tempFile = new File(absResultFile);
			if (!tempFile.exists()) {
				tempFile.getParentFile().mkdirs();
				tempFile.createNewFile();
			}
			
			os = new FileOutputStream(tempFile);
			byte[] buffer = new byte[8192];
			int count = 0;
	
			// copy the content from the input stream to the output stream
			while ((count = ins.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, count);
			}
			os.flush();
			
			String fileName = resultFile.replace("\\", "/").replace(getCachePath(), "");
			storage.add(StorageRoot.CRD_CACHE, fileName, tempFile);
			
			// The expiry passed in comes from getAutoCacheExpired, so 0 means never expire, and
			// the persist path stays relative to homePath.
			AutoCacheResult autoResult = new AutoCacheResult(queryKey,
					getAutoCacheExpired(), sourceResult.getType(), (int)currentResultSize);
			autoResult.setPersistFile(resultFile);
			autoResult.setCRDCache(cache);
			
			registerAutoCacheResult(queryKey, autoResult);

			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: registerDataResult: success! [queryKey=%s]", queryKey), 6);
			}
		} catch (Throwable e) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format("CRDManager: registerDataResult: failed! %s [queryKey=%s]", e, queryKey), 6);
			}
		
			ServiceLogger.logError(e, 2);
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {}
			}
		}
	}
	
	/**
	 * Stores or replaces the entry; the map listener then attaches this instance's cache.
	 */
	@Override
	public void registerAutoCacheResult(JAutoCacheKey queryKey, AutoCacheResult autoCacheResult) {
		autoCacheResultMap.put(queryKey, autoCacheResult);
	}
	
	/**
	 * A key with no stored result counts as expired.
	 */
	@Override
	public boolean isExpired(JAutoCacheKey queryKey) throws RemoteException {
		AutoCacheResult cachedResult = (AutoCacheResult)autoCacheResultMap.get(queryKey);
		
		if (cachedResult == null) {
			return true;
		}
		
		return cachedResult.isExpired();
	}
	
	/**
	 * Disposes the shared cache and shuts down the CacheManager singleton only when each is still
	 * alive, then drops both references.
	 */
	public void quit() {
		if (cache != null && cache.getStatus () == Status.STATUS_ALIVE) {
			cache.dispose();
		}
		
		if (cacheManager != null && cacheManager.getStatus () == Status.STATUS_ALIVE) {
			cacheManager.shutdown();
		}
		
		cache = null;
		cacheManager = null;
	}

	/**
	 * Admin only; an unknown id aborts with an exception and the transaction is rolled back.
	 */
	@Override
	public void deleteCompletedCRD(String loginUser, int id) throws RemoteException, CRDManageException {
		checkUser(loginUser);
		
		CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();
		Connection conn = null;
		
		try {
			conn = dao.getConnection();
			conn.setAutoCommit(false);
			
			CompletedCRDInfoModel model = dao.get(conn, id);
			if (model == null) {
				throw new CRDManageException("completed CRD information not existed for id " + id + ".");
			}
			
			dao.delete(conn, model);
			
			conn.commit();
		} catch (Exception e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			throw new CRDManageException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}
	}
	
	/**
	 * All ids are deleted in one transaction, so a single unknown id rolls back the deletions
	 * already made for earlier ids.
	 */
	@Override
	public void deleteCompletedCRD(String loginUser, int[] ids) throws RemoteException, CRDManageException {
		checkUser(loginUser);
		
		CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();
		Connection conn = null;
		
		try {
			conn = dao.getConnection();
			conn.setAutoCommit(false);
			
			CompletedCRDInfoModel model = null;
			for (int id : ids) {
				model = dao.get(conn, id);
				if (model == null) {
					throw new CRDManageException("completed CRD information not existed for id " + id + ".");
				}
			
				dao.delete(conn, model);
			}
			
			conn.commit();
		} catch (Exception e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			throw new CRDManageException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}
	}

	/**
	 * Admin only; any failure is logged and null is returned, the same as for an unknown id.
	 */
	@Override
	public CompletedCRDInfo getCompletedCRD(String loginUser, int id) throws RemoteException, CRDManageException {
		checkUser(loginUser);
		
		CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();
		Connection conn = null;
		
		try {
			conn = dao.getConnection();
			conn.setAutoCommit(false);
			
			CompletedCRDInfoModel model = dao.get(conn, id);
			return model == null ? null : toCompletedInfo(model);
		} catch (Exception e) {
			ServiceLogger.logError(e, 2);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * After the admin check, the path is resolved as the login user, and a failure to resolve
	 * surfaces as RptServerException; the returned path info is not otherwise used.
	 */
	private void checkCatalogAccess(String loginUser, String catalogPath) throws RptServerException, CRDManageException {
		checkUser(loginUser);
		resourceManager.getPathInfo(loginUser, catalogPath);
	}
	
	/**
	 * Both a missing security service and a non-admin user fail with the same SVR_125 message.
	 */
	private void checkUser(String loginUser) throws CRDManageException {
		SecurityService securityService = UserDataToolkit.getSecurityService(ServerEnv.getActiveRealm());
		
		if (securityService == null) {
			throw new CRDManageException(JSvrResource.getMessage("SVR_125"));
		}
		
		if(!securityService.isAdminUser(loginUser)) {
			throw new CRDManageException(JSvrResource.getMessage("SVR_125"));
		}
	}
}
