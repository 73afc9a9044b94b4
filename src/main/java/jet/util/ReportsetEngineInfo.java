package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * What an engine tells about itself for the engine dump: named facts, filled by the engine.
 */
public class ReportsetEngineInfo {
	private Hashtable info = new Hashtable();

	public void put(String name, Object value) {
		// Hashtable rejects nulls, so null names or values are dropped.
		if (name != null && value != null)
			info.put(name, value);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("Engine[");
		// Gives e.g. "Engine[a=1, b=2]". The order follows the Hashtable and is not fixed.
		for (Enumeration e = info.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			sb.append(key).append('=').append(info.get(key));
			if (e.hasMoreElements())
				sb.append(", ");
		}
		return sb.append(']').toString();
	}
}
