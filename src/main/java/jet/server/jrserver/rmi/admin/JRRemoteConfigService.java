package jet.server.jrserver.rmi.admin;

public class JRRemoteConfigService  {
}
