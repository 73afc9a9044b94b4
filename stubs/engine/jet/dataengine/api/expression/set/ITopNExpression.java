package jet.dataengine.api.expression.set;

import jet.dataengine.api.expression.IOperator;

/**
 * Stand-in for the report engine's top N (not the engine); see Expression.
 */
public interface ITopNExpression extends ISetExpression
{
	public IOperator getOperator();
}
