package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of the security web adaptor of the server that holds the realm.
 */
public interface RemoteSecurityWebAdaptor extends Remote
{
}
