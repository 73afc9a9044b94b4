package jet.server.schedule.jrtasks;

public class ExportInATypeTask extends ExportTask
{
}
