package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The custom fields of the resources, kept on the server that keeps the shared data of a cluster.
 */
public interface RemoteCustomFieldManager extends Remote
{

}
