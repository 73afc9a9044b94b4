package jet.dataengine.api.expression;

/**
 * Stand-in for the report engine's operator details (not the engine); see Expression.
 */
public interface IOperatorInformation
{
	public int informationType();
}
