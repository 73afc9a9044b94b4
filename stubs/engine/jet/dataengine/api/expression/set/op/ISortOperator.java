package jet.dataengine.api.expression.set.op;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * Stand-in for the report engine's sort operator (not the engine); see Expression.
 */
public interface ISortOperator extends IOperator
{
	public IOperatorInformation getOperatorInformation();
}
