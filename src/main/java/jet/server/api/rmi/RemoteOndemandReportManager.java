package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of the on-demand report manager.
 */
public interface RemoteOndemandReportManager extends Remote
{
}
