package jet.server.jrc.resource;

public class ReportInfoImpl
{
}
