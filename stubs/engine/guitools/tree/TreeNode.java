package guitools.tree;

public class TreeNode
{
}
