package jet.server.api.monitor;

/**
 * Settings of the server monitor. Intervals and times are in milliseconds, except the minutes of
 * the MaxMinuteSaveReport pair.
 */
public interface MonitorSetting
{
	public long getClusterMonitorRefreshInterval();

	public long getMonitorRefreshInterval();

	/**
	 * In milliseconds, like the refresh intervals.
	 */
	public long getMonitorOverTimeRunning();

	public int getMonitorMaxNumberSaveReport();

	public int getMonitorNumberSaveReport();

	/**
	 * In minutes, unlike every other time in this interface.
	 */
	public int getMonitorMaxMinuteSaveReport();

	public void setClusterMonitorRefreshInterval(long interval);

	public void setMonitorRefreshInterval(long interval);

	public void setMonitorOverTimeRunning(long interval);

	public void setMonitorNumberSaveReport(int number);

	public void setMonitorMaxNumberSaveReport(int number);

	/**
	 * The value is a number of minutes.
	 */
	public void setMonitorMaxMinuteSaveReport(int number);
}
