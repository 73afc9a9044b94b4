package jet.server.jrc.quartz;

public class JRCRDExpireJob implements org.quartz.Job
{
}
