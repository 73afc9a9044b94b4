/*
 * Holds one server's cluster settings. For most per-server values it checks the
 * "server.properties" entry of the PROPS table first and falls back to ServerEnv. The constructor
 * loads the local server property file named by ServerEnv, then queries the PROPS table only when
 * clustering is enabled. Per-server setters write both the local file and the in-memory PROPS
 * copy. Cluster-wide scheduler, storage and shared-memory settings instead go through
 * updateProperty to ServerEnv's cluster registry and the PROPS table, and their getters read that
 * registry with fixed default arguments.
 */
package jet.server.jrserver.cfg;

import java.sql.SQLException;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.log.ServiceLogger;

public class JRConfigurationCluster implements ConfigurationCluster
{
   /**
    * Contents of the local server property file; loaded once in the constructor and saved back by
    * every per-server setter.
    */
   private ExProperties properties = new ExProperties();
   private String servPropName = ServerEnv.getServPropName();
   /**
    * Stays empty unless clustering is enabled and the query succeeds, in which case every lookup
    * here misses and getters fall back to ServerEnv or the local file.
    */
   private Properties clusterProperties = new Properties(); // from PROPS table
   boolean clusterEnabled = false;
   /**
    * Assigned only in the constructor's cluster-enabled branch; updateProperty calls it.
    */
   PropsTable propsTable = null;
   
	public JRConfigurationCluster()
	{
		// Loaded before the cluster check so getClusterMemeberID and getClusterName can fall back
		// to local values even when clustering is off.
		loadProperties();
		clusterEnabled = ServerEnv.isClusterEnabled();
		if(clusterEnabled)
		{
			propsTable = GlobalDataService.getInstance().getPropsTable();
			try
			{
				// If the query throws, the error is logged and clusterProperties keeps its empty
				// initial instance.
				clusterProperties = propsTable.queryProp("server.properties");
			}
			catch (SQLException e)
			{
				ServiceLogger.logError(e);
			}
		}
	}

	public void loadProperties()
	{
		try
		{
			// A load failure is only logged, leaving properties with whatever it held before.
			properties.load(servPropName);
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * Fixed answers: this server always reports itself as admin and never as backup, with no host
	 * or port; the matching setters do nothing.
	 */
	public boolean isClusterAdminServer()
	{
		return true;
	}

	public void setClusterAdminServer(boolean flag)
	{ 
	}

	public boolean isClusterBackupServer()
	{
		return false;
	}

	public void setClusterBackupServer(boolean flag)
	{
	}

	public String getClusterAdminHost()
	{
		return "";
	}

	public void setClusterAdminHost(String host)
	{
	}

	public String getClusterAdminRMIPort()
	{
		return "";
	}

	public void setClusterAdminRMIPort(String port)
	{
	}

	public String getServerRMIPort()
	{
      // A missing or blank PROPS value falls back to ServerEnv; for example "1129" is returned
      // unchanged, while "  " trims to length 0 and yields ServerEnv.getServerRMIPort().
      String ret = (String)clusterProperties.get("server.rmi.port");
		if(ret == null || ret.trim().length()<=0)
			ret = ServerEnv.getServerRMIPort();
      return ret;
	}

	public void setServerRMIPort(String port)
	{
		try
		{
			// The file property and the in-memory copy are both updated before saving, so later
			// getters on this instance see the new value even if save throws and is only logged.
			properties.setProperty("server.rmi.port", port);
         clusterProperties.put("server.rmi.port",port);
			properties.save(servPropName,null);
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
		}			
	}

	/**
	 * Same lookup rule as getServerRMIPort: a non-blank PROPS value wins, otherwise ServerEnv
	 * supplies it.
	 */
	public String getSharePropertyDirectory()
	{
      String ret = (String)clusterProperties.get("resource.share.properties.dir");
		if(ret == null || ret.trim().length()<=0)
			ret = ServerEnv.getSharePropertyDirectory();
      return ret;
	}

	public void setSharePropertyDirectory(String dir)
	{
		try
		{
			properties.setProperty("resource.share.properties.dir", dir);
         clusterProperties.put("resource.share.properties.dir",dir);
			properties.save(servPropName,null);
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
		}			
	}

	public String getShareRealmDirectory()
	{
      String ret = (String)clusterProperties.get("resource.share.realm.dir");
		if(ret == null || ret.trim().length()<=0)
			ret = ServerEnv.getShareRealmDirectory();
      return ret;
	}

	public void setShareRealmDirectory(String dir)
	{
		try
		{
			properties.setProperty("resource.share.realm.dir", dir);
         clusterProperties.put("resource.share.realm.dir",dir);
			properties.save(servPropName,null);
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
		}			
	}

    	public String getClusterResourceRoot()
	{
      String ret = (String)clusterProperties.get("resource.root");
		if(ret == null || ret.trim().length()<=0)
			ret = ServerEnv.getClusterResourceRoot();
      return ret;
	}

	public void setClusterResourceRoot(String dir)
	{
		try
		{
			properties.setProperty("resource.root", dir);
         clusterProperties.put("resource.root",dir);
			properties.save(servPropName,null);
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
		}			
	}

	
	public String getShareTempDirectory()
	{
      String ret = (String)clusterProperties.get("resource.share.temp.dir");
		if(ret == null || ret.trim().length()<=0)
			ret = ServerEnv.getShareTempDirectory();
      return ret;
	}

	public void setShareTempDirectory(String dir)
	{
		try
		{
			properties.setProperty("resource.share.temp.dir", dir);
         clusterProperties.put("resource.share.temp.dir", dir);
			properties.save(servPropName,null);
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
		}			
	}

	/**
	 * Fixed empty value; the setter below ignores its argument.
	 */
	public String getShareDsoDirectory()
	{
		return "";
	}

	public void setShareDsoDirectory(String dir)
	{
	}

	public String getShareHistoryDirectory()
	{
      String ret = (String)clusterProperties.get("resource.share.hist.dir");
		if(ret == null || ret.trim().length()<=0)
			ret = ServerEnv.getShareHistoryDirectory();
      return ret;
	}

	public void setShareHistoryDirectory(String dir)
	{
		try
		{
			properties.setProperty("resource.share.hist.dir", dir);
         clusterProperties.put("resource.share.hist.dir", dir);
			properties.save(servPropName,null);
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
		}			
	}

	public boolean isClusterEnabled()
	{
      // A PROPS "cluster.enable" value is interpreted by CSUtil.getBoolean, with ServerEnv's
      // current cluster flag passed as the default.
      boolean ret = CSUtil.getBoolean(clusterProperties.getProperty("cluster.enable"), ServerEnv.isClusterEnabled());
      return ret;
	}

	public boolean setClusterEnabled(boolean flag)
	{
		try
		{
			properties.setProperty("cluster.enable", flag);
         // Stored as a String because Properties.getProperty, used by isClusterEnabled, returns
         // null for non-String values.
         clusterProperties.put("cluster.enable", String.valueOf(flag));
			properties.save(servPropName,null);
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
		}			
		// Returns false whether or not the save succeeded.
		return false;
	}

	public boolean hasClusterLicense()
	{
		return ServerEnv.hasClusterLicense();
	}

	public int getClusterMemeberID()
	{
      int ret = 0;
      // A non-blank PROPS value wins; otherwise the local file's "cluster.member.id" is used, and
      // both paths parse with 0 as the default argument.
      String str = (String)clusterProperties.get("cluster.member.id");
      if(str == null || str.trim().length()<=0)
      {
         str = properties.getProperty("cluster.member.id");   
         ret = CSUtil.parseInt(str, 0);
      }
      else
         ret = CSUtil.parseInt(str,0);
		return ret;
	}

	public String getClusterName()
	{
      String ret = "";
      // Falls back to the local file when PROPS has no non-blank name; Properties.getProperty
      // yields null if neither source has the key.
      ret = (String)clusterProperties.get("cluster.name");
      if(ret == null || ret.trim().length()<=0)
         ret = properties.getProperty("cluster.name");   
		return ret;
	}

	public int getClusterSchedulerLeaseActiveCount()
	{
		// Cluster-wide values come only from ServerEnv's cluster registry, never from
		// clusterProperties; the default arguments are 2 here, 300 for valid time and 30 for check
		// interval.
		return CSUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.active_time"),2);
	}

  	public long getClusterSchedulerLeaseValidTime() 
	{
		return CSUtil.parseLong(ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.valid_time"),300);
	}

	public long getClusterShedulerLeaseCheckInterval()
	{
		return CSUtil.parseLong(ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.check_interval"), 30);
	}

	public int getClusterStorageCrdResultCopies()
	{
		// Copy counts for result, history and realm storage each default to 2.
		return CSUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry("cluster.storage.crd.result.copy_number"), 2);
	}

	public int getClusterStorageHistoryCopies()
	{
		return CSUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry("cluster.storage.history.copy_number"),2);
	}

	public int getClusterStorageRealmCopies()
	{
		return CSUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry("cluster.storage.realm.copy_number"),2);
	}

	public boolean isClusterSchedulerLeaseEnabled()
	{
		// Lease scheduling is off unless the registry says otherwise.
		return CSUtil.getBoolean(ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.enabled"),false);
	}

	/**
	 * Written to the local file and in-memory copy like the directory setters, not to the
	 * registry.
	 */
	public void setClusterMemberID(int id)
	{

		try
		{
			properties.setProperty("cluster.member.id", Integer.toString(id));
         clusterProperties.put("cluster.member.id", Integer.toString(id));
			properties.save(servPropName,null);
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
		}	
	}

	public void setClusterName(String name)
	{
		try
		{
			properties.setProperty("cluster.name", name);
         clusterProperties.put("cluster.name", name);
			properties.save(servPropName,null);
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
		}	
	}

	public void setClusterSchedulerLeaseActiveCount(int cnt)
	{
		// Written through updateProperty, so the new value reaches the registry that the matching
		// getter reads.
		updateProperty("cluster.scheduler.lease.active_time",Integer.toString(cnt));
	}

	public void setClusterSchedulerLeaseCheckInterval(long interval)
	{
		updateProperty("cluster.scheduler.lease.check_interval",Long.toString(interval));
	}

	public void setClusterSchedulerLeaseEnabled(boolean flag)
	{
		updateProperty("cluster.scheduler.lease.enabled",Boolean.toString(flag));
	}

	public void setClusterSchedulerLeaseValidTime(long time)
	{
		updateProperty("cluster.scheduler.lease.valid_time",Long.toString(time));
	}

	public void setClusterStorageCrdResultCopies(int copies)
	{
		updateProperty("cluster.storage.crd.result.copy_number",Integer.toString(copies));
	}

	public void setClusterStorageHistoryCopies(int copies)
	{
		updateProperty("cluster.storage.history.copy_number",Integer.toString(copies));
	}

	public void setClusterStorageRealmCopies(int copies)
	{
		updateProperty("cluster.storage.realm.copy_number",Integer.toString(copies));
	}

	/**
	 * Registers the value in ServerEnv's cluster registry before writing the PROPS table, so
	 * getters see it at once. If the table update throws, the registry keeps the new value and the
	 * error is only logged.
	 */
	private void updateProperty(String key, String value)
	{
		try
		{
			ServerEnv.registerProperty(key, value);
			propsTable.updateProp("server.properties", key, value);
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
		}	
	}
	public int getShareMemoryNodeNumber()
	{
		// Shared-memory node count defaults to 2 when the registry has no usable value.
		return CSUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry("cluster.share_memory.node_number"),2);
	}

   public void setShareMemoryNodeNumber(int number)
	{
		updateProperty("cluster.share_memory.node_number",Integer.toString(number));
	}
}
