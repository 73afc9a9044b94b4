package jet.dataengine.api.expression;

/**
 * Stand-in for the report engine's exception for an expression that can not be built (not the
 * engine).
 */
public class ConditionException extends Exception
{
	public ConditionException(String message)
	{
		super(message);
	}
}
