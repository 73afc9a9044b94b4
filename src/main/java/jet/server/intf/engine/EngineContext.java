package jet.server.intf.engine;

public interface EngineContext extends java.rmi.Remote
{
}
