package jet.server.resource;

public class RptResourceNode
{
}
