package jet.server.util.ui;

import java.util.Properties;

/**
 * The tree of the resource aliases a principal sees: a UITree whose nodes are the aliases.
 */
public class AliasTree extends UITree
{
	private static final long serialVersionUID = 1L;

	public AliasTree(String user, String owner, String path, String name, String type, Properties attributes)
	{
		super(user, owner, path, name, type, attributes);
	}
}
