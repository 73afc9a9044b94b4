package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of the large report manager.
 */
public interface RemoteLargeReportManager extends Remote
{
}
