package jet.server.schedule.jrtasks;

public abstract class JRTask implements jet.cs.TaskIntf, Runnable
{
}
