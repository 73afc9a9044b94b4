package jet.server.jrserver;

import jet.server.api.RptServerException;

/**
 * Raised when a report did not finish within the time the caller waits; the report goes on in
 * its thread and its result will be found under the result name.
 */
public class JRRunReportTimeoutException extends RptServerException {

	private static final long serialVersionUID = 1L;

	private String resultName;

	/**
	 * @param resultName the result the report writes
	 * @param thread the thread the report goes on in
	 * @param task the task of the report
	 */
	public JRRunReportTimeoutException(String resultName, Thread thread, Object task) {
		// The result name is placed in the message so that a caller can find the result even
		// without this type.
		super("The report did not finish in time; its result will be " + resultName);
		this.resultName = resultName;
	}

	public String getResultName() {
		return resultName;
	}
}
