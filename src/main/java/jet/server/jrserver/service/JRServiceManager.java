/*
 * Builds and holds the server's managed services, grouped by type string. The constructor runs
 * init, which first sets up a shared ServiceEnv and then registers the data, web report, file,
 * help and WebOS services in that order. Each service is given its own environment and started,
 * and only then filed under its type. listServices hands out copies of these per-type lists, and
 * quit stops every registered service.
 */
package jet.server.jrserver.service;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.common.impl.DriverConfigFactory;
import com.mirevo.web.modules.webreport.service.FileServiceImpl;
import com.mirevo.web.modules.webreport.service.HelpServiceImpl;
import com.mirevo.web.modules.webreport.service.WebReportServiceImpl;
import com.mirevo.web.service.WebOSServiceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.DSException;
import jet.dataservice.api.ManagedServiceFactory;
import jet.server.ServerEnv;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceManager;

/**
 * ServiceManager implementation.
 * @see jet.server.service.ServiceManager
 * 
 */
public class JRServiceManager implements ServiceManager
{
	private JRRptServer server;

	private String reportHome;

	private ServiceEnv env;

	/**
	 * Maps a type string to a List of ManagedService in registration order; writes are guarded by
	 * synchronizing on this map.
	 */
	private Map services = new HashMap();

	/**
	 * Creates a new <code>JRServiceManager</code> object.
	 * 
	 * @param server a <code>JRRptServer</code> value
	 */
	public JRServiceManager(JRRptServer server)
	{
		this.server = server;
		init();
	}
	
	/**
	 * Stops services type by type in HashMap iteration order, so the order across types is not the
	 * registration order.
	 */
	public void quit()
	{
		for(Iterator iterator=services.values().iterator();iterator.hasNext();)
		{
			List list= (List)iterator.next();
			for(Iterator iterator1= list.iterator();iterator1.hasNext();)
			{
				ManagedService ms = (ManagedService)iterator1.next();
				ms.stop();
			}
		}
	}

	/**
	 * Internal method
	 * @param type the service type
	 * @return List the service list
	 */
	private List getServicesByType(String type)
	{
		return (List) services.get(type);
	}

	/**
	 * 
	 * @param type a <code>String</code> value
	 * @return a <code>List</code> value
	 */
	public List listServices(String type)
	{
		ServiceLogger.logDebug("JRServiceManager: listServices(" + type + ")......", 6);
		List list = getServicesByType(type);
		// Unknown types return null, not an empty list.
		if (list == null)
		{
			ServiceLogger.logDebug("JRServiceManager: return null.(type is " + type + ")", 6);
			return null;	
		}
		// A copy, so callers cannot add to or remove from the stored list.
		List clone = new ArrayList();

		for(Iterator iterator= list.iterator();iterator.hasNext();)
		{
			ManagedService ms = (ManagedService)iterator.next();
			clone.add(ms);
		}
		ServiceLogger.logDebug("JRServiceManager: return list size is " 
				+ clone.size() + ".(type is " + type + ")", 6);
		return clone;
	}
	
	private void registerService(ManagedService service, Properties configs)
	{
		ServiceLogger.logDebug("ServiceManager: regsterService[" + service + "].", 6);

		try
		{
			ServiceLogger.logDebug("ServiceManager: regsterService[type=" + service.getType() + "].", 6);
			// Each service receives a wrapper environment that delegates to the shared env field,
			// so env must be set before any registration.
			service.init(new ServiceEnv()
			{
				public Properties getConfig()
				{
					// A fresh Properties is built on each call: shared settings go in first, then
					// the service's own configs, which override on equal keys. Changes made by the
					// caller reach neither source.
					Properties props = new Properties();
					Properties pp = env.getConfig();
					if(pp != null)
					{
						for(Iterator iterator = pp.keySet().iterator();iterator.hasNext();)
						{
							Object key = iterator.next();
							props.put(key, pp.get(key));
						}
					}
					if(configs != null)
					{
						for(Iterator iterator = configs.keySet().iterator();iterator.hasNext();)
						{
							Object key = iterator.next();
							props.put(key, configs.get(key));
						}
					}
					
					return props;
				}

				public JRRptServer getRptServer()
				{
					return env.getRptServer();
				}

				public String getTempPath()
				{
					return env.getTempPath();
				}

				public String getReportHome()
				{
					return env.getReportHome();
				}
			});
			
			// The type check comes after start: a service with a null or blank type is logged and
			// left out of the map, so listServices and quit never see it.
			service.start();
			
			synchronized(services)
			{
				String type = service.getType();
				if(type == null || type.trim().length() == 0)
				{
					ServiceLogger.logError("ServiceManager: managed service type is null or empty string.", 2);
					return;
				}
				List list = (List)services.get(type);
				if(list == null)
				{
					list = new ArrayList();
					services.put(type, list);
				}
				list.add(service);
			}
		}
		catch(Throwable e)
		{
			// Any Throwable from init or start is logged here, so the remaining registrations in
			// init still run.
			ServiceLogger.logError(e, 2);
		}
	}

	private void registerDataService()
	{
		ServiceLogger.logDebug("ServiceManager: regesterDataService.....", 6);

		Properties props = new Properties();
		// Boolean and int settings are stored as strings.
		props.put("CacheZip", String.valueOf(ServerEnv.getCompressIO()));
		props.put("SingleTread", String.valueOf(ServerEnv.getEngineSingleThread()));
		props.put("ThreadPriority", String.valueOf(ServerEnv.getEnginePriority()));
		JdbcDriversConfig jdbcDriverConfigContent = DriverConfigFactory.getJdbcDriversConfig();
		// Stored as an object, not a string; Properties.getProperty returns null for such values,
		// so it can only be read with get.
		props.put("JdbcDriversConfig", jdbcDriverConfigContent);
		
		int sortMemSize = -1;
		try
        {
	        // Stays -1 if the lookup throws.
	        sortMemSize = ServerEnv.getServerProps().getProperty("engine.sort.buffer_size", -1);
        }
        catch (Exception e)
        {
	        ServiceLogger.logError(e, 3);
        }
		// Autoboxed to Integer, so this value too is only readable with get.
		props.put("SortMemorySize", sortMemSize);
		
		try
		{
			ManagedService managedService = ManagedServiceFactory.createManagedDataService();
			registerService(managedService, props);
		}
		catch(DSException e)
		{

		}
		
		ServiceLogger.logDebug("ServiceManager: regesterDataService end.", 6);
	}

	private void registerWebReportService()
	{
		ServiceLogger.logDebug("ServiceManager: registerWebReportService.....", 6);
		Properties props = new Properties();
		registerService(WebReportServiceImpl.getInstance(), props);
		ServiceLogger.logDebug("ServiceManager: registerWebReportService end.", 6);
	}

	private void registerFilesService()
	{
		ServiceLogger.logDebug("ServiceManager: registerFilesService.....", 6);
		Properties props = new Properties();
		registerService(FileServiceImpl.getInstance(), props);
		ServiceLogger.logDebug("ServiceManager: registerFilesService end.", 6);
	}

	private void registerHelpService()
	{
		ServiceLogger.logDebug("ServiceManager: registerHelpService.....", 6);
		Properties props = new Properties();
		registerService(HelpServiceImpl.getInstance(), props);
		ServiceLogger.logDebug("ServiceManager: registerHelpService end.", 6);
	}
	
	private void registerWebOSService()
	{
		ServiceLogger.logDebug("ServiceManager: registerWebOSService.....", 6);
		Properties props = new Properties();
		registerService(WebOSServiceImpl.getInstance(), props);
		ServiceLogger.logDebug("ServiceManager: registerWebOSService end.", 6);		
	}
	
	private void init()
	{
		reportHome = ServerEnv.getReportHome();

		// Shared base environment: its configuration is the JVM's system properties, and its
		// server is the one passed to the constructor.
		env = new ServiceEnv()
		{
			public Properties getConfig()
			{
				return System.getProperties();
			}

			public JRRptServer getRptServer()
			{
				return server;
			}

			public String getTempPath()
			{
				// Without a shared temp dir, the path is reportHome plus temp with no separator
				// added between them, so a home of /opt/rpt/ gives /opt/rpt/temp/.
				return ServerEnv.isSharedTempDir() ? ServerEnv.getSharedTempDir() : (reportHome + "temp" + File.separator);
			}

			public String getReportHome()
			{
				return reportHome;
			}
		};

		// Services are registered in this order, and listServices returns the services of one type
		// in the same order.
		registerDataService();		
		registerWebReportService();
		registerFilesService();
		registerHelpService();
		registerWebOSService();
	}

}
