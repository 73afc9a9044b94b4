package jet.server.api;

/**
 * One version of a report (ResourceKit reads it as a CatalogVersionRecord for its real path).
 */
public interface ReportVersionRecord extends CatalogVersionRecord
{

}
