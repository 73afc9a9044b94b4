package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of the table of completed tasks.
 */
public interface RemoteCompletedTaskTable extends Remote
{
}
