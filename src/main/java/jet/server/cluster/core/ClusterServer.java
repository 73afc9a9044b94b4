/*
 * Keeps one cluster channel per process behind static methods and creates it lazily on first use.
 * startup initialises the cluster environment, starts the channel, then builds the remote object
 * locator and registers it as a member listener. Any failure is logged, the channel is torn down
 * and the error is rethrown as a ClusterException.
 */
package jet.server.cluster.core;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.ClusterRemoteObjectLocator;
import jet.server.log.ServiceLogger;

public class ClusterServer {

	private static JRChannel channel;

	static JRChannel getChannel() {
		if (channel == null) {
			channel = new JRChannel();
		}
		return channel;
	}

	public static void startup() throws ClusterException {
		try {
			ClusterEnv.init();
			getChannel().startup();
			ClusterRemoteObjectLocator.initInstance(getMemberService());
			getMemberService().addMemberListener(ClusterRemoteObjectLocator.getInstance());
		} catch (ClusterException e) {
			ServiceLogger.logError(e);
			shutdown();
			throw e;
		} catch (Throwable e) {
			ServiceLogger.logError(e);
			shutdown();
			throw new ClusterException(e);
		}
	}

	public static void shutdown() {
		if (channel == null) {
			return;
		}
		try {
			channel.shutdown();
		} catch (ClusterException e) {
			ServiceLogger.logError(e);
		} finally {
			// Cleared even when shutdown fails, so the next getChannel builds a fresh JRChannel; a
			// destroyed one rejects further use.
			channel = null;
		}
	}

	public static MemberService getMemberService() {
		return getChannel().getMemberService();
	}

	public static Transceiver getTransceiver(Topic topic) {
		return getChannel().getTransceiver(topic);
	}
}
