package jet.server.jrrmisvr;

public class JRTriggerManager  {
}
