package jet.server.jrc.engine;

public class JRReportSetEngine extends java.rmi.server.UnicastRemoteObject implements jet.server.intf.engine.ReportSetEngine
{
}
