package jet.server.jrc.security;

public class AclExistException extends Exception
{
}
