package jet.server.jrserver;

import jet.server.api.VersionAmountLimitTable;
import jet.server.log.ServiceLogger;

/**
 * The most versions to keep of a report's results, kept on the report's node of the resource
 * tree (0: no limit). The catalog is not needed to find the report.
 */
public class JRVersionAmountLimitTable2 implements VersionAmountLimitTable {

	/**
	 * The server whose resource manager holds the limits; it is asked anew on each call.
	 */
	private JRRptServer server;

	public JRVersionAmountLimitTable2(JRRptServer server) {
		this.server = server;
	}

	private JRResourceManager getResourceManager() {
		return (JRResourceManager) server.getResourceManager();
	}

	/**
	 * The limit of the report's results; -1 when the report can't be read.
	 */
	public int getVersionAmount(String catalog, String report, String user) {
		try {
			// A failure is logged and turned into -1, so callers must tell -1 (unreadable) from 0
			// (no limit).
			return getResourceManager().getResultMaxVersionAmount(user, report);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return -1;
		}
	}

	public void setVersionAmount(String catalog, String report, String user, int amount) {
		try {
			// A failed write is only logged; the caller gets no sign that the limit was not set.
			getResourceManager().setResultMaxVersionAmount(user, report, amount);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Removes the limit (sets it to 0).
	 */
	public void disableVersionAmount(String catalog, String report, String user) {
		setVersionAmount(catalog, report, user, 0);
	}
}
