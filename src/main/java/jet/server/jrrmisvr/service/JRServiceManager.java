/*
 * Turns the remote services of a given type into local proxy objects, each bound to its remote
 * counterpart, and caches the resulting list per type. For each remote service, listServices asks
 * it for a proxy class name and creates that class reflectively. When no name comes back, it picks
 * a built-in proxy by the remote service's interface. Services for which no proxy can be made are
 * logged and left out of the list.
 */
package jet.server.jrrmisvr.service;

import com.mirevo.web.modules.webreport.RemoteFileService;
import com.mirevo.web.modules.webreport.RemoteHelpService;
import com.mirevo.web.modules.webreport.RemoteWebReportService;
import com.mirevo.web.modules.webreport.client.ProxyFileService;
import com.mirevo.web.modules.webreport.client.ProxyHelpService;
import com.mirevo.web.modules.webreport.client.ProxyWebReportService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.server.jrrmisvr.ServiceLogger;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceManager;
import jet.server.service.annotation.ProxyClass;
import jet.server.service.rmi.RemoteManagedService;
import jet.server.service.rmi.RemoteServiceManager;

public class JRServiceManager implements ServiceManager
{
	private RemoteServiceManager remoteManager = null;
	/**
	 * Maps a service type to the list of proxies built for it; the list handed back to callers is
	 * the very object stored here.
	 */
	private Map cache = new HashMap();

	public JRServiceManager(RemoteServiceManager manager)
	{
		this.remoteManager = manager;
	}

	public List listServices(String type)
	{
		List list = (List) this.cache.get(type);
		// Only a non-empty cached list counts as a hit, so a type that produced no proxies is
		// queried again on the next call.
		if (list != null && list.size() > 0)
			return list;

		list = new ArrayList();

		// The new list is cached before the remote call, so after a RemoteException an empty list
		// stays cached and the next call retries.
		this.cache.put(type, list);

		try
		{
			List services = this.remoteManager.listServices(type);
			if (services != null)
			{
				Iterator itr = services.iterator();

				while (itr.hasNext())
				{
					RemoteManagedService remoteService = (RemoteManagedService) itr.next();

					ProxyManagedService proxyService = null;

					String className = getProxyClassName(remoteService);
					// A class name from the remote side takes precedence; the interface-based
					// choice is only the fallback when no name is given.
					if (className != null)
						proxyService = newProxyService(className);
					else
						proxyService = createProxyService(remoteService);

					if (proxyService != null)
					{
						// Binds the proxy to its remote service before the proxy is exposed in the
						// list.
						proxyService.setRemoteManagedService(remoteService);
						list.add(proxyService);
					}
					else
					{
						ServiceLogger.logError("Proxy service not existed. type=" + type);
					}
				}
			}
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}

		return list;
	}

	private String getProxyClassName(RemoteManagedService remoteService)
	{
		try
		{
			return remoteService.getProxyClass();
		}
		catch (RemoteException e)
		{
			// A failure to fetch the name is not logged; it is treated like "no name" and leads to
			// the built-in proxy choice.
			return null;
		}
	}

	/**
	 * Looks for the ProxyClass annotation on the class itself, then depth-first through its
	 * interfaces in declared order, then up the superclass chain, returning the first one found or
	 * null.
	 */
	private ProxyClass findProxyClass(Class clazz)
	{
		ProxyClass proxyClass = (ProxyClass) clazz.getAnnotation(ProxyClass.class);
		if (proxyClass != null)
			return proxyClass;

		Class[] interfaces = clazz.getInterfaces();
		if (interfaces != null)
		{
			for (Class iface : interfaces)
			{
				proxyClass = findProxyClass(iface);
				if (proxyClass != null)
					return proxyClass;
			}
		}

		Class superClass = clazz.getSuperclass();
		if (superClass != null)
		{
			return findProxyClass(superClass);
		}

		return null;
	}

	private ProxyManagedService createProxyService(RemoteManagedService remoteService)
	{
		// Checked in this order, so a remote object implementing several of these interfaces gets
		// the proxy of the first match.
		if (remoteService instanceof RemoteWebReportService)
			return new ProxyWebReportService();

		if (remoteService instanceof RemoteFileService)
			return new ProxyFileService();

		if (remoteService instanceof RemoteHelpService)
			return new ProxyHelpService();

		ServiceLogger.logError("The proxy managed service of class("
				+ remoteService.getClass().getName() + ") cannot be supported.");

		return null;
	}

	private ProxyManagedService newProxyService(String className)
	{
		try
		{
			// Requires a class visible to this class's loader with an accessible no-argument
			// constructor; load or instantiation failures are logged and yield null.
			Class clazz = Class.forName(className);
			return (ProxyManagedService) clazz.newInstance();
		}
		catch (ClassNotFoundException e)
		{
			ServiceLogger.logError(e);
		}
		catch (InstantiationException e)
		{
			ServiceLogger.logError(e);
		}
		catch (IllegalAccessException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
}
