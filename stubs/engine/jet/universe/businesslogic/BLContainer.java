package jet.universe.businesslogic;

/**
 * Stand-in for the report engine's business logic folder (not the engine).
 */
public interface BLContainer
{
	public BLNode[] getBLChildren();

	public String getDisplayName();

	public String getName();
}
