package jet.server.jrc.track;

public class Tracker
{
}
