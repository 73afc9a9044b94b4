package jet.server.api.admin;

/**
 * An alias of a resource: the path it is shown under and whether its subnodes are hidden.
 */
public interface ResourceAlias
{
	public abstract String aliasPath();

	public abstract String resourcePath();

	/**
	 * True when the subnodes of the alias are hidden.
	 */
	public abstract boolean hidden();
}
