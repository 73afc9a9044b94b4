package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of the recorder of the parameter values users have run reports with.
 */
public interface RemoteParameterRecorder extends Remote
{
}
