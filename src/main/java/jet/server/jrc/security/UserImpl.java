package jet.server.jrc.security;

public class UserImpl
{
}
