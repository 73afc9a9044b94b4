package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

/**
 * Stand-in for the report engine's and/or of two expressions (not the engine); see Expression.
 */
public interface IBinaryLogicExpression extends ILogicExpression
{
	public IExpression getExpression1();

	public IExpression getExpression2();
}
