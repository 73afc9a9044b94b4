package jet.server.jrserver;

import java.io.Serializable;
import java.util.Vector;

/**
 * The outcome of one kind of output of a scheduled task (mail, printer, fax, disk...): a record
 * {report, detail, 1 or 0, info} for each output made.
 */
public class JRCompletedPublishRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;

	private Vector results;

	private String message;

	/**
	 * @param type the kind of output, such as jrs.to_mail
	 * @param results the records of the outputs made
	 * @param message a message about the output as a whole; null for none
	 */
	public JRCompletedPublishRecord(String type, Vector results, String message) {
		// Example of a record in results: {report, detail, 1, info} for an output made, with 0 in
		// place of 1 for one that failed.
		this.type = type;
		this.results = results;
		this.message = message;
	}

	/**
	 * This replaces the vector reference; the old vector is not copied or cleared.
	 */
	public void setResults(Vector results) {
		this.results = results;
	}
}
