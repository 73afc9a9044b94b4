package jet.server.crd;

public class CRDResultKey
{
}
