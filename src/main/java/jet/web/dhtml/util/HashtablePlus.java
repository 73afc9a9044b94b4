package jet.web.dhtml.util;

import java.util.Hashtable;

/**
 * A Hashtable that takes null: putting a null value (or under a null key) stores nothing and
 * removes what the key held, so a value that is not known can be put without a check, and get
 * answers null for it as for a key never put.
 */
public class HashtablePlus extends Hashtable
{
	private static final long serialVersionUID = 1L;

	public synchronized Object put(Object key, Object value)
	{
		// A plain Hashtable throws on a null key; here the put is ignored and null answered.
		if (key == null)
			return null;
		if (value == null)
			return super.remove(key);
		return super.put(key, value);
	}

	public synchronized Object get(Object key)
	{
		if (key == null)
			return null;
		return super.get(key);
	}
}
