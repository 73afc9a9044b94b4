package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IOperator;

/**
 * Stand-in for the report engine's logic combination (not the engine); see Expression.
 */
public interface ILogicExpression extends IBooleanExpression
{
	public IOperator getOperator();
}
