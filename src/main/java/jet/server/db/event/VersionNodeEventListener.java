/*
 * Feeds version node record changes from the table into a shared map keyed by record id, and on
 * removals from that map made by other members drops the id from this server's node cache. The
 * table calls onChanged, and the shared map calls afterRemove. The setters must be called first:
 * onChanged does nothing until the record map is set, and afterRemove does nothing without the id
 * cache.
 */
package jet.server.db.event;

import java.util.EventObject;
import java.util.Map;

import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.intf.jrs.VersionService;
import jet.server.log.ServiceLogger;

/**
 * Keeps the shared map of the version node records in step with their table, and drops from the
 * node cache of this server the versions that another member removed.
 */
public class VersionNodeEventListener extends MapListenerAdapter implements RecordEventListener {

	private Map nodeIdMap;

	private ClusterMap versionNodeRecordMap;

	private VersionService versionService;

	public void setNodeIdMap(Map nodeIdMap) {
		this.nodeIdMap = nodeIdMap;
	}

	public void setVersionNodeRecordMap(ClusterMap versionNodeRecordMap) {
		this.versionNodeRecordMap = versionNodeRecordMap;
	}

	public void setVersionService(VersionService versionService) {
		this.versionService = versionService;
	}

	public void onChanged(EventObject event) {
		// Other event types are ignored, and so is every event that arrives before
		// setVersionNodeRecordMap.
		if (!(event instanceof NodeRecordEvent) || versionNodeRecordMap == null)
			return;
		NodeRecordEvent e = (NodeRecordEvent) event;
		try {
			switch (e.getType()) {
			case inserted:
			case updated:
				if (e.getRecord() != null && e.getRecordID() != null)
					versionNodeRecordMap.put(e.getRecordID(), e.getRecord());
				break;
			case deleted:
				if (e.getRecordID() != null)
					versionNodeRecordMap.remove(e.getRecordID());
				break;
			case deletedAll:
				// Every entry is cleared here, whereas the folder and resource listener removes
				// only resource records on deletedAll.
				versionNodeRecordMap.clear();
				break;
			}
		} catch (Exception ex) {
			// Errors are logged at level 2 and not thrown, so the caller of onChanged never sees
			// them.
			ServiceLogger.logError(ex, 2);
		}
	}

	public void afterRemove(String mapName, int origin, Object key, Object oldValue, MapFlags flags) {
		// Removals made by this member are skipped, so only other members' removals touch the
		// local cache.
		if (isLocalEvent(origin))
			return;
		// No path cache is passed, so only the entry by id is dropped.
		NodeEventListener.dropNode(nodeIdMap, null, key);
	}
}
