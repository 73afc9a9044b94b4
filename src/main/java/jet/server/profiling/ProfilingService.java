package jet.server.profiling;

public interface ProfilingService extends java.rmi.Remote
{
}
