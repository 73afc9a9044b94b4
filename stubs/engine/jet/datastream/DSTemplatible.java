package jet.datastream;

/**
 * Stand-in for the report engine's template of a result object (not the engine): the design
 * objects results are made from implement it, and tell their kind.
 */
public interface DSTemplatible
{
	public int getObjectType();
}
