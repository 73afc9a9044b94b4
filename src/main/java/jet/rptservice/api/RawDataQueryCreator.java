package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Makes the query of a data set, from the data service's query factory, for the catalog
 * registered under the key, sorted by the sorter when one is given.
 */
public interface RawDataQueryCreator
{
	/**
	 * The sorter may be null for the data set's own order. A failure to build the query comes out
	 * as a JRScheduleException.
	 */
	public JRawDataQuery createRawDataQuery(JQueryFactory factory, CatalogKey key, ISortExpression sorter)
		throws JRScheduleException;
}
