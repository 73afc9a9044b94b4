package jet.server.schedule.jrtasks;

public class PublishRptTask extends RunRptTask
{
}
