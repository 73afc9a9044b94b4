package jet.server.jrserver.rmi;

public class FontNLSEntry  {
}
