package jet.server.jrc.quartz;

public class JRRepeatQuartzTrigger extends JRTrigger
{
}
