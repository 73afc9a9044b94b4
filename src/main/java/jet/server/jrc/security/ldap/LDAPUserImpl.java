package jet.server.jrc.security.ldap;

public class LDAPUserImpl
{
}
