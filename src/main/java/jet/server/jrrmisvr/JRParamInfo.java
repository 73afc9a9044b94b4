package jet.server.jrrmisvr;

public class JRParamInfo  {
}
