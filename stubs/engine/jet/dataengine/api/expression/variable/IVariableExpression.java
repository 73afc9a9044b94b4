package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.IExpression;

/**
 * Stand-in for the report engine's field, constant, formula or parameter (not the engine); see Expression.
 */
public interface IVariableExpression extends IExpression
{
	public String getName();
}
