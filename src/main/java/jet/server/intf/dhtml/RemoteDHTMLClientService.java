package jet.server.intf.dhtml;

import java.rmi.Remote;

/**
 * The DHTML client service of the report server as a remote object
 * (RemoteRptServer.getDHTMLClientService).
 */
public interface RemoteDHTMLClientService extends Remote
{
}
