package jet.server.schedule.jrtasks;

public class ViewTestRptTask extends ViewRptTask
{
}
