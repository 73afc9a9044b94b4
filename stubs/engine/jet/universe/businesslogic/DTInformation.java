package jet.universe.businesslogic;

/**
 * Stand-in for the report engine's business view detail field (not the engine).
 */
public interface DTInformation
{
	public String getDisplayName();
}
