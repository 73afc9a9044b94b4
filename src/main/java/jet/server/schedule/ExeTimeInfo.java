package jet.server.schedule;

public class ExeTimeInfo implements java.io.Serializable
{
}
