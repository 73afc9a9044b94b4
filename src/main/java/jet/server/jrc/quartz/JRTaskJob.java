package jet.server.jrc.quartz;

public class JRTaskJob implements org.quartz.Job
{
}
