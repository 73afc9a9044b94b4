package jet.server.jrc.quartz;

public class QuartzEnv 
{
}
