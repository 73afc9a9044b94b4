package jet.server.schedule.jrtasks;

public abstract class RunRptTaskRoot extends JRTask
{
}
