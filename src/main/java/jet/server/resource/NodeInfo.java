package jet.server.resource;

public class NodeInfo
{
}
