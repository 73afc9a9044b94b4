package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of the task auditor.
 */
public interface RemoteTaskAuditor extends Remote
{
}
