/*
 * Serves the same per-user parameter history as the file-based recorder, but for one realm of a
 * cluster: the history is kept as serialized XML bytes in historyTable, keyed by realm and user
 * name, with parameterListMap holding the same bytes by user name in front of it. The changing
 * methods read bytes from the map or, failing that, the table, parse them, edit the Document, then
 * re-serialize and write the new bytes to both the map and the table. removedUsersMap lists users
 * whose history was deleted, which stops getUserParameterRecords from importing a leftover history
 * file for them.
 */
package jet.server.jrc.paramlist;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.db.paramlist.HistoryParamListRecord;
import jet.server.db.paramlist.HistoryParamListTableImpl;
import jet.server.intf.jrs.RemoteParameterRecorder;
import jet.server.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JRRemoteParameterRecorderForCluster extends UnicastRemoteObject implements RemoteParameterRecorder
{
	private HistoryParamListTableImpl historyTable;
	private String realmName;
	/**
	 * parameterListMap holds bytes, not Documents, so an edit only lasts once the re-serialized
	 * bytes are put back; removedUsersMap is only tested with containsKey, so its "r" value is a
	 * bare marker.
	 */
	private ClusterMap parameterListMap = null,removedUsersMap = null;
	public JRRemoteParameterRecorderForCluster(String realm)throws RemoteException,ClusterException
	{
		// Exported on the RMI port the same way as the file-based recorder.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
 		historyTable = HistoryParamListTableImpl.getInstatnce();
		realmName = realm;
		parameterListMap = MapFactory.getMapForRealm(realm,MapAttr.SAVED_PARAMETERLIST_MAP);
		removedUsersMap = MapFactory.getMapForRealm(realm,MapAttr.REMOVED_USERS_MAP);
	}
	
	private static boolean isWithin(File dir, File f)
	{
		try
		{
			String base = dir.getCanonicalPath();
			// The separator is appended so that /realms/a2 is not taken as inside /realms/a; an
			// IOException while resolving counts as outside.
			if (!base.endsWith(File.separator))
				base += File.separator;
			return f.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private byte[] loadHistoryBytes(String userName)
	{
		byte[] b = null;
		// Reads straight from the table and gives null when the user has no record; it does not
		// fill parameterListMap.
		HistoryParamListRecord record = historyTable.getRecord(realmName,userName);
		if (record != null)
			b = record.getFile();
		
		return b;
	}
	public Document getUserParameterRecords(String userName)throws RemoteException
	{
		Document document = null;
		// migrate a file based history into the table once, keeping the file as backup
		if (!removedUsersMap.containsKey(userName) && historyTable.getRecord(realmName,userName) == null)
 		{
 			// The path follows the per-realm user directories, e.g. realmsPath + sales + separator
 			// + bob + separator + history-parameter.xml; isWithin refuses user names that resolve
 			// outside the realm directory.
 			String file = ServerEnv.realmsPath + realmName + File.separator + userName + File.separator + "history-parameter.xml";
 			File f = new File(file);
 			if (isWithin(new File(ServerEnv.realmsPath + realmName), f) && f.exists())
 			{
 				byte[] b = XMLUtil.saveDocument(XMLUtil.loadDocument(file));
 				historyTable.addRecord(realmName, userName,b);
 				// Renaming to .bak keeps a copy while the file can no longer be found under its
 				// name; the table record added just before also ends the first condition on later
 				// calls.
 				f.renameTo(new File(f.getParentFile(), f.getName() + ".bak"));
 			}
 		}
 
		// The map is filled only when the table has bytes, so a user without history is read from
		// the table on every call.
		byte[] b = (byte[])parameterListMap.get(userName);
		if (b == null)
		{
			b = loadHistoryBytes(userName);
			if (b != null)
				parameterListMap.put(userName,b);
		}
		document = XMLUtil.loadDocument(b);
		return document;
	}
	
	/*
	 * decrease size of a user's parameter record file
	 */
	public void decreaseUserParameterRecordSize(String userName, int maxRecords)throws RemoteException
	{
		// Bytes read from the table are not put in the map here; only the trimmed result is. With
		// 5 records and maxRecords 3, the records at positions 3 and 4 are removed.
		byte[] b = (byte[])parameterListMap.get(userName);
		if (b == null)
			b = loadHistoryBytes(userName);
		Document document = XMLUtil.loadDocument(b);
		if (document == null)
			return;

		Element[] reportElems = XMLUtil.getChildElements(document.getDocumentElement());
		for (int i = 0; i < reportElems.length; i++)
		{
			Element[] recordElems = XMLUtil.getChildElements(reportElems[i]);	
			if (recordElems.length > maxRecords)
			{
				int overFlowCount = recordElems.length - maxRecords;
				String[] removedRecordNames = new String[overFlowCount];
				for (int j = 0; j < overFlowCount; j++)
					removedRecordNames[j] = recordElems[maxRecords + j].getNodeName();
				XMLUtil.removeElement(reportElems[i],removedRecordNames);
			}
		}
		byte[] b1 = XMLUtil.saveDocument(document);
		parameterListMap.put(userName,b1);
		historyTable.updateFile(realmName,userName,b1);
	}

	/*
	 * append record history and new record to that file,
	 * @param userName
	 * @param document : new record
	 */
	public void appendUsedParameter(String userName, Document document)throws RemoteException
	{
		Document oldDocument = null;
		if (document == null)
			return;
		byte[] b = (byte[])parameterListMap.get(userName);
		if (b == null)
			b = loadHistoryBytes(userName);
		oldDocument = XMLUtil.loadDocument(b);
		// With no stored history the new document becomes the whole history; otherwise reports are
		// merged by their "report" attribute, whole when new and record by record when present,
		// with no check for same-named records.
		if (oldDocument == null)
			oldDocument = document;
		else
		{
			String attName = "report";
			Element oldRoot = oldDocument.getDocumentElement();
			Element[] reportElems = XMLUtil.getChildElements(document.getDocumentElement());
			for (int i = 0; i < reportElems.length; i++)
			{
				String rptName = XMLUtil.getAttribute(reportElems[i],attName);
				if (rptName != null)
				{					
					Element oldRptElem = XMLUtil.getElementByAttr(oldRoot,attName,rptName);
					if (oldRptElem == null)
						XMLUtil.insertElement(oldRoot,reportElems[i]);
					else
					{
						Element[] recordElems = XMLUtil.getChildElements(reportElems[i]);
						for (int j = 0; j < recordElems.length; j++)
							XMLUtil.insertElement(oldRptElem,recordElems[j]);
					}
				}
			}
		}
		byte[] b1 = XMLUtil.saveDocument(oldDocument);
		parameterListMap.put(userName,b1);
		historyTable.updateFile(realmName,userName,b1);
	}
	

	/*
	 * replace records of the same name in user history with the new ones
	 */
	public void modifyUsedParameter(String userName, Document document)throws RemoteException
	{
		Document oldDocument = null;
		if (document == null)
			return;
		byte[] b = (byte[])parameterListMap.get(userName);
		if (b == null)
			b = loadHistoryBytes(userName);
		oldDocument = XMLUtil.loadDocument(b);
		if (oldDocument == null)
			oldDocument = document;
		else
		{
			Element oldRoot = oldDocument.getDocumentElement();
				
			Element[] reportElems = XMLUtil.getChildElements(document.getDocumentElement());
			String attName = "report";
			for (int i = 0; i < reportElems.length; i++)
			{
				String rptName = XMLUtil.getAttribute(reportElems[i],attName);	
				if (rptName != null)
				{
					Element oldRptElem = XMLUtil.getElementByAttr(oldRoot,attName,rptName);
					if (oldRptElem == null)
						XMLUtil.insertElement(oldRoot,reportElems[i]);
					else
					{
						Element[] recordElems = XMLUtil.getChildElements(reportElems[i]);
						for (int j = 0; j < recordElems.length; j++)
						{
							// Finding the old same-named record before inserting the new one
							// ensures the element removed next is the old record.
							Element oldTempElem = XMLUtil.getElementByName(oldRptElem,recordElems[j].getNodeName());	
							XMLUtil.insertElement(oldRptElem,recordElems[j]);
							if (oldTempElem != null)
								oldRptElem.removeChild(oldTempElem);
						}								
					}
				}
			}
		}
		byte[] b1 = XMLUtil.saveDocument(oldDocument);
		parameterListMap.put(userName,b1);
		historyTable.updateFile(realmName,userName,b1);
	}
	

	/*
	 * remove used parameter from user history
	 * @param userName
	 * @param document
	 */
	public void removeUsedParameter(String userName, Document document)throws RemoteException
	{
		Document oldDocument = null;
		if (document == null)
			return;
		byte[] b = (byte[])parameterListMap.get(userName);
		if (b == null)
			b = loadHistoryBytes(userName);
		oldDocument = XMLUtil.loadDocument(b);
		if (oldDocument == null)
			oldDocument = document;
		else
		{

			Element oldRoot = oldDocument.getDocumentElement();
			
			Element[] reportElems = XMLUtil.getChildElements(document.getDocumentElement());
			String attName = "report";
			for (int i = 0; i < reportElems.length; i++)
			{
				String rptName = XMLUtil.getAttribute(reportElems[i],attName);
				if (rptName != null)
				{
					Element oldRptElem = XMLUtil.getElementByAttr(oldRoot,attName,rptName);
					if (oldRptElem != null)
					{
						Element[] recordElems = XMLUtil.getChildElements(reportElems[i]);
						String[] removedRecordNames = new String[recordElems.length];
						for (int j = 0; j < recordElems.length; j++)
							removedRecordNames[j] = recordElems[j].getNodeName();
						XMLUtil.removeElement(oldRptElem, removedRecordNames);
						// Reports left without child elements are dropped, and an empty root means
						// the history is gone.
						if (XMLUtil.getChildElement(oldRptElem) == null)
							XMLUtil.removeElement(oldRoot,oldRptElem);
					}
				}
			}
			if (XMLUtil.getChildElement(oldRoot) == null)
				oldDocument = null;
		}
		if (oldDocument != null)
		{
			b = XMLUtil.saveDocument(oldDocument);
			parameterListMap.put(userName,b);
			historyTable.updateFile(realmName,userName,b);
		}
		else
		{
			// An emptied history is removed from the map and the table, and the user is marked in
			// removedUsersMap so a leftover history file is not imported again.
			parameterListMap.remove(userName);
			if (!removedUsersMap.containsKey(userName))
				removedUsersMap.put(userName,"r");
			historyTable.deleteRecord(realmName,userName);
		}
	}		

	/*
	 * delete  history record for a rpt
	 * @param rptName
	 */
	public void deleteRptParameterRecords(String rptName)throws RemoteException
	{
		Document document = null;
		Element root = null;
		boolean inCache = false;
		// Users come from the table, so only users with a stored record are visited; only the
		// first report whose "report" attribute equals rptName is removed, and rptName must not be
		// null.
		Vector users = historyTable.getUsers(realmName);
		for (int i = 0; i < users.size(); i++)
		{
				String userName = (String)users.get(i);
				byte[] b = (byte[])parameterListMap.get(userName);
				if (b != null)
					inCache = true;
				else
					b = loadHistoryBytes(userName);
				document = XMLUtil.loadDocument(b);
				if (document != null)
				{
					root = document.getDocumentElement();
					String attName = "report";
					Element[] reportElems = XMLUtil.getChildElements(root);
					for (int j = 0; j < reportElems.length; j++)
						if (rptName.equals(XMLUtil.getAttribute(reportElems[j],attName)))
						{
							root.removeChild(reportElems[j]);
							break;
						}							
					// The changed bytes are written to the table also for a user whose bytes were
					// not cached.
					b = XMLUtil.saveDocument(document);
					if (inCache)
						parameterListMap.put(userName,b);
					historyTable.updateFile(realmName,userName,b);
				}
		}
	}

	/*
	 * delete the parameter record for a user
	 * @param userName
	 */
	public void deleteUserParameterRecord(String userName)throws RemoteException
	{
		// Marking the user in removedUsersMap keeps the next getUserParameterRecords from
		// importing the user's history file again once the table record is gone.
		parameterListMap.remove(userName);
		if (!removedUsersMap.containsKey(userName))
			removedUsersMap.put(userName,"r");
		historyTable.deleteRecord(realmName,userName);
	}	
}
