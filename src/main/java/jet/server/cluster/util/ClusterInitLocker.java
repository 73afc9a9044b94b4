package jet.server.cluster.util;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.core.ClusterServer;

/**
 * Lets one member (or thread) fill shared data once. hasInited answers true when the named data
 * is filled already; false hands the filling to the caller, who then calls setInited, or
 * cancelInit when it failed. Meanwhile any other caller waits, unless the member that fills has
 * left the cluster, whose claim is dropped.
 */
public class ClusterInitLocker
{
	private static final String INITED = "inited";
	private static final long WAIT_MS = 500;

	public static boolean hasInited(String name) throws ClusterException, InterruptedException
	{
		ClusterMap map = MapFactory.getMap(MapAttr.ClusterInitLocker);
		while (true)
		{
			// Per name, the map holds the claiming member's Integer ID or INITED; putIfAbsent lets
			// exactly one caller claim it.
			Object state = map.putIfAbsent(name, Integer.valueOf(ClusterEnv.getMemberID()));
			if (state == null)
				return false;
			if (INITED.equals(state))
				return true;
			// A claim by a member gone from the view is dropped and retried; without a cluster the
			// claim is kept.
			if (ClusterEnv.isClusterEnabled()
					&& !ClusterServer.getMemberService().getMembersIdSet().contains(state))
			{
				map.remove(name);
				continue;
			}
			// Other threads of the claiming member wait too, since the claim names the member, not
			// the thread.
			Thread.sleep(WAIT_MS);
		}
	}

	public static void setInited(String name) throws ClusterException
	{
		MapFactory.getMap(MapAttr.ClusterInitLocker).put(name, INITED);
	}

	public static void cancelInit(String name) throws ClusterException
	{
		MapFactory.getMap(MapAttr.ClusterInitLocker).remove(name);
	}
}
