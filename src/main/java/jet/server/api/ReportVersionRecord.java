package jet.server.api;

/**
 * One version of a report.
 */
public interface ReportVersionRecord extends VersionRecord
{

}
