package jet.server.schedule;

public class ParameterManager 
{
}
