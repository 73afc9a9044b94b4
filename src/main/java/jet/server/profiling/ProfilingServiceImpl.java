/*
 * Runs the server's profiling service as an RMI remote object kept in one static instance.
 * Construction finds or creates the "profile" database in the active realm's workspace and opens
 * it. It then subscribes an inner event handler to all topics, loads two collecting agencies by
 * class name and registers two profiling reports. Events on the TaskContext and TaskAuditor topics
 * flow through the handler into those agencies, which receive the database through their init
 * properties. Remote callers read counters from CounterCategory on the local host, read task
 * totals with one SQL query, or run a registered report with the database's JDBC settings and a
 * live connection bound in.
 */
package jet.server.profiling;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.profiling.CollectingAgency;
import jet.server.db.Connector;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.transfer.ProfilingTransferHelp;
import jet.server.event.EventHandler;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.event.TopicEvent;
import jet.server.event.subscriber.SubscribeService;
import jet.server.log.ServiceLogger;
import jet.server.profiling.jreport.DefProfilingReport;
import jet.server.profiling.net.RemoteFileSystemImpl;
import jet.server.rmi.RemoteObjectFactory;

/**
 * This class is an implementation of the ProfilingService.
 * It receives the task and report profiling data through the event subscriber,
 * passes it to the collecting agencies which store it into the profiling database,
 * and runs the profiling reports on that database for the remote profiling client.
 */
public final class ProfilingServiceImpl extends UnicastRemoteObject
    implements ProfilingService, jet.server.api.profiling.ProfilingService
{
  private static final long serialVersionUID = -6081093301513897814L;

  /**
   * Set by newInstance, read by getInstance and cleared by destroy.
   */
  private static ProfilingServiceImpl instance = null;

  /**
   * Created in the constructor and exported next to this service in registerToManager.
   */
  private RemoteFileSystemImpl fileSystem = null;

  /**
   * Supplies the subscriber that feeds ProfileDataReceiver; destroy removes all of its
   * subscribers.
   */
  private SubscribeService  subscribeService = null;

  /**
   * Connector of the opened profile database; when it is null, getProfilingCounterValue returns
   * empty properties and runReport throws.
   */
  private Connector connector = null;

  /**
   * Profiling database.
   */
  private Database  database  = null;

  /**
   * Profiling reports keyed by profile name; registering a second report under the same name
   * replaces the first.
   */
  private Hashtable reports = new Hashtable();

  /**
   * Receives TaskContext event data; stays null if its class could not be loaded.
   */
  private CollectingAgency rptCollector = null;

  /**
   * Receives TaskAuditor event data; stays null if its class could not be loaded.
   */
  private CollectingAgency reportCollector = null;

  /**
   * Get the reference of the profiling service.
   * 
   * @return
   */
  public static ProfilingServiceImpl getInstance()
  {
    // Null until newInstance succeeds, and null again after destroy.
    return ProfilingServiceImpl.instance;
  }

  /**
   * Create an instance of the profiling service if none exists yet.
   *
   * @return
   */
  public static ProfilingServiceImpl newInstance()
  {
    // The service is built only on the first call, and later calls return the same instance. If
    // the constructor throws RemoteException, the error is logged and null is returned, so the
    // next call tries to build it again.
    if (ProfilingServiceImpl.instance == null)
    {
      try
      {
        ProfilingServiceImpl.instance = new ProfilingServiceImpl();
      }
      catch (RemoteException e)
      {
        ServiceLogger.logError(e);
        ProfilingServiceImpl.instance = null;
      }
    }
    return ProfilingServiceImpl.instance;
  }

  /**
   * Destroy all the associated resources.
   */
  public void destroy()
  {
    // Cleanup is skipped when no instance is set, for example after an earlier destroy.
    if (ProfilingServiceImpl.instance != null)
    {
      // The collectors are shut down first, because the database was handed to them in their init
      // properties.
      if (rptCollector != null)
      {
        rptCollector.destroy();
      }
      if (reportCollector != null)
      {
        reportCollector.destroy();
      }
      if (database != null)
      {
        ((DatabaseImpl) database).close();
      }
      if (connector != null)
      {
        connector.destroy();
      }

      // Removing the subscribers stops further events from reaching ProfileDataReceiver.
      if (subscribeService != null)
      {
        subscribeService.destroyAllSubscribers();
      }

      this.fileSystem = null;
      // Clearing the static reference lets a later newInstance build a fresh service.
      ProfilingServiceImpl.instance = null;
    }
  }

  /**
   * Register this service and its remote file system to the remote object factory.
   */
  public void registerToManager()
  {
    // The service and its file system are registered with the remote object factory under two
    // fixed keys.
    RemoteObjectFactory.register("42bab3c2-c4b4-471f-9b45-027a50f2f151", this);
    RemoteObjectFactory.register("8fc391bf-6f98-4c47-b6c2-9dd1c04a8413", this.fileSystem);
  }

  /* (non-Javadoc)
   * @see jet.server.profiling.ProfilingService#getPerformanceCounter(java.lang.String, java.lang.String)
   */
  public PerformanceCounter getPerformanceCounter(String categoryName,
      String counterName) throws RemoteException
  {
    // A null machine name makes CounterCategory use the local host, so only local counters are
    // found. Null comes back when the category or counter does not exist, and a null name raises
    // IllegalArgumentException.
    return CounterCategory.getCounter(null, categoryName, counterName);
  }

  /* (non-Javadoc)
   * @see jet.server.profiling.ProfilingService#getPerformanceCounters(java.lang.String)
   */
  public PerformanceCounter[] getPerformanceCounters(String categoryName)
      throws RemoteException
  {
    // An unknown category gives an empty array rather than null.
    CounterCategory category = CounterCategory.getCategory(null, categoryName);
    return category == null ? new PerformanceCounter[0] : category.getCounters();
  }

  /* (non-Javadoc)
   * @see jet.server.profiling.ProfilingService#getCategories()
   */
  public String[] getCategories() throws RemoteException
  {
    // Only the category part of each full name is returned and the machine is dropped, so
    // same-named categories of different machines appear twice.
    CounterCategory[] counterCategories = CounterCategory.getCategories();
    String[] results = new String[counterCategories.length];
    for (int i = 0; i < counterCategories.length; i++)
    {
      results[i] = counterCategories[i].getCategoryName();
    }

    return results;
  }

  /**
   * Register the profiling report instance into the profiling services.
   * 
   * @param report
   */
  public void registerProfilingReport(ProfilingReport report)
  {
    // Keyed by getProfileName, so the key here matches the name clients pass to runReport.
    reports.put(report.getProfileName(), report);
  }

  /* (non-Javadoc)
   * @see ProfilingService#getProfileNames()
   */
  public String[] getProfileNames() throws RemoteException
  {
    // Names come out in the Hashtable's key enumeration order, not in registration order.
    String[] profileNames = new String[reports.size()];
    Enumeration keys = reports.keys();
    int index = 0;
    while (keys.hasMoreElements())
    {
      profileNames[index] = (String) keys.nextElement();
      index ++;
    }

    return profileNames;
  }
  
  /* (non-Javadoc)
   * @see jet.server.profiling.ProfilingService#getProfilingCounterValue()
   */
  public Properties getProfilingCounterValue()
  {
    // The result is an empty Properties when there is no connector, when the query returns no row
    // or when it fails.
    if (connector != null)
    {
      try
      {
        Connection con = connector.getConnection(10000);
        Statement stmt = con.createStatement();
        stmt.setEscapeProcessing( true );
        ResultSet rs = stmt.executeQuery(TASK_TOTALS_SQL);

        Properties props = new Properties();
        // The aggregate query yields a single row, and each column becomes a property named by its
        // alias, for example NC_TSK_TOTALS.
        if ( rs.next( ) )
        {
          ResultSetMetaData rsmd = rs.getMetaData();
          int colCount = rsmd.getColumnCount();
          for(int i = 1; i < colCount + 1; i++)
          {
            String name = rsmd.getColumnName(i);
            String value = rs.getString(i);
            // SUM and MAX over an empty table return SQL NULL, so those totals are reported as
            // "0"; COUNT already gives 0.
            if ( value != null ) props.put( name, value );
            else props.put( name, "0" );
          }
          
          rs.close();
          stmt.close();
          con.close();
          
          return props;
        }
      }
      catch ( Exception ex )
      {
        // The error is logged and the empty result below is returned.
        ServiceLogger.logError( ex );
      }
    }
    
    return new Properties();
  }

  /* (non-Javadoc)
   * @see jet.server.profiling.ProfilingService#runReport(java.lang.String, java.util.Properties)
   */
  public String runReport(String profilName, Properties dataBinding) throws RemoteException
  {
    // Both the named report and a connector are required; otherwise the caller gets a
    // RemoteException naming the profile.
    ProfilingReport report = (ProfilingReport)reports.get(profilName);
    if ((report != null) && (connector != null))
    {
      // The server home and the profile database's driver, URL, user and password are written into
      // the caller's binding, so the report gets the same JDBC settings as the collectors.
      dataBinding.setProperty("jreport.rpthome", ServerEnv.homePath);
      dataBinding.setProperty("jrs.param$jdbc_driver", connector.getProperty("driver", ""));
      dataBinding.setProperty("jrs.param$jdbc_url", connector.getProperty("url", ""));
      dataBinding.setProperty("jrs.param$jdbc_user", connector.getProperty("user", ""));
      dataBinding.setProperty("jrs.param$jdbc_password", connector.getProperty("password", ""));
      
      try
      {
        // A live connection is bound as well; a failure to obtain one reaches the client wrapped
        // in RemoteException.
        dataBinding.put("profilingdb.connection", connector.getConnection(10000));
      }
      catch ( SQLException ex )
      {
        throw new RemoteException("", ex);
      }
      
      try
      {
        // Any failure while running the report reaches the client wrapped in RemoteException.
        return report.runReport(dataBinding);
      }
      catch (Exception e)
      {
        throw new RemoteException("", e);
      }
    }
    
    throw new RemoteException("Can not found " + profilName + " profiling report.");
  }

  private ProfilingServiceImpl() throws RemoteException
  {
    // The RMI port comes from the server settings, with 0 as the fallback for CSUtil.parseInt;
    // port 0 lets RMI pick any free port.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

    // Get profilingtable configuration for active realm.
    String activeRealm = ServerEnv.getActiveRealm();

    // The active realm's workspace and its "profile" database are reused. A missing workspace or
    // database is created and the workspace configuration is saved.
    Workspace workspace = WorkspaceManager.getInstance().workspaces(activeRealm);
    if (workspace == null)
    {
      WorkspaceImpl newWorkspace = new WorkspaceImpl(activeRealm);
      this.database = createProfileDatabase(newWorkspace);
      WorkspaceManager.getInstance().append(newWorkspace);
      WorkspaceManager.getInstance().saveConfig();
    }
    else
    {
      this.database = workspace.databases("profile");
      if (this.database == null)
      {
        this.database = createProfileDatabase(workspace);
        WorkspaceManager.getInstance().saveConfig();
      }
    }

    // Open profiling database.
    if (database instanceof DatabaseImpl)
    {
      ((DatabaseImpl)database).setTransferHelp(new ProfilingTransferHelp());
    }
    // A failure to open the database aborts construction as a RemoteException, which newInstance
    // logs.
    try
    {
      ((DatabaseImpl)database).open();
    }
    catch (SQLException e)
    {
      throw new RemoteException(e.getLocalizedMessage());
    }
    ServiceLogger.logDebug(4640002, new String[]{activeRealm, "profiling"},
        4);

    // The connector drives the counter query, report runs and collector setup below.
    this.connector = ((DatabaseImpl)database).getConnector();

    // Create File System.
    this.fileSystem = new RemoteFileSystemImpl();

    // Create EventReceiver to receive the data from the Engine/Task/Report components.
    subscribeService = SubscribeService.newInstance();
    // The inner receiver reads this instance's collector fields, so events that arrive before the
    // collectors are loaded are dropped by its null checks.
    Subscriber subscriber = subscribeService.createSubscriber(this.new ProfileDataReceiver());
    // Matches every topic with all entries enabled, so the receiver sees all events and filters by
    // topic itself.
    Selector selector = new SelectorImpl("*", 32);
    selector.enableAll();
    subscriber.addSelector(selector);
    // An activation failure is only logged, and the service still starts without receiving events.
    try
    {
      subscriber.activate();
      ServiceLogger.logEvent(6660002, 6);
    }
    catch (Exception e)
    {
      ServiceLogger.logEvent(6660003, 6);
    }

    // Register the report and task profiling collector.
    try
    {
      // Loaded by name through its no-argument constructor; any load error is logged and leaves
      // the field null.
      rptCollector = (CollectingAgency) Class.forName("jet.server.profiling.jreport.RptServerCollectingAgency").newInstance();
    }
    catch (InstantiationException e)
    {
      ServiceLogger.logError(e, 2);
    }
    catch (IllegalAccessException e)
    {
      ServiceLogger.logError(e, 2);
    }
    catch (ClassNotFoundException e)
    {
      ServiceLogger.logError(e, 2);
    }
    
    try
    {
      reportCollector = (CollectingAgency) Class.forName("jet.server.profiling.jreport.ReportCollector").newInstance();
    }
    catch (InstantiationException e)
    {
      ServiceLogger.logError(e, 2);
    }
    catch (IllegalAccessException e)
    {
      ServiceLogger.logError(e, 2);
    }
    catch (ClassNotFoundException e)
    {
      ServiceLogger.logError(e, 2);
    }

    // Initialize all of the collecting agency.
    Properties collectorProp = (Properties)database.getProperties().clone();
    // The collectors get a copy of the database properties, so adding the Database object and
    // restore flag leaves the database's own properties untouched.
    if (connector != null)
    {
      collectorProp.put("database", database);
    }
    if (rptCollector != null)
    {
      // The restore.profiling system property is passed through, with an empty string when it is
      // unset.
      collectorProp.put("restore.profiling", System.getProperty("restore.profiling", ""));
      rptCollector.init(collectorProp);
      reportCollector.init(collectorProp);
    }
    
    // Register the profiling reports to ProfilingService.
    ProfilingReport rptProfile = new DefProfilingReport("Reports Running Profile", 
        "RptProfile.cls", "TaskRunningStat");
    // These profile names are what getProfileNames lists and what runReport looks up.
    registerProfilingReport(rptProfile);
    
    ProfilingReport freqAccessedRpt = new DefProfilingReport("Frequently Accessed Reports",
        "FreqAccessStat.cls", "FreqAccessdStat");
    registerProfilingReport(freqAccessedRpt);
  }
  
  /**
   * Routes TaskContext event data to rptCollector and TaskAuditor data to reportCollector. The
   * data is cast to Hashtable, so another payload type on those topics raises ClassCastException.
   */
  private final class ProfileDataReceiver implements EventHandler 
  {
    /* (non-Javadoc)
     * @see jet.server.event.EventHandler#process(jet.server.event.TopicEvent)
     */
    public void process(TopicEvent event)
    {
      if ("TaskContext".equals(event.getTopic()))
      {
        if (rptCollector != null)
        {
          rptCollector.collects((Hashtable)event.getData());
        }
      }
      if (event.getTopic().equals("TaskAuditor"))
      {
        if (reportCollector != null)
        {
          reportCollector.collects((Hashtable)event.getData());
        }
      }
    }
  }

  /**
   * Create Profile Database programmatically.
   * 
   * @param workspace
   * @return the profile database created.
   */
  private Database createProfileDatabase(Workspace workspace)
  {
    // Builds a database named "profile" with a network-client JDBC driver, fixed credentials and
    // automatic start of the database service, then appends it to the workspace; the caller saves
    // the configuration.
    Database database = new DatabaseImpl(workspace, "profile");

    // Set the default driver
    database.setProperty("driver", "org.apache.derby.jdbc.ClientDriver");
    database.setProperty("user", "APP");
    database.setProperty("password", "APP");
    database.setProperty("auto-start-derbyservice", "true");

    StringBuffer url = new StringBuffer();
    url.append("jdbc:derby://localhost:1527").append("/profilingtable.").append(workspace.getName()).append(";create=true");
    database.setProperty("url", url.substring(0));

    ((WorkspaceImpl) workspace).append(database);

    return database;
  }

  /**
   * Aggregates the TASKCONTEXT table into one row: the task count, pages as formats times pages,
   * sums of VI_TSK_STATUS and VI_TSK_TYPE, and sum and max of task, wait and engine times and of
   * concurrent engines. The column aliases become the property names returned by
   * getProfilingCounterValue.
   */
  private static final String TASK_TOTALS_SQL = "SELECT "
      + " COUNT(ID) AS NC_TSK_TOTALS," // Task totals
      + "SUM(NC_RPT_FORMATS*NC_RPT_PAGES) AS SUM_PGS_TOTALS," // Pages totals
      + "SUM(VI_TSK_STATUS) AS NC_TSK_SUCCESSFUL," // Task success
      + "MAX(NC_RPT_FORMATS*NC_RPT_PAGES) AS MAX_PGS_TOTALS," // max pages
      + "SUM(TC_TSK_TOTAL) AS SUM_TSKTIME_TOTAL," // all task times
      + "MAX(TC_TSK_TOTAL) AS MAX_TSKTIME_TOTAL," // max task time
      + "SUM(TC_TSK_WAITED) AS SUM_TSKTIME_WAITED," // all task wait times
      + "MAX(TC_TSK_WAITED) AS MAX_TSKTIME_WAITED," // max task wait time
      + "SUM(TC_ENG_TOTAL) AS SUM_ENGTIME_TOTAL," // Engine total time
      + "MAX(TC_ENG_TOTAL) AS MAX_ENGTIME," // max engine run time
      + "SUM(NC_ENG_CONCURRENT) AS SUM_ENG_CONCURRENT," // concurrent engines total
      + "MAX(NC_ENG_CONCURRENT) AS MAX_ENG_CONCURRENT," // max concurrent engines
      + "SUM(VI_TSK_TYPE) AS NC_TSK_SCHEDULE" // scheduled tasks
      + " FROM TASKCONTEXT";

}
