package jet.server.jrc.security.custom.db.role;

public class RoleProviderDBImpl
{
}
