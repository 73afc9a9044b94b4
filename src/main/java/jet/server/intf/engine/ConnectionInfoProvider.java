package jet.server.intf.engine;

public interface ConnectionInfoProvider extends java.rmi.Remote
{
}
