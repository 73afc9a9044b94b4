package jet.server.intf.jrs;

public interface RemotePathInfo extends java.rmi.Remote
{
}
