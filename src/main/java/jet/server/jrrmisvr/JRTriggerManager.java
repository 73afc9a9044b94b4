package jet.server.jrrmisvr;

import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.trigger.TriggerManager;

/**
 * The triggers of the report server as a member without them reaches them: through the remote
 * trigger manager of a share-memory node.
 */
public class JRTriggerManager implements TriggerManager {

	public JRTriggerManager(RemoteTriggerManager remote) {
	}
}
