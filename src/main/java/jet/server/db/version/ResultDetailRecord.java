package jet.server.db.version;

/**
 * The result of one report of a version of a result node (table RESULT_3).
 */
public class ResultDetailRecord extends ResultDetailedInfo {

	/**
	 * Keep this value fixed, so that earlier serialized instances still deserialize.
	 */
	private static final long serialVersionUID = -1858113694283301440L;

	private int resourceID;
	private int versionNumber;

	/**
	 * viewedFormats comes before plsResultBits, the same order as in the parent constructor.
	 */
	public ResultDetailRecord(int resourceID, int versionNumber, String report,
			String reportDisplayname, String result, long viewedFormats, long plsResultBits,
			long secConstraintBits) {
		super(report, reportDisplayname, result, viewedFormats, plsResultBits, secConstraintBits);
		this.resourceID = resourceID;
		this.versionNumber = versionNumber;
	}

	public int getResourceID() {
		return resourceID;
	}

	public int getVersionNumber() {
		return versionNumber;
	}
}
