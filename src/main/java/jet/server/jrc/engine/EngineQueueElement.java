package jet.server.jrc.engine;

public class EngineQueueElement 
{
}
