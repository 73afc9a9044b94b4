package jet.server.jrc.resource.nls.xml;

public class NLSFontMapXMLWriter
{
}
