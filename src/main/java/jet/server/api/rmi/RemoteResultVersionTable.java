package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of the table of result versions.
 */
public interface RemoteResultVersionTable extends Remote
{
}
