package jet.server.api.rmi.admin.cfg.custom;

import java.rmi.Remote;

/**
 * Remote view of the custom field manager.
 */
public interface RemoteCustomFieldManager extends Remote
{
}
