package jet.dataservice.api;

import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;

import java.sql.ResultSet;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.universe.JetUUniverse;

/**
 * The server's data service: the catalogs registered for running reports, and the queries run on
 * them. A query is sent, then its result fetched by the query's id.
 */
public interface JDataService
{
	/**
	 * Registers the catalog under the key; each registration must be undone by one
	 * unregistCatalog. Returns the key queries use.
	 */
	public CatalogKey registCatalog(CatalogKey key, JetUUniverse universe);

	/**
	 * Undoes one registCatalog for the key.
	 */
	public void unregistCatalog(CatalogKey key) throws DSException;

	public JQueryFactory getQueryFactory();

	/**
	 * Runs the query. Its rows then wait under the query's id until getDataResult(String) takes
	 * them.
	 */
	public void sendQuery(JRawDataQuery query) throws DSException;

	/** The rows of the query sent with that id, once. */
	public ResultSet getDataResult(String queryId) throws DSException;

	/** Runs the query described and gives its rows as a data result. */
	public DataResult getDataResult(QueryInformation queryInfo) throws DSException;

	public void setEnableAutoCache(boolean enable);
}
