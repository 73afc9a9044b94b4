package jet.server.api.cluster;

import jet.JSException;

/**
 * Raised by the cluster services; it carries a message code, a message or a cause.
 */
public class ClusterException extends JSException
{
	private static final long serialVersionUID = 1L;

	public ClusterException(int errorId)
	{
		// Carries only a message code.
		super(errorId);
	}

	public ClusterException(String message)
	{
		super(message);
	}

	/**
	 * Wraps a cause with no message of its own.
	 */
	public ClusterException(Throwable cause)
	{
		super(cause);
	}
}
