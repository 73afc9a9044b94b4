package jet.server.api;

/**
 * Manages the reports that are run in pieces because of their size.
 */
public interface LargeReportManager
{

}
