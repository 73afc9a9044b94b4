package jet.universe.businesslogic;

/**
 * Stand-in for the report engine's business view dimension (not the engine).
 */
public interface DimensionInfo extends BLContainer
{
}
