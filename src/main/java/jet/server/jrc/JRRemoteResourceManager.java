package jet.server.jrc;

public class JRRemoteResourceManager  {
}
