package jet.dataengine.api.expression.variable;

/**
 * Stand-in for the report engine's parameter operand (not the engine); see Expression.
 */
public interface IParameter extends IVariableExpression
{
}
