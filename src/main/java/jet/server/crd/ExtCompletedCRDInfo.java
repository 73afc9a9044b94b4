package jet.server.crd;

public class ExtCompletedCRDInfo
{
}
