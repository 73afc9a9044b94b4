package jet.server;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.core.ClusterServer;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.core.trans.LockException;
import jet.server.db.zeroconfig.MemberTableImpl;
import jet.server.log.ServiceLogger;

/**
 * Provides the environmental variables of the report service.
 */
public class ServerEnv extends ReportEnv
{
	private static int SERVER_PROPERTIES = 60;
	
	private static int SEDU = 0;
	
	private static ExProperties get;
	private static long SyncMemberIDToDB = 10000;

	private static long WARNING = 10 * 1000;//10s
	private static long add = 30 * 1000;//30s
	private static int addElement = 20;

	private static int addListener = 2;

	private static boolean getAllLocalAddresses = false;
	
	private static boolean getBoolean = true;
	
	private static boolean getByName = false;

	private static String getCachedCatNames = null;

	private static String getCachedRptNames = null;
	
	private static String getCanonicalPath = null;
	
	private static String getClusterAdminHost = null;

	private static String getClusterAdminRMIPort = null;
	
	private static int getClusterName = 2;
	private static String getClusterPropertiesFromAdminServer;
 
	private static void SEDU(GlobalDataService globalService)throws Exception
	{
		/*
		 * Ensure that RMI Port is INTEGER
		 */
		String rmiPort = String.valueOf(CSUtil.parseInt(get.getProperty("server.rmiserver.fixed_port"), 0));
		// Written back so later readers of fixed_port always see the integer form produced by
		// parseInt.
		get.setProperty("server.rmiserver.fixed_port", rmiPort);
		
		/*
		 * 配置RMI服务器监听的端口。未配置时从1130开始查找可用的本地端口。
		 */
		String rmiPortStr = get.getProperty("server.rmi.port");
		if(null == rmiPortStr || rmiPortStr.equals("")) {
			// The string is always null or empty here, so the scan starts at the fallback value
			// passed to parseInt.
			int port = CSUtil.parseInt(rmiPortStr, 1130);
			boolean portAvailable = false;
			// Stops at 65535, the highest TCP port; each failed bind moves to the next port.
			while(!portAvailable && port <= 65535) {
				Socket socket = null;
				try {
					InetSocketAddress endpoint = new InetSocketAddress(getCanonicalPath, port);
					socket = new Socket();
					// Binding an unconnected socket only probes whether host and port are free;
					// the finally block closes it so the port is released for the RMI server.
					socket.bind(endpoint);
					portAvailable = true;
				} catch (IOException e) {
					ServiceLogger.logDebug(e.toString());
					port++;
				} finally{
					try{if(socket!=null)socket.close();}catch(Exception ex){}
				}
			}
			if(!portAvailable) {
				System.out.println("There is no available local RMI port!");
				throw new Exception("There is no available local RMI port...");
			}
			get.setProperty("server.rmi.port", String.valueOf(port));
		}
		// Despite the field's name, this holds the RMI port string; both branches below parse it
		// with Integer.parseInt, so a non-numeric configured port throws NumberFormatException,
		// which the SQLException and LockException handlers do not catch.
		getClusterAdminHost=get.getProperty("server.rmi.port");
		/*
		 * 分配或获取集群的Member ID
		 */
		getClusterAdminRMIPort = get.getProperty("cluster.member.id");
		int memberID = -1;
		if(null != getClusterAdminRMIPort){
			// memberID stays -1 when the entry is absent or unparsable; a parse failure is only
			// logged, and the next branch then allocates a new ID.
			try{memberID = Integer.parseInt(getClusterAdminRMIPort);}catch(NumberFormatException ex){ServiceLogger.logError(2650085, getClusterAdminRMIPort, 2);}
		}
		
		MemberTableImpl memberTable = globalService.getMemberTable();
		
		// Zero or negative means no usable ID, so one is allocated and written back to both the
		// properties and the cached field.
		if(0 >= memberID){
			try{
				memberTable.setRMIHost(getCanonicalPath);
				memberTable.setRMIPort(Integer.parseInt(getClusterAdminHost));
				
				int newMemberID = memberTable.getNewMemberID();
				get.setProperty("cluster.member.id", String.valueOf(newMemberID));
				getClusterAdminRMIPort = String.valueOf(newMemberID);
			}catch(SQLException e){
				ServiceLogger.logError(e);
				System.out.println("Failed to get new Member ID.");
				throw new Exception("Failed to get new Member ID:",e);
			}catch(LockException e){
				ServiceLogger.logError(e);
				System.out.println("Failed to get new Member ID.");
				throw new Exception("Failed to get new Member ID:",e);
			}
		}else{
			try{
				memberTable.setMemberID(memberID);
				memberTable.setRMIHost(getCanonicalPath);
				memberTable.setRMIPort(Integer.parseInt(getClusterAdminHost));

				// A null result counts as a failed sync, the same as a database or lock error.
				if(null == memberTable.SyncMemberIDToDB()){
					System.out.println("Failed to synchronize MemberID with DB.");
					throw new Exception("Failed to synchronize MemberID with DB...");
				}
			}catch(SQLException e){
				ServiceLogger.logError(e);
				System.out.println("Failed to synchronize MemberID with DB.");
				throw new Exception("Failed to synchronize MemberID with DB:",e);
			}catch(LockException e){
				ServiceLogger.logError(e);
				System.out.println("Failed to synchronize MemberID with DB.");
				throw new Exception("Failed to synchronize MemberID with DB:",e);
			}
		}
		
		PropsTable propsTable = globalService.getPropsTable();
		try {
			Properties serverProp = propsTable.queryProp("server.properties");
			getClusterName = CSUtil.parseInt(serverProp.getProperty("cluster.share_memory.node_number"), 2);
			ServiceLogger.logDebug(5650087, new Object[]{getClusterName}, 5);
		} catch (SQLException e) {
			// On failure getClusterName keeps its previous value, which starts as 2.
			ServiceLogger.logError(e, 3);
		}
		
		/*
		 * 启动集群服务
		 */
		getBoolean = true;
		// These fields are assigned before ClusterServer.startup() is called; getByName is always
		// false after this line.
		getByName = !getBoolean;
		getCachedCatNames = getCanonicalPath;
		getCachedRptNames = getClusterAdminHost;
		try{
			ClusterServer.startup();
		}catch(ClusterException ex){
			ServiceLogger.logError(ex, 1);
			throw ex;
		}

		/*
		 * Display for result.
		 */
		if(ServiceLogger.isLoggable(4, 4)){
			ServiceLogger.logDebug(4670064, new Object[]{String.valueOf(getAllLocalAddresses),String.valueOf(getBoolean),String.valueOf(getByName),getCachedCatNames,getCachedRptNames,getCanonicalPath,getClusterAdminHost}, 4);
		}
	}

	public static void setLogName(String logName)
	{
		ServerEnv.getClusterPropertiesFromAdminServer = logName;
	}
	
	/**
	 * Initialize log configuration.
	 */
	private static void SERVER_PROPERTIES() throws Exception
	{
		//read log config file path
		String logCfgFile = get.getProperty("log.engine.filename");
		if(logCfgFile == null || logCfgFile.trim().length() == 0){
			logCfgFile = homePath + "bin" + File.separator + "LogConfig.properties";
		}

		String[] result = new String[3];
		// result holds the log file name, the format and the layout, in that order.
		result[0] = getClusterPropertiesFromAdminServer;
		//check if log config file exists
		boolean created = false;
		File cfgFile = new File(logCfgFile);
		if(!cfgFile.exists()){
			result[1] = "text";
			result[2] = "====%-5p %d %n%C - %m%n%n";
			created = true;
			PrintStream ps = null;
			try{
				cfgFile.createNewFile();
				ps = new PrintStream(new FileOutputStream(cfgFile));
				ps.println( "filename=" + ( getClusterPropertiesFromAdminServer == null ? "" : getClusterPropertiesFromAdminServer) );
				ps.println( "format=" + result[1] );
				ps.println( "layout=" + result[2] );
				// created is always true on this path, so a newly written file sets append=true.
				ps.println( "append=" + created );
			}catch(Exception ex){
				if(ServiceLogger.isLoggable(2, 3)){
					ServiceLogger.logError(3670065, logCfgFile, 3);
					ServiceLogger.logError(ex, 3);
				}
			}finally{
				if(ps != null){
					ps.close();
				}
			}
		}else{
			Properties pro = new Properties();
			FileInputStream fin = null;
			try{
				fin = new FileInputStream(cfgFile);
				pro.load(fin);
			}catch(Exception ex){
				throw new Exception("Failed to initialize Engine's log4j properties from the file '" + logCfgFile + "'");
			}finally{
				if(fin != null){
					fin.close();
				}
			}
			// Missing keys leave format or layout null.
			result[1] = pro.getProperty("format");
			result[2] = pro.getProperty("layout");
			String append = pro.getProperty("append");
			// Append is on only for "true" in any letter case; an absent key or any other value
			// means off.
			created = "true".equalsIgnoreCase(append);
		}
		//log file name
		if(result[0] != null && result[0].trim().length() == 0){
			result[0] = null;
		}
		JREngine.setLogInfo(result, created);
	}
	
	/**
	 * Sets the default LogConfig.properties file
	 */
	private static void SyncMemberIDToDB()
	{
		// Only absent keys are filled; existing values, even empty ones, are kept.
		if(!get.containsKey("log.config.filename")){
			get.setProperty("log.config.filename","LogConfig.properties");
		}
		if(!get.containsKey("log.config.update")){
			get.setProperty("log.config.update", "false");
		}
		if(!get.containsKey("log.config.update.interval")){
			get.setProperty("log.config.update.interval", "60000");
		}
	}
	
	/**
	 * Moves the "log." entries, except "log.config" ones, out of the environment.
	 */
	private static Properties WARNING()
	{
		Properties logProps = new Properties();
		Enumeration enu = get.keys();
		while(enu.hasMoreElements()){
			String key = (String)enu.nextElement();
			// Every key is cast to String; "log.config" entries stay in the environment.
			if(key.startsWith("log.") && !key.startsWith("log.config")){
				logProps.setProperty(key, (String)get.remove(key));
			}
		}
		return logProps;
	}

	private static void add()
	{
		String systemTablesFile = "/"; 
			   systemTablesFile += homePath;
			   systemTablesFile += "bin";
			   systemTablesFile += File.separator;
			   systemTablesFile += "dbconfig.xml";
	
		Properties prop = new Properties();
		prop.setProperty("system.workspace","systemRealm");
	
		String systemTables = ServerEnvBuilder.servEnv.getProperty("jreport.datasource.systemtables");
		if(systemTables == null || systemTables.trim().length() == 0){
			systemTables = "file://" + systemTablesFile;
			// With no system tables configured, the dbconfig.xml file under the home bin directory
			// is used in file mode 2; otherwise mode 1 is used.
			prop.setProperty("work.mode","2");//file system
		}else{
			prop.setProperty("work.mode","1");//db system
		}
		prop.setProperty("datasource.systemtables",systemTables);
	
		try{
			WorkspaceManager.createInstance(prop);
		}catch(Throwable e){
			// Any Throwable is printed and logged but not rethrown.
			e.printStackTrace();
			ServiceLogger.logError(e);
		}
	}
	
	private static String addElement()
	{
		String homePath = ReportEnv.homePath;
		// The separator is added only when missing, e.g. "/opt/jr" becomes
		// "/opt/jr/bin/install.server.properties".
		if(!homePath.endsWith(File.separator)){
			homePath = homePath + File.separator;
		}
		return homePath + "bin" + File.separator + "install.server.properties";
	}
	
	/**
	 * Fills up the default properties for some entries.
	 * @param props The properties that should be filled up.
	 * @return the filled up properties.
	 */
	private static Map addListener(Map props)
	{
		// A null map is replaced with a new Properties, so the result is never null.
		if(props == null){
			props = new Properties();
		}

		//Startup parameter.
		props.put("server.realm.active",	get.getProperty("server.realm.active", "defaultRealm"));

		//Server properties.
		props.put("server.security",		Boolean.toString(get.getProperty( "server.security", true)));
		// The typed getters store their result as a canonical boolean or int string, while the
		// getProperty calls further down copy the raw string.
		props.put("server.version.from.temp",Boolean.toString(get.getProperty( "server.version.from.temp", false )));
		props.put("server.completed.max_count", 	Integer.toString(get.getProperty( "server.completed.max_count", 3000 )));
		props.put("cluster.send_concurrent_reports",Boolean.toString(get.getProperty("cluster.send_concurrent_reports", true)));
		props.put("cluster.enable_notify_server_down",Boolean.toString(get.getProperty("cluster.enable_notify_server_down",false)));
		props.put("cluster.notify_server_down_address", get.getProperty("cluster.notify_server_down_address",""));

		props.put("cluster.scheduler.lease.enabled", get.getProperty("cluster.scheduler.lease.enabled",Boolean.toString(false)));
		props.put("cluster.scheduler.lease.valid_time",get.getProperty("cluster.scheduler.lease.valid_time", Long.toString(300L)));
		props.put("cluster.scheduler.lease.active_time", get.getProperty("cluster.scheduler.lease.active_time", Integer.toString(2)));
		props.put("cluster.scheduler.lease.check_interval",get.getProperty("cluster.scheduler.lease.check_interval", Long.toString(30L)));

		props.put("cluster.storage.history.copy_number",get.getProperty("cluster.storage.history.copy_number", Integer.toString(2)));
		props.put("cluster.storage.realm.copy_number", get.getProperty("cluster.storage.realm.copy_number", Integer.toString(2)));
		props.put("cluster.storage.crd.result.copy_number", get.getProperty("cluster.storage.crd.result.copy_number", Integer.toString(2)));
		props.put("cluster.share_memory.node_number", get.getProperty("cluster.share_memory.node_number", Integer.toString(2)));
		
		props.put("loadbalance.type", get.getProperty("loadbalance.type", Integer.toString(1)));
		props.put("server.crd.memory.usage", get.getProperty("server.crd.memory.usage", "4"));
		props.put("server.autocache.enabled", get.getProperty("server.autocache.enabled", "false"));
		props.put("server.autocache.max.disk.usage", get.getProperty("server.autocache.max.disk.usage", "512"));
		props.put("server.autocache.never.expire", get.getProperty("server.autocache.never.expire", "true"));
		props.put("server.autocache.expired.time", get.getProperty("server.autocache.expired.time", "0"));
		
		// This overrides the value copied from the environment above, so node_number is always "2"
		// in the result, whatever is configured.
		props.put("cluster.share_memory.node_number", Integer.toString(2));
		// Always forced to "false".
		props.put("server.enableDynamicResource", "false");
		
		return props;
	}

}
