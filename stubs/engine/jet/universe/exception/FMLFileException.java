package jet.universe.exception;

/**
 * Stand-in for the report engine's exception for a formula file that can not be read or written (not the engine).
 */
public class FMLFileException extends Exception
{
	public FMLFileException(String message)
	{
		super(message);
	}
}
