package jet.server.jrserver;

import jet.server.api.CompletedTaskTable;
import jet.server.db.CompletedTable;

/**
 * The completed tasks of the server, as the completed table keeps them (this node's, or the admin
 * server's in a cluster); the resource manager resolves the result files they name.
 */
public class JRCompletedTaskTable implements CompletedTaskTable {

	private CompletedTable table;

	private JRResourceManager resourceManager;

	/**
	 * Both are kept as references; nothing is read until a method asks for it.
	 */
	public JRCompletedTaskTable(CompletedTable table, JRResourceManager resourceManager) {
		this.table = table;
		this.resourceManager = resourceManager;
	}
}
