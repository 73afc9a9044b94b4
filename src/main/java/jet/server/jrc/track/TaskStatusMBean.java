package jet.server.jrc.track;

/**
 * The counts of the server's reports by state, as the management interface shows them.
 */
public interface TaskStatusMBean
{
    /**
     * Under standard MBean rules each attribute is named after its getter, so renaming a getter
     * renames what the management server shows, e.g. RunningOnDemandReports.
     */
    public int getRunningOnDemandReports();

    public int getRunningScheduleReports();

    public int getWaitingOnDemandReports();

    public int getWaitingScheduleReports();

    public int getQueuingOnDemandReports();

    public int getQueuingScheduleReports();
}
