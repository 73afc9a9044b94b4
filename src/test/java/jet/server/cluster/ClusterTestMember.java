package jet.server.cluster;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import jet.ReportEnv;
import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.cluster.core.ClusterServer;

/**
 * Sets a JVM up as one cluster member the way ServerEnv leaves it before it starts the cluster
 * (after the licence check): server.rmi.host, server.rmi.port and cluster.member.id in the server
 * properties, every address on loopback. One JVM holds one member, so its ports are chosen once.
 * In the test's JVM the member is the one fixture's report home and settings; tearDown puts the
 * settings it changed back.
 */
public class ClusterTestMember
{
	public static final String LOOPBACK = "127.0.0.1";
	/**
	 * Chosen once, when the class loads, so every setUp in this JVM reuses the same RMI and
	 * JGroups ports.
	 */
	public static final int RMI_PORT = freePort();
	public static final int JGROUPS_PORT = freePort();
	private static final String[] KEYS = { "cluster.name", "server.rmi.host", "server.rmi.port",
			"cluster.member.id", "cluster.jgroups.port", "cluster.jgroups.initial_hosts" };
	private static final String[] SYSTEM_KEYS = { "java.rmi.server.hostname", "java.net.preferIPv4Stack" };
	private static Properties saved = null;
	private static Properties savedSystem = null;

	public static int freePort()
	{
		try
		{
			// Port 0 makes the system pick a free loopback port. The socket is closed before
			// returning, so the member can bind the port itself.
			ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(LOOPBACK));
			int port = s.getLocalPort();
			s.close();
			return port;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * The report home of this JVM: the fixture's, with its settings loaded.
	 */
	public static String home() throws Exception
	{
		return ReportHomeFixture.start();
	}

	/**
	 * This JVM as member memberId, in the fixture's report home.
	 */
	public static synchronized void setUp(int memberId, int rmiPort, int jgroupsPort, String initialHosts)
			throws Exception
	{
		home();
		Properties props = ServerEnv.getServerPropsDuringInit();
		// Only the first setUp records the old values. Repeated calls without tearDown still
		// restore the values from before the first call.
		if (saved == null)
		{
			saved = save(props, KEYS);
			savedSystem = save(System.getProperties(), SYSTEM_KEYS);
		}
		set(props, memberId, rmiPort, jgroupsPort, initialHosts);
	}

	/**
	 * A JVM of its own (the second member of a test), with empty settings, in the report home of
	 * the test's JVM.
	 */
	public static void setUp(String home, int memberId, int rmiPort, int jgroupsPort, String initialHosts)
			throws Exception
	{
		// This JVM gets empty settings rather than the fixture's file, so only the keys set below
		// are in them.
		ReportEnv.homePath = home;
		ServerEnv.initEmptyServerProps();
		set(ServerEnv.getServerPropsDuringInit(), memberId, rmiPort, jgroupsPort, initialHosts);
	}

	/**
	 * Shuts the cluster down and puts back the settings setUp changed.
	 */
	public static synchronized void tearDown() throws Exception
	{
		// Shuts the cluster down even when setUp never ran; settings are restored only if they
		// were saved.
		ClusterServer.shutdown();
		if (saved != null)
		{
			restore(ServerEnv.getServerPropsDuringInit(), saved, KEYS);
			restore(System.getProperties(), savedSystem, SYSTEM_KEYS);
			// Cleared so the next setUp records the values afresh.
			saved = null;
			savedSystem = null;
		}
	}

	private static void set(Properties props, int memberId, int rmiPort, int jgroupsPort, String initialHosts)
	{
		// Loopback plus IPv4 keeps RMI stubs and JGroups traffic on 127.0.0.1.
		System.setProperty("java.rmi.server.hostname", LOOPBACK);
		System.setProperty("java.net.preferIPv4Stack", "true");
		props.setProperty("cluster.name", "p3test");
		props.setProperty("server.rmi.host", LOOPBACK);
		props.setProperty("server.rmi.port", String.valueOf(rmiPort));
		props.setProperty("cluster.member.id", String.valueOf(memberId));
		props.setProperty("cluster.jgroups.port", String.valueOf(jgroupsPort));
		props.setProperty("cluster.jgroups.initial_hosts", initialHosts);
	}

	private static Properties save(Properties from, String[] keys)
	{
		Properties old = new Properties();
		for (int i = 0; i < keys.length; i++)
		{
			// only the values set in the properties themselves, not their defaults
			Object value = from.get(keys[i]);
			if (value != null)
				old.put(keys[i], value);
		}
		return old;
	}

	private static void restore(Properties to, Properties old, String[] keys)
	{
		for (int i = 0; i < keys.length; i++)
		{
			Object value = old.get(keys[i]);
			// A key absent before setUp is removed, so restore leaves none of setUp's values
			// behind.
			if (value == null)
				to.remove(keys[i]);
			else
				to.put(keys[i], value);
		}
	}
}
