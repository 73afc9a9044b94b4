package jet.server.jrc.param;

public interface DeleteDecisionVoter 
{
}
