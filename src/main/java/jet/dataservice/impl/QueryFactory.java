/*
 * Creates the data service's queries and records, under each new query's id, the catalog key it
 * was made for, so that sendQuery can find the catalog later; the catalog container and key
 * manager come from the constructor.
 */
package jet.dataservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataservice.api.JQueryFactory;

/**
 * Makes the data service's queries: each remembers the catalog key it was made for, and a
 * catalog query takes the catalog registered under that key.
 */
public class QueryFactory implements JQueryFactory
{
	private CatalogContainer catalogContainer;
	private QueryKeyManager queryKeyManager;
	private Hashtable queryManager;

	public QueryFactory(CatalogContainer catalogContainer, QueryKeyManager queryKeyManager, Hashtable queryManager)
	{
		this.catalogContainer = catalogContainer;
		this.queryKeyManager = queryKeyManager;
		this.queryManager = queryManager;
	}

	public JDataSourceQuery createDataSourceQuery(CatalogKey key) throws DSException
	{
		JDataSourceQuery query = new JDataSourceQuery();
		// The catalog is looked up now; if the key is not registered yet it is null, and sendQuery
		// falls back to the recorded key.
		query.setCatalog(catalogContainer.get(key));
		queryKeyManager.put(query.getQueryId(), key);
		return query;
	}

	public JDemandQuery createDemandQuery(CatalogKey key) throws DSException
	{
		JDemandQuery query = new JDemandQuery();
		queryKeyManager.put(query.getQueryId(), key);
		return query;
	}

	/**
	 * No key is recorded for this query's id, so sendQuery cannot look a catalog up for it.
	 */
	public JDynamicQuery createDynammicQuery() throws DSException
	{
		return new JDynamicQuery();
	}
}
