package jet.server.crd.rmi;

public interface RemoteExtCRDManager
{
}
