/*
 * Holds one report version row: the shared version fields inherited from AbstractVersionRecord
 * plus the stored report file path. The full constructor assigns the inherited fields directly,
 * and toString adds the file after the parent's text.
 */
package jet.server.db.version;

import java.io.Serializable;

/**
 * A version of a report; the file is relative to the history folder.
 */
public class ReportVersionRecord extends AbstractVersionRecord implements Serializable {

	private static final long serialVersionUID = 5843725097012376117L;

	private String reportFile;

	/**
	 * Leaves every field at its default (0 or null), so callers fill the record through setters.
	 */
	public ReportVersionRecord() {
	}

	public ReportVersionRecord(int verId, String verName, int recId, String creator, long crtTime,
			String modifier, long modTime, String reportFile) {
		super();
		this.verId = verId;
		this.verName = verName;
		this.recId = recId;
		this.creator = creator;
		this.crtTime = crtTime;
		this.modifier = modifier;
		this.modTime = modTime;
		this.reportFile = reportFile;
	}

	public String getReportFile() {
		return reportFile;
	}

	public void setReportFile(String reportFile) {
		this.reportFile = reportFile;
	}

	public String toString() {
		return super.toString() + ", reportFile=" + reportFile;
	}
}
