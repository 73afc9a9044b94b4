package jet.server.schedule.jrtasks;

public class ExportTask extends JRTask
{
}
