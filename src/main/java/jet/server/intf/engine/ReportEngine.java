package jet.server.intf.engine;

public interface ReportEngine extends java.rmi.Remote
{
}
