package jet.server.intf.jrs;

public interface RemoteMonitorService extends java.rmi.Remote
{
}
