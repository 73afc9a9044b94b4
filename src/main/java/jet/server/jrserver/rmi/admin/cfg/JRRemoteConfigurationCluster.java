package jet.server.jrserver.rmi.admin.cfg;

public class JRRemoteConfigurationCluster  {
}
