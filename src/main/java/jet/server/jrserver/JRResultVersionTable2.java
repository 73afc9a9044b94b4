package jet.server.jrserver;

import jet.server.api.ResultVersionTable;

/**
 * The result versions of the server, as they stand in its resource tree.
 */
public class JRResultVersionTable2 implements ResultVersionTable {

	/**
	 * Keeps nothing from the server given.
	 */
	public JRResultVersionTable2(JRRptServer server) {
	}
}
