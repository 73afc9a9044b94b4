package jet.server.profiling;

public class PerformanceCounter implements java.io.Serializable
{
}
