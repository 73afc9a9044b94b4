package jet.server.jrc.param;

public class ParamDescsUtil 
{
}
