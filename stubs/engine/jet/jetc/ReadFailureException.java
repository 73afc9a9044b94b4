package jet.jetc;

/**
 * Stand-in for the report engine's exception for a report or catalog file that can not be read (not the engine).
 */
public class ReadFailureException extends Exception
{
	public ReadFailureException(String message)
	{
		super(message);
	}
}
