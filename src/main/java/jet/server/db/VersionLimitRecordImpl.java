/*
 * Holds a catalog file, a report file and the most versions to keep for that report. All three are
 * set once in the constructor and only read afterwards, and the class is Serializable.
 */
package jet.server.db;

import java.io.Serializable;

/**
 * The most versions to keep of a report of a catalog.
 */
public class VersionLimitRecordImpl implements Serializable {

	private static final long serialVersionUID = 1603391785614278290L;

	private String catalogFile;

	private String reportFile;

	private int maxAmount;

	public VersionLimitRecordImpl(String catalogFile, String reportFile, int maxAmount) {
		this.catalogFile = catalogFile;
		this.reportFile = reportFile;
		this.maxAmount = maxAmount;
	}

	public String getCatalogFile() {
		return catalogFile;
	}

	public String getReportFile() {
		return reportFile;
	}

	public int getMaxAmount() {
		return maxAmount;
	}

	/**
	 * Shows all three fields in constructor order.
	 */
	public String toString() {
		return "VersionLimit[" + catalogFile + ", " + reportFile + ", " + maxAmount + "]";
	}
}
