package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

/**
 * Stand-in for the report engine's between operator (not the engine); see Expression.
 */
public interface ITripleConditionOperator extends IOperator
{
}
