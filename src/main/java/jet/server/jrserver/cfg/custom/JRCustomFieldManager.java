package jet.server.jrserver.cfg.custom;

import jet.server.api.admin.cfg.custom.CustomFieldManager;
import jet.server.intf.jrs.RemoteCustomFieldManager;

/**
 * The custom fields of the server's users, kept by the custom field manager of a share-memory
 * node.
 */
public class JRCustomFieldManager implements CustomFieldManager {

	/**
	 * The fields live on the share-memory node; this object keeps no copy of them.
	 */
	private RemoteCustomFieldManager remote;

	public JRCustomFieldManager(RemoteCustomFieldManager remote) {
		this.remote = remote;
	}
}
