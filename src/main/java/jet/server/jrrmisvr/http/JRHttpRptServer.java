package jet.server.jrrmisvr.http;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;

import jet.JSRuntimeException;
import jet.server.api.ServerEnv;
import jet.server.api.http.HttpRptServer;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.jrrmisvr.JRTempResultOwnerManager;
import jet.server.jrrmisvr.nls.JRGlobalNLSLibrary;
import jet.server.jrrmisvr.service.JRServiceManager;
import jet.server.rmi.RemoteObjectFactory;

/**
 * The report server of a web tier whose server runs on another host (jrs.remote.host, on the RMI
 * port jrs.remote.rmiport), as HttpUtil.initEnv makes it in the RMI-integrate mode: the server's
 * RemoteRptServer seen through the local interfaces. The web tier's own adapters stand for the
 * server's user sessions (JRHttpUserSessionManager, which signs the users of the web tier in at
 * the server), temporary result owners, global NLS library and managed services; every other call
 * goes to the remote method of the same name and parameters, and a remote object it answers (or
 * a list it answers holds) is seen through the local interface in the same way. A failed remote
 * call is raised as an unchecked JSRuntimeException.
 */
public class JRHttpRptServer implements InvocationHandler {

	/**
	 * Prefix of the remote interfaces. localType strips it to find the local interface of the same
	 * name.
	 */
	private static final String REMOTE_PREFIX = "jet.server.api.rmi.Remote";

	private Object remote;

	/** the adapters by the name of the method that answers them */
	private Hashtable adapters;

	private JRHttpRptServer(Object remote, Hashtable adapters) {
		this.remote = remote;
		this.adapters = adapters;
	}

	/**
	 * The report server registered as "RemoteRptServer" at the host and RMI port.
	 */
	public static HttpRptServer connect(String host, int port) throws Exception {
		RemoteRptServer server = (RemoteRptServer) RemoteObjectFactory.getRemoteObject(host, port, "RemoteRptServer");
		Hashtable adapters = new Hashtable();
		JRHttpUserSessionManager sessions = new JRHttpUserSessionManager(server.getUserSessionManager(), host,
				String.valueOf(port));
		// Both getters answer the same adapter, so both see the same local sessions.
		adapters.put("getHttpUserSessionManager", sessions);
		adapters.put("getUserSessionManager", sessions);
		adapters.put("getTempResultOwnerManager", new JRTempResultOwnerManager(server.getTempResultOwnerManager()));
		adapters.put("getGlobalNLSLibrary", new JRGlobalNLSLibrary(server.getGlobalNLSLibrary()));
		adapters.put("getServiceManager", new JRServiceManager(server.getServiceManager()));
		// A view with no adapters, so every ServerEnv call goes to the remote server.
		adapters.put("getServerEnv", view(server, ServerEnv.class, new Hashtable()));
		return (HttpRptServer) view(server, HttpRptServer.class, adapters);
	}

	private static Object view(Object remote, Class type, Hashtable adapters) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new JRHttpRptServer(remote, adapters));
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// equals, hashCode and toString are answered by this handler and never reach the server.
		// Two views of one remote object are therefore not equal.
		if (method.getDeclaringClass() == Object.class)
			return method.invoke(this, args);
		// Adapters are matched by method name only. Any method of that name answers the adapter,
		// whatever its arguments.
		Object adapter = adapters.get(method.getName());
		if (adapter != null)
			return adapter;
		Object result;
		try {
			// Looked up on the remote object's class by name and parameter types. If it has no
			// such method, NoSuchMethodException reaches the caller.
			result = remote.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(remote, args);
		} catch (InvocationTargetException e) {
			// Only RemoteException is wrapped. Any other exception the method threw is rethrown
			// unchanged, so its declared checked exceptions reach the caller as they are.
			if (e.getTargetException() instanceof RemoteException)
				throw new JSRuntimeException(e.getTargetException());
			throw e.getTargetException();
		}
		if (result instanceof List)
			for (ListIterator it = ((List) result).listIterator(); it.hasNext();) {
				Object item = it.next();
				if (item instanceof Remote)
					it.set(view(item, localType(item), new Hashtable()));
			}
		Class type = method.getReturnType();
		// A result is wrapped only when the declared return type is an interface that the result
		// does not already implement.
		return result instanceof Remote && type.isInterface() && !type.isInstance(result)
				? view(result, type, new Hashtable()) : result;
	}

	/**
	 * The local interface jet.server.api.X of a remote object whose remote interface is
	 * jet.server.api.rmi.RemoteX.
	 */
	private static Class localType(Object remote) throws ClassNotFoundException {
		// The first interface with the prefix wins. For example,
		// jet.server.api.rmi.RemoteParamInfo gives jet.server.api.ParamInfo.
		Class[] types = remote.getClass().getInterfaces();
		for (int i = 0; i < types.length; i++)
			if (types[i].getName().startsWith(REMOTE_PREFIX))
				return Class.forName("jet.server.api." + types[i].getName().substring(REMOTE_PREFIX.length()));
		throw new ClassNotFoundException(remote.getClass().getName());
	}
}
