package jet.server.jrc;

public class JRScheduleTaskManager implements jet.server.intf.jrs.ScheduleTaskManager
{
}
