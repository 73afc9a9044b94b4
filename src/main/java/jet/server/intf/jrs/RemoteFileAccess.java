package jet.server.intf.jrs;

public interface RemoteFileAccess extends java.rmi.Remote
{
}
