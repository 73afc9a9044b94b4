package jet.server.jrrmisvr;

/**
 * The log of the web tier of a remote report server: the server's log (the same destinations and
 * message codes).
 */
public class ServiceLogger extends jet.server.log.ServiceLogger {
}
