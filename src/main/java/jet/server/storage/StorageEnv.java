/*
 * Keeps each storage root's settings (canonical disk directory, copy count, shared-disk flag) for
 * cluster members and holds the process-wide Storage instance. init must run first. It builds the
 * local environment, fills its root infos from server settings, creates the storage, and registers
 * it for remote calls when clustering or RMI is on. It then publishes the root infos in the
 * cluster map under this member's id, where getStorageEnv later finds other members' entries. The
 * path helpers convert between disk paths under a root's directory and storage paths such as
 * "/HISTORY/entry999".
 */
package jet.server.storage;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.db.core.DatabaseImpl;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.storage.Storage.StorageRoot;
import jet.server.storage.impl.PATH;
import jet.server.storage.impl.StorageImpl;
import jet.server.storage.impl.StorageWrapper;

/**
 * The storage root settings (disk directory, copies, shared disk) of a cluster member.
 * Environments of other members are read from the cluster map and cached locally.
 */
public class StorageEnv
{
	private static DatabaseImpl database;
	private static Storage storage;
	public static final int MESSAGE_TIMEOUT = 0;
	/**
	 * Per-thread member id; getThreadMember reports -1 for a thread that never set one.
	 */
	private static final ThreadLocal threadMember = new ThreadLocal();
	private static StorageEnv localStorageEnv;
	/**
	 * Cache of environments keyed by member id; init puts the local one here so lookups of this
	 * member's own id hit it directly.
	 */
	private static final HashMap envs = new HashMap();
	/**
	 * Cluster map from member id to that member's root-info map; assigned in init, which
	 * getStorageEnv depends on.
	 */
	private static ClusterMap memberCopies;
	private final int memberId;
	private final Map rootInfos;
	
	private StorageEnv(int memberId, Map rootInfos)
	{
		this.memberId = memberId;
		this.rootInfos = rootInfos;
	}
	
	public static void init(DatabaseImpl database) throws StorageException
	{
		StorageEnv.database = database;
		// The local environment must exist before initRootInfos, which writes into its rootInfos
		// map.
		localStorageEnv = new StorageEnv(ClusterEnv.getMemberID(), new HashMap());
		synchronized(envs)
		{
			envs.put(ClusterEnv.getMemberID(), localStorageEnv);
		}
		initRootInfos();
		try
		{
			storage = new StorageImpl(database);
			if( ServerEnv.isClusterEnabled()
				|| ServerEnv.isRMIServerEnable()
				|| ServerEnv.isRMIMonitorEnable())
				RemoteObjectFactory.registerRpcHandler(StorageWrapper.handlerName, storage);
			memberCopies = MapFactory.getMap(MapAttr.STORAGE_ENV_MAP);
			// Publishes the same map object initRootInfos filled, so this has to follow it; other
			// members read it through getStorageEnv.
			memberCopies.put(ClusterEnv.getMemberID(), localStorageEnv.rootInfos);
		}
		catch (Exception e)
		{
			// Failures from storage creation, RPC registration or cluster-map access all surface
			// as one StorageException with the cause attached.
			throw (StorageException)new StorageException("Storage init failed.", e);
		}
	}
	
	/**
	 * Returns the storage built by init; without init, only a remote server gets one, an
	 * RPC-backed wrapper whose host and port come from the jrs.remote.host and jrs.remote.rmiport
	 * system properties.
	 */
	public static Storage getStorage() throws StorageException
	{		
		if(storage != null)
			return storage;
		else
    {
      if(HttpUtil.isRemoteServer())
      {
        synchronized(StorageEnv.class)
        {
          try {
        	  String host = System.getProperty("jrs.remote.host");
        	  int port = CSUtil.parseInt(System.getProperty("jrs.remote.rmiport"));
        	  storage = new StorageWrapper(RemoteObjectFactory.getRpcDispatcher(host, port));
          } catch (Exception e) {
        	  ServiceLogger.logError(e);
        	  throw (StorageException)new StorageException("Storage init failed.", e);
          }
          
        }
      }
      else
      {
        throw new StorageException("Storage not inited.");
      }
    }
	
		return storage;
	}
	
	/**
	 * Only a StorageImpl is closed; a remote wrapper is just dropped. Afterwards getStorage throws
	 * unless this is a remote server.
	 */
	public static void close()
	{
		if(storage != null && storage instanceof StorageImpl)
			((StorageImpl) storage).close();
		database = null;
		storage = null;
	}
	
	/**
	 * Returns false for every root; the isSharedDisk flags set in initRootInfos are not read here.
	 */
	public static boolean isSharedDisk(StorageRoot root)
	{
		return false;
	}
	
	/**
	 * Matches the copy counts initRootInfos assigns: configured numbers for HISTORY, REALM and
	 * CRD_CACHE, 0 for FONT, STYLE and GISINFO, and 1 for every other root.
	 */
	public static int getCopies(StorageRoot root)
	{
		switch (root)
		{
			case HISTORY:
				return ServerEnv.getStorageCopyNumber("cluster.storage.history.copy_number");
			case REALM:
				return ServerEnv.getStorageCopyNumber("cluster.storage.realm.copy_number");
			case CRD_CACHE:
				return ServerEnv.getStorageCopyNumber("cluster.storage.crd.result.copy_number");
			case FONT:
			case STYLE:
			case GISINFO:
				return 0;
			default:
				return 1;
		}
	}
	

	private static void initRootInfos() throws StorageException
	{
		StorageRoot []roots = StorageRoot.values();
		for(int i = 0; i < roots.length; i++)
		{
			// Every root starts with one copy and no shared disk; the switch below overrides only
			// what differs.
			StorageRootInfo info = new StorageRootInfo();
			info.copies = 1;
			info.isSharedDisk = false;
			localStorageEnv.rootInfos.put(roots[i], info);
			switch(roots[i])
			{
				case HISTORY:
					info.copies = ServerEnv.getStorageCopyNumber("cluster.storage.history.copy_number");
					info.isSharedDisk = ServerEnv.isSharedHistDir();
					// History directory priority: the configured shared directory, then the
					// history_dir system property, then "history" under the report home.
					if(ServerEnv.isSharedHistDir())
						info.setDiskDir(ServerEnv.getSharedHistDir());
					else if(System.getProperty("history_dir") != null)
						info.setDiskDir(System.getProperty("history_dir"));
					else
						info.setDiskDir(ServerEnv.getReportHome() + "history");
					break;
				case REALM:
					info.copies = ServerEnv.getStorageCopyNumber("cluster.storage.realm.copy_number");
					String realmPath = ServerEnv.getShareRealmDirectory();
					// For REALM, PROPERTIES and JREPORTS the shared flag is true when a shared
					// directory is configured (non-null, non-empty), yet the disk directory stays
					// the local path.
					info.isSharedDisk = (realmPath != null && realmPath.length() > 0);
					info.setDiskDir(ServerEnv.realmsPath);
					break;
				case PROPERTIES:
					realmPath = ServerEnv.getSharePropertyDirectory();
					info.isSharedDisk = (realmPath != null && realmPath.length() > 0);
					info.setDiskDir(ServerEnv.propertiesPath);
					break;
				case JREPORTS:
					realmPath = ServerEnv.getClusterResourceRoot();
					info.isSharedDisk = (realmPath != null && realmPath.length() > 0);
					info.setDiskDir(ServerEnv.getResourceRoot());
					break;
				case CRD_CACHE:
					info.copies = ServerEnv.getStorageCopyNumber("cluster.storage.crd.result.copy_number");
					info.setDiskDir(ServerEnv.getReportHome() + "cache");
					break;
				case TEMP:
					info.isSharedDisk = ServerEnv.isSharedTempDir();
					info.setDiskDir(ServerEnv.isSharedTempDir() ? ServerEnv.getSharedTempDir() : (ServerEnv.getReportHome() + "temp"));
					break;
				case FONT:
					info.copies = 0;
					info.setDiskDir(ServerEnv.getFontPath());
					break;
				case STYLE:
					info.copies = 0;
					info.setDiskDir(ServerEnv.getReportHome() + ServerEnv.getStyleFolder());
					break;
				case GISINFO:
					info.copies = 0;
					info.setDiskDir(ServerEnv.getGisinfoPath());
					break;
				default:
					// Used only for a root without its own case: its lower-cased name under the
					// report home.
					info.setDiskDir(ServerEnv.getReportHome() + roots[i].toString().toLowerCase());
			}
		}
		// Logs the cluster flag and each root's info in the form dir(copies:shared).
		ServiceLogger.logDebug(4670129, 
			new Object[]{
				Boolean.valueOf(ServerEnv.isClusterEnabled()),
				localStorageEnv.rootInfos}, 4);

	}
	
	public static void setThreadMember(int memberId)
	{
		threadMember.set(memberId);
	}
	
	public static int getThreadMember()
	{
		Integer ret = (Integer)threadMember.get();
		if(ret != null)
			return ret.intValue();
		else
			return -1;
	}
	
	public static StorageEnv localEnv()
	{
		return localStorageEnv;
	}
	
	/**
	 * Lazily builds and caches another member's environment from the cluster map; unknown members
	 * silently fall back to the local environment, never null. The cache is a plain HashMap
	 * guarded by its own lock.
	 */
	public static StorageEnv getStorageEnv(int memberId)
	{
		StorageEnv ret;
		synchronized(envs)
		{
			ret = (StorageEnv)envs.get(memberId);
			if(ret == null)
			{
				// A member's environment wraps the map that member's init published, so its
				// directories are that member's paths.
				Map map = (Map)memberCopies.get(memberId);
				if(map != null)
				{
					ret = new StorageEnv(memberId, map);
					envs.put(memberId, ret);
				}
			}
		}
		// The null fallback makes unknown members resolve to this member's environment.
		return ret == null ? localStorageEnv : ret;
	}
	
	public int getMemberId()
	{
		return memberId;
	}

	public boolean isLocalEnv()
	{
		// Compared with the current member id on each call.
		return memberId == ClusterEnv.getMemberID();
	}

	public String getDiskDir(StorageRoot root)
	{
		return ((StorageRootInfo)rootInfos.get(root)).getDiskDir();
	}
	
	public String getFileSeprator()
	{
		// Taken from the HISTORY info; the separator is serialized with the info, so a remote
		// environment reports its own member's separator.
		return ((StorageRootInfo)rootInfos.get(StorageRoot.HISTORY)).getFileSeprator();
	}
	/**
	 * Serializable because instances travel between members inside the cluster map.
	 */
	static class StorageRootInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private String diskDir;
		private final String fileSeprator = File.separator;
		int copies;
		boolean isSharedDisk;
		
		void setDiskDir(String dir)
		{
			// Canonicalizes and appends a trailing separator, e.g. a history directory becomes
			// ".../history" plus the separator. The startsWith and substring calls in the path
			// helpers rely on that trailing separator. On IOException the error is logged and
			// diskDir keeps its previous value, null if never set.
			File f = new File(dir);
			try
			{
				diskDir = f.getCanonicalPath();
				if(!diskDir.endsWith(fileSeprator))
					diskDir += fileSeprator;
			}catch (IOException e)
			{
				ServiceLogger.logError(e);
			}
		}
		
		public String getDiskDir()
		{
			return diskDir;
		}

		public String getFileSeprator()
		{
			return fileSeprator;
		}
		
		public String toString()
		{
			return diskDir + "(" + copies + ":" + isSharedDisk + ")";
		}
	}
	
	/**
	 * from "/HISTORY/entry999/history1"
	 * to "/HISTORY/entry999/history1"
	 * from "D:/jet/reportRoot/history/entry999/history1"
	 * to "/HISTORY/entry999/history1"
	 */
	public String abstractStoragePath(StorageRoot root, String path, int maxLevels)
	{
		StorageRootInfo info = (StorageRootInfo)rootInfos.get(root);
		String diskDir = info.getDiskDir();
		String absolutePath;
		// A path under the disk directory loses that prefix and gains the root path. Any other
		// path is normalized (backslashes to slashes, leading slash) and prefixed only when it
		// lacks the root path. trimPath then keeps at most maxLevels segments, e.g. 2 on
		// "/HISTORY/entry999/history1" gives "/HISTORY/entry999"; maxLevels of 0 or less keeps
		// all.
		if(path.startsWith(diskDir))
		{
			String temp = path.substring(diskDir.length());
			absolutePath = root.getRootPath() + PATH.normalizePath(temp);
		}
		else
		{
			absolutePath = PATH.normalizePath(path);
			if(!absolutePath.startsWith(root.getRootPath()))
				absolutePath = root.getRootPath() + absolutePath;
		}
		return PATH.trimPath(absolutePath, maxLevels);
	}
	
	/**
	 * from "/HISTORY/entry999/history1"
	 * to "/entry999/history1"
	 * from "D:/jet/reportRoot/history/entry999/history1"
	 * to "/entry999/history1"
	 */
	public String relativeStoragePath(StorageRoot root, String path, int maxLevels)
	{
		String retPath;
		StorageRootInfo info = (StorageRootInfo)rootInfos.get(root);
		String diskDir = info.getDiskDir();
		// The disk-prefix branch leaves the remainder unnormalized, e.g. "entry999\history1".
		// trimPath normalizes it to "/entry999/history1" before trimming.
		if(path.startsWith(diskDir))
			retPath = path.substring(diskDir.length());
		else
		{
			retPath = PATH.normalizePath(path);
			if(retPath.startsWith(root.getRootPath()))
				retPath = retPath.substring(root.getRootPath().length());
		}
		return PATH.trimPath(retPath, maxLevels);
	}
	
	/**
	 * Only strips the disk-directory prefix, with no normalization or trimming; a path outside
	 * that directory comes back unchanged. The result has no leading separator because diskDir
	 * ends with one.
	 */
	public String relativeDiskPath(StorageRoot root, String path)
	{
		String retPath = path;
		StorageRootInfo info = (StorageRootInfo)rootInfos.get(root);
		String diskDir = info.getDiskDir();
		if(retPath.startsWith(diskDir))
			retPath = retPath.substring(diskDir.length());
		return retPath;
	}
}
