package jet.server.schedule;

public interface JRServerEnv 
{
}
