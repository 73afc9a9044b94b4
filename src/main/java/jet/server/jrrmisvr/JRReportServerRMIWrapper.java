package jet.server.jrrmisvr;

public class JRReportServerRMIWrapper  {
}
