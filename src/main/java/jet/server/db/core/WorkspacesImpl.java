/*
 * Holds the workspaces; a name lookup ignores case, and a workspace appended under a name already
 * held replaces it.
 */
package jet.server.db.core;

import jet.server.api.db.Workspace;
import jet.server.api.db.Workspaces;

/**
 * The workspaces known to the WorkspaceManager.
 */
public class WorkspacesImpl extends DBCollectionImpl implements Workspaces {

	private static final long serialVersionUID = 1458420361877306219L;

	public WorkspacesImpl() {
	}

	public void append(Workspace workspace) {
		appendObject(workspace);
	}

	/**
	 * Copies under the lock, giving a snapshot in list order.
	 */
	public synchronized Workspace[] toArray() {
		return (Workspace[]) items.toArray(new Workspace[items.size()]);
	}
}
