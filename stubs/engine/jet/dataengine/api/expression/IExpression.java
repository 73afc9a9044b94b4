package jet.dataengine.api.expression;

/**
 * Stand-in for the report engine's filter or sort expression (not the engine); see Expression.
 */
public interface IExpression
{
	public int expressionType();
}
