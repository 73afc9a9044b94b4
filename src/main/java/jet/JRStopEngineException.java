package jet;

/**
 * Thrown by the report engine when its run is stopped before it ends.
 */
public class JRStopEngineException extends JException {
	private static final long serialVersionUID = 1L;

	public JRStopEngineException(String message) {
		// Checked, like every JException, so callers of the engine must catch or declare it.
		super(message);
	}
}
