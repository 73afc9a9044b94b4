package jet.server.resource;

public class RptResourceManager
{
}
