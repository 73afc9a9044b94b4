package jet.server.schedule.jrtasks;

public class TaskCanceledException extends Exception
{
}
