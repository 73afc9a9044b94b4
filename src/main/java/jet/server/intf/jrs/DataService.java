package jet.server.intf.jrs;

import java.util.Properties;

import jet.server.api.CompletedTaskTable;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.db.SchdLastExeTimeTable;

/**
 * The tables of the realm database that the server's services share: completed tasks, result
 * versions and their limits, and the last run times of the schedules.
 */
public interface DataService
{
	/**
	 * Not a Remote interface, so no method declares RemoteException. Only publishResultToVersion
	 * declares a checked exception, RptServerException.
	 */
	public CompletedTaskTable getCompletedTaskTable();

	public ResultVersionTable getResultVersionTable();

	public VersionAmountLimitTable getVersionAmountLimitTable();

	public SchdLastExeTimeTable getSchdLastExeTimeTable();

	/** Publishes a data object of the realm tables as a new version. */
	public void publishResultToVersion(String updateDBTableName, String dataObjectName, String dataObjectVersion,
		String newDataTable, String authorName, Properties props, String comment) throws RptServerException;
}
