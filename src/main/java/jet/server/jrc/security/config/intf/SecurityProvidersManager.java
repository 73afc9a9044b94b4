package jet.server.jrc.security.config.intf;

public interface SecurityProvidersManager
{
}
