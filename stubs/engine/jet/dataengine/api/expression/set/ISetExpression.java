package jet.dataengine.api.expression.set;

import jet.dataengine.api.expression.IExpression;

/**
 * Stand-in for the report engine's expression over the whole set of rows (not the engine); see Expression.
 */
public interface ISetExpression extends IExpression
{
	public IExpression getExpression();

	public void setExpression(IExpression exp);
}
