package jet.server.intf.jrs;

public interface RemoteResourceManager extends java.rmi.Remote
{
}
