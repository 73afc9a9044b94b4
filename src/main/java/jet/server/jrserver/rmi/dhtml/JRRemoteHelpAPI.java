package jet.server.jrserver.rmi.dhtml;

public class JRRemoteHelpAPI  {
}
