package jet.server.db.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.server.api.db.DBObject;

/**
 * An ordered collection of named database objects; a name is found without regard to case, and
 * an object appended under a name already held replaces the one held.
 */
abstract class DBCollectionImpl implements Serializable {

	private static final long serialVersionUID = 5937218474312245716L;

	protected List items = new ArrayList();

	DBCollectionImpl() {
	}

	protected synchronized void appendObject(DBObject obj) {
		// A replacement keeps the old object's position, so column order stays stable.
		int idx = indexOf(obj.getName());
		if (idx == -1)
			items.add(obj);
		else
			items.set(idx, obj);
	}

	public synchronized int indexOf(String name) {
		// A null name is never found. Objects with null names are therefore always appended, never
		// replaced.
		if (name == null)
			return -1;
		for (int i = 0; i < items.size(); i++) {
			String n = ((DBObject) items.get(i)).getName();
			// The match ignores case, so "Name" and "NAME" are the same object.
			if (name.equalsIgnoreCase(n))
				return i;
		}
		return -1;
	}

	public synchronized Object get(int index) {
		// An index out of range gives null instead of an exception.
		if (index < 0 || index >= items.size())
			return null;
		return items.get(index);
	}

	public synchronized Object get(String name) {
		int idx = indexOf(name);
		return idx == -1 ? null : items.get(idx);
	}

	public synchronized boolean contains(String name) {
		return indexOf(name) != -1;
	}

	public synchronized void remove(String name) {
		int idx = indexOf(name);
		if (idx != -1)
			items.remove(idx);
	}

	public synchronized int size() {
		return items.size();
	}

	public synchronized boolean isEmpty() {
		return items.isEmpty();
	}

	public synchronized void clear() {
		items.clear();
	}

	/**
	 * Iterates over a copy, so the collection may change meanwhile.
	 */
	public synchronized Iterator iterator() {
		return new ArrayList(items).iterator();
	}
}
