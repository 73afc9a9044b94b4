package jet.server.jrc.quartz;

public class JRCRDExpireQuartzTrigger extends JRTrigger
{
}
