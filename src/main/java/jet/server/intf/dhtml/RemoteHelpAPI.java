package jet.server.intf.dhtml;

import java.rmi.Remote;

/**
 * The help service of the report server as a remote object (RemoteRptServer.getHelpService).
 */
public interface RemoteHelpAPI extends Remote
{
}
