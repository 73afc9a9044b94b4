package jet.server.api;

/**
 * Keeps the most versions each user keeps of a report.
 */
public interface VersionAmountLimitTable
{
	/**
	 * The limit is kept per catalog, report and user.
	 */
	public abstract int getVersionAmount(String catalog, String report, String user);

	public abstract void setVersionAmount(String catalog, String report, String user, int amount);

	/**
	 * Disables the limit for that catalog, report and user.
	 */
	public abstract void disableVersionAmount(String catalog, String report, String user);
}
