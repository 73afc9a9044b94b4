package jet.server.jrc.resource.nls;

public class NLSFontMap
{
}
