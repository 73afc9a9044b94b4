package jet.server.schedule;

public class JRResultFiles implements java.io.Serializable
{
}
