package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

/**
 * Stand-in for the report engine's row condition expression (not the engine); see Expression.
 */
public interface ITupleExpression extends IExpression
{
}
