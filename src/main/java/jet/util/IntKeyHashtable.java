package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;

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

	public Enumeration elements() {
		return table.elements();
	}

	public int size() {
		return table.size();
	}
}
