package jet.server.db.event;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.db.resource.NodeRecord;
import jet.server.intf.jrs.VersionService;
import jet.server.log.ServiceLogger;

/**
 * Keeps the shared map of the folder and resource node records in step with their tables, and
 * drops from the node cache of this server the nodes that another member removed.
 */
public class NodeEventListener extends MapListenerAdapter implements RecordEventListener {

	private Map nodeIdMap;

	private Hashtable nodePathMap;

	private ClusterMap nodeRecordMap;

	private VersionService versionService;

	public void setNodeIdMap(Map nodeIdMap) {
		this.nodeIdMap = nodeIdMap;
	}

	public void setNodePathMap(Hashtable nodePathMap) {
		this.nodePathMap = nodePathMap;
	}

	public void setNodeRecordMap(ClusterMap nodeRecordMap) {
		this.nodeRecordMap = nodeRecordMap;
	}

	public void setVersionService(VersionService versionService) {
		this.versionService = versionService;
	}

	public void onChanged(EventObject event) {
		// Events of other kinds are ignored. Any event that arrives before the shared map is set
		// is ignored too.
		if (!(event instanceof NodeRecordEvent) || nodeRecordMap == null)
			return;
		NodeRecordEvent e = (NodeRecordEvent) event;
		try {
			switch (e.getType()) {
			case inserted:
			case updated:
				if (e.getRecord() != null && e.getRecordID() != null)
					nodeRecordMap.put(e.getRecordID(), e.getRecord());
				break;
			case deleted:
				if (e.getRecordID() != null)
					nodeRecordMap.remove(e.getRecordID());
				break;
			case deletedAll:
				// Only the resource node table deletes all its records at once.
				List keys = new ArrayList(nodeRecordMap.keySet());
				// This walks a copy of the keys, so removing entries does not disturb the walk.
				// Records of any other node type stay in the map.
				for (Iterator it = keys.iterator(); it.hasNext();) {
					Object key = it.next();
					NodeRecord record = (NodeRecord) nodeRecordMap.get(key);
					if (record != null && record.getNodeType() == NodeRecord.NODE_TYPE_RESOURCE)
						nodeRecordMap.remove(key);
				}
				break;
			}
		} catch (Exception ex) {
			// A failure of the shared map is only logged. It is never passed back to the table
			// that made the change.
			ServiceLogger.logError(ex, 2);
		}
	}

	public void afterRemove(String mapName, int origin, Object key, Object oldValue, MapFlags flags) {
		// Only removals made by another member drop the node from this server's caches.
		if (isLocalEvent(origin))
			return;
		dropNode(nodeIdMap, nodePathMap, key);
	}

	/**
	 * Removes the node of the id from the caches of nodes by id and by path.
	 */
	static void dropNode(Map idMap, Hashtable pathMap, Object key) {
		// With no id cache there is nothing to drop, and the path cache is left alone too.
		if (idMap == null)
			return;
		Object node;
		// Each cache is locked on its own, one after the other, so the two locks are never held at
		// once.
		synchronized (idMap) {
			node = idMap.remove(key);
		}
		if (node == null || pathMap == null)
			return;
		// Every path whose value is that very node object is removed, not just the first. The
		// match is by identity, not equals.
		synchronized (pathMap) {
			for (Iterator it = pathMap.values().iterator(); it.hasNext();) {
				if (it.next() == node)
					it.remove();
			}
		}
	}
}
