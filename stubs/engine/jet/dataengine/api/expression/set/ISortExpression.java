package jet.dataengine.api.expression.set;

import jet.dataengine.api.expression.IOperator;

/**
 * Stand-in for the report engine's sort (not the engine); see Expression.
 */
public interface ISortExpression extends ISetExpression
{
	public IOperator getOperator();
}
