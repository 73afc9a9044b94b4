/*
 * Calls a public method of the wrapped object by reflection, chosen by its name and exact
 * parameter types.
 */
package jet.server.rmi.rpc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An object registered with a dispatcher, whose public methods are called by name.
 */
public class RpcHandler
{
	private Object handlerObject;

	RpcHandler(Object handlerObject)
	{
		this.handlerObject = handlerObject;
	}

	Object invoke(String methodName, Class[] parameterTypes, Object[] args) throws Exception
	{
		Method method = handlerObject.getClass().getMethod(methodName, parameterTypes);
		try
		{
			return method.invoke(handlerObject, args);
		}
		catch (InvocationTargetException e)
		{
			// The method's own exception is rethrown unwrapped, so callers see it rather than an
			// InvocationTargetException.
			Throwable t = e.getTargetException();
			if (t instanceof Exception)
				throw (Exception)t;
			throw (Error)t;
		}
	}
}
