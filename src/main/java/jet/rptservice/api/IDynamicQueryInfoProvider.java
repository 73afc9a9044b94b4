package jet.rptservice.api;

/**
 * Gives, for a data source, the information of the query to run in place of the catalog's.
 */
public interface IDynamicQueryInfoProvider
{
	/** The information for the data source of that name, or null to run the catalog's query. */
	public IDynamicQueryInfo getDynamicQueryInfo(String id);
}
