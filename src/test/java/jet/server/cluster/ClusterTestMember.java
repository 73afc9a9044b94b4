package jet.server.cluster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import jet.ReportEnv;
import jet.server.ServerEnv;

/**
 * Sets a JVM up as one cluster member the way ServerEnv leaves it before it starts the cluster
 * (after the licence check): server.rmi.host, server.rmi.port and cluster.member.id in the server
 * properties, every address on loopback. One JVM holds one member, so its ports are chosen once.
 */
public class ClusterTestMember
{
	public static final String LOOPBACK = "127.0.0.1";
	public static final int RMI_PORT = freePort();
	public static final int JGROUPS_PORT = freePort();
	private static File home;

	public static int freePort()
	{
		try
		{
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
	 * The report home of this JVM, with the RMI key file that all members of a test share (the
	 * RMI factory reads it once a JVM).
	 */
	public static synchronized File home() throws IOException
	{
		if (home == null)
		{
			home = File.createTempFile("p3cluster", "");
			home.delete();
			new File(home, "bin").mkdirs();
			home.deleteOnExit();
			new File(home, "bin").deleteOnExit();
			File key = new File(home, "bin" + File.separator + "rmi.auth");
			FileOutputStream out = new FileOutputStream(key);
			out.write(Long.toHexString(System.nanoTime()).getBytes("ISO-8859-1"));
			out.close();
			key.deleteOnExit();
		}
		return home;
	}

	public static void setUp(String home, int memberId, int rmiPort, int jgroupsPort, String initialHosts)
			throws Exception
	{
		System.setProperty("java.rmi.server.hostname", LOOPBACK);
		System.setProperty("java.net.preferIPv4Stack", "true");
		ReportEnv.homePath = home;
		ServerEnv.initEmptyServerProps();
		Properties props = ServerEnv.getServerPropsDuringInit();
		props.setProperty("cluster.name", "p3test");
		props.setProperty("server.rmi.host", LOOPBACK);
		props.setProperty("server.rmi.port", String.valueOf(rmiPort));
		props.setProperty("cluster.member.id", String.valueOf(memberId));
		props.setProperty("cluster.jgroups.port", String.valueOf(jgroupsPort));
		props.setProperty("cluster.jgroups.initial_hosts", initialHosts);
	}
}
