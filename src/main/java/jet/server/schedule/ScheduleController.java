package jet.server.schedule;

public class ScheduleController 
{
}
