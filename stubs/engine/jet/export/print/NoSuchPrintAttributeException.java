package jet.export.print;

/**
 * Stand-in for the report engine's exception for a printer without the asked attribute (not the
 * engine).
 */
public class NoSuchPrintAttributeException extends Exception
{
	public NoSuchPrintAttributeException(String message)
	{
		super(message);
	}
}
