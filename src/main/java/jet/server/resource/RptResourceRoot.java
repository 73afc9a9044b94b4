package jet.server.resource;

import jet.server.util.MIMETypeTable;

/**
 * The root ("/") of a legacy resource tree; it gives its nodes the tree's MIME types.
 */
public class RptResourceRoot extends RptResourceNode
{
	private ResourceTreeMan treeMan;

	public RptResourceRoot(ResourceTreeMan treeMan, String realPath, boolean isFinal)
	{
		super("/", realPath, isFinal);
		this.treeMan = treeMan;
	}

	public MIMETypeTable getMimeTypeTable()
	{
		// With no tree manager, nodes fall back to the default MIME table.
		return treeMan == null ? null : treeMan.getMIMETypeTable();
	}
}
