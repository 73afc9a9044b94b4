package jet.server.jrrmisvr;

public class JRTempResultOwnerManager  {
}
