package jet.server.schedule.bursting;

public interface SubTaskThreadListener 
{
}
