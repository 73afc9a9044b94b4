package jet.server.cluster;

/**
 * Unchecked error of the cluster core, raised when a channel is used in a state that does not
 * allow the call (not started, destroyed, a topic registered twice).
 */
public class ClusterRuntimeException extends RuntimeException
{
	/**
	 * The serial version is fixed so the class stays compatible in serialized form when it
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	public ClusterRuntimeException(String message)
	{
		super(message);
	}
}
