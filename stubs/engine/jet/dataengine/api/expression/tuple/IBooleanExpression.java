package jet.dataengine.api.expression.tuple;

/**
 * Stand-in for the report engine's expression giving true or false for a row (not the engine); see Expression.
 */
public interface IBooleanExpression extends ITupleExpression
{
}
