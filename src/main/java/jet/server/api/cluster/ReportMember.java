package jet.server.api.cluster;

/**
 * A cluster member that runs reports.
 */
public interface ReportMember extends Member
{
	public boolean isAdmin();

	/**
	 * The most reports this member runs at once.
	 */
	public int getMaxConcurrentReports();
}
