package jet.server.schedule.jrtasks;

public class ExportContext 
{
}
