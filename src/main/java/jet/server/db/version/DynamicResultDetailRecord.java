package jet.server.db.version;

/**
 * The result of one report of a version of a dynamic result, keyed by the report name (table
 * DRESULT_3).
 */
public class DynamicResultDetailRecord extends ResultDetailedInfo {

	/**
	 * Changing this value stops instances serialized with it from being read back.
	 */
	private static final long serialVersionUID = 2504982240412735853L;

	/**
	 * The key of the row; versionNumber is the other half of the key.
	 */
	private String reportName;
	private int versionNumber;

	public DynamicResultDetailRecord(String reportName, int versionNumber, String report,
			String reportDisplayname, String result, long viewedFormats, long plsResultBits,
			long secConstraintBits) {
		super(report, reportDisplayname, result, viewedFormats, plsResultBits, secConstraintBits);
		this.reportName = reportName;
		this.versionNumber = versionNumber;
	}

	public String getReportName() {
		return reportName;
	}

	public int getVersionNumber() {
		return versionNumber;
	}
}
