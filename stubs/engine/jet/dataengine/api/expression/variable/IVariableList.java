package jet.dataengine.api.expression.variable;

/**
 * Stand-in for the report engine's list of operands (not the engine); see Expression.
 */
public interface IVariableList extends IVariableExpression
{
	public void addConstant(IConstant c);

	public void addParameter(IParameter p);

	public IVariableExpression getVariableExp(int i);

	public int size();
}
