package jet.server.jrc.quartz;

public class JRBasicTrigger extends JRTimeQuartzTrigger
{
}
