package jet.server.schedule.bursting;

import com.mirevo.api.objectmanager.CatalogKey;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.BurstingSchemaOptimized;
import jet.dataengine.api.BurstingSchemaQueue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.DataBlockSet;
import jet.dataengine.api.DataBlockSetIDGenerator;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptReport;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.jrc.security.UserDataToolkit;

/**
 * This class is the main class in new Bursting framework. This class has
 * following tasks. <LI>1. checks the BurstingSchemas, creates BurstingSchemaQueue</LI><LI>
 * 2. uses BurstingExecutor to use DataBlockSet generator and output
 * </LI><LI>3.read DataBlock for sharing in BurstingExecutors, it can be reused</LI> <LI>
 * running algorithm</LI>
 * 
 *         How to use: 1. construct Bursting Executor 2. call init 3. create
 *         DataBlockSetRunnable with bursting executor 4. run
 *         DataBlockSetRunnable
 */
public class MultiBurstingExecutor {

	private JREngine engine;

	private boolean addAll;

	private String reportPath;

	private String reportName;

	Properties contains = null;

	private BurstingSchema[] schemas;

	DataBlock[] sharedDataBlocks; // Shared DataBlocks, read in init()

	private Object dataBlockLock = new Object();

	private boolean exit = false; // whether only the first executor exits when a bursting fails

	private JDataEngine dataEngine;

	// this variable is to make sure every raw data query data
	// service has different query name.
	private int burstingDataSetCount = 0;

	private BurstingExecutor[] executors = null;

	private int[] executorQueueIds = null;

	private DataBlockSetIDGenerator idGenerator;

	private boolean finished = false;

	private int executorCount = 0;

	private int nextExecutorIndex = 0;

	private Object nonBurstingLock = new Object();

	private int maxFileNumberInFolder = 3000;

	private NonBurstingResultListener nonBurstingListener = null;

	private CatalogKey catalogKey;

	private JDataService dataService;
	
	private HashMap sharedBlocksCache = null;

	public MultiBurstingExecutor(JREngine engine, String reportPath, CatalogKey catalogKey,
			boolean addAll, String reportName, Properties contains,
			String[] fileNames, boolean exit, boolean needBackup) {
		this.engine = engine;
		this.reportPath = reportPath;
		this.addAll = addAll;
		this.reportName = reportName;
		this.contains = contains;
		this.exit = exit;
		this.catalogKey = catalogKey;
		// createSchemas returns null for null fileNames, and the optimizer and collectDataSetNames
		// then receive null.
		this.schemas = this.createSchemas(fileNames);
		BurstingSchemaQueue[] burstingSchemaQueues = BurstingSchemaOptimized.optimize(this.schemas);
		this.executorCount = burstingSchemaQueues.length;
		this.executorQueueIds = new int[executorCount];
		this.idGenerator = new DataBlockSetIDGenerator();
		this.executors = new BurstingExecutor[executorCount];
		this.dataService = UserDataToolkit.getJDataService();
		for (int i = 0; i < executorCount; i++) {
			BurstingSchema[] schs = burstingSchemaQueues[i]
					.getBurstingSchemaQueue();
			// The exit flag is passed only to the first executor; every other executor always
			// receives false.
			executors[i] = new BurstingExecutor(engine, reportPath, catalogKey, addAll,
					contains, schs, i == 0 ? exit : false, needBackup, idGenerator, dataService);
		}
	}

	/**
	 * Sets the maximum file number in one folder. It must be invoked before
	 * init() to take effect on the executors.
	 * @param max
	 */
	public void setMaxFileNumberInFolder(int max){
		maxFileNumberInFolder = max;
	}
	
	public void init() throws DSException, JRScheduleException, JRStopEngineException, ConditionException, ReadFailureException {
		try {
			dataEngine = DataEngineFactory.createDataEngine();
			String[] dataSetNames = this.collectDataSetNames(schemas);
			// Shared blocks are filled while holding dataBlockLock, and waiters are notified only
			// once every slot has been assigned. A slot stays null when no query creator exists
			// for that data set.
			synchronized (this.dataBlockLock) {
				this.sharedDataBlocks = new DataBlock[dataSetNames.length];
				for (int i = 0; i < dataSetNames.length; i++) {
					ResultSet dataSet = this.fetchResultSet(dataSetNames[i]);
					sharedDataBlocks[i] = (dataSet == null ? null : new DataBlock(
							dataSet, dataSetNames[i]));
				}
				this.dataBlockLock.notifyAll();
			}
			for(int i = 0; i < executorCount; i++){
				// Each executor's queue ID is the generator's current ID taken just before its
				// init, so IDs are ascending by index; executorFor depends on that order to map a
				// data set ID back to its executor.
				executorQueueIds[i] = idGenerator.getCurrentID();
				executors[i].setMaxFileNumberInFolder(this.maxFileNumberInFolder);
				executors[i].init();
				if(nonBurstingListener != null && i == 0){
					// Only the first executor starts the non-bursting listener, and it starts
					// right after that executor's init, before later executors are initialized.
					nonBurstingListener.startNonBurstingResultTask();
				}
			}
		} catch (DSException e) {
			for (int i = 0; i < executorCount; i++)
				executors[i].exit();
			throw e;
		} catch (JRScheduleException e) {
			for (int i = 0; i < executorCount; i++)
				executors[i].exit();
			throw e;
		} catch (JRStopEngineException e) {
			throw e;
		} catch (RuntimeException e) {
			// A failure before the executors are initialized would keep their takers waiting for
			// good: ended, they hand out no more data, as an executor whose own init failed.
			for (int i = 0; i < executorCount; i++)
				executors[i].exit();
			throw e;
		}
	}
	
	public DataBlockSet getNextBurstingDataBlockSet() throws DSException{
		if(this.finished){
			return null;
		}
		// The index advance and the per-executor fetch run under one lock, so concurrent callers
		// never skip an executor or read past the end.
		synchronized(nonBurstingLock){

			// Executors are drained strictly in order. An executor that returns null is treated as
			// finished and is never asked again.
			while(nextExecutorIndex < executorCount){
				String nextLog = null;
				DataBlockSet value = executors[nextExecutorIndex].getNextBurstingDataBlockSet();
				if(value != null){
					return value;
				}
				nextExecutorIndex++;
			}
			return null;
		}
	}

	public void exit(){
		this.finished = true;
		for(int i = 0; i < executors.length; i++){
			executors[i].exit();
			// Slots are nulled after exit, so any later call that indexes executors, such as
			// runBurstingDataBlockFinished, would dereference null; the finished flag only guards
			// the two getters.
			executors[i] = null;
		}
	}
	
	/**
	 * The block is read with blockid, which is unique for all different executors. 
	 */
	public void runBurstingDataBlockFinished(int dataSetID){
		BurstingExecutor tappedExecutor = executorFor(dataSetID);
		tappedExecutor.runBurstingDataBlockFinished(dataSetID);
	}
	
	/**
	 * To get an executor. Sometimes next = 1, it needs next - 1, otherwise data block id is over boundary.
	 * What this method does is to select next executor and matches next blockId, in which boundary is not a problem
	 * @param dataSetID
	 */
	private BurstingExecutor executorFor(int dataSetID){
		// The scan starts at the executor currently serving data, or at the last one once
		// nextExecutorIndex has run past the end, and walks downwards. The first executor whose
		// start ID is at most dataSetID owns it. For example, with start IDs {1, 5, 9}, ID 7 maps
		// to index 1.
		for(int i = (nextExecutorIndex < executorCount ? nextExecutorIndex : nextExecutorIndex - 1); i >= 0; i--){
			// A queue ID of 0 is skipped and never matched, so this method returns null when no
			// executor qualifies.
			if(executorQueueIds[i] != 0 && executorQueueIds[i] <= dataSetID ){

				return executors[i];
			}
		}
		return null;
	}
	
	/**
	 * Queries the given data set and wraps the result in a DataBlock.
	 * 
	 * @param dataSetName
	 */
	public DataBlock getSharedDataBlock(String dataSetName) throws DSException, JRScheduleException, JRStopEngineException {
		ResultSet dataSet = this.fetchResultSet(dataSetName);
		return (dataSet == null ? null : new DataBlock(dataSet, dataSetName));
	}
	
	public DataBlock[] getSharedDataBlocks(String fileName) throws DSException, JRScheduleException, JRStopEngineException{
		// Results are cached per file name, including arrays with null entries, so each file's
		// shared data sets are queried at most once. A null name list is not cached and is looked
		// up again on every call.
		if(this.sharedBlocksCache != null && this.sharedBlocksCache.containsKey(fileName)){
			return (DataBlock[])sharedBlocksCache.get(fileName);
		}
		JetRptReport report = engine.getReportSet().getReport(this.reportName);
		ReportLogic logic = ObjectLogicFactory.getReportLogic();
		BurstingSchema schema = logic.getBurstingSchema(report, fileName);
		String[] datasetNames = schema.getSharedDataSetNames();
		if(datasetNames == null){
			return null;
		}
		DataBlock[] result = new DataBlock[datasetNames.length];
		for(int i = 0; i < datasetNames.length; i++){
			result[i] = this.getSharedDataBlock(datasetNames[i]);
		}
		if(this.sharedBlocksCache == null){
			this.sharedBlocksCache = new HashMap();
		}
		this.sharedBlocksCache.put(fileName, result);
		return result;
	}
	
	/**
	 * used only for bursting engine. After bursting is finished, call it to get non-bursting derived dataset.
	 */
	public  DataBlockSet getNonBurstingDataBlockSet(){
		if(this.finished){
			return null;
		}
		// Always delegates to the first executor, which is the one created with the exit flag.
		return this.executors[0].getNonBurstingDataBlockSet();
	}

	public void addNonBurstingResultListener(NonBurstingResultListener listener){
		this.nonBurstingListener = listener;
	}
	/**
	 * This method can return globe dataSetNameCount. It is needed because here
	 * we need increase the dataset name auto, so can create multiple raw data
	 * query objects.
	 */
	private synchronized int incrementDataSetCount() {
		return ++this.burstingDataSetCount;
	}

	private BurstingSchema[] createSchemas(String[] fileNames) {
		if (fileNames == null)
			return null;
		BurstingSchema[] schemas = new BurstingSchema[fileNames.length];
		JetRptReport report = this.engine.getReportSet()
				.getReport(this.reportName);
		ReportLogic logic = ObjectLogicFactory.getReportLogic();
		for (int i = 0; i < fileNames.length; i++) {
			schemas[i] = logic.getBurstingSchema(report, fileNames[i]);
		}
		return schemas;
	}

	/**
	 * Gets the data set names of the first bursting schema that are not
	 * bursting data sets in any schema. The order is not significant.
	 */
	private String[] collectDataSetNames(BurstingSchema[] schemas){
		Vector sharedDataSetNames = new Vector();
		Vector nonSharedDataSetNames = new Vector();
		for(int i = 0; i < schemas.length; i++){
			String[] burstingNames = schemas[i].getBurstingDataSetNames();
			if(i == 0){
				String[] sharedNames = schemas[i].getSharedDataSetNames();
				sharedDataSetNames.addAll(Arrays.asList(burstingNames));
				if(sharedNames != null)
					sharedDataSetNames.addAll(Arrays.asList(sharedNames));
			}
			for(int j = 0; j < burstingNames.length; j++){
				if(!nonSharedDataSetNames.contains(burstingNames[j])){
					nonSharedDataSetNames.addElement(burstingNames[j]);
				}
			}
		}
		sharedDataSetNames.removeAll(nonSharedDataSetNames);
		return (String[])sharedDataSetNames.toArray(new String[sharedDataSetNames.size()]);
	}
	
	//creates a raw data query and sends it to the data service to get the ResultSet
	private ResultSet fetchResultSet(String dataSetName) throws DSException, JRScheduleException, JRStopEngineException {
		JRawDataQuery dataQuery = this.createQuery(dataSetName, null);
		if(dataQuery == null){
			return null;
		}

		// The result is fetched by the query's own ID, so the query must be sent before
		// getDataResult is called.
		this.dataService.sendQuery(dataQuery);
		return this.dataService.getDataResult(dataQuery.getQueryId());
	}

	private JRawDataQuery createQuery(String dataSetName, ISortExpression sorter) throws DSException, JRScheduleException {
		RawDataQueryCreator creator = this.engine
				.getRawDataQueryCreator(dataSetName);
		if(creator == null){
			return null;
		}
		// The count is raised only when a creator exists, so a data set without a creator consumes
		// no number.
		this.incrementDataSetCount();
		JRawDataQuery query = creator.createRawDataQuery(this.dataService.getQueryFactory(), this.catalogKey, sorter);
		
		return query;
	}

}
