package jet.server.schedule;

public class JetSchds 
{
}
