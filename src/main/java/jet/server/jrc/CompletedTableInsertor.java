package jet.server.jrc;

import jet.server.db.CompletedTable;
import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;

/**
 * Callback of an ActiveQueue that writes completed task records into the completed table,
 * so the updating is done on a separate thread.
 */
public class CompletedTableInsertor implements ActiveQueue.CallBack
{
	CompletedTable table = null;
	ActiveQueue activeQueue = null;
	
	public CompletedTableInsertor(CompletedTable table)
	{
		this.table = table;
	}
	
	public void setActiveQueue(ActiveQueue activeQueue)
	{
		this.activeQueue = activeQueue;
	}
	
	@Override
	public void method(Object ob)
	{
		// Every object put on the queue must be a SimpleCompletedRecord. The cast sits outside the
		// try, so any other object throws ClassCastException onto the queue's thread.
		SimpleCompletedRecord info = (SimpleCompletedRecord)ob;
		
		try{
			// The argument order must match CompletedTable.addRecord's parameter order exactly,
			// and the trailing comments group the fields by record part.
			table.addRecord(info.taskID, info.catalog, info.report, info.paramFile, info.results     // taskEssence
										, info.completionTime, info.user , info.success, info.reportFormats, info.errorMessage, info.engine, info.version, info.recordID // versionInfo
										, info.launchType, info.engineMessages
										, info.instanceID, info.option  																			// RComplTaskInfoType
										, info.firstInfo, info.secondInfo  																			// #RCompletedTaskInfoType
										, info.properties, info.thirdInfo
			);
		}
		catch(Exception ex){
			// A failed insert is logged and the record is dropped. It is not re-queued.
			ServiceLogger.logError( ex );
		}
	}
}
