package jet.server.intf.jrs;

public interface RemoteParameterRecorder extends java.rmi.Remote
{
}
