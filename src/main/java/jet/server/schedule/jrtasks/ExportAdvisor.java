package jet.server.schedule.jrtasks;

public class ExportAdvisor 
{
}
