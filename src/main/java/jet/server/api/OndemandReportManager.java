package jet.server.api;

/**
 * Keeps the on-demand report records of the users.
 */
public interface OndemandReportManager
{
	public abstract OndemandReportRecord getOndemandReportRecord(String ondemandID);

	public abstract void removeOndemandReport(String filename);

	/**
	 * deleteFiles chooses whether the result files go along with the list entries.
	 */
	public abstract void clearUserOndemandList(String userName, boolean deleteFiles);
}
