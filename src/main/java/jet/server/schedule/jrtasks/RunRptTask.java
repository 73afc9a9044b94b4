package jet.server.schedule.jrtasks;

public class RunRptTask extends RunRptTaskRoot
{
}
