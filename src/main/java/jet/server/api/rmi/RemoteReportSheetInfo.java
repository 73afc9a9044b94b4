package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of one sheet of a report.
 */
public interface RemoteReportSheetInfo extends Remote
{
}
