/*
 * Tracks on-demand report runs per user on top of a cluster map of records keyed by on-demand ID,
 * and serves them over RMI. The constructor builds a local per-user index of IDs from the map,
 * oldest start time first. It then acts as the map's listener, so afterPut and afterRemove keep
 * that index in step and trim users who go over the configured limit. Each record change fetches
 * the record, changes it and puts it back so the map sees it. Removal hands the delete-files
 * choice to afterRemove as the first MapFlags user flag, and afterRemove uses the task manager set
 * by setTaskManager.
 */
package jet.server.jrc;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.OndemandReportRecord;
import jet.server.api.ReportSheetInfo;
import jet.server.api.cluster.ClusterException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListener;
import jet.server.intf.jrs.RemoteOndemandManager;
import jet.server.jrserver.JROndemandReportRecord;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;

public class JRRemoteOndemandManager  extends UnicastRemoteObject
	implements RemoteOndemandManager, MapListener {
	
	/**
	 * Cluster-wide map from on-demand ID to JROndemandReportRecord; every lookup in this class
	 * reads from it.
	 */
	private ClusterMap ondemandRecords = null;
	/**
	 * Local index from user ID to a CopyOnWriteArrayList of that user's on-demand IDs, oldest
	 * first. Index 0 is the entry trimmed when a user passes maxRecordsPerUser. The index is kept
	 * current only by the listener callbacks and the removal methods below.
	 */
	private Map userReports = null;
	private JRTaskManager taskManager = null;
	
	/**
	 * Per-user cap, read from ServerEnv after the index is built; zero or less turns trimming off.
	 */
	private int maxRecordsPerUser = 0;
	
	public JRRemoteOndemandManager() throws ClusterException, RemoteException{
		// The export port comes from the fixed-port setting, with 0 as parseInt's fallback, and
		// port 0 lets RMI pick any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		userReports = new Hashtable(20);
		
		ondemandRecords= MapFactory.getMap(MapAttr.JROndemandReportRecord);
		// The listener is registered before the existing entries are read, so records put from now
		// on also reach afterPut.
		ondemandRecords.addListener(this);
		
		// 取回已有记录
		synchronized (userReports) {
			List objs = new ArrayList();
			for (Iterator iter = ondemandRecords.entrySet().iterator(); iter.hasNext();) {
				Map.Entry e = (Map.Entry) iter.next();
				objs.add(e.getValue());
			}
			// Sorting by start time puts each user's oldest run at index 0: runs started at 100,
			// 300 and 200 are indexed as 100, 200, 300. The trim in afterPut relies on this order.
			Collections.sort(objs, new Comparator(){
				public int compare(Object arg0, Object arg1) {
					JROndemandReportRecord oinfo = (JROndemandReportRecord) arg0;
					JROndemandReportRecord ninfo = (JROndemandReportRecord) arg1;
					return (int) (oinfo.getStartedTime() - ninfo.getStartedTime());
				}
			});
			for (int i = 0; i < objs.size(); i ++) {
				JROndemandReportRecord onRec = (JROndemandReportRecord)objs.get(i);
				List list = (List)userReports.get(onRec.getUserID());
				if (list == null) {
					// CopyOnWriteArrayList lets callbacks add and remove IDs while other threads
					// read the same list without extra locking.
					list = new CopyOnWriteArrayList();
					userReports.put(onRec.getUserID(), list);
				}
				list.add(onRec.getOndemandID());
			}
		}
		
		maxRecordsPerUser = ServerEnv.getOndemandUserMaxRecords();
	}
	
	public void setTaskManager(JRTaskManager taskManager) {
		this.taskManager = taskManager;
	}
	
	public void afterInit(String mapname, int status, int size) {}

	/**
	 * Only a put whose old value is present and whose new value is null gets past the first check;
	 * any other put returns at once. The user comes from the old value, and the key is appended if
	 * it is not already listed. When the list then exceeds maxRecordsPerUser, the ID at index 0 is
	 * removed without deleting files. With a cap of 20, a 21st ID removes the first one, and the
	 * resulting afterRemove drops it from the list, leaving 20. Only one ID is removed per call.
	 */
	public void afterPut(String mapname, int status, String key, JROndemandReportRecord oldvalue, JROndemandReportRecord newvalue, MapFlags flags) {
		if(oldvalue==null || newvalue!=null)
			return;
		List list = (List)userReports.get(oldvalue.getUserID());
		if (list == null) {
			list = new CopyOnWriteArrayList();
			userReports.put(oldvalue.getUserID(), list);
		}
		if (!list.contains(key)) {
			list.add(key);
		} 
		// 自动清理用户ondemand记录
		if (maxRecordsPerUser > 0 && list.size() > maxRecordsPerUser) {
			String firstKey = (String)list.get(0);
			try {
				removeOndemandReport(firstKey, false);
			} catch (Exception e) {
				ServiceLogger.logError(e, 5);
			}
		}
	}

	/**
	 * Put-if-absent, bulk put, bulk remove, retain, clear and destroy events are all ignored, so
	 * the index follows only single put and remove callbacks.
	 */
	public void afterPutIfAbsent(String mapname, int status, String key, JROndemandReportRecord oldvalue, JROndemandReportRecord newvalue, MapFlags flags) {
	}

	public void afterPutAll(String mapname, int status, Map entries, MapFlags flags) {
	}

	/**
	 * Drops the removed ID from its owner's index list. Then, for local records not in format 8,
	 * it cleans up what the run left behind. A completed run only has its pipeline task name
	 * released, and only in pipeline mode; its files are left alone. An unfinished run has its
	 * files deleted through the task manager only when the removal carried a true first user flag.
	 */
	public void afterRemove(String mapname, int status, String key, JROndemandReportRecord oldvalue, MapFlags flags) {
		if(oldvalue==null)
			return;
		List list = (List)userReports.get(oldvalue.getUserID());
		if (list != null) {
			list.remove(key);
		}
		if (oldvalue.getFormat() == 8) {
			return;
		}
		
		if (oldvalue.isLocal()) {
			if (oldvalue.isCompleted()) {
				if (ServerEnv.isPipeline()) {
					String result = oldvalue.getResult();
					if (result.endsWith(".html")){
						// The task name is the result name without ".html", cut before the first
						// underscore: "rpt_3.html" becomes "rpt", and "rpt.html" also gives "rpt".
						String tName = result.substring(0, result.length()-".html".length());
						if (tName.indexOf("_") != -1)
								tName = tName.substring(0, tName.indexOf("_"));
						taskManager.removePipelineFilenames(tName);
					}
				}
				
				return;
			}
			boolean deleteFiles = false;
			// When the removal carries no user flags, the files are kept.
			Object[] userFlags = MapFlags.getUserFlags(flags);
			if (userFlags != null && userFlags.length > 0) {
				deleteFiles = ((Boolean)userFlags[0]).booleanValue();
			}
			
			if (deleteFiles) {
				try {
					taskManager.deleteOndemandReport(oldvalue.getOndemandID());
				} catch (Exception e) {
					ServiceLogger.logError(e);
				}
			}
		}
	}

	public void afterRemoveAll(String mapname, int status, Collection keys, boolean keyset, MapFlags flags) {
	}

	public void afterRetainAll(String mapname, int status, Collection keys, boolean keyset, MapFlags flags) {
	}

	public void afterClear(String mapname, int status, MapFlags flags) {
		
	}

	public void afterDestroy(String mapname, int status) {
		
	}

	/**
	 * Returns the user's records in index order, oldest first, skipping IDs whose record is no
	 * longer in the map. An unknown user gets an empty Vector, while any exception yields null.
	 */
	public Vector getOndemandReports(String userID) throws RemoteException{
		try {
			Vector vec = new Vector();
			List list = (List)userReports.get(userID);
			if (list == null) {
				return vec;
			}
			for (int i = 0; i < list.size(); i ++) {
				String ondemandId = (String)list.get(i);
				OndemandReportRecord record = (OndemandReportRecord)ondemandRecords.get(ondemandId);
				if (record == null) {
					continue;
				}
				vec.add(ondemandRecords.get(ondemandId));
			}
			return vec;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public OndemandReportRecord getOndemandReportRecord(String ondemandID) throws RemoteException {
		try {
			return (OndemandReportRecord)ondemandRecords.get(ondemandID);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	/**
	 * Marks a run completed and puts it back so the change reaches the map. First, for formats
	 * other than 8, each result file is made relative to the member's TEMP root and added to
	 * storage under the record's member. A failure in that step is logged, and the record is still
	 * marked completed. A null ID or an unknown record returns null.
	 */
	public OndemandReportRecord notifyCompleted(String ondemandID) throws RemoteException {
		try {
			if (ondemandID == null) {
				return null;
			}
			JROndemandReportRecord record = (JROndemandReportRecord)ondemandRecords.get(ondemandID);
			if (record == null) {
				return null;
			} else if (record.getFormat() == 8) {
				// DHTML Client 不进入此流程
			} else {
				try {
					StorageEnv.setThreadMember(record.getMemberID());
					
					StorageEnv senv = StorageEnv.getStorageEnv(record.getMemberID());
					
					List res = record.getResultFiles();
					for (int i = 0; i < res.size(); i ++) {
						String result = (String)res.get(i);
						String name = senv.relativeDiskPath(Storage.StorageRoot.TEMP, result);
						StorageEnv.getStorage().add(Storage.StorageRoot.TEMP, name, record.getMemberID(), false);
					}
				} catch (Exception e) {
					ServiceLogger.logError(e);
				}
			} 
			record.setCompleted();
			// update map
			ondemandRecords.put(ondemandID, record);
			return record;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	/**
	 * Returns the updated record, or null for a null ID, an unknown ID or a failure.
	 */
	public OndemandReportRecord changeStatus(String ondemandID, String status) throws RemoteException {
		try {
			if (ondemandID == null) {
				return null;
			}
			JROndemandReportRecord record = (JROndemandReportRecord)ondemandRecords.get(ondemandID);
			if (record != null) {
				record.setStatus(status);
				// update map
				ondemandRecords.put(ondemandID, record);
			}
			return record;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * Removes the record from the cluster map and, unless it is format 8, deletes each result file
	 * from TEMP storage; this file deletion runs whatever deleteFiles is. The deleteFiles value
	 * travels to afterRemove as the first user flag, with the record's member listed as a forced
	 * destination. A null or unknown ID does nothing, and errors are logged, not thrown.
	 */
	public void removeOndemandReport(String ondemandID,
			boolean deleteFiles) throws RemoteException{
		if (ondemandID == null) {
			return;
		}
		try {
			JROndemandReportRecord record = (JROndemandReportRecord)ondemandRecords.get(ondemandID);
			if (record == null) {
				return;
			}
			ondemandRecords.remove(ondemandID, MapFlags.create(Boolean.valueOf(deleteFiles)).forceDests(new int[] { record.getMemberID() }));
			if (record.getFormat() == 8) {
				// DHTML Client 不进入此流程
				return;
			}
			
			try {
				List res = record.getResultFiles();
				String tmpPath = StorageEnv.getStorage().map(Storage.StorageRoot.TEMP.getRootPath()).getCanonicalPath();
				for (int i = 0; i < res.size(); i ++) {
					String result = (String)res.get(i);
					StorageEnv.getStorage().delete(Storage.StorageRoot.TEMP, result);
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Stores a new record under its own on-demand ID. On success it returns the caller's userID,
	 * not the on-demand ID; a failure is logged and gives null.
	 */
	public String registerOndemandReport(int format, String userID, String userLocale,
			String userCookie, int userDevice, String sourceName,
			ReportSheetInfo rinfo, int taskType, Properties props,
			String requestURL, boolean isLocal, String focusPage, String intOutputFormat, int status) throws RemoteException{
		try {
			//register
			JROndemandReportRecord onRec = new JROndemandReportRecord(format, userID, userLocale,
					userCookie, userDevice, sourceName,
					rinfo, taskType, props,
					requestURL, isLocal, focusPage, intOutputFormat, status);
			onRec = (JROndemandReportRecord)ondemandRecords.put(onRec.getOndemandID(), onRec);
			return userID;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public void setErrorMessage(String ondemandID, String message) throws RemoteException {
		try {
			JROndemandReportRecord record = (JROndemandReportRecord)ondemandRecords.get(ondemandID);
			if (record != null) {
				record.setErrorMessage(message);
				// update map
				ondemandRecords.put(ondemandID, record);
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Unlike the other updaters, this method catches no exceptions, so they reach the caller.
	 */
	public void addResultFiles(String ondemandID, List results) {
		JROndemandReportRecord record = (JROndemandReportRecord)ondemandRecords.get(ondemandID);
		if (record != null) {
			record.addResultFiles(results);
			// update map
			ondemandRecords.put(ondemandID, record);
		}
	}
	
	/**
	 * Scans every record in the map for one whose result equals filename exactly and removes the
	 * first match with its files deleted. A null or empty name does nothing.
	 */
	public void removeOndemandReport(String filename) throws RemoteException{
		if (filename == null || filename.length() == 0) {
			return;
		}
		
		try {
			for (Iterator i = ondemandRecords.values().iterator(); i.hasNext();) {
				JROndemandReportRecord record = (JROndemandReportRecord)i.next();
				if (filename.equals(record.getResult())) {
					//取得线程名称
					String tName = filename;
					if (tName.indexOf(File.separator) !=-1){
						tName = tName.substring(tName.lastIndexOf(File.separator)+1);
					}
					removeOndemandReport(record.getOndemandID(), true);
					break;
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
		
	/**
	 * Detaches the user's list from the index before removing each record with files deleted. The
	 * afterRemove callbacks then find no list under that user, and the list being looped over is
	 * not shrunk.
	 */
	public void removeAllOndemandReport(String userID) throws RemoteException{
		try {
			List list = (List)userReports.remove(userID);
			if (list != null) {
				for (int i = 0; i < list.size(); i ++) {
					String ondemandId = (String)list.get(i);
					removeOndemandReport(ondemandId, true);
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Uses the same detach-then-remove order as removeAllOndemandReport. Each run that still has a
	 * background report in the DHTML client service has it closed before its record is removed,
	 * and file deletion follows deleteFiles.
	 */
	public void clearUserOndemandList(String userID,
			boolean deleteFiles) throws RemoteException{
		try {
			HttpRptServer httpServer = HttpUtil.getHttpRptServer();
		
			List list = (List)userReports.remove(userID);
			if (list != null) {
				for (int i = 0; i < list.size(); i ++) {
					String ondemandId = (String)list.get(i);
					// 先关闭后台report
					if ( httpServer.getDHTMLClientService().getBackgroundReportInfo(ondemandId) != null) {
						httpServer.getDHTMLClientService().closeBackgroundReport(null, ondemandId);
					}
					// 再删除文件
					removeOndemandReport(ondemandId, deleteFiles);
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Searches only this user's index list for a run whose result equals filename. The empty
	 * string stands for no match, a null or empty argument, or a failure, and removeOndemandReport
	 * below tests for it.
	 */
	public String getOndemandID(String userID, String filename) throws RemoteException{
		try {
			if (userID == null || filename == null || filename.length() == 0) {
				return "";
			}
			List list = (List)userReports.get(userID);
			if (list != null) {
				for (int i = 0; i < list.size(); i ++) {
					String ondemandId = (String)list.get(i);
					JROndemandReportRecord record = (JROndemandReportRecord)ondemandRecords.get(ondemandId);
					if (filename.equals(record.getResult())) {
						return ondemandId;
					}
				}				
			}
			return "";
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return "";
		}
	}
	
	public void removeOndemandReport(String userID, String filename, boolean deleteFiles) throws RemoteException{
		try {
			String ondemandId = getOndemandID(userID, filename);
			if (ondemandId == null || ondemandId.length() <= 0) {
				return;
			}
			removeOndemandReport(ondemandId, deleteFiles);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * MapListener delivers untyped callbacks. These three cast their arguments and hand off to the
	 * typed overloads above; Java picks those as the more specific match, so the calls do not
	 * recurse.
	 */
	public void afterRemove(String mapname, int status, Object key, Object oldvalue, MapFlags flags) {
		afterRemove(mapname, status, (String)key, (JROndemandReportRecord)oldvalue, flags);
	}

	public void afterPutIfAbsent(String mapname, int status, Object key, Object oldvalue, Object newvalue, MapFlags flags) {
		afterPutIfAbsent(mapname, status, (String)key, (JROndemandReportRecord)oldvalue, (JROndemandReportRecord)newvalue, flags);
	}

	public void afterPut(String mapname, int status, Object key, Object oldvalue, Object newvalue, MapFlags flags) {
		afterPut(mapname, status, (String)key, (JROndemandReportRecord)oldvalue, (JROndemandReportRecord)newvalue, flags);
	}
}
