package jet.dataengine.api.expression;

/**
 * Stand-in for the report engine's expression operator (not the engine); see Expression.
 */
public interface IOperator
{
	public int operatorType();
}
