package jet.server.intf.resource;

/**
 * The content of a report version: the report file kept in the history directory.
 */
public interface ReportInfo extends ResourceInfo {
	/**
	 * The report file of this version in the history directory.
	 */
	public String getReportFile();

	public void setReportFile(String reportFile);
}
