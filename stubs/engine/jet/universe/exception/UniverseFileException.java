package jet.universe.exception;

/**
 * Stand-in for the report engine's exception for a catalog file that can not be read as a catalog (not the engine).
 */
public class UniverseFileException extends Exception
{
	public UniverseFileException(String message)
	{
		super(message);
	}
}
