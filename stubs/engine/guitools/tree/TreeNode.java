package guitools.tree;

/**
 * Stand-in for the report engine's tree node (not the engine): its parent and its text.
 */
public interface TreeNode
{
	public TreeNode getParent();

	public String getText();
}
