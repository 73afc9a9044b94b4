package jet.server.profiling.jreport;

public class DefProfilingReport implements jet.server.profiling.ProfilingReport
{
}
