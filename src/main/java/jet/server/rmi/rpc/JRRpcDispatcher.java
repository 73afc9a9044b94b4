/*
 * Keeps handler objects by name and serves remote invoke calls on them. registerHandler wraps an
 * object in an RpcHandler, and invoke looks the handler up by name and passes the call on.
 */
package jet.server.rmi.rpc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.ServerEnv;

/**
 * The server's dispatcher, registered with the RemoteObjectFactory as "RpcDispatcher".
 */
public class JRRpcDispatcher extends UnicastRemoteObject implements RpcDispatcher
{
	private static final long serialVersionUID = 1L;

	/**
	 * A Hashtable, so registering and invoking from different threads do not corrupt it.
	 */
	private Hashtable handlers = new Hashtable();

	public JRRpcDispatcher() throws RemoteException
	{
		// A port of 0 lets RMI choose any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

	/**
	 * Registers the object under the name, replacing the one registered before.
	 */
	public RpcHandler registerHandler(String name, Object handlerObject)
	{
		RpcHandler handler = new RpcHandler(handlerObject);
		handlers.put(name, handler);
		return handler;
	}

	public void clearHandlers()
	{
		handlers.clear();
	}

	public Object invoke(String handlerName, String methodName, Class[] parameterTypes, Object[] args)
		throws Exception
	{
		RpcHandler handler = (RpcHandler)handlers.get(handlerName);
		// An unknown handler name fails as a RemoteException before any reflection is tried.
		if (handler == null)
			throw new RemoteException("No such rpc handler: " + handlerName);
		return handler.invoke(methodName, parameterTypes, args);
	}
}
