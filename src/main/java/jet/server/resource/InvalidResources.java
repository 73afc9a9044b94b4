package jet.server.resource;

public class InvalidResources
{
}
