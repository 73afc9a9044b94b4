package jet.universe.tools;

/**
 * Stand-in for the report engine's query identity (not the engine): two keys are equal when they
 * name the same data source and query with the same source.
 */
public interface IQueryKey
{
}
