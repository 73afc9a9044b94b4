/*
 * Keeps each user's history of used report parameters as an XML file in a per-user subdirectory of
 * recordsPath, and serves it over RMI. Most methods resolve the file through historyFilePath, take
 * the parsed Document from documentCache or load it from disk, edit it in place, then put it back
 * in the cache and save it to the same file. The history root holds one element per report,
 * identified by its "report" attribute, and the children of a report element are the single
 * parameter records, matched between documents by element name.
 */
package jet.server.jrc.paramlist;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.jrs.RemoteParameterRecorder;
import jet.server.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JRRemoteParameterRecorder extends UnicastRemoteObject implements RemoteParameterRecorder
{
	/**
	 * User names are appended to this directly, so it must end with a file separator: otherwise
	 * /recs plus bob gives /recsbob/..., which falls outside /recs and makes historyFilePath
	 * throw.
	 */
	private String recordsPath;
	/**
	 * Maps user name to parsed history; these are the same Document objects returned to callers
	 * and edited by the other methods, and as a Hashtable it rejects a null user name.
	 */
	private Hashtable documentCache;
	public JRRemoteParameterRecorder(String recordsPath)throws RemoteException
	{
		// Exported on the port given by ServerEnv.getRMIServerFixedPort(), parsed by
		// CSUtil.parseInt with 0 as second argument; an RMI export port of 0 lets the runtime pick
		// any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.recordsPath = recordsPath;
		documentCache = new Hashtable();
	}
	
	private String historyFilePath(String userName)
	{
		// For recordsPath /recs/ and user bob this is /recs/bob/history-parameter.xml; a user name
		// such as ../x resolves to /x/history-parameter.xml, outside /recs/, so
		// IllegalArgumentException is thrown.
		String path = recordsPath + userName + File.separator + "history-parameter.xml";
		if (!isWithin(new File(recordsPath), new File(path)))
			throw new IllegalArgumentException("Invalid user name: " + userName);
		return path;
	}

	private static boolean isWithin(File dir, File f)
	{
		try
		{
			// The separator is appended so that a sibling such as /recs2 is not taken as inside
			// /recs; an IOException while resolving counts as outside.
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator))
				base += File.separator;
			return f.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	public Document getUserParameterRecords(String userName)
	{
		Document document = null;
		// Only a non-null loaded Document is cached, so a user without a history file is looked up
		// on disk again on every call.
		if (documentCache.containsKey(userName))
			document = (Document)documentCache.get(userName);
		else
		{
			document = XMLUtil.loadDocument(historyFilePath(userName));
			if (document != null)
				documentCache.put(userName,document);
		}
		return document;
	}
	
	/**
	 * decrease size of a user's parameter record file
	 */
	public void decreaseUserParameterRecordSize(String userName, int maxRecords)
	{
		Document document = null;
		if (documentCache.containsKey(userName))
			document = (Document)documentCache.get(userName);
		else
			document = XMLUtil.loadDocument(historyFilePath(userName));
		if (document == null)
			return;

		// Each report keeps its first maxRecords children: with 5 records and maxRecords 3,
		// overFlowCount is 2 and the names of the records at positions 3 and 4 are passed to
		// removeElement.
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
		// The Document is cached even when it was just loaded from disk, then written back to the
		// user's file.
		documentCache.put(userName,document);
		XMLUtil.saveDocument(document,historyFilePath(userName));	
	}

	/**
	 * append record history and new record to that file,
	 * @param userName
	 * @param document : new record
	 */
	public void appendUsedParameter(String userName, Document document)
	{
		Document oldDocument = null;
		if (document == null)
			return;
		if (documentCache.containsKey(userName))
			oldDocument = (Document)documentCache.get(userName);
		else
			oldDocument = XMLUtil.loadDocument(historyFilePath(userName));
		// With no stored history the new document becomes the whole history unchanged.
		if (oldDocument == null)
			oldDocument = document;
		else
		{
			String attName = "report";
			Element oldRoot = oldDocument.getDocumentElement();
			Element[] reportElems = XMLUtil.getChildElements(document.getDocumentElement());
			for (int i = 0; i < reportElems.length; i++)
			{
				// Reports without a "report" attribute are skipped; a report new to the history is
				// inserted whole, otherwise its records are added to the existing report with no
				// check for same-named records.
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
		documentCache.put(userName,oldDocument);
		XMLUtil.saveDocument(oldDocument,historyFilePath(userName));	
	}
	

	/**
	 * replace records of the same name in user history with the new ones
	 */
	public void modifyUsedParameter(String userName, Document document)
	{
		Document oldDocument = null;
		if (document == null)
			return;
		if (documentCache.containsKey(userName))
			oldDocument = (Document)documentCache.get(userName);
		else
			oldDocument = XMLUtil.loadDocument(historyFilePath(userName));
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
							// The old same-named record is found before the new one is inserted,
							// so the element removed afterwards is the old record and not the one
							// just added.
							Element oldTempElem = XMLUtil.getElementByName(oldRptElem,recordElems[j].getNodeName());	
							XMLUtil.insertElement(oldRptElem,recordElems[j]);
							if (oldTempElem != null)
								oldRptElem.removeChild(oldTempElem);
						}								
					}
				}
			}
		}
		documentCache.put(userName,oldDocument);
		XMLUtil.saveDocument(oldDocument,historyFilePath(userName));	
	}
	

	/**
	 * remove used parameter from user history
	 * @param userName
	 * @param document
	 */
	public void removeUsedParameter(String userName, Document document)
	{
		Document oldDocument = null;
		if (document == null)
			return;
		if (documentCache.containsKey(userName))
			oldDocument =(Document)documentCache.get(userName);
		else
			oldDocument = XMLUtil.loadDocument(historyFilePath(userName));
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
						// A report left with no child elements is dropped, and an empty root means
						// the whole history is gone.
						XMLUtil.removeElement(oldRptElem, removedRecordNames);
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
			documentCache.put(userName,oldDocument);
			XMLUtil.saveDocument(oldDocument, historyFilePath(userName));
		}
		else
		{
			// An emptied history is dropped from the cache and its file deleted rather than saving
			// an empty root.
			documentCache.remove(userName);
			XMLUtil.deleteXMLFile(historyFilePath(userName));
		}
	}		

	/**
	 * delete  history record for a rpt
	 * @param rptName
	 */
	public void deleteRptParameterRecords(String rptName)
	{
		File dirFile = new File(recordsPath);
		if (!dirFile.exists())
			return;
		Document document = null;
		Element root = null;
		boolean inCache = false;
		File[] files = dirFile.listFiles();
		String attName = "report";
		// Each subdirectory of recordsPath is taken as a user name; only the first report whose
		// "report" attribute equals rptName is removed, and rptName must not be null.
		for (int i = 0; i < files.length; i++)
		{
			File file = files[i];
			if (file.isDirectory())
			{
				String userName = file.getName();
				if (documentCache.containsKey(userName))
				{
					inCache = true;
					document = (Document)documentCache.get(userName);
				}
				else
				{
					document = XMLUtil.loadDocument(historyFilePath(userName));
				}
				if (document != null)
				{
					root = document.getDocumentElement();
					Element[] reportElems = XMLUtil.getChildElements(root);
					for (int j = 0; j < reportElems.length; j++)
						if (rptName.equals(XMLUtil.getAttribute(reportElems[j],attName)))
						{
							root.removeChild(reportElems[j]);
							break;
						}							
					if (inCache)
						documentCache.put(userName,document);
					XMLUtil.saveDocument(document,historyFilePath(userName));	
				}
			}
		}
	}

	/**
	 * delete the parameter record for a user
	 * @param userName
	 */
	public void deleteUserParameterRecord(String userName)
	{
		// The cache entry is dropped first, so it is cleared even when an invalid user name makes
		// historyFilePath throw.
		documentCache.remove(userName);
		File file = new File(historyFilePath(userName));
		if (file.exists())
			file.delete();
	}
}
