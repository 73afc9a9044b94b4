package jet.server.db;

import java.io.Serializable;

/**
 * The formats a task was to produce and those it produced, as two bit sets.
 */
public class JRTaskSuccessInfo implements Serializable {

	private static final long serialVersionUID = -1219617766651453713L;

	private long formatExists;

	private long formatSuccessful;

	public JRTaskSuccessInfo(long formatExists, long formatSuccessful) {
		this.formatExists = formatExists;
		this.formatSuccessful = formatSuccessful;
	}

	public JRTaskSuccessInfo getSuccessInfo() {
		return this;
	}

	/**
	 * The formats to produce, then the formats produced.
	 */
	public long[] getSuccInfo() {
		// A new array each call, so changes made by the caller do not reach this object.
		return new long[] { formatExists, formatSuccessful };
	}
}
