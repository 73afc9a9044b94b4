package jet.server.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.cluster.core.ClusterServer;
import jet.server.rmi.RemoteObjectFactory;

import org.junit.After;
import org.junit.Test;

/**
 * A member that keeps no shared memory calls a shared service through a proxy, as JRRptServer
 * builds it: the locator finds the service on the default share-memory node (here the member
 * itself), and the service's own exception reaches the caller as it was thrown.
 */
public class RemoteServiceProxyTest
{
	/**
	 * A checked exception of the service. The proxy must rethrow this exact type, not a wrapped
	 * one.
	 */
	public static class NoTextException extends Exception
	{
		private static final long serialVersionUID = 1L;
	}

	public interface Echo extends Remote
	{
		public String echo(String text) throws RemoteException, NoTextException;
	}

	static class EchoImpl extends UnicastRemoteObject implements Echo
	{
		EchoImpl() throws RemoteException
		{
			// Port 0 exports the object on a port RMI chooses.
			super(0);
		}

		public String echo(String text) throws RemoteException, NoTextException
		{
			if (text == null)
				throw new NoTextException();
			return "echo " + text;
		}
	}

	@After
	public void tearDown() throws Exception
	{
		// Shuts the cluster down and restores the settings, even when the test fails.
		ClusterTestMember.tearDown();
	}

	@Test
	public void sharedServiceIsCalledThroughTheLocator() throws Exception
	{
		ClusterTestMember.setUp(1, ClusterTestMember.RMI_PORT,
				ClusterTestMember.JGROUPS_PORT, "127.0.0.1[" + ClusterTestMember.JGROUPS_PORT + "]");
		ClusterServer.startup();
		// Registered after startup, under the name the invocation handler looks up.
		RemoteObjectFactory.register("EchoService", new EchoImpl());

		Echo echo = (Echo) Proxy.newProxyInstance(Echo.class.getClassLoader(), new Class[] { Echo.class },
				new RemoteObjectInvocationHandler(ClusterRemoteObjectLocator.getInstance(), "EchoService"));
		assertEquals("echo x", echo.echo("x"));
		try
		{
			echo.echo(null);
			fail("the service's exception is lost");
		}
		catch (NoTextException e)
		{
		}
	}
}
