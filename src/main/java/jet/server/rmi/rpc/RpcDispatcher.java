package jet.server.rmi.rpc;

import java.rmi.Remote;

/**
 * Calls a method of a handler object registered on the server by name. An exception the method
 * throws reaches the caller as it is.
 */
public interface RpcDispatcher extends Remote
{
	public Object invoke(String handlerName, String methodName, Class[] parameterTypes, Object[] args)
		throws Exception;
}
