package jet.server.intf.jrs;

public interface RemoteOndemandManager extends java.rmi.Remote
{
}
