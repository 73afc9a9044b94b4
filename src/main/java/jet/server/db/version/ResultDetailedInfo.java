package jet.server.db.version;

import java.io.Serializable;

/**
 * The result of one report (sheet) of a result version: the report name, its display name, the
 * result file and the bits of the formats viewed, of the formats generated and of the security
 * constraints.
 */
public class ResultDetailedInfo implements Serializable {

	/**
	 * Keep this value fixed, because changing it makes earlier serialized instances fail to
	 * deserialize, including those of subclasses.
	 */
	private static final long serialVersionUID = 7400154357093711281L;

	protected String report;
	protected String reportDisplayname;
	protected String result;
	protected long viewedFormats;
	protected long plsResultBits;
	protected long secConstraintBits;

	/**
	 * Values are stored exactly as given, with no null checks, so any of the strings may be null.
	 */
	public ResultDetailedInfo(String report, String reportDisplayname, String result,
			long viewedFormats, long plsResultBits, long secConstraintBits) {
		this.report = report;
		this.reportDisplayname = reportDisplayname;
		this.result = result;
		this.viewedFormats = viewedFormats;
		this.plsResultBits = plsResultBits;
		this.secConstraintBits = secConstraintBits;
	}

	public String getReport() {
		return report;
	}

	public String getReportDisplayname() {
		return reportDisplayname;
	}

	public String getResult() {
		return result;
	}

	public long getViewedFormats() {
		return viewedFormats;
	}

	public long getPlsResultBits() {
		return plsResultBits;
	}

	public long getSecConstraintBits() {
		return secConstraintBits;
	}

	public String toString() {
		return "report=" + report + ", displayName=" + reportDisplayname + ", result=" + result
				+ ", viewedFormats=" + viewedFormats + ", plsResultBits=" + plsResultBits
				+ ", secConstraintBits=" + secConstraintBits;
	}
}
