package jet.server.intf.jrs;

public interface RemoteCRDManager extends java.rmi.Remote
{
}
