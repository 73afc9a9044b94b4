package jet.server.schedule;

public class JetLch 
{
}
