package jet.server.schedule.bursting;

public class BurstingTaskUtil 
{
}
