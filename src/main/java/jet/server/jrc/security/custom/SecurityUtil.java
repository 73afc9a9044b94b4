package jet.server.jrc.security.custom;

public class SecurityUtil
{
}
