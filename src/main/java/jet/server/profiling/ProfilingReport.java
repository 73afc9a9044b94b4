package jet.server.profiling;

public interface ProfilingReport 
{
}
