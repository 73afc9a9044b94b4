package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

/**
 * Stand-in for the report engine's two-operand comparison (not the engine); see Expression.
 */
public interface IBinaryConditionExpression extends IConditionExpression
{
	public IExpression getExpression1();

	public IExpression getExpression2();
}
