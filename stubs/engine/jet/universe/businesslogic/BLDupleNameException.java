package jet.universe.businesslogic;

/**
 * Stand-in for the report engine's exception for a business logic name used twice (not the engine).
 */
public class BLDupleNameException extends BLException
{
	public BLDupleNameException(String message)
	{
		super(message);
	}
}
