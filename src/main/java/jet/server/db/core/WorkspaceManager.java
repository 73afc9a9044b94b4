package jet.server.db.core;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.JSRuntimeException;
import jet.cs.CSUtil;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.db.Workspaces;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.XMLUtil;
import jet.server.util.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>数据工作区管理器, 用于管理访问工作区</p>
 *
 */
public final class WorkspaceManager{
	public final static String WORK_MODE="work.mode";   //工作模式
	public final static String SYSTEM_WORKSPACE="system.workspace";   //数据库配置的工作空间
    public final static String SYSTEM_WORKSPACE_NAME="systemRealm";   //数据库配置的工作空间
	public final static String ACTIVE_WORKSPACE="active.workspace";  //数据库默认工作空间属性
	public final static String DEFAULT_ACTIVEWORKSPACE_NAME="defaultRealm";  //数据库默认工作空间属性
	public final static String DATASOURCE="datasource.";           //标识数据源信息
	public final static String URL_FILE="file://";                 //标识以文件形式获取的数据库配置
	public final static String URL_JDBC="jdbc://";                 //标识以JDBC形式获取的数据库配置
    public final static String URL_JNDI="jndi://";                 //标识以JNDI形式获取的数据库配置
    //profile table
    public final static String DB_REALM="realmtables";
    public final static String DB_PROFILING="profile";
    public final static String DB_SYSTEM="systemtables";

    public final static String OLD_DB_REALM="systables";
    public final static String OLD_DB_PROFILING="profiling";

	/**
	 * Set only by createInstance and cleared by destroy, so getInstance returns null before the
	 * first createInstance and again after destroy.
	 */
	private static WorkspaceManager instance=null;

	/**
	 * 用于确定配置信息是否已在初始化时存在
	 * @return	返回WorkspaceManager实例
	 */
	public static WorkspaceManager getInstance(){
		return instance;
	}

	/**
	 * 创建WorkspaceManager实例
	 * @param props		WorkspaceManager的配置信息
	 * @return			WorkspaceManager
	 */
	public static WorkspaceManager createInstance(java.util.Properties props) throws Throwable{
		// Only the first call uses props; later calls ignore their argument and return the
		// existing instance until destroy is called.
		if(instance == null)
			instance = new WorkspaceManager(props);

		return instance;
	}

	//系统工作空间名
    private String systemWorkspaceName;
	//默认数据库工作空间名
    private String activeWorkspaceName;
	//数据工作区列表
	private WorkspacesImpl workspaceList = new WorkspacesImpl();

	/**
	 * Keyed by the datasource name (the key minus its "datasource." prefix); together with
	 * fileConfigUrls it is never cleared, so entries accumulate across the constructor and every
	 * append(Properties).
	 */
	private HashMap datasourceUrls=null;                 //存放以jdbc方式获得的数据库配置
	private HashMap fileConfigUrls=null;                 //存放以配置文件方式获得的数据库配置
	/**
	 * File URLs that saveConfig rewrites; it is filled only in work mode 2, so in mode 1
	 * saveConfig writes nothing to disk.
	 */
	private HashSet loadedConfigs=null;                  //已加载并打开的配置文件列表
    private HashSet datasourceNames=null;                  //已加载并打开的配置datasource

	/**
	 * 根据属性参数 构造WorkspaceManager实例
	 * @param props		WorkspaceManager的配置信息
	 */
	private WorkspaceManager(java.util.Properties props) throws Throwable{
		datasourceUrls=new HashMap();
		fileConfigUrls=new HashMap();
		loadedConfigs=new HashSet();
        datasourceNames=new HashSet();

        // The system workspace name is mandatory; without it no instance is created and
        // createInstance propagates the exception.
        systemWorkspaceName=props.getProperty(SYSTEM_WORKSPACE);
        if(systemWorkspaceName==null){
            throw new IllegalArgumentException("The system configuation workspace can not be null...");
		}

		// The mode is parsed again further down for the mode-2 check, so a value that is neither 1
		// nor 2 builds no workspace at all but still reaches saveConfig.
		boolean runJavaMode=
				CSUtil.parseInt(props.getProperty(this.WORK_MODE), 1)==1;

		for(Iterator it = props.keySet().iterator(); it.hasNext(); ){
			String key = (String)it.next();
			if(key.startsWith(WorkspaceManager.DATASOURCE)){   //如果是数据库配置信息
				// Example: key "datasource.main" gives sName "main", because the prefix is 11
				// characters long.
				String sName = key.substring(
						WorkspaceManager.DATASOURCE.length());
                datasourceNames.add(sName);
                String sUrl = props.getProperty(key);
				if(sUrl.startsWith(WorkspaceManager.URL_FILE)) //用配置文件方式来获得配置信息	                 
					fileConfigUrls.put(sName, sUrl);
				else //用jdbc方式
					datasourceUrls.put(sName, sUrl);
			}//if
		}//for

		// Mode 1 puts every direct datasource into the system workspace, each as a DatabaseImpl
		// carrying its URL in the "datasource" property.
		if (runJavaMode) {
            WorkspaceImpl wrkSpace = new WorkspaceImpl(this.systemWorkspaceName);
            append(wrkSpace);
			for (Iterator it = datasourceUrls.keySet().iterator(); it.hasNext(); ) {
				String sName = (String) it.next();
				String sUrl = (String)datasourceUrls.get(sName);
				DatabaseImpl db = new DatabaseImpl(wrkSpace, sName);
				db.setProperty("datasource",sUrl);
                
				wrkSpace.append(db);
			}
		}//if
		
         //处理从配置文件读取的配置信息
		if(CSUtil.parseInt(props.getProperty(this.WORK_MODE), 1)==2){//以配置文件方式来初始化工作空间
			for (Iterator it = fileConfigUrls.values().iterator(); it.hasNext(); ){
                String url = (String) it.next();
                 loadedConfigs.add(url);
		   		 loadConfigFile(url);
			}//for
         }//if
		ServiceLogger.logDebug("***will save Database configuration...invoked by WorkspaceManager.WorkspaceManager()");
		// Saving right after construction stamps configFile onto databases that lack it and
		// rewrites each loaded file.
		saveConfig();
	}
	
    public synchronized void append(java.util.Properties props)throws Throwable {
      // The field is assigned before the null check, so a call without active.workspace clears any
      // earlier active name before throwing.
      this.activeWorkspaceName = props.getProperty(ACTIVE_WORKSPACE);
        if (this.activeWorkspaceName == null) {
            throw new IllegalArgumentException(
                "The active.workspace can not be null");
        }
        boolean runJavaMode=CSUtil.parseInt(props.getProperty(this.WORK_MODE), 1)==1;
		for(Iterator it = props.keySet().iterator(); it.hasNext(); ){
			String key = (String)it.next();
			if(key.startsWith(WorkspaceManager.DATASOURCE)){   //如果是数据库配置信息
				String sName = key.substring( 
						WorkspaceManager.DATASOURCE.length());
                datasourceNames.add(sName);
				String sUrl = props.getProperty(key);
				if(sUrl.startsWith(WorkspaceManager.URL_FILE)){ //用配置文件方式来获得配置信息
						fileConfigUrls.put(sName, sUrl);
				} else{ //用jdbc方式
						datasourceUrls.put(sName, sUrl);
				}
			}
		}

		if (runJavaMode) {
			WorkspaceImpl wrkSpace = new WorkspaceImpl(this.activeWorkspaceName);
			append(wrkSpace);
			// Because datasourceUrls is shared, the new active workspace also receives databases
			// for the URLs read by the constructor and by earlier append calls.
			for (Iterator it = datasourceUrls.keySet().iterator(); it.hasNext(); ){
				String sName = (String) it.next();
				String sUrl = (String)datasourceUrls.get(sName);
				DatabaseImpl db = new DatabaseImpl(wrkSpace, sName);
				db.setProperty("datasource",sUrl);
				wrkSpace.append(db);
			}
		}
		
		if(CSUtil.parseInt(props.getProperty(this.WORK_MODE), 1)==2){//以配置文件方式来初始化工作空间
			for(Iterator it = fileConfigUrls.values().iterator(); it.hasNext(); ){
				String url = (String) it.next();
				// A file already loaded by the constructor or an earlier append is not read again,
				// so its workspaces are not built twice.
				if(!loadedConfigs.contains(url)){   //添加一个新的配置文件
                     loadedConfigs.add(url);
                    loadConfigFile(url);
                }
			}
		}
		ServiceLogger.logDebug("***will save Database configuration...invoked by WorkspaceManager.append()");
		saveConfig();
    }
	/**
	 * 得到当前默认数据工作空间
	 * @return	Workspace
	 */
	public synchronized Workspace getActiveWorkspace(){
		// The active name is set only by append(Properties), so this lookup uses whatever name the
		// last such call supplied.
		return (Workspace)workspaceList.get(this.activeWorkspaceName);
	}
	
	/**
    * 得到系统数据工作空间
    * @return	Workspace
    */
    public synchronized Workspace getSystemWorkspace(){
       return (Workspace)workspaceList.get(this.systemWorkspaceName);
    }
	/**
	 * 把所有数据库配置属性存盘
	 */
	public synchronized void saveConfig(){
		// Workspace
		for (Iterator it = workspaces().iterator(); it.hasNext(); ) {
			Workspace ws = (Workspace) it.next();
			// Database
			for (Iterator dbIt = ws.databases().iterator(); dbIt.hasNext(); ) {
				Database db = (Database) dbIt.next();
				if(db.getProperty("configFile")==null)
					db.setProperty("configFile",(String) fileConfigUrls.get(db.getName()));
			}
		}//for

		// Every loaded file receives the whole workspace list; writeConfig keeps only the
		// databases belonging to that file.
		for (Iterator fIt = loadedConfigs.iterator(); fIt.hasNext(); ) {
			String fName = (String) fIt.next();
			writeConfig(fName, workspaceList);
		}
	}//saveConfig


	/**
	 * 获取所有workspace
	 * @return	Workspaces
	 */
	public synchronized Workspaces workspaces(){
		return workspaceList;
	}


    /**
     * 获取指定序号的workspace
     * @param no	workspace的序号
     * @return	Workspace
     */
    public synchronized Workspace workspaces(int no){
        // Index-based lookup into the same list that workspaces() returns.
        return  (Workspace)workspaceList.get(no);

    }

	/**
	 * 获取指定名称workspace
	 * @param name	workspace名称
	 * @return	Workspace
	 */
	public synchronized Workspace workspaces(String name){
        return (Workspace)workspaceList.get(name);
    }

    /**
    * 判定指定Workspace是否是DefaultWorkspace
    * @param workspace	Workspace
    * @return	boolean
    */
    public synchronized boolean isDefault(Workspace workspace){
       return workspace.getName().equals(this.activeWorkspaceName);
    }
	/**
	 * 判定指定Workspace是否是SystemWorkspace
	 * @param workspace	Workspace
	 * @return	boolean
	 */
	public synchronized boolean isSystemic(Workspace workspace){
		return workspace.getName().equals(this.systemWorkspaceName);
	}
	/**
	 * 增加一个DataWorkspace
	 * @param workspace	Workspace
	 */
	public synchronized void append(Workspace workspace){
		workspaceList.append(workspace);
	}

	/**
	 * 删除指定的workspace
	 * @param wrkSpace	Workspace
	 */
	public synchronized void remove(Workspace wrkSpace){
		// Each database is closed before it is detached, and only then is the workspace dropped
		// from the list by name.
		Database[] binfo=wrkSpace.databases().toArray();
		if(binfo!=null&&binfo.length>0){
			for(int i=0;i<binfo.length;i++){
				DatabaseImpl dbi=(DatabaseImpl)binfo[i];
				dbi.close();
				((WorkspaceImpl)wrkSpace).remove(dbi);
			}
		}
		workspaceList.remove(wrkSpace.getName());
	}

	/**
	 * 从配置文件载入尚未存在的工作空间, 并将旧的数据库名替换为新名
	 * @param fileUrl	配置文件的URL
	 */
	private void loadConfigFile(String fileUrl){
                  URL url = null;
                  File f = null;

                  try {
                     url = new URL(fileUrl);
                     f = new File(url.getFile());

                  } catch
                      (MalformedURLException e) {
                     // A malformed URL is logged and the file is skipped, with no exception
                     // reaching the caller.
                     ServiceLogger.logError(e, 2);
                     return;
                  }

                  Document doc = XMLUtil.loadDocument(f);          //载入数据库配置文件
                  // If the document cannot be loaded, the file contributes nothing.
                  if(doc==null) return;

                  Element[] workspaceEls = XMLUtil.getChildElements(doc.getDocumentElement(),
                      "workspace");

                  Element workspaceEl = null;
         
                  for (int i = 0; i < workspaceEls.length; i++) {
                     workspaceEl = workspaceEls[i];

                     String workspaceName = workspaceEl.getAttribute("name");

                     // A workspace whose name is empty or already registered is skipped whole, so
                     // a same-named workspace in a second file adds none of its databases.
                     if (workspaceName == null || workspaceName.length() == 0 ||
                    		 workspaceList.contains(workspaceName)) {
                        continue;
                     }
                     Element[] dbinfos = XMLUtil.getChildElements(workspaceEl,
                    		 "database");
                    // Old database names are rewritten in the DOM before buildFrom reads it:
                    // "systables" becomes "realmtables" and "profiling" becomes "profile",
                    // compared without regard to case.
                    for(int j=0;j<dbinfos.length;j++){
                    	String dbname=dbinfos[j].getAttribute("name");
                    	if(OLD_DB_REALM.equalsIgnoreCase(dbname)){
                    		dbinfos[j].setAttribute("name", DB_REALM);
                    	}else if(OLD_DB_PROFILING.equalsIgnoreCase(dbname)){
                    		dbinfos[j].setAttribute("name", DB_PROFILING);
                    	}
                    }

                    WorkspaceImpl workspace = new WorkspaceImpl();
                     workspace.buildFrom(workspaceEl);
                     // Tagging every database with its source file lets writeConfig write it back
                     // to this same file.
                     for(Iterator it=workspace.databases().iterator();it.hasNext();){
                    	 DatabaseImpl dbi=(DatabaseImpl)it.next();
                    	 dbi.setProperty("configFile", fileUrl);
                     }

                     workspaceList.append(workspace);
                  }
               }
	/**
	 * Rebuilds the file from scratch under a dbconfig root rather than editing the existing
	 * document, so anything not produced here is not written back.
	 */
	protected synchronized void writeConfig(String fileUrl, WorkspacesImpl workspaces){
		 Document doc = null;
		 DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		 DocumentBuilder docBuilder = null;
		 try{
			docBuilder = docFactory.newDocumentBuilder();

		 }catch(ParserConfigurationException e){
			throw new JSRuntimeException(e.getMessage());
		 }
		 doc = docBuilder.newDocument();
		 Element root = doc.createElement("dbconfig");
		 doc.appendChild(root);
		 int size=workspaces.size();
		 for(int i=0;i<size;i++){
			 WorkspaceImpl ws = (WorkspaceImpl)workspaces.get(i);
			 // Workspaces with no databases get no element; a workspace with databases gets one
			 // even when none of them belong to this file, leaving an empty workspace element.
			 if(ws.databases().isEmpty()) continue;

			 Element wsEl=doc.createElement("workspace");
			 wsEl.setAttribute("name", ws.getName());
			 ServiceLogger.logDebug("***Save Database configuration...workspace:"+ws.getName());
			 root.appendChild(wsEl);
			 int size2=ws.databases().size();
			 for(int j=0;j<size2;j++){
				 Database db = ws.databases(j);
				 // Databases are filtered by exact string equality between their configFile and
				 // this URL.
				 if(!fileUrl.equals(db.getProperty("configFile")))
					 continue;
				 Element dbEl=doc.createElement("database");
				 dbEl.setAttribute("name", db.getName());
				 wsEl.appendChild(dbEl);
				 ServiceLogger.logDebug("***Save Database configuration...database:"+db.getName());

				 java.util.Properties p = db.getProperties();

				  //user password
				  if (p.getProperty("user") != null) {
					 p.setProperty("encrypt-sign",ServerUtil.encode(
						 "user=" + p.getProperty("user") + "\r\n" +
						 "password=" + p.getProperty("password","")));
				  }
				  // Keys are read after encrypt-sign is set, so that entry is included in the
				  // enumeration.
				  for (java.util.Enumeration e = p.keys(); e.hasMoreElements(); ) {
					  String key = (String) e.nextElement();
					  String value = p.getProperty(key);
					  // The password and the encoded credential are masked before being logged;
					  // all other values are logged as they are.
					  String loggedValue = ("password".equals(key) || "encrypt-sign".equals(key)) ? "******" : value;
					  ServiceLogger.logDebug("***Save Database configuration...connection property:"+key+"="+loggedValue);
					  if("classpath".equalsIgnoreCase(key)
								|| value.startsWith(URL_FILE)
								|| "user".equals(key)
								|| "password".equals(key))
							continue;
					  Element propEl = doc.createElement(key);
					  propEl.appendChild(doc.createTextNode(value));
					  dbEl.appendChild(propEl);
					  // The driver element is appended before this check, so for the Derby client
					  // driver it is still written, just without a classpath attribute.
					  if("driver".equalsIgnoreCase(key)){
						  if("org.apache.derby.jdbc.ClientDriver".equals(value))
							  continue;
						  String cp=p.getProperty("classpath");
	                      if(cp!=null&&cp.trim().length()>0){
	                    	  propEl.setAttribute("classpath", cp);
	                      } 
					  }
				  }


			 }
		 }
		 try{
			 // The target path comes from the URL the same way as in loadConfigFile, and missing
			 // parent directories are created before writing.
			 String filePath = new URL(fileUrl).getFile();
			 File f = new File(filePath);
			 File dir = f.getParentFile();
			 if(!dir.exists()) dir.mkdirs();
			 XMLWriter.write(doc, filePath);
		}catch(IOException e){
			// Write failures are only printed, so callers such as saveConfig cannot tell whether
			// the file was saved.
			e.printStackTrace();
		}

	}

	public static void destroy() {
      // After this call getInstance returns null, and the next createInstance builds a fresh
      // manager from its props.
      instance=null;
	}


}
