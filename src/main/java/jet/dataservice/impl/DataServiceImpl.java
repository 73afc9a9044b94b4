/*
 * Runs queries through the data engine on catalogs registered by key, and keeps each sent query's
 * rows in the engine's query manager until getDataResult removes them. A catalog query can carry
 * its catalog; otherwise the catalog is found through the key the query factory recorded under the
 * query id, which sendQuery reads and then drops. getDataResult(QueryInformation) chains the
 * steps: build a catalog query, send it, fetch its rows and serialize them for the caller.
 */
package jet.dataservice.impl;

import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.DataEngineImpl;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.server.api.crd.CRDManager;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

/**
 * The data service: it keeps the catalogs registered for running reports and runs the queries
 * made by its query factory on them through the data engine. A sent query's rows wait, under the
 * query's id, until they are fetched once; a query that runs longer than the time out (seconds,
 * 0 for none) is given up.
 */
public class DataServiceImpl implements JDataService
{
	protected CatalogContainer catalogContainer;
	/**
	 * sendQuery finds a query's catalog key here only when the factory that made the query
	 * recorded it in this same manager.
	 */
	protected QueryKeyManager queryKeyManager;
	protected DataEngineImpl dataEngine;
	protected QueryFactory queryFactory;
	protected DSTimer dsTimer;
	protected CRDManager crdManager;
	/**
	 * Seconds a sent query may run; 0 or less, or a null timer, means no limit.
	 */
	protected int timeOut = 0;
	protected int sortMemorySize = -1;
	protected boolean enableAutoCache = false;

	public CatalogKey registCatalog(CatalogKey key, JetUUniverse universe)
	{
		return catalogContainer.regist(key, universe);
	}

	public void unregistCatalog(CatalogKey key) throws DSException
	{
		catalogContainer.unregist(key);
	}

	public JQueryFactory getQueryFactory()
	{
		return queryFactory;
	}

	public void sendQuery(JRawDataQuery query) throws DSException
	{
		// A catalog set on a catalog query wins; otherwise the key recorded for the id picks the
		// catalog, and an id with no recorded key gives null, since CatalogContainer.get returns
		// null for a null key.
		JetUUniverse catalog = null;
		if (query instanceof JDataSourceQuery)
			catalog = ((JDataSourceQuery)query).getCatalog();
		if (catalog == null)
			catalog = catalogContainer.get(queryKeyManager.get(query.getQueryId()));
		// The id's key is dropped before running, so sending the same query a second time finds no
		// recorded key.
		queryKeyManager.remove(query.getQueryId());
		final Thread runner = Thread.currentThread();
		TimerTask stop = null;
		if (timeOut > 0 && dsTimer != null)
		{
			// The task only interrupts the calling thread, so the limit stops a query only if
			// runQuery gives up on an interrupt.
			stop = new TimerTask()
			{
				public void run()
				{
					runner.interrupt();
				}
			};
			// Multiplying by a long keeps large limits from overflowing: 3,000,000 seconds is
			// 3,000,000,000 ms, past the int range.
			dsTimer.schedule(stop, timeOut * 1000L);
		}
		try
		{
			ResultSet rs = dataEngine.runQuery(query, catalog);
			// cancel returns false once the task has run, so a query that finished after the limit
			// is reported as timed out; Thread.interrupted clears the flag the task set so it does
			// not reach the caller's next wait.
			if (stop != null && !stop.cancel())
			{
				Thread.interrupted();
				throw new DSException("The query " + query.getQueryId() + " ran longer than " + timeOut + " seconds.");
			}
			dataEngine.getQueryManager().put(query.getQueryId(), rs);
		}
		finally
		{
			// Cancelling again covers a runQuery that throws, so no interrupt lands on the thread
			// after it has moved on.
			if (stop != null)
				stop.cancel();
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DataService sendQuery " + query.getQueryId() + " done");
	}

	public ResultSet getDataResult(String queryId) throws DSException
	{
		// Removing the entry makes each result fetchable once; a second call for the same id
		// throws.
		ResultSet rs = (ResultSet)dataEngine.getQueryManager().remove(queryId);
		if (rs == null)
			throw new DSException("No result for the query " + queryId + ": it was not sent or was fetched.");
		return rs;
	}

	/**
	 * Runs the catalog query of the information with its parameter values and gives its rows
	 * (the column names first, each row a String[]) as a stream of a serialized Vector.
	 */
	public DataResult getDataResult(QueryInformation queryInfo) throws DSException
	{
		JetUUniverse catalog = catalogContainer.get(queryInfo.getCatalogKey());
		if (catalog == null)
			throw new DSException("The catalog " + queryInfo.getCatalogKey() + " is not registered.");
		JDataSourceQuery query = queryFactory.createDataSourceQuery(queryInfo.getCatalogKey());
		query.setDataSourceName(queryInfo.getDataSource());
		query.setQueryName(queryInfo.getName());
		Map values = queryInfo.getParamValues();
		if (values != null && !values.isEmpty())
		{
			// Names the catalog has no parameter for are skipped; a String[] value sets several
			// values, any other value is set from its text in the request's locale.
			ParameterValueList list = new ParameterValueList();
			for (Iterator it = values.keySet().iterator(); it.hasNext();)
			{
				String name = (String)it.next();
				ParamDesc pd = UniverseTools.getParamDesc(name, catalog, queryInfo.getDataSource());
				if (pd == null)
					continue;
				Object v = values.get(name);
				try
				{
					if (v instanceof String[])
						pd.setValue((String[])v, queryInfo.getLocale());
					else
						pd.setValue(String.valueOf(v), queryInfo.getLocale());
				}
				catch (InvalidParameterException e)
				{
					throw new DSException(e);
				}
				list.addParameterValue(pd);
			}
			query.setParameterValues(list);
		}
		sendQuery(query);
		// The query must be sent before its rows are fetched by id; fetching removes them from the
		// query manager.
		ResultSet rs = getDataResult(query.getQueryId());
		try
		{
			Vector rows = new Vector();
			ResultSetMetaData md = rs.getMetaData();
			String[] names = new String[md.getColumnCount()];
			for (int i = 0; i < names.length; i++)
				names[i] = md.getColumnLabel(i + 1);
			// Row 0 holds the column labels, then one String[] per record; JDBC columns count from
			// 1.
			rows.addElement(names);
			while (rs.next())
			{
				String[] row = new String[names.length];
				for (int i = 0; i < names.length; i++)
					row[i] = rs.getString(i + 1);
				rows.addElement(row);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(rows);
			oos.close();
			// The whole result is buffered in memory as one serialized Vector, so the caller reads
			// it back with an ObjectInputStream.
			return new DataResultImpl(new ByteArrayInputStream(out.toByteArray()), queryInfo.getType());
		}
		catch (SQLException e)
		{
			throw new DSException(e);
		}
		catch (IOException e)
		{
			throw new DSException(e);
		}
		finally
		{
			try
			{
				// The result set is closed on every path, including after an error; a failure to
				// close is ignored.
				rs.close();
			}
			catch (SQLException e)
			{
			}
		}
	}

	public void setEnableAutoCache(boolean enable)
	{
		this.enableAutoCache = enable;
	}

	/** Drops the registered catalogs and the results not fetched, and stops the timer. */
	public void clear()
	{
		if (catalogContainer != null)
			catalogContainer.clear();
		if (queryKeyManager != null)
			queryKeyManager.clear();
		if (dataEngine != null)
			dataEngine.getQueryManager().clear();
		// The timer is cancelled and dropped, so later sends run without a time limit.
		if (dsTimer != null)
		{
			dsTimer.cancel();
			dsTimer = null;
		}
	}
}
