package jet.server.jrc.resource.lc;

public class AliasMappingManagerImpl
{
}
