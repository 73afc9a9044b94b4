package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of the table of version amount limits.
 */
public interface RemoteVersionAmountLimitTable extends Remote
{
}
