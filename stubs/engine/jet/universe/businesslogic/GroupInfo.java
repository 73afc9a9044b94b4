package jet.universe.businesslogic;

/**
 * Stand-in for the report engine's business view group field (not the engine).
 */
public interface GroupInfo
{
	public String getDisplayName();
}
