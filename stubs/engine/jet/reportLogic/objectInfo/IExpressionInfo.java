package jet.reportLogic.objectInfo;

/**
 * Stand-in for the report engine's expression description of a data component (not the engine);
 * the server only passes it around.
 */
public interface IExpressionInfo
{
}
