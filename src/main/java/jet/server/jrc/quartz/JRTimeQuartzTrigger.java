package jet.server.jrc.quartz;

public class JRTimeQuartzTrigger extends JRTrigger
{
}
