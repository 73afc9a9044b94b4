package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IOperator;

/**
 * Stand-in for the report engine's comparison (not the engine); see Expression.
 */
public interface IConditionExpression extends IBooleanExpression
{
	public IOperator getOperator();
}
