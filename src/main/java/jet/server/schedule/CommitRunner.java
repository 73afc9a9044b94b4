package jet.server.schedule;

public class CommitRunner 
{
}
