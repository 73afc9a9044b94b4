package jet.server.jrrmisvr;

public class JRUserSessionManager  {
}
