package jet.server.api.rmi.admin;

import java.rmi.Remote;

/**
 * Remote view of the administration service.
 */
public interface RemoteAdminService extends Remote
{
}
