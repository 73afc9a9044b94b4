package jet.server.api.rmi.cluster;

import java.rmi.Remote;

/**
 * Remote view of the cluster service.
 */
public interface RemoteClusterService extends Remote
{
}
