package jet.server.resource;

public class RptResourceRoot
{
}
