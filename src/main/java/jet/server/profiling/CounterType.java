package jet.server.profiling;

public class CounterType 
{
}
