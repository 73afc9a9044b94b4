package jet.server.jrc.security.ldap.intf;

public interface LDAPUser
{
}
