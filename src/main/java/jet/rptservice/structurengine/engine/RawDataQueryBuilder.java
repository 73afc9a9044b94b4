package jet.rptservice.structurengine.engine;

import jet.dataengine.api.query.JRawDataQuery;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Builds the query that reads a data set's rows.
 */
public interface RawDataQueryBuilder
{
	/** The query, or null when the data set reads no rows through a query. */
	public JRawDataQuery buildQuery() throws JRScheduleException;
}
