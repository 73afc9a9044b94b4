package jet.server.schedule;

public class AccessSchedule 
{
}
