package jet.server.crd;

public class ExtRunningCRDInfo
{
}
