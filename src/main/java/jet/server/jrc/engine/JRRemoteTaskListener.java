package jet.server.jrc.engine;

public class JRRemoteTaskListener 
{
}
