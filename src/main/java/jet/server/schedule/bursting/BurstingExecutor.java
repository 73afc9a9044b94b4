package jet.server.schedule.bursting;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.DataBlockSet;
import jet.dataengine.api.DataBlockSetIDGenerator;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.Recipient;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.log.ServiceLogger;
import jet.universe.JetUQueriable;

/**
 * Bursts the data of a report by a queue of bursting schemas: for each schema it fetches the
 * data sets the schema splits and the rows of its recipients, and hands out one data block set
 * for each value of the schema's key, with the recipients of that value. The sets are handed out
 * while they are made; a set handed out is kept until its run is finished.
 */
public class BurstingExecutor
{
	private JREngine engine;
	private String reportPath;
	private CatalogKey catalogKey;
	private boolean addAll;
	private Properties contains;
	private BurstingSchema[] schemas;
	private boolean exitOnFailure;
	private boolean needBackup;
	private DataBlockSetIDGenerator idGenerator;
	private JDataService dataService;
	private int maxFileNumberInFolder = 3000;

	private LinkedList pending = new LinkedList();
	private Hashtable running = new Hashtable();
	private DataBlockSet nonBursting = null;
	private boolean initialized = false;
	private boolean finished = false;

	public BurstingExecutor(JREngine engine, String reportPath, CatalogKey catalogKey, boolean addAll,
		Properties contains, BurstingSchema[] schemas, boolean exitOnFailure, boolean needBackup,
		DataBlockSetIDGenerator idGenerator, JDataService dataService)
	{
		this.engine = engine;
		this.reportPath = reportPath;
		this.catalogKey = catalogKey;
		this.addAll = addAll;
		this.contains = contains;
		this.schemas = schemas == null ? new BurstingSchema[0] : schemas;
		this.exitOnFailure = exitOnFailure;
		this.needBackup = needBackup;
		this.idGenerator = idGenerator;
		this.dataService = dataService;
	}

	public void setMaxFileNumberInFolder(int max)
	{
		maxFileNumberInFolder = max;
	}

	/** Fetches the data of the schemas and makes their data block sets. */
	public void init() throws DSException, JRScheduleException, JRStopEngineException
	{
		JDataEngine dataEngine = new JDataEngine();
		try {
			for (int s = 0; s < schemas.length && !finished; s++) {
				String[] names = schemas[s].getBurstingDataSetNames();
				DataBlock[] data = new DataBlock[names.length];
				for (int i = 0; i < names.length; i++)
					data[i] = fetch(names[i]);
				if (s == 0 && nonBursting == null)
					nonBursting = new DataBlockSet(idGenerator.nextID(), schemas[s].getName(), "", data, new Recipient[0]);
				Vector sets = dataEngine.burst(schemas[s], data, recipients(schemas[s]), idGenerator);
				synchronized (this) {
					pending.addAll(sets);
					notifyAll();
				}
			}
		} finally {
			synchronized (this) {
				initialized = true;
				notifyAll();
			}
		}
	}

	private DataBlock fetch(String dataSetName) throws DSException, JRScheduleException
	{
		RawDataQueryCreator creator = engine.getRawDataQueryCreator(dataSetName);
		if (creator == null)
			throw new JRScheduleException(new Exception("No data set " + dataSetName + " in " + reportPath));
		JRawDataQuery query = creator.createRawDataQuery(dataService.getQueryFactory(), catalogKey, null);
		dataService.sendQuery(query);
		ResultSet rs = dataService.getDataResult(query.getQueryId());
		return new DataBlock(rs, dataSetName);
	}

	/** The rows of the recipients of the schema, null when it has none or they can not be read. */
	private DataBlock recipients(BurstingSchema schema)
	{
		BurstingSchema.RecipientSchema rs = schema.getBurstingRecipientSchema();
		if (rs == null || engine.getUniverse() == null)
			return null;
		try {
			JetUQueriable q = engine.getUniverse().getQueriableByResourceName(rs.getDatasourceName(), rs.getQueryName());
			if (q == null)
				return null;
			return new DataBlock(q.fetch(null), rs.getQueryName());
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
			return null;
		}
	}

	/** The next data block set, waiting while the data is still fetched; null when none is left. */
	public synchronized DataBlockSet getNextBurstingDataBlockSet()
	{
		while (pending.isEmpty() && !initialized && !finished) {
			try {
				wait(1000);
			} catch (InterruptedException e) {
				return null;
			}
		}
		if (pending.isEmpty() || finished)
			return null;
		DataBlockSet set = (DataBlockSet)pending.removeFirst();
		running.put(new Integer(set.getId()), set);
		return set;
	}

	/** All the rows of the first schema's data sets, for the result without bursting. */
	public synchronized DataBlockSet getNonBurstingDataBlockSet()
	{
		while (nonBursting == null && !initialized && !finished) {
			try {
				wait(1000);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return nonBursting;
	}

	public synchronized void runBurstingDataBlockFinished(int dataSetID)
	{
		running.remove(new Integer(dataSetID));
	}

	public synchronized void exit()
	{
		finished = true;
		pending.clear();
		running.clear();
		notifyAll();
	}
}
