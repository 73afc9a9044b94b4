package jet.jetc;

/**
 * Stand-in for the report engine's exception for a report or catalog file that can not be written (not the engine).
 */
public class WriteFailureException extends Exception
{
	public WriteFailureException(String message)
	{
		super(message);
	}
}
