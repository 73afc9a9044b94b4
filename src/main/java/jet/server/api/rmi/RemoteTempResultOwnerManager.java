package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of the manager of the owners of temporary results.
 */
public interface RemoteTempResultOwnerManager extends Remote
{
}
