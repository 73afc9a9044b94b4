package jet.server.jrserver.rmi.dhtml;

public class JRRemoteDHtmlAPI  {
}
