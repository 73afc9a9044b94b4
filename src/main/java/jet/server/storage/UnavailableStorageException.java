package jet.server.storage;

/**
 * Thrown when the storage that holds a file cannot be reached: it is closed, or the server that
 * serves it does not answer.
 */
public class UnavailableStorageException extends StorageException
{
	private static final long serialVersionUID = 1L;

	public UnavailableStorageException(String message)
	{
		super(message);
	}

	public UnavailableStorageException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
