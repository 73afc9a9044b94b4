package jet.server.schedule;

public class JRServerInfo 
{
}
