package jet.server.schedule.jrtasks;

public class UpdateRptTask extends PublishRptTask
{
}
