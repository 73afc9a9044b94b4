package jet.rptservice.exception;

import jet.JSException;

/**
 * The design of a report can not be made ready for a run.
 */
public class JRTemplateParseException extends JSException {
	private static final long serialVersionUID = 1L;

	/**
	 * Only a cause is taken, and the message comes from what failed.
	 */
	public JRTemplateParseException(Throwable cause) {
		super(cause);
	}
}
