package jet.server.intf.engine;

public interface ReportSetEngine extends java.rmi.Remote
{
}
