package jet.server.db.resource;

import java.util.HashMap;

/**
 * The dynamic node records read so far, by node path.
 */
public class DynamicNodeCache {

	private HashMap records = new HashMap();

	public DynamicNodeCache() {
	}

	public synchronized Object getRecord(String name) {
		return records.get(name);
	}

	/**
	 * The record's name is the key, so a record with that name replaces the earlier one.
	 */
	public synchronized void addRecord(Object record) {
		records.put(((DynamicNodeRecord) record).getName(), record);
	}

	public synchronized void removeRecord(String name) {
		records.remove(name);
	}
}
