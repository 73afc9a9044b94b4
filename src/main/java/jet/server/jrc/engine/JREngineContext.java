/*
 * Wraps one JREngine as a remotely callable engine context that callers configure through setters,
 * most of which forward straight to the engine; they then point it at a report and catalog, load
 * and run it, and tear it down through engineExit. Per-sheet report engines and queue elements
 * live in parallel arrays sized by setRunningSheets, which has to run before createJREngine or
 * createReportEngine because both read those arrays. The copyFromRemote flag works as a
 * cancellation marker: once engineExit sets it, the long operations check it between steps and
 * throw TaskCanceledException 600032. For bursting, prepareBurstingData starts a
 * MultiBurstingExecutor and background threads, and remote callers then pull data block sets and
 * shared data blocks in chunks through hasNextDataBlockSet, readDataBlock and readSharedDataBlock.
 */
package jet.server.jrc.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.CatalogKeyImp;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.common.impl.DriverConfigFactory;
import com.mirevo.report.convert.Converter;
import com.mirevo.report.convert.ConverterFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.DataBlockSet;
import jet.dataservice.api.JDataService;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.jetc.ReadFailureException;
import jet.report.JetRptReportPanel;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.rptengine.EngineMsgListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.PageACL;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.ReportSheetInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.engine.EngineContext;
import jet.server.intf.engine.ReportEngine;
import jet.server.intf.engine.ReportSetEngine;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.objectman.ObjectManagerImpl;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.MultiBurstingExecutor;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.TaskCanceledException;
import jet.server.util.ServerUtil;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.NLSBundleInfo;
import jet.util.RuntimeInfo;

/**
 * Acts as the engine's message and error listener, so callbacks such as started, finished and
 * noteError arrive here and are relayed to the remote task listener.
 */
public class JREngineContext extends RemoteEngineBase  implements EngineMsgListener,EngineContext,EngineErrorListener
{
    /**
     * Largest chunk that one readBytes call returns, so block contents travel to remote callers in
     * pieces of at most 32768 bytes.
     */
    private static final int BUFFER_SIZE = 32768;
	protected JREngine jrengine = null;
	private JRReportSetEngine reportSetEngine = null;
    /**
     * Set by engineExit(true, ...); once true, createJREngine, setReportName, loadReport and the
     * report-set factories throw TaskCanceledException 600032, and engineExit() with no arguments
     * returns at once.
     */
    private boolean copyFromRemote = false;
	/**
	 * Path actually handed to the engine; after an old-schema conversion this is the converted
	 * file rather than the requested one.
	 */
	String reportName = null;
	String catalogRealPath = null;
	boolean isWlsReport = false;
	CatalogKey catalogKey = null;
    /**
     * Index i of runningSheets, queueElements and reportEngines belongs to the same sheet; when
     * runningSheets is null, one slot at index 0 stands for the whole report.
     */
    private String[] runningSheets = null; 
    private EngineQueueElement[] queueElements = null; 
    private ReportEngine[] reportEngines = null; 
    MultiBurstingExecutor burstingExecutor = null;
    private PrepareBurstingDataThread prepareThread = null;
    private NonBurstingResultTaskThread nonBurstingThread = null;
    private JetUUniverse catalogUniverse;
    private boolean isClxReport = false;
    /**
     * Both tables are keyed by the Integer set id issued in hasNextDataBlockSet and are emptied
     * entry by entry in notifyFinishedRunDataBlock.
     */
    private Hashtable dataBlockSets;
    private Hashtable dataBlockStreams;
    private String engName;

    private PageACL pageAcl = null;
    private ServerInfo serverInfo = null;

    public JREngineContext(JRResourceManager rscm, EngineManager eman) throws RemoteException
    {
        super(rscm, eman);
    }

    public JREngineContext(String filename, String localIp, JRResourceManager rscm) throws RemoteException {
        super(filename, localIp, rscm);        
    }

    public JREngine getJREngine()
    {
        return jrengine;
    }
    
    /**
     * After setRunningSheets(null) the single-slot arrays already exist; storing engName as the
     * only running sheet makes queueElementFor and indexOfAvailable both land on slot 0.
     */
    public ReportEngine createReportEngine(String engName) throws TaskCanceledException, JRScheduleException, RemoteException
	{        
		if(runningSheets == null )
		{        
			runningSheets = new String[1];
			runningSheets[0] = engName;
		}
        JRReportEngine reportEngine = new JRReportEngine(this, reportSetEngine, engName);
		// queueElementFor returns null when engName is not among the running sheets, and that null
		// is passed on to createEngine.
		reportEngine.createEngine(queueElementFor(engName));
		reportEngines[indexOfAvailable(engName)] = reportEngine;
        return reportEngine;
	}
	
	/**
	 * Linear search for engName; an unknown name falls back to slot 0, so with sheets {"A","B"}
	 * the name "C" gives 0 and the engine stored there is replaced.
	 */
	private int indexOfAvailable(String engName)
	{
		int i = 0;
		for ( ;i< runningSheets.length; i++)
		{
			if (runningSheets[i].equals(engName))
				break;
		}
		if (i>= runningSheets.length)
			i = 0;
		return i;
            
	}
   
    	public void decRptEngineRef()
	{
		// Releases only slot 0, which covers the single-slot case where runningSheets was null.
		super.decRptEngineRef(reportEngines[0], queueElements[0]);		 
	}
        
	/**
	 * Rebuilds both arrays, so any report engines stored earlier are dropped; with null input one
	 * queue element with a null sheet name represents all sheets.
	 */
	public void setRunningSheets(String[] sheets )
	{
		runningSheets = sheets;
		if( sheets == null )
		{
			reportEngines = new ReportEngine[1];
			queueElements = new EngineQueueElement[1];
			queueElements[0] = new EngineQueueElement(null);
		}
		else
		{
			reportEngines = new ReportEngine[sheets.length];
			queueElements = new EngineQueueElement[sheets.length];
			for (int i = 0; i < sheets.length; i++)
			{
				queueElements[i] = new EngineQueueElement( sheets[i] );
			}
		}	
	}

  public void setRunningSheets(String[] sheets, int reqTypeID) throws RemoteException 
  {
    // The priority is kept for the bursting prepare thread and copied, together with the base
    // class's task and sequence IDs, onto every queue element that setRunningSheets just built.
    this.priority = reqTypeID;
    this.setRunningSheets(sheets);
    for (int i=0; i <queueElements.length; i++) {
      queueElements[i].setPriority(reqTypeID);
      queueElements[i].setTaskID(this.getTaskID());
      queueElements[i].setSequenceID(this.getSequenceID());
    }
  }        
   
	private EngineQueueElement queueElementFor(String engName )
	{
		// With no sheet list, the one shared element serves every engine name; an unknown name
		// otherwise yields null.
		if(runningSheets == null )// for all sheets running
			return queueElements[0];
		for (int i = 0; i < runningSheets.length; i++)
		{
			if (runningSheets[i].equals(engName))
				return queueElements[i];
		}
		return null;
	}
	
    /**
     * Admission comes first: if the local manager's queue controller refuses the queue elements,
     * or the context is already cancelled, 600032 is thrown before any engine is built.
     */
    public void createJREngine(String rptEngName, String sid, String instID, boolean inServlet) throws TaskCanceledException, RemoteException
    {
		engName = rptEngName;
        if( !localManager.incThreadQueueController(queueElements) || copyFromRemote )
			throw new TaskCanceledException(600032);
		
		JdbcDriversConfig jdbcDriversConfig = DriverConfigFactory.getJdbcDriversConfig();
		
        jrengine = new JREngine(new EngineProperties(rptEngName, sid, instID, jdbcDriversConfig, ServerEnv.getCompressIO() ));

		ServiceLogger.logDebug(4600195, new Object[]{new Integer(jrengine.getID())}, 4);
        // The client ID and report name only feed the dump log, so failures while fetching them
        // are ignored.
        String clientID = null;
        String reportName = null;				
        try
        {
            clientID = getSequenceID();
        }
        catch (Exception e)
        {	// ignore this.
        }				
        try
        {
            reportName = getCurrentReport() == null ? this.reportName : getCurrentReport().getName();
        }
        catch (Exception e)
        {	// ignore this.
        }
		if ( ServiceLogger.isLoggable(6, 5))
		{
			ServiceLogger.logDump(5600151, new Object []{String.valueOf(jrengine.getID()),clientID,reportName},5);
		}
		int jrengineID = jrengine.getID();
		// The new engine's ID is stamped on every queue element before the engine is registered
		// with the local manager.
		for (int i = 0; i < queueElements.length; i++)
		{
			queueElements[i].setEngineID(jrengineID);
		}
		localManager.incRptSetEngineRef(jrengine);
    }

	public boolean hasPageSecurity() throws RemoteException
	{
		return jrengine.hasPageSecurity();
	}
	
    public void setSingleThread(boolean support) throws RemoteException
    {
	    singleThread = support;
		jrengine.setSingleThread(support);
    }

    public void setPriority(int priority) throws RemoteException
    {		
        jrengine.setPriority(priority);
    }	
	
	public void setEnableNLS(boolean enable) throws RemoteException
	{
		// NLS model 1 when enabled and 2 otherwise; the global dictionary is attached only in the
		// enabled case.
		int nlsModel = 2;
		if (enable)
			nlsModel = 1;
		jrengine.getNLSApplyParamInfo().setNLSModel(nlsModel);
		
		if(enable)
		{
			jrengine.getNLSApplyParamInfo().setDictionary(NLSUtil.getGlobalNLSDictionary());
		}
	}

	public void setLocale(Locale locale) throws RemoteException
	{
	    jrengine.setLocale(locale);
		jrengine.getNLSApplyParamInfo().setLocale(locale);
	}

	public void setLocale(String locale) throws RemoteException
	{
	    setLocale(ServerUtil.getLocale(locale));
	}
	
	public void setEncoding(String encoding) throws RemoteException
	{
	    jrengine.setEncoding(encoding);
	}
	
	public void setConvertEncoding(int from, int to) throws RemoteException
	{
		jrengine.setConvertEncoding(from, to);
	}
	
    public void setStyleGroup(String name) throws RemoteException
	{
		jrengine.setStyleGroup(name);
	}
	
    public void setUserName(String name) throws RemoteException
	{
		jrengine.setUserName(name);
	}
	
    public void setClientName(String name) throws RemoteException
	{
		jrengine.setClientName(name);
	}

	private String paramFilePath = null;
    /**
     * Paths in a shared directory go to the engine as given; other paths are mapped to a local
     * name, copied there from the remote host when the context is not local, and when it is local
     * the original path is remembered for deleteParamFile. Copy failures are wrapped in a
     * RemoteException.
     */
    public void setParamFile(String filename) throws RemoteException
    {
        String localFileName = null;
		boolean isShared = this.isSharedDir(filename);
		this.getLocalName(filename); 
        if (!isShared)
        {
	        try
	        {
	            localFileName = this.getLocalName(filename);
				if (!isLocal)
					fileService.copyFromRemote(filename, localFileName);
				else
					paramFilePath = filename;
	        }
	        catch (Exception e_fs)
	        {
	            throw new RemoteException("", e_fs);
	        } 
        }
		else
			localFileName = filename;			        
        jrengine.setParamFile(localFileName);
    }

    /**
     * Deletes only the path recorded by setParamFile in the local case; otherwise nothing happens.
     */
    public void deleteParamFile() throws RemoteException
    {
		if (paramFilePath != null)
	        (new File(paramFilePath)).delete();
    }
    
    public void setConnection(String driverName, String url, 
                 String userName, String password, boolean createPrime) 
                 throws RemoteException
    {
        jrengine.setConnection(driverName, url, userName, password, createPrime);
    }
    
    public void setConnection(Connection conn, boolean createPrime) throws RemoteException
    {
        jrengine.setConnection(conn, createPrime);
    }

    public void setConnection(String name, Connection conn) throws RemoteException
    {
        jrengine.setConnection(name, conn);
    }

    public void setConnection(String password, String userName, String jndiName) throws RemoteException
	{
		jrengine.setConnection(password, userName, jndiName);
	}

    public void setConnection(String userName, String password, String jndiName, String dbType, String URL) throws RemoteException
	{
		jrengine.setConnection(userName, password, jndiName, dbType, URL);
	}
	
	public void setThrowException(boolean bln) throws RemoteException
	{
		jrengine.setThrowException(bln);
	}

	/**
	 * The remote task listener is created once and then reused; registering this object lets
	 * engine callbacks reach that listener through the methods below.
	 */
	public void addEngineListener(String a) throws RemoteException
    {
	    if(taskListener == null)
	        taskListener = manager.createRemoteTaskListener(a);
		jrengine.addEngineListener(this);
    }
	
	public void setServerInfo(ServerInfo serverInfo) throws RemoteException
	{
		jrengine.setServerInfo(serverInfo);
		this.serverInfo = serverInfo;
	}

	public ServerInfo getServerInfo() throws RemoteException
	{
		return serverInfo;
	}
	
    /**
     * Resolves the report's real path and, for anything but a .clx file, the catalog's real path,
     * which is passed to the engine. A report in the previous schema is converted first (.wls
     * files are never checked) and the converted path becomes the report name. Cancellation is
     * checked before and after the path lookup.
     */
    public void setReportName(String clientID, String reportName, String outputID) 
         throws TaskCanceledException, UnknownResource, Exception
    {
		try
		{
			if(copyFromRemote )
				throw new TaskCanceledException(600032);
			String filePath = rscMan.getRptRealPath(clientID, reportName, outputID,true);
			isWlsReport = filePath.endsWith(".wls");
			if(copyFromRemote )
				throw new TaskCanceledException(600032);
			// a clx report carries its own catalog
			if(!filePath.endsWith(".clx")){
				catalogRealPath = rscMan.getRealPath(clientID,reportName);
				jrengine.setCatName(catalogRealPath);
			}
				// convert the old rpt report to new one
			Converter converter = ConverterFactory.getConverter();
			boolean oldRpt = !isWlsReport && converter.isPreviousReportSchema(filePath);
			// The converter is only needed for the schema check and is released right after it.
			ConverterFactory.destroy();
			if (oldRpt)
			{
				String newReport = ResourceToolkit.convertingOldReport(catalogRealPath, filePath);
				jrengine.setReportName(newReport);
				this.reportName = newReport;
			}
			else
			{
				jrengine.setReportName(filePath);
				this.reportName = filePath;
			}
		}
		catch(TaskCanceledException te)
		{
			throw te;
		}
		catch(UnknownResource re)
		{
			throw re;
		}
		catch (Exception e)
		{
			throw e;
		}
    }
    
    /**
     * Versioned variant that also builds a CatalogKey, loads the catalog universe and registers it
     * with the data service. For a .clx report the key and universe come from the report file
     * itself, and isClxReport is set so engineExit leaves that universe unfreed.
     */
    public void setReportName(String clientID, String catName, int catVersion,
         String reportName, int reportVersion) 
         throws TaskCanceledException, UnknownResource, Exception
    {
		try
		{
			if(copyFromRemote )
				throw new TaskCanceledException(600032);
			String filePath = rscMan.getRptRealPath(clientID, reportName, reportVersion);
			isWlsReport = filePath.endsWith(".wls");
			if(copyFromRemote )
				throw new TaskCanceledException(600032);
			
			ObjectManagerImpl objManager = ObjectManagerImpl.getInstance();
			JDataService jDataService = UserDataToolkit.getJDataService();
			// Holding the object manager's lock makes the key build, the universe load and the
			// registration happen as one step with respect to other contexts that use the same
			// manager.
			synchronized (objManager) 
			{
				// a clx report carries its own catalog
				if(!filePath.toLowerCase().endsWith(".clx")){
				catalogRealPath = rscMan.getRealPath(clientID,catName, catVersion);
				CatalogVersionRecord catalog = rscMan.getCatalogVersion(clientID, catName, catVersion);	
				File catalogfile = new File(catalog.getRealPath());
					long modifyTime = catalogfile.lastModified();
				// The file's modification time is part of the key, so a catalog edited at the same
				// version, e.g. time t1 then t2, produces two different keys.
				catalogKey = new CatalogKeyImp(catName,modifyTime,catVersion);
					catalogUniverse = JRTUtil.getCatalog(catalogKey, clientID);
				}else{
					ReportVersionRecord report = rscMan.getReportVersion(clientID, reportName, reportVersion);	
					File rptfile = new File(report.getRealPath());
					long modifyTime = rptfile.lastModified();
					catalogKey = new CatalogKeyImp(reportName,modifyTime,reportVersion);
					catalogUniverse = JRTUtil.getCatalogFromClx(catalogKey, clientID);
					isClxReport = true;
				}
				jDataService.registCatalog(catalogKey, catalogUniverse);
			}
			// The engine receives the same key and universe that were just registered, which
			// engineExit later unregisters by that key.
			jrengine.setDataService(catalogKey, catalogUniverse, jDataService);
			if(copyFromRemote )
				throw new TaskCanceledException(600032);
			Converter converter = ConverterFactory.getConverter();
			boolean oldRpt = !isWlsReport && converter.isPreviousReportSchema(filePath);
			ConverterFactory.destroy();
			
			ServiceLogger.logDebug(5600166, new Object[]{filePath,new Boolean(oldRpt)}, 5);
			if (oldRpt)
			{
				String newReport = ResourceToolkit.convertingOldReport(catalogRealPath, filePath);
				jrengine.setReportName(newReport);
				this.reportName = newReport;
			}
			else
			{
				jrengine.setReportName(filePath);
				this.reportName = filePath;
			}
			
			ServiceLogger.logDebug(6600165, new Object[]{this.reportName,catalogRealPath}, 6);
		}
		catch(TaskCanceledException te)
		{
			throw te;
		}
		catch(UnknownResource re)
		{
			throw re;
		}
		catch (Exception e)
		{
			throw e;
		}
    }

    public void setParamValues(String values) throws RemoteException
    {
	jrengine.setParamValues(values);
    }

    public void setParamValues(Properties values) throws RemoteException
    {
		jrengine.setParamValues(values);
    }

    public void setParamDescs(Vector descs) 
    {
        jrengine.setParamDescs(descs);
    }
    
    public void setNamedWherePortion(String wherePortion) throws RemoteException
    {
        jrengine.setNamedWherePortion(wherePortion);
    }
    
    public void setWherePortion(String wherePortion) throws RemoteException
    {
        jrengine.setWherePortion(wherePortion);
    }
    
    public void setExternalQueryRunner(JRExternalQueryRunner externalQueryRunner)
    {
        jrengine.setExternalQueryRunner(externalQueryRunner);
    }

    public void setDHTML(boolean isDHTML) throws RemoteException
    {
        jrengine.setDHTML(isDHTML);
    }

    /**
     * Cancellation is checked on both sides of the load; every exception, including
     * TaskCanceledException, is logged and rethrown unchanged.
     */
    public boolean loadReport() throws Exception
    {
		try
		{
            boolean result = false;
			if(copyFromRemote )
				throw new TaskCanceledException(600032);
			result = jrengine.loadReport();
			if(copyFromRemote )
				throw new TaskCanceledException(600032);
			return result;
		}
		catch (Exception e)
		{
            ServiceLogger.logError(e);
			throw e;
		}		 
    }
    
    public String getStatus() throws RemoteException
    {
	    if(jrengine != null )
            return jrengine.getStatus();
	    else 
	        return null;
    }

    public String getReason() throws RemoteException
    {
	    if(jrengine != null )
            return jrengine.getReason();
	    else 
	        return null;
    }
    
    /**
     * Returns the engine's reason, followed by a newline and the stack trace when the engine holds
     * a throwable.
     */
    public String getReasonWithThrowable() throws RemoteException
    {
	    StringBuffer sb = new StringBuffer(jrengine.getReason());
	    Throwable throwable = jrengine.getThrowable();

	    if(throwable != null)
    	    sb.append("\n").append(SchdTools.getStackTraceString(throwable));

	    return sb.toString();
    }


    /**
     * Caches the engine's page ACL; isPageAcl reports true only after this call found one, and
     * writeACL writes that cached value.
     */
    public void getPageAcl() throws RemoteException
    {
	    pageAcl = jrengine.getPageACL();
    }
    
    public boolean isPageAcl() throws RemoteException
    {
	    return pageAcl != null;
    }
    
    public void writeACL(String file) throws RemoteException, Exception
    {
        pageAcl.write(new FileOutputStream(file));
    }

    public int[] getPages() throws RemoteException
    {
        return jrengine.getPages();
    }

    /**
     * A context already cancelled returns at once; otherwise it performs a full exit that also
     * frees the report set engine and exits the engine.
     */
    public void engineExit()  throws RemoteException
    {
        if(copyFromRemote)
            return;
        engineExit(false, true);
    }

    /**
     * Teardown runs in a fixed order: unregister the catalog, free the universe, free and unexport
     * the report set engine, detach and exit the engine, close shared streams, release queue
     * references, quit the listener, then unexport sheet engines. Each unexport or engine failure
     * is logged so the later steps still run.
     */
    public synchronized void engineExit(boolean copyFromRemote, boolean removeQElement)
        throws RemoteException
    {
		// Set first, so calls running on other threads see the cancellation at their next check.
		this.copyFromRemote = copyFromRemote;
        try 
        {
            if( catalogKey != null )
            UserDataToolkit.getJDataService().unregistCatalog(catalogKey);
        }
        catch (DSException e_ds) 
        {
            ServiceLogger.logError(e_ds, 3);
        }

		// A .clx report's universe is not freed here, though the reference is cleared in every
		// case.
		if(!isClxReport && this.catalogUniverse != null)
			this.catalogUniverse.free();
		
		this.catalogUniverse  = null;
		
        // With removeQElement false the report set engine stays exported and referenced.
        if ( reportSetEngine != null && removeQElement) 
        {
            try
            {
                reportSetEngine.free(copyFromRemote);
                try
                {
                    UnicastRemoteObject.unexportObject(reportSetEngine, false);
                }
                catch (NoSuchObjectException e) 
                {
                    ServiceLogger.logError(e, 3); 
                }			
                reportSetEngine = null;
            }
            catch(Throwable t)
            {
                ServiceLogger.logError(t);
            }
        }        
		// The non-bursting result thread is stopped only on a cancelling exit.
		if(copyFromRemote )
			interruptNonBurstingThread();
        if( jrengine != null )
        {
            jrengine.removeEngineListener(this);
            // The engine's own exit runs only when queue elements are removed; otherwise it is
            // just detached from this listener.
            if(removeQElement)
            {
				try
				{			
					jrengine.exit();
				}
				catch(Throwable t)
				{
					ServiceLogger.logError(t);
				}
            }
	    ServiceLogger.logDebug(4600196, new Object[]{new Integer(jrengine.getID())}, 4);
        }
		closeSharedStreams();
		// With bursting, releasing the queue references is left to the executor's exit instead of
		// dequeueEngine.
		if( burstingExecutor != null  )
		{
			burstingExecutor.exit();
		}
		else
			dequeueEngine();

		if(taskListener != null )
		{
			taskListener.quit();
			
			if(taskListener instanceof JRRemoteTaskListener )
			{
				try
				{
					UnicastRemoteObject.unexportObject(taskListener, false);
				}
				catch (NoSuchObjectException e)
				{
					ServiceLogger.logError(e, 3);
				}			
			}
			taskListener = null;
		}
		if( reportEngines != null )
    	{
			for(int i = 0; i< reportEngines.length; i++)
			{	
				if (reportEngines[i] != null)
				{
					try
					{
						UnicastRemoteObject.unexportObject(reportEngines[i], false);
					}
					catch (NoSuchObjectException e)
					{
						ServiceLogger.logError(e, 3);
					}
					reportEngines[i] = null;
				}
			}
			// During bursting the array is kept with its slots nulled rather than dropped.
			if( burstingExecutor == null  )
				reportEngines = null;
    	}
		burstingExecutor = null;
        jrengine = null;
	    serverInfo = null;
    	// Cleared and nulled, so a second exit skips this step.
    	if( engineCache != null )
		{    
	 		engineCache.clear();
     		engineCache = null;
		}
    }

	/**
	 * Releases the report-set reference, then each sheet's reference, skipping queue elements
	 * whose status is 4.
	 */
	public void dequeueEngine()
	{
		decRptSetEngineRef();		
    		
		for(int i =0; i<queueElements.length; i++)
		{
			if(queueElements[i].getStatus() != 4)
				decRptEngineRef(reportEngines[i], queueElements[i]);		 
		}
	}
	
    public void stopEngineReport() throws RemoteException
    {		
        jrengine.stopReport();
    }
    
    public int getIOTime() throws RemoteException 
    {
        return jrengine.getIOTime();
    }

    public int getProcessTime() throws RemoteException
    {
        return jrengine.getProcessTime();
    }

    public boolean getBooleanReturnValue(String name) throws RemoteException
    {
        return jrengine.getBooleanReturnValue(name);
    }
	/**
	 * Sums page counts over running sheets that have a communicator with a positive count; e.g. A
	 * with 12 pages, B with no communicator and C reporting -1 give 12.
	 */
	private int countPages()
	{
		int ret = 0;
		for (String sheetName : runningSheets)
		{
			if(sheetName == null  )
				continue;
			int page = 0;
			Communicator communicator = jrengine.getCommunicator(sheetName);
			if ( communicator != null )
			{
				page = communicator.getPageNum();
				if (page > 0)
					ret += page;
			}
		}
		return ret;
	}
    /**
     * Returns null once the engine is gone; all values are stored as strings.
     */
    public Hashtable getJREngineProperty()
    {
        if(jrengine == null)    {return null;}
        Hashtable result = new Hashtable();
        result.put("SingleThread", String.valueOf(jrengine.getSingleThread()));

        String ls_Reason_String = jrengine.getSID();
        // SID is added only when present because Hashtable refuses null values.
        if ( ls_Reason_String != null ) 
    	    result.put("SID", ls_Reason_String);
    
        ls_Reason_String = null;
	
		int ret = 0 ;
		if( runningSheets != null )
		{
			ret = countPages();
		}
		else
		{
        	// Without a sheet list the engine's total is used, with negative values reported as 0.
        	ret = jrengine.getTotalPageNumber();
        	if(ret <0)
        		ret = 0;
		}
		result.put("totalPageNumber", String.valueOf(ret));
        result.put("reason", String.valueOf(jrengine.getReason()));
        result.put("IOTime", String.valueOf(jrengine.getIOTime()));
        result.put("processTime", String.valueOf(jrengine.getProcessTime()));
        result.put("status", jrengine.getStatus());
        return result;
    }

public void setAllowFFP(boolean useFFP) throws RemoteException
{
    jrengine.setAllowFFP(useFFP);
}

public void setSecurityContext(SecurityContext securityContext) throws RemoteException 
{
    jrengine.setSecurityContext(securityContext);
}

public void setAuthencatorMessage(String protocol, String userName, String password) throws RemoteException
{
    jrengine.setAuthencatorMessage(protocol, userName, password);
}

public void setJndiConnection(String jndiFactory,String name,String user,String password)
      throws RemoteException,Exception
{
	jrengine.setJNDIConnection(jndiFactory,name,user,password);
}

public void setConnectionInfoProvider(ConnectionInfoProvider provider) throws RemoteException
{
	jrengine.setConnectionInfoProvider(provider);
}


/**
 * Wraps the engine's current report info, or returns null when there is none.
 */
public ReportSheetInfo getCurrentReport() throws RemoteException
{
	ReportInfo info = jrengine.getCurrentReport();
	if (null != info)
	{
		return new JRReportSheetInfo(info);
	}
	return null;
}

/**
 * Returns null when the engine lists no reports; a read failure becomes a RemoteException carrying
 * only its message.
 */
public Vector getReportsOfReportSet() throws RemoteException 
{
	Vector rets = null;
	Vector reports;
	try 
    {
        reports = jrengine.getReportsOfReportSet();
    } 
    catch (ReadFailureException e) 
    {
        throw new RemoteException(e.getMessage());
    }
	if(reports != null )
    {
	    rets = new Vector();
	    for(int i = 0; i<reports.size(); i++)
	    {
            ReportInfo info = (ReportInfo)reports.elementAt(i);
            rets.add(new JRReportSheetInfo(info));
		}
    }
	return rets;
}

public ReportSetEngine getReportSetEngine(String[] reportNames, String[] passwords, String[] userNames)
	throws Exception, RemoteException
{
    if(copyFromRemote )
        throw new TaskCanceledException(600032);
    // Created on the first call and reused after that, so later calls get the first engine
    // whatever names are passed.
    if( reportSetEngine == null )
    	reportSetEngine = new JRReportSetEngine(this, ReportSetEngineFactory.getReportSetEngine(jrengine, reportNames, passwords, userNames));
	if(copyFromRemote )
		throw new TaskCanceledException(600032);
        return reportSetEngine; 
}
     
/**
 * Keeps a path as given when it is flagged remote or lies in a shared directory, and maps it to a
 * local name otherwise; isRemote must be at least as long as filePaths, and null input gives null.
 */
private String[] resolveLocalNames(String[] filePaths, boolean[] isRemote)
{
	String[] retNames = null;
	if(filePaths != null  )
	{
		retNames = new String[filePaths.length];
		for (int i = 0, cacheIndx = 0; i < filePaths.length; i++)
		{
			boolean isShared = isRemote[i];
			if(!isShared)
				isShared = this.isSharedDir(filePaths[i]);
			if(!isShared)
				retNames[i] = this.getLocalName(filePaths[i]);	
			else
				retNames[i] = filePaths[i];
		}
	}
	return retNames;
}

public ReportSetEngine getReportSetEngine(String[] reportNames, String[] reportPathes, boolean[] isZipReports,
		boolean[] isRemoteReports, String[] passwords, boolean[] isZipPasswords, 
		boolean[]isRemotePasswords, String burstingSchema, boolean isFramable) 
					throws Exception, RemoteException
{
	if(copyFromRemote )
		throw new TaskCanceledException(600032);
    // Same reuse rule as the other overload: paths are resolved and the engine is built only when
    // none exists yet.
    if( reportSetEngine == null )
	{
		String[] reportLocalPathes = resolveLocalNames(reportPathes, isRemoteReports);
		String[] passwordLocalPathes = resolveLocalNames(passwords, isRemotePasswords);
		
    	reportSetEngine = new JRReportSetEngine(this, 
			ReportSetEngineFactory.getReportSetEngine(jrengine, reportNames, reportLocalPathes, 
				isZipReports, passwordLocalPathes, isZipPasswords , burstingSchema, isFramable));
	}	
	if(copyFromRemote )
		throw new TaskCanceledException(600032);
    return reportSetEngine; 
}

/**
 * Always builds a new report set engine, replacing any earlier one. Framable runs take schemas
 * from setSelectedSchemas, others from the listener added by addSubTaskThreadListener, and
 * taskName comes from setIsSubBurstingTask or setIsNonBurstingTask.
 */
public ReportSetEngine getBurstingReportSetEngine(String[] reportNames, boolean[] isZipReports,
		boolean[] isRemoteReports, String[] passwords, boolean[] isZipPasswords, 
		boolean[]isRemotePasswords, DataBlock[] shareDataBlocks, boolean isFramable) 
					throws Exception, RemoteException
{
	if(copyFromRemote )
		throw new TaskCanceledException(600032);
	String[] reportLocalPathes = resolveLocalNames(reportNames, isRemoteReports);
	String[] passwordLocalPathes = resolveLocalNames(passwords, isRemotePasswords);
	reportSetEngine = new JRReportSetEngine(this, 
		ReportSetEngineFactory.getBurstingReportSetEngine(jrengine, taskName, reportLocalPathes, 
			isZipReports, passwordLocalPathes, isZipPasswords ,  
			isFramable?selectedSchemas : subTaskListener.getSelectedSchemas(), shareDataBlocks, isFramable));
	if(copyFromRemote )
		throw new TaskCanceledException(600032);
    return reportSetEngine; 
}
	
	
/**
 * Creates the remote task listener only when none exists, the same way addEngineListener does.
 */
public void getTaskListener(String remoteID) throws RemoteException
{
	if(taskListener == null)
        taskListener = manager.createRemoteTaskListener(remoteID);	
}

public String getReportName()
{
    return reportName;
}

/**
 * Always logs locally and forwards only when a listener exists; e.g. type 2 with message "x" gives
 * "errorType=2;detectorThread=<thread>;msg=x".
 */
public void noteError(Thread theThread,Throwable theTh,int errorType,String theMsg)
{
	try
	{
		String errorMessage = "errorType="+errorType+";"+"detectorThread="+theThread+";"+"msg="+theMsg;
		ServiceLogger.logError(theTh);
		if (taskListener != null)
		{
			taskListener.noteError(errorMessage,theTh);
		}
	}
	catch (RemoteException ex)
	{
		ServiceLogger.logError(ex);
	}
}
		
public void notifyReceiver(EngineErrorListener error)
{
}
/**
 * Sends the thread's string form, or null; relies on taskListener having been set by
 * addEngineListener or getTaskListener.
 */
public void ThreadException(Thread th,Throwable resion)
{
	try
	{
			if (th!=null)
			{
			taskListener.ThreadException(th.toString(),resion);
			}
			else
			{
				taskListener.ThreadException(null,resion);
			}
	}
	catch(RemoteException ex)
	{
			ServiceLogger.logError(ex);
	}
}

/**
 * Remote failures in this and the next two relays are logged and swallowed, so the engine's
 * calling thread carries on.
 */
public void engineMassage(String message)
{
	try {
		taskListener.engineMassage(message);
	} catch (RemoteException e) {
		ServiceLogger.logError(e);
	}
}

public void started()
{
	try {
		taskListener.started();
	} catch (RemoteException e) {
		ServiceLogger.logError(e, 3);
	}
}

public void finished()
{
	try {
		taskListener.finished();
	} catch (RemoteException e) {
		ServiceLogger.logError(e);
	}
}

public void setUnvAndRpt(JetUUniverse catUniverse, JetRptReportPanel rptDesign){
    this.jrengine.setUnvAndRpt(catUniverse,rptDesign);
}


public String toString()
{
	return super.toString() + "-[jrengine:" + jrengine + "]";
}

public String getTempDir()
{
	return this.rscMan.getTempDir();
}

public void setIsHtmlPipeLine(boolean isPipe)
{
	jrengine.setIsPipe(isPipe);
}
public  void setNLSBundleInfo(NLSBundleInfo info) throws RemoteException
{
	jrengine.getNLSApplyParamInfo().setNLSBoundleInfo(info);
}     

/**
 * A sheet without runtime info is answered from a freshly created default.
 */
public boolean getRuntimePrecision(String sheetName) throws RemoteException
{
	RuntimeInfo info = jrengine.getRuntimeInfo(sheetName);
	if (info == null )
		info = EngineRuntimeInfo.createDefaultRuntimeInfo();
	return info.isHighPrecision();
}
	
/**
 * The fetched or default info is changed and written back, so a sheet that had none now gets one.
 */
public void setRuntimeInfo(String sheetName, boolean highPrecision, String exportStyleGroup ) throws RemoteException
{
	RuntimeInfo info = jrengine.getRuntimeInfo(sheetName);
	if (info == null )
		info = EngineRuntimeInfo.createDefaultRuntimeInfo();

	info.setHighPrecision(highPrecision);
	info.setExportStyleGroup(exportStyleGroup);
	jrengine.setRuntimeInfo(sheetName, info);
}

/**
 * The schedule exception becomes a RemoteException with only its message; the HDS variant below
 * does the same.
 */
public void setXmlStreamFactory(String sheetName, InputStreamFactory factory) throws RemoteException
{
	try
	{
		jrengine.setXmlStreamFactory(sheetName, factory);
	}
	catch (JRScheduleException e)
	{
		throw new RemoteException(e.getMessage());
	}
}

public void setHDSStreamFactory(String sheetName, String HDSName, InputStreamFactory factory) throws RemoteException
{
	try
	{
		jrengine.setHDSStreamFactory(sheetName, HDSName, factory);
	}
	catch (JRScheduleException e)
	{
		throw new RemoteException(e.getMessage());
	}
}

/**
 * Default true; handed to the bursting executor when prepareBurstingData builds it.
 */
private boolean singleThread = true;

private String burstingElement;
private String elementDisplayName;
/**
 * Default normal priority; setRunningSheets(sheets, reqTypeID) overrides it, and
 * prepareBurstingData starts its threads from it.
 */
private int priority = Thread.NORM_PRIORITY;
private Hashtable engineCache = new Hashtable();
private Hashtable sharedStreams;
/**
 * Returns false, after logging, when the engine cannot start bursting for the element. With no
 * schemas given it uses the first schema of that report and flags it as the default. It then
 * builds the executor, optionally a non-bursting result thread registered as its listener, fresh
 * block tables, and starts the threads.
 */
public boolean prepareBurstingData(String burstingElement, String[] burstingSchemas, Properties  cmdProps, boolean includeNonBurstingReport,  Properties  serverProps) throws ReadFailureException
{
	this.burstingElement = burstingElement;
	// The display name becomes the prefix of every key built by buildKey.
	this.elementDisplayName = findDisplayName(this.burstingElement);
	try
	{
		jrengine.initBurstingReportSetEngine(burstingElement);
	}
	catch (JRScheduleException e)
	{
		ServiceLogger.logError(2600231, e.getMessage(),2);
		ServiceLogger.logError(e, 3);
		return false;
	}

	boolean isDefaultSchemaName = false;
	if (burstingSchemas == null )
	{
		// If has not define schema name, bursting with default schema.
		isDefaultSchemaName = true;
		BurstingSchema[] schemas = JRTUtil.getReportOfReportSet(jrengine,this.burstingElement).getBurstingSchemas();
		burstingSchemas = new String[1];
		burstingSchemas[0] = schemas[0].getName();
	}
		
	this.burstingExecutor = new MultiBurstingExecutor(this.jrengine, this.engName, this.catalogKey, this.singleThread, burstingElement, cmdProps, burstingSchemas, includeNonBurstingReport, isDefaultSchemaName);
	if (includeNonBurstingReport)
	{
		this.nonBurstingThread = new NonBurstingResultTaskThread(serverProps, burstingSchemas, this);
		this.burstingExecutor.addNonBurstingResultListener(this.nonBurstingThread);
	}
	this.burstingExecutor.setMaxFileNumberInFolder(ServerEnv.getMaxTempFileNumberInFolder());
	// The tables are created before the prepare thread starts, so hasNextDataBlockSet and
	// readSharedDataBlock have somewhere to store entries.
	dataBlockSets = new Hashtable();
	dataBlockStreams = new Hashtable();
	this.sharedStreams = new Hashtable();
	this.prepareThread = new PrepareBurstingDataThread(this);
	this.prepareThread.setPriority(priority);
	this.prepareThread.start();

	if (this.nonBurstingThread != null)
	{
		// The non-bursting thread runs one priority step below the preparing thread.
		this.nonBurstingThread.setPriority(priority -1);
		this.nonBurstingThread.setName(Thread.currentThread().getName() + " Non-Bursting Result");	
		this.nonBurstingThread.start();
	}
	return true;
}

/**
 * A started thread is cancelled, an unstarted one interrupted; the reference is then dropped, so a
 * second call does nothing.
 */
public void interruptNonBurstingThread()
{
	if( nonBurstingThread != null )
	{
		if( nonBurstingThread.isStarted())
			nonBurstingThread.cancel();
		else
			nonBurstingThread.interrupt();
		nonBurstingThread = null;
	}

}

public String getDefaultSchema(String reportName) throws ReadFailureException
{
	// The first schema of the report counts as its default, matching what prepareBurstingData
	// picks when no schemas are given.
	BurstingSchema[] schemas = JRTUtil.getReportOfReportSet(jrengine, reportName).getBurstingSchemas();
	return schemas[0].getName();
}
	
private String[] selectedSchemas = null;
public void setSelectedSchemas(String[] selectedSchemas) throws RemoteException{
	this.selectedSchemas = selectedSchemas;
}

/**
 * Pulls the next set from the executor, returning null when there are none left. The result holds
 * id, recipients, block count, key and schema name, and one stream per block is opened and stored
 * under the id for readDataBlock; a stream that fails to open is logged and left null.
 */
public Object[] hasNextDataBlockSet() throws DSException
{
	DataBlockSet set = burstingExecutor.getNextBurstingDataBlockSet();
	if (set != null)
	{
		Object[] data = new Object[5];
		data[0] = new Integer(set.getId());
		data[1] = set.getRecipients();
		data[2] = new Integer(set.getDataBlocks().length);
		data[3] = buildKey(set.getKeyStr());
		data[4] = set.getBurstingSchemaName();
		ServiceLogger.logDebug(6600239, new Object[]{data[0], set.getKeyStr(), data[2]}, 6);
		dataBlockSets.put(data[0], set);
		DataBlock[] blocks = set.getDataBlocks();
		InputStream[] streams = new InputStream[blocks.length];
		for (int i = 0; i< blocks.length; i++)
		{
			try
			{
				streams[i] = blocks[i].getStream();
			}
			catch (IOException e)
			{
				ServiceLogger.logError(e,2);
			}
		}
		dataBlockStreams.put(data[0], streams);
		return data;
	}
	return null;
}

/**
 * Returns "" when the report list cannot be read or no report's name matches the given path.
 */
private String findDisplayName(String filePath)
{	
	Vector reports = null;
	try 
	{
		reports = this.jrengine.getReportsOfReportSet();
	} 
	catch (ReadFailureException e) 
	{
		return "";
	}
	for(int i = 0; i<reports.size(); i++)
	{
		ReportInfo info = (ReportInfo)reports.elementAt(i);
		if (info.getRptName().equals(filePath))// file path == burstingElement 
		{
			return info.getRptDisplayName();
		}
	}
	
	return "";
}
	
/**
 * Joins display name and key with "_" and keeps at most 60 characters; "Sales" and "East" give
 * "Sales_East", while a 70-character result keeps its first 60.
 */
private String buildKey(String key)
{
	StringBuffer sb = new StringBuffer(this.elementDisplayName);
	sb.append("_").append(key);
	String ret = null;
	int MaxLen = 60;
	if (sb.length() <= MaxLen)
		ret = sb.toString();
	else // subString to keep only MaxLen chars.
		ret = sb.substring(0,MaxLen);
	return ret;	
}
	
/**
 * Each call reads the next chunk of up to 32768 bytes from the stream opened in
 * hasNextDataBlockSet, so repeated calls walk the block and an empty array marks its end.
 */
public byte[] readDataBlock(int blockSetID, int blockIndx) throws IOException
{
	InputStream[] streams = (InputStream[])dataBlockStreams.get(new Integer( blockSetID));
	
	return readBytes(streams[blockIndx]);
}

/**
 * Makes a single read call, so it can return fewer bytes than remain; e.g. 100 bytes left give a
 * 100-byte array, and end of stream (-1) gives length 0.
 */
private byte[] readBytes(InputStream stream) throws IOException
{
	byte[] buff = new byte[BUFFER_SIZE];
	int len = stream.read(buff, 0, BUFFER_SIZE);
	if (len > BUFFER_SIZE )
		return buff;

	if (len == -1)
		len = 0;

	byte[] bytes = new byte[len];
	System.arraycopy(buff, 0, bytes, 0, len);
	return bytes;
}

/**
 * Looks up the set registered under this id by hasNextDataBlockSet.
 */
public String getDataSetName(int blockSetID, int blockIndx) throws RemoteException
{
	DataBlockSet set = (DataBlockSet)dataBlockSets.get(new Integer(blockSetID));
	DataBlock[] blocks = set.getDataBlocks();
	return blocks[blockIndx].getDataSetName();
}
	
public String getSharedDataSetName(String schemaName, int dataBlockIndx) throws Exception, RemoteException
{
	DataBlock[] blocks =  burstingExecutor.getSharedDataBlocks(schemaName);
	
	// Shared block slots may be empty, in which case null is returned.
	if (blocks[dataBlockIndx] != null )
	{
		return blocks[dataBlockIndx].getDataSetName();
	}
	return null;
}
	
/**
 * On the first request for a schema, buffered streams are opened for all its shared blocks and
 * marked at their start, with a read limit one past the bytes available then. Each call resets to
 * that start, skips offset bytes and reads one chunk, so callers pass offsets 0, 32768, 65536 and
 * so on to walk a block.
 */
public byte[] readSharedDataBlock(String schemaName, int dataBlockIndx,int offset) throws Exception, RemoteException
{
	
	BufferedInputStream[] streams;
	// The table lock ensures only one caller opens a schema's streams.
	synchronized (sharedStreams)
	{
		if(!sharedStreams.containsKey(schemaName))
		{
			DataBlock[] blocks =  burstingExecutor.getSharedDataBlocks(schemaName);
			streams = new BufferedInputStream[blocks.length];
			for (int i = 0; i< blocks.length; i++)
			{
				if (blocks[i] != null )
				{
					streams[i] = new BufferedInputStream(blocks[i].getStream());
					streams[i].mark(streams[i].available()+1);
				}
			}
			sharedStreams.put(schemaName, streams);
		}
		streams = (BufferedInputStream[])sharedStreams.get(schemaName);
	}
	BufferedInputStream stream = streams[dataBlockIndx];
	if (stream != null)
	{
		// The per-stream lock keeps reset, skip and read together when several callers read the
		// same block.
		synchronized (stream)
		{
			stream.reset();
			stream.skip(offset);
			byte[] bytes = readBytes(stream);
			return bytes;
		}
	}
	return null;
}
	
public int getSharedDataBlockNumber(String schemaName) throws Exception, RemoteException
{
	DataBlock[] blocks =  burstingExecutor.getSharedDataBlocks(schemaName);
	return blocks.length;
}

/**
 * Called from engineExit; nothing to do when bursting was never prepared, and the table is cleared
 * after its streams are closed.
 */
private void closeSharedStreams()
{
	if (sharedStreams == null)
		return;
	synchronized (sharedStreams)
	{
		for (Enumeration en = sharedStreams.elements(); en.hasMoreElements();)
		{
			BufferedInputStream[] streams = (BufferedInputStream[])en.nextElement();
			for (int i = 0; i < streams.length; i++)
			{
				if (streams[i] != null)
				{
					try
					{
						streams[i].close();
					}
					catch (IOException e)
					{
						ServiceLogger.logError(e, 3);
					}
				}
			}
		}
		sharedStreams.clear();
	}
}
	
/**
 * Removes the set and its streams, closes them, then tells the executor the set is done; the id
 * must come from hasNextDataBlockSet.
 */
public void notifyFinishedRunDataBlock(int blockSetID) throws RemoteException
{	
    dataBlockSets.remove(new Integer(blockSetID));
	InputStream[] streams = (InputStream[])dataBlockStreams.remove(new Integer(blockSetID));
	for (int i = 0; i < streams.length; i++)
	{
		if (streams[i] != null )
		{
			try
			{
				streams[i].close();
				
			}
			catch (IOException e)
			{
				ServiceLogger.logError(e, 3);
			}
		}
	}
	burstingExecutor.runBurstingDataBlockFinished(blockSetID);
}

/**
 * Forwards to the task listener only when one exists.
 */
void failToPrepareData(Exception ex) throws RemoteException
{
	if (taskListener != null )
		taskListener.failToPrepareData(ex);
}

private boolean isSubBursting = false;
private String taskName = null;
private SubTaskThreadListener subTaskListener = null;

/**
 * Marks the context as a sub-bursting task and stores the name that getBurstingReportSetEngine
 * passes to the factory.
 */
public void setIsSubBurstingTask(String taskID)
{
	this.isSubBursting = true;
	this.taskName = taskID;
}

public void setIsNonBurstingTask(String taskID){
	this.taskName = taskID;
}

public boolean getIsSubBurstingTask()
{
	return this.isSubBursting;
}

public void addSubTaskThreadListener(SubTaskThreadListener listener)
{
	this.subTaskListener = listener;
}

/**
 * Row 0 holds the PLS flag for each requested name and row 1 whether that report has CLS or RLS;
 * names not found stay false, and read failures are logged and leave everything false. E.g. names
 * {a,b} where a has PLS and RLS give {true,false} in both rows.
 */
public boolean[][] isHasPLSandSecConstraint(String[] strarr) throws RemoteException
{
	boolean[][] result = new boolean[2][strarr.length];
	Vector reports = null;
    try 
    {
        reports = this.jrengine.getReportsOfReportSet();
        if(reports!=null){
        	for(int i=0;i<strarr.length;i++){
	        	for(Enumeration ve=reports.elements();ve.hasMoreElements();){
					ReportInfo info = (ReportInfo)ve.nextElement();
					if (info.getRptName().equals(strarr[i])) 
					{
						result[0][i]=info.hasPLS();
						result[1][i]=(info.hasCLS() || info.hasRLS());
					}
        		}
			}
        }else{
        	return result;
        }
    } 
    catch (ReadFailureException e) 
    {
    	ServiceLogger.logError(e);  
    }
	
	return result;
}
}
