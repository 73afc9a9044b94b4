package jet.server.cluster;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.jrc.JRMember;
import jet.server.jrc.JRReportMember;
import jet.server.log.ServiceLogger;

/**
 * Settings of the local cluster member, taken from the server properties that ServerEnv has
 * loaded (server.rmi.host, server.rmi.port and cluster.member.id, as ServerEnv fixes them before
 * it starts the cluster), and the cluster time.
 */
public class ClusterEnv
{
	private static JRMember member;
	/**
	 * This is the offset of the coordinator's clock from the local clock, in milliseconds.
	 */
	private static long clusterTimeDiff = 0;
	// One signature for this start of the server, so the member that GlobalDbStatus recorded
	// before the cluster started is the one that joins.
	private static final String signature = System.currentTimeMillis() + ":"
			+ Long.toHexString(Double.doubleToLongBits(Math.random()));

	/**
	 * Reads the local member again from the server properties; ClusterServer calls it before the
	 * channel starts.
	 */
	public static synchronized void init() throws ClusterException
	{
		try
		{
			member = createMember();
		}
		catch (Exception e)
		{
			throw new ClusterException(e);
		}
		// A fresh member starts with no offset, and the local clock stands until
		// setClusterTimeDiff is called.
		clusterTimeDiff = 0;
		ServiceLogger.logDebug("ClusterEnv:: init: member=" + member + ", cluster=" + getClusterName());
	}

	/**
	 * The signature tells one start of a member from another start of the same member ID.
	 */
	private static JRMember createMember() throws Exception
	{
		Properties props = ServerEnv.getServerPropsDuringInit();
		// Without properties, host and port stay null and the ID falls back to 0.
		String host = props == null ? null : props.getProperty("server.rmi.host");
		String port = props == null ? null : props.getProperty("server.rmi.port");
		int id = CSUtil.parseInt(props == null ? null : props.getProperty("cluster.member.id"), 0);
		return new JRReportMember(id, host, port, signature);
	}

	public static boolean isClusterEnabled()
	{
		return ServerEnv.isClusterEnabled();
	}

	public static String getClusterName()
	{
		return ServerEnv.getClusterName();
	}

	/**
	 * The local member; on a single server it is made from the same properties on first use.
	 */
	public static synchronized JRMember getMember()
	{
		// The member is created lazily, because on a single server init is never called.
		if (member == null)
		{
			try
			{
				member = createMember();
			}
			catch (Exception e)
			{
				ServiceLogger.logError(e);
				// If reading the properties fails, member 0 has no host or port but keeps this
				// start's signature.
				member = new JRReportMember(0, null, null, signature);
			}
		}
		return member;
	}

	public static int getMemberID()
	{
		return getMember().getID();
	}

	/**
	 * Share-memory nodes wanted: a count, 0 for all members, or a negative percentage of them.
	 */
	public static int getShareMemoryNodeNum()
	{
		return ServerEnv.getShareMemoryNodeNumber();
	}

	/**
	 * At least one member keeps the shared memory.
	 */
	public static int getMinShareMemoryNodeNum()
	{
		return 1;
	}

	/**
	 * A setting of the local server properties, or the default when it is absent.
	 */
	public static String getProperty(String key, String defaultValue)
	{
		Properties props = null;
		try
		{
			props = ServerEnv.getServerPropsDuringInit();
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
		}
		String value = props == null ? null : props.getProperty(key);
		// A blank value counts as absent, and a value that is present is returned trimmed.
		return value == null || value.trim().length() == 0 ? defaultValue : value.trim();
	}

	public static void setClusterTimeDiff(long diff)
	{
		clusterTimeDiff = diff;
	}

	/**
	 * The coordinator's clock: local time plus the offset measured against the coordinator.
	 */
	public static long getClusterTime()
	{
		// For example, local time 1000 with an offset of 250 gives a cluster time of 1250.
		return System.currentTimeMillis() + clusterTimeDiff;
	}
}
