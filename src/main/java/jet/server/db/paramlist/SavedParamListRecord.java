/*
 * Holds one saved parameter list as plain serializable data and carries no logic. Callers either
 * fill it field by field through the no-argument constructor and the setters, or pass every value
 * at once to the full constructor.
 */
package jet.server.db.paramlist;

import java.io.Serializable;

/**
 * A saved parameter list: its name, the user and realm it belongs to, the report, its version and
 * sheets, and when it was saved.
 */
public class SavedParamListRecord implements Serializable {

	private static final long serialVersionUID = -7010497409811389640L;

	private int id;
	private String name;
	private String user;
	private String realm;
	private String report;
	private int reportVer;
	/**
	 * A single String holds the sheet value, and its format is not checked here.
	 */
	private String sheet;
	private long createTime;

	/**
	 * Every field stays at its default: zero for the id, version and time, and null for the
	 * strings.
	 */
	public SavedParamListRecord() {
	}

	/**
	 * The values are stored exactly as given, with no checks, so null strings and any numbers are
	 * kept.
	 */
	public SavedParamListRecord(int id, String name, String user, String realm, String report,
			int reportVer, String sheet, long createTime) {
		this.id = id;
		this.name = name;
		this.user = user;
		this.realm = realm;
		this.report = report;
		this.reportVer = reportVer;
		this.sheet = sheet;
		this.createTime = createTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public int getReportVer() {
		return reportVer;
	}

	public void setReportVer(int reportVer) {
		this.reportVer = reportVer;
	}

	public String getSheet() {
		return sheet;
	}

	public void setSheet(String sheet) {
		this.sheet = sheet;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
