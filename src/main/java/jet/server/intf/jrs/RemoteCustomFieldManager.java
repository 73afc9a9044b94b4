package jet.server.intf.jrs;

public interface RemoteCustomFieldManager extends java.rmi.Remote
{
}
