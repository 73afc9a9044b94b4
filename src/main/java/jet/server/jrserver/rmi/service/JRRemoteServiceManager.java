/*
 * Exposes the server's managed services over RMI: listServices asks the local ServiceManager for
 * the services of a type and wraps each one in a RemoteManagedService stub. The wrapper class is
 * chosen in three steps. First comes a RemoteClass annotation found on the class, its interfaces
 * or its superclasses. Failing that, a class name returned by the service's own public
 * getRemoteClass method is loaded by reflection. Failing that, a fixed instanceof mapping covers
 * web report, file and help services. Each stub is then bound to its service through
 * setManagedService.
 */
package jet.server.jrserver.rmi.service;

import com.mirevo.web.modules.webreport.FileService;
import com.mirevo.web.modules.webreport.HelpService;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.service.RemoteFileServiceImpl;
import com.mirevo.web.modules.webreport.service.RemoteHelpServiceImpl;
import com.mirevo.web.modules.webreport.service.RemoteWebReportServiceImpl;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.service.ManagedService;
import jet.server.service.ServiceManager;
import jet.server.service.annotation.RemoteClass;
import jet.server.service.rmi.RemoteManagedService;
import jet.server.service.rmi.RemoteServiceManager;

public class JRRemoteServiceManager extends UnicastRemoteObject implements RemoteServiceManager
{
	/**
	 * Field serialVersionUID
	 */
	private static final long serialVersionUID = 6319017100963901146L;
		
	
	/**
	 * Local manager that does the lookups; it is set once in the constructor and never replaced.
	 */
	private ServiceManager manager = null;
		
	/**
	 * 
	 * @param manager a <code>ServiceManager</code> value
	 * @exception RemoteException if an error occurs
	 */
	public JRRemoteServiceManager(ServiceManager manager) throws RemoteException
	{
		// Exports this object on the configured fixed RMI port; a port of 0 lets RMI choose any
		// free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.manager = manager;
	}

	/**
	 * 
	 * @param type a <code>String</code> value
	 * @return a <code>List</code> value
	 * @exception RemoteException if an error occurs
	 */
	public List listServices(String type) throws RemoteException
	{
		ServiceLogger.logDebug("JRRemoteServiceManager: listServices(" + type + ")......", 6);
		List list = manager.listServices(type);
		List remotes = new ArrayList();
		RemoteManagedService rms = null;
		// A null list from the manager, meaning no services of this type, yields an empty list
		// rather than null.
		if(list != null)
		{
			for(Iterator iterator=list.iterator();iterator.hasNext();)
			{
				ManagedService ms = (ManagedService)iterator.next();
				Class cls = ms.getClass();
				
				// The annotation takes precedence; the reflective getRemoteClass call and the
				// instanceof mapping are only fallbacks.
				RemoteClass remote = this.getRemoteClass(cls);
				ServiceLogger.logDebug("JRRemoteServiceManager: " 
						+ cls.getName() + " RemoteClass Annocation is " + remote, 6);
				if(remote == null)
				{
					// Null here when the service has no public no-argument getRemoteClass method
					// or the call fails, which leads to the instanceof mapping.
					String remoteClass = this.getRemoteClassName(ms);
					ServiceLogger.logDebug("JRRemoteServiceManager: getRemoteClassName remoteClass = " 
							+ remoteClass, 6);
					if(remoteClass != null)
					{
						rms = this.buildRemoteService(remoteClass);
					}
					else
					{
						// Throws for a service outside the three known kinds, which aborts the
						// whole listing rather than skipping that one service.
						rms = this.buildRemoteService(ms);
					}
				}
				else
				{
					rms = this.buildRemoteService(remote.value());
				}
				 
				if(rms != null)
				{
					// Links the new stub to the local service it will forward to.
					rms.setManagedService(ms);
					remotes.add(rms);
				}
			}
		}
		ServiceLogger.logDebug("JRRemoteServiceManager: return list size is " 
				+ remotes.size(), 6);
		return remotes;
	}
	
	/**
	 * 在类本身、其实现的接口及父类中递归查找RemoteClass注解。
	 * @param cls 要查找的类
	 * @return 找到的RemoteClass注解，找不到时返回null
	 */
	private RemoteClass getRemoteClass(Class cls)
	{
		RemoteClass value = (RemoteClass)cls.getAnnotation(RemoteClass.class);
		ServiceLogger.logDebug("JRRemoteServiceManager: getAnnotation(" 
				+ cls.getSimpleName() + ") return = " + value, 6);
		if(value != null)
		{
			return value;
		}
		else
		{
			// The search is depth first: each interface in declaration order, together with its
			// own superinterfaces, is searched before the superclass chain, and the first
			// annotation found wins.
			Class[] ifs = cls.getInterfaces();
			if(ifs != null)
			{
				for(Class i : ifs)
				{
					value=this.getRemoteClass(i);
					if(value != null)
						return value;
				}
			}
			Class c = cls.getSuperclass();
			if(c != null)
			{
				return this.getRemoteClass(c);
			}
			return null;
		}
	}
	
	private String getRemoteClassName(ManagedService ms)
	{
		Class cls = ms.getClass();
		try {
			Method method = cls.getMethod("getRemoteClass", (Class[])null);
			// A non-String return causes a ClassCastException, which is caught below just like a
			// missing method.
			String remoteClass = (String)method.invoke(ms, (Object[])null);
			return remoteClass;
		} catch (Exception e) {
			ServiceLogger.logError("invoke getRemoteClass error: " + e);
			return null;
		}
	}
	
	private RemoteManagedService buildRemoteService(ManagedService service) throws RemoteException
	{
		ServiceLogger.logDebug("JRRemoteServiceManager: buildRemoteService(ManagedService)", 6);
		// Fixed mapping used when no remote class is named; data and WebOS services have no branch
		// here.
		if(service instanceof WebReportService)
		{
			return new RemoteWebReportServiceImpl();
		}
		else if(service instanceof FileService)
		{
			return new RemoteFileServiceImpl();
		}		
		else if(service instanceof HelpService)
		{
			return new RemoteHelpServiceImpl();
		}
		else
		{
			throw new RemoteException("The remote managed service of class(" 
					+ service.getClass().getName() + ") cannot be supported.");
		}
	}
	
	
	private RemoteManagedService buildRemoteService(String c) throws RemoteException
	{
		ServiceLogger.logDebug("JRRemoteServiceManager: buildRemoteService(RemoteClass)"
					+ c, 6);
		try
		{
			// Needs a public no-argument constructor; any failure to load, instantiate or cast
			// becomes a RemoteException that carries the cause.
			Class cls = Class.forName(c);
			RemoteManagedService rms = (RemoteManagedService)cls.newInstance();
			ServiceLogger.logDebug("JRRemoteServiceManager: buildRemoteService(RemoteClass) success.", 6);
			return rms;
		}
		catch(Exception e)
		{
			ServiceLogger.logError("buildRemoteService error: " + e);
			throw new RemoteException("Wrap managed service to remote managed service error.", e);
		}
	}
	
	
}
