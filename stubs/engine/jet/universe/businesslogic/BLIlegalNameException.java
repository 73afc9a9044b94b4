package jet.universe.businesslogic;

/**
 * Stand-in for the report engine's exception for a business logic name that is not allowed (not the engine).
 */
public class BLIlegalNameException extends BLException
{
	public BLIlegalNameException(String message)
	{
		super(message);
	}
}
