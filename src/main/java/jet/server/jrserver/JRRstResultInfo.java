package jet.server.jrserver;

import jet.server.api.RstResultInfo;

/**
 * The information of a result file (.rst) of the server, by its name.
 */
public class JRRstResultInfo implements RstResultInfo {

	private String resultName;

	public JRRstResultInfo(String resultName) {
		// Kept as given; null is not checked.
		this.resultName = resultName;
	}
}
