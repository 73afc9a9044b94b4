package jet.dataengine.api.expression.variable;

/**
 * Stand-in for the report engine's constant (not the engine); see Expression.
 */
public interface IConstant extends IVariableExpression
{
	public String getValue();

	public boolean isSpecialField();
}
