package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

/**
 * Stand-in for the report engine's and/or of many expressions (not the engine); see Expression.
 */
public interface IMultiLogicExpression extends ILogicExpression
{
	public IExpression[] getExpressions();
}
