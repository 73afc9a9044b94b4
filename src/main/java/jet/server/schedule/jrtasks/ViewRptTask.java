package jet.server.schedule.jrtasks;

public class ViewRptTask extends RunRptTask
{
}
