package jet.universe.businesslogic;

/**
 * Stand-in for the report engine's business logic of a query (not the engine): the root folder
 * of its fields.
 */
public interface JBusinessLogic extends BLContainer
{
	/** The node at the path ("folder/node", names of nodes), or null. */
	public Object get(String path);
}
