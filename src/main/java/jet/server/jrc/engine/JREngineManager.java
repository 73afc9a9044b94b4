package jet.server.jrc.engine;

public class JREngineManager implements EngineManager
{
}
