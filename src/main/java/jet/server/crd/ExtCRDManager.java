package jet.server.crd;

public interface ExtCRDManager
{
}
