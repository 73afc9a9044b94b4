package jet.server.cluster;

/**
 * Told when the local server has become a share-memory node, so it builds the shared services
 * it held through remote proxies until then.
 */
public interface ClusteredServerChangeListener
{
	/**
	 * viewAccepted calls this. A throw is logged and the other listeners are still called.
	 */
	public void rebuildShareMemoryNode();
}
