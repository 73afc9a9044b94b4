/*
 * Wraps a Hashtable with boxed Integer keys so callers pass plain ints. put, get, containsKey and
 * remove pass straight through, and elements returns a new Vector of the values in no set order.
 */
package jet.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A table keyed by int numbers, such as versions by version number.
 */
public class IntKeyHashtable {
	private Hashtable table = new Hashtable();

	public Object put(int key, Object value) {
		return table.put(Integer.valueOf(key), value);
	}

	public Object get(int key) {
		return table.get(Integer.valueOf(key));
	}

	public boolean containsKey(int key) {
		return table.containsKey(Integer.valueOf(key));
	}

	public Object remove(int key) {
		return table.remove(Integer.valueOf(key));
	}

	public Vector elements() {
		return new Vector(table.values());
	}

	public int size() {
		return table.size();
	}
}
