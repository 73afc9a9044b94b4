package jet.server.storage;

/**
 * Thrown when the storage cannot do what is asked of it.
 */
public class StorageException extends Exception
{
	private static final long serialVersionUID = 1L;

	public StorageException(String message)
	{
		super(message);
	}

	public StorageException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
