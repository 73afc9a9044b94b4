package jet.server.resource;

public interface RscNodeInterface
{
}
