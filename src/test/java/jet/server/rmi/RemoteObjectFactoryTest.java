/*
 * Checks RemoteObjectFactory on a live RMI registry. Each test picks a free loopback port, calls
 * init with the report home the fixture started, registers a RouterServiceImpl, and fetches it
 * through the registry on host() and that port. The first test covers lookup by name, both remote
 * and in-process, and NotBoundException after unregistering. The second sets jrs.rmi.auth_string
 * and checks that wrong auth bytes are refused, and that an object named MonitorCounter1 is served
 * only once for a random auth string. After each test, quit() shuts the factory down and clears
 * the property, so the next init starts afresh.
 */
package jet.server.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import jet.server.ReportHomeFixture;
import jet.server.event.core.RouterService;
import jet.server.event.core.RouterServiceImpl;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's remote objects: RemoteObjectFactory starts a registry on a port of this machine,
 * binds its proxy there, and serves the registered objects to clients that show the auth info.
 */
public class RemoteObjectFactoryTest
{
	private static String home;

	@BeforeClass
	public static void start() throws Exception
	{
		home = ReportHomeFixture.start();
	}

	@After
	public void quit()
	{
		RemoteObjectFactory.quit();
		System.clearProperty("jrs.rmi.auth_string");
	}

	/**
	 * The RMI host the report home's settings name (server.rmi.host), this machine.
	 */
	public static String host() throws Exception
	{
		// Read from the server properties the fixture's report home loaded.
		return jet.server.ServerEnv.getServerProps().getProperty("server.rmi.host");
	}

	public static int freePort() throws Exception
	{
		// Binding to port 0 makes the system choose a free port; the socket is closed at once so
		// the registry can bind that port.
		ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	@Test
	public void registeredObjectIsServedThroughTheRegistry() throws Exception
	{
		int port = freePort();
		assertTrue(RemoteObjectFactory.init(port, home));
		RouterServiceImpl router = new RouterServiceImpl();
		RemoteObjectFactory.register("router", router);

		RouterService remote = (RouterService) RemoteObjectFactory.getRemoteObject(host(), port, "router");
		assertEquals("Hello", remote.echo());
		// The in-process lookup returns the registered object itself, not a remote stub.
		assertSame(router, RemoteObjectFactory.getRemoteObject("router"));

		RemoteObjectFactory.unregister("router");
		try
		{
			RemoteObjectFactory.getRemoteObject(host(), port, "router");
			fail("unregistered");
		}
		catch (NotBoundException e)
		{
		}
	}

	@Test
	public void clientsMustShowTheAuthInfo() throws Exception
	{
		System.setProperty("jrs.rmi.auth_string", "s3cret");
		int port = freePort();
		assertTrue(RemoteObjectFactory.init(port, home));
		RemoteObjectFactory.register("router", new RouterServiceImpl());
		assertEquals("Hello", ((RouterService) RemoteObjectFactory.getRemoteObject(host(), port, "router")).echo());

		// The proxy the factory binds under this name is called directly, so the test can hand it
		// auth bytes of its own choosing.
		RemoteObjectProxy proxy = (RemoteObjectProxy) Naming.lookup("//" + host() + ":" + port + "/JReportRemoteObjectProxy");
		try
		{
			// These bytes differ from the configured auth string, so the proxy answers with a
			// RemoteException.
			proxy.getRemoteObject("router", "wrong".getBytes("ISO-8859-1"));
			fail("wrong auth info");
		}
		catch (RemoteException e)
		{
		}

		// a monitor counter is served once to each random auth string handed out
		RemoteObjectFactory.register("MonitorCounter1", new RouterServiceImpl());
		// The first request with this string is served; the second request with the same string is
		// refused.
		String auth = RemoteObjectFactory.getRandomAuthString();
		assertTrue(proxy.getRemoteObject("MonitorCounter1", auth) instanceof RouterService);
		try
		{
			proxy.getRemoteObject("MonitorCounter1", auth);
			fail("used twice");
		}
		catch (RemoteException e)
		{
		}
	}
}
