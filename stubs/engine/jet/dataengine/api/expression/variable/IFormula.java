package jet.dataengine.api.expression.variable;

/**
 * Stand-in for the report engine's formula operand (not the engine); see Expression.
 */
public interface IFormula extends IVariableExpression
{
}
