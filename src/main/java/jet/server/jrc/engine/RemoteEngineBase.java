package jet.server.jrc.engine;

public abstract class RemoteEngineBase extends java.rmi.server.UnicastRemoteObject
{
}
