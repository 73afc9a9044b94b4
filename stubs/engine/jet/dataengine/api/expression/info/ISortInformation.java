package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * Stand-in for the report engine's one sort key (not the engine); see Expression.
 */
public interface ISortInformation extends IOperatorInformation
{
	public IVariableExpression getReference();

	public void setReference(IVariableExpression ref);

	public int getSortType();

	public void setSortType(int type);
}
