package jet.server.intf.dhtml;

import java.rmi.Remote;

/**
 * The DHTML service of the report server as a remote object (RemoteRptServer.getSimpleDHtmlService).
 */
public interface RemoteDHtmlAPI extends Remote
{
}
