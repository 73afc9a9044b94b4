package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

/**
 * Stand-in for the report engine's three-operand comparison (between) (not the engine); see Expression.
 */
public interface ITripleConditionExpression extends IConditionExpression
{
	public IExpression getExpression1();

	public IExpression getExpression2();

	public IExpression getExpression3();
}
