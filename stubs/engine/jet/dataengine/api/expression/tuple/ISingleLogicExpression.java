package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

/**
 * Stand-in for the report engine's negation (not the engine); see Expression.
 */
public interface ISingleLogicExpression extends ILogicExpression
{
	public IExpression getExpression();
}
