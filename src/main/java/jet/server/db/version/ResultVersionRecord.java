/*
 * Carries one result version: the inherited version fields plus its catalog and report sources,
 * parameter and result files, formats, launch and expiration settings. The full constructor sets
 * everything except reportAmount and reportName, which start at 0 and null until their setters
 * run. Some values have setters and some only getters, so the getter-only ones are fixed once the
 * record is built, and toString lists every field after the parent's text.
 */
package jet.server.db.version;

import java.io.Serializable;

/**
 * A version of a result: the catalog and report versions it was run from, its parameter and
 * result files, formats, launch, task and expiration. A dynamic result is keyed by its report
 * name instead of a resource node.
 */
public class ResultVersionRecord extends AbstractVersionRecord implements Serializable {

	private static final long serialVersionUID = 8126839520157722604L;

	/**
	 * Each source is a pair of ints, a version number and a resource number; toString prints the
	 * resource first, so catalogResNum 12 with catalogVerNum 3 shows as catalog=12/3.
	 */
	private int catalogVerNum;
	private int catalogResNum;
	private int reportVerNum;
	private int reportResNum;
	private String paramFile;
	private String resultFile;
	private long resultFmts;
	private int launchType;
	private String taskID;
	private long expirationTime;
	private boolean expire;
	private int expireationMethod;
	private String specifiedFolder;
	private int reportAmount;
	private String reportName;

	/**
	 * Leaves every field at its Java default (0, false or null); fields without setters, such as
	 * catalogResNum, resultFmts and taskID, stay at those defaults when a record is built this
	 * way.
	 */
	public ResultVersionRecord() {
	}

	/**
	 * Arguments are positional: the first seven fill the inherited fields and the next thirteen
	 * fill this class's fields in declaration order, so swapping two int or long arguments still
	 * compiles but stores the values in the wrong fields.
	 */
	public ResultVersionRecord(int verId, String verName, int recId, String creator, long crtTime, String modifier, long modTime,
			int catalogVerNum,
			int catalogResNum,
			int reportVerNum,
			int reportResNum,
			String paramFile,
			String resultFile,
			long resultFmts,
			int launchType,
			String taskID,
			long expirationTime,
			boolean expire,
			int expireationMethod,
			String specifiedFolder) {
		super();
		this.verId = verId;
		this.verName = verName;
		this.recId = recId;
		this.creator = creator;
		this.crtTime = crtTime;
		this.modifier = modifier;
		this.modTime = modTime;
		this.catalogVerNum = catalogVerNum;
		this.catalogResNum = catalogResNum;
		this.reportVerNum = reportVerNum;
		this.reportResNum = reportResNum;
		this.paramFile = paramFile;
		this.resultFile = resultFile;
		this.resultFmts = resultFmts;
		this.launchType = launchType;
		this.taskID = taskID;
		this.expirationTime = expirationTime;
		this.expire = expire;
		this.expireationMethod = expireationMethod;
		this.specifiedFolder = specifiedFolder;
	}

	public int getCatalogVerNum() {
		return catalogVerNum;
	}

	public void setCatalogVerNum(int catalogVerNum) {
		this.catalogVerNum = catalogVerNum;
	}

	public int getCatalogResNum() {
		return catalogResNum;
	}

	public int getReportVerNum() {
		return reportVerNum;
	}

	public void setReportVerNum(int reportVerNum) {
		this.reportVerNum = reportVerNum;
	}

	public int getReportResNum() {
		return reportResNum;
	}

	public String getParamFile() {
		return paramFile;
	}

	public void setParamFile(String paramFile) {
		this.paramFile = paramFile;
	}

	public String getResultFile() {
		return resultFile;
	}

	public void setResultFile(String resultFile) {
		this.resultFile = resultFile;
	}

	public long getResultFmts() {
		return resultFmts;
	}

	public int getLaunchType() {
		return launchType;
	}

	public void setLaunchType(int launchType) {
		this.launchType = launchType;
	}

	public String getTaskID() {
		return taskID;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public boolean getExpire() {
		return expire;
	}

	public void setExpire(boolean expire) {
		this.expire = expire;
	}

	public int getExpireationMethod() {
		return expireationMethod;
	}

	public void setExpireationMethod(int expireationMethod) {
		this.expireationMethod = expireationMethod;
	}

	public String getSpecifiedFolder() {
		return specifiedFolder;
	}

	public void setSpecifiedFolder(String specifiedFolder) {
		this.specifiedFolder = specifiedFolder;
	}

	public int getReportAmount() {
		return reportAmount;
	}

	public void setReportAmount(int reportAmount) {
		this.reportAmount = reportAmount;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/**
	 * The parent's text comes first, then reportName, the two sources as resource/version, and the
	 * remaining fields; null strings print as null.
	 */
	public String toString() {
		return super.toString() + ", reportName=" + reportName + ", catalog=" + catalogResNum + "/"
				+ catalogVerNum + ", report=" + reportResNum + "/" + reportVerNum + ", paramFile="
				+ paramFile + ", resultFile=" + resultFile + ", resultFmts=" + resultFmts
				+ ", launchType=" + launchType + ", taskID=" + taskID + ", expirationTime="
				+ expirationTime + ", expire=" + expire + ", expireationMethod=" + expireationMethod
				+ ", specifiedFolder=" + specifiedFolder + ", reportAmount=" + reportAmount;
	}
}
