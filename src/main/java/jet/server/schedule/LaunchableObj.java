package jet.server.schedule;

public class LaunchableObj implements Launchable, Runnable
{
}
