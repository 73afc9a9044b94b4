package jet.universe.businesslogic;

/**
 * Stand-in for the report engine's exception for a business logic failure (not the engine).
 */
public class BLException extends Exception
{
	public BLException(String message)
	{
		super(message);
	}
}
