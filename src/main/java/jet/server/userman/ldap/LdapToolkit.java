package jet.server.userman.ldap;

public class LdapToolkit
{
}
