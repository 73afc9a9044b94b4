package jet.server.schedule;

public class ScheduledTaskImpl implements ScheduledTask, java.io.Serializable
{
}
