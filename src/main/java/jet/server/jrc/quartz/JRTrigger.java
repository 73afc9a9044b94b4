package jet.server.jrc.quartz;

public abstract class JRTrigger extends org.quartz.Trigger
{
}
