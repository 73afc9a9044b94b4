package jet.server.jrserver.rmi;

public class NLSFontMap  {
}
