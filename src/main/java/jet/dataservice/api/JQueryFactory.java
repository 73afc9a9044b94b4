package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;

/**
 * Makes the queries the data service runs: on a catalog registered under a key, or over rows
 * described at run time.
 */
public interface JQueryFactory
{
	/**
	 * The query takes the catalog registered under the key.
	 */
	public JDataSourceQuery createDataSourceQuery(CatalogKey key) throws DSException;

	public JDemandQuery createDemandQuery(CatalogKey key) throws DSException;

	/**
	 * The query is tied to no catalog key.
	 */
	public JDynamicQuery createDynammicQuery() throws DSException;
}
