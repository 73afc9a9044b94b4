package jet.server.jrc.security.custom.db.group;

public class GroupProviderDBImpl
{
}
