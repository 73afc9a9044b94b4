package jet.server.cluster;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a shared service of the cluster, by name, on the member that the locator finds for it.
 */
public class RemoteObjectInvocationHandler implements InvocationHandler
{
	private ClusterRemoteObjectLocator locator;
	private String name;

	public RemoteObjectInvocationHandler(ClusterRemoteObjectLocator locator, String name)
	{
		this.locator = locator;
		this.name = name;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		// The target is looked up on every call, so after a view change the next call reaches the
		// new node.
		Object target = locator.getRemoteObject(name);
		try
		{
			return method.invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			// The exception is unwrapped so the caller sees the service's own exception rather
			// than InvocationTargetException.
			throw e.getTargetException();
		}
	}
}
