package jet.dataengine.api;

/**
 * Stand-in for the report engine's data service exception (not the engine): a message or a
 * numbered error.
 */
public class DSException extends Exception
{
	private int code = 0;

	public DSException(String message)
	{
		super(message);
	}

	public DSException(int code)
	{
		super("Data service error " + code);
		this.code = code;
	}

	public DSException(Throwable cause)
	{
		super(cause);
	}
}
