package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

/**
 * Stand-in for the report engine's one-operand test (is null) (not the engine); see Expression.
 */
public interface ISingleConditionExpression extends IConditionExpression
{
	public IExpression getExpression();
}
