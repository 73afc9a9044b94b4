/*
 * Caches catalog connection settings, keyed by catalog connection name, from an XML datasource
 * file in the server home's bin directory, and serves them as Properties over RMI. All state is
 * static, so every instance shares one cache, one parsed DOM and one last-modified stamp. The
 * constructor writes a sample file when none exists and otherwise parses the existing one.
 * reloadFile re-parses only when the file's timestamp has changed. After a successful parse that
 * saw a plain user element, writeConfig rewrites each cached entry into the DOM, folding
 * credentials into an encoded encrypt-sign element. It then saves the file and refreshes the
 * stamp, so its own write does not trigger a reload.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.JSRuntimeException;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ConnectionInfoProviderService;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;
import jet.server.util.XMLWriter;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * This class retrieves info of all catalog connections from the config file (datasource.xml).
 */
public class JRConnectionInfoProviderService extends UnicastRemoteObject implements ConnectionInfoProvider, ConnectionInfoProviderService {

	/**
	 * Maps a catalog connection name to Properties with jrs.* keys; a later entry with the same
	 * name replaces an earlier one.
	 */
	private static Hashtable connectionInfos = new Hashtable();
	/**
	 * Set by loadConfig only after a full parse. getConnectionInfo also sets it after its own
	 * attempt whether or not that attempt succeeded, so it tries loading only once.
	 */
	private static boolean loaded = false;

	private static String catalogConnectionNameTag = "catalog-connection-name";
	private static String connectionTypeTag = "connection-type";
	private static String jndiType = "jndi";
	private static String jdbcType = "jdbc";
	private static String jndiDatasourceTag = "jndi-datasource";
	private static String urlTag = "url";
	private static String driverTag = "driver";
	private static String userTag = "user";
	private static String passwordTag = "password";
	
	/**
	 * The file's timestamp as of the last load or write, 0 before either; reloadFile compares
	 * against it.
	 */
	private static long fileLastModified = 0;
	
	private static String configPath = ServerEnv.homePath + "bin" + File.separator + "datasource.xml";
	
	/**
	 * The tree from the last load or default creation. writeConfig edits this tree, so one of
	 * those must have run first.
	 */
	private static Document document = null;
	private static Element rootElement = null;
	
	/**
	 * Becomes true when any entry carries a plain user element; together with a non-empty cache it
	 * decides whether the file is rewritten.
	 */
	private static boolean userFound = false;
	
    public JRConnectionInfoProviderService() throws RemoteException {
        // A port of 0 lets RMI export on any free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0)); 
		File configFile = new File(configPath);
		if (!configFile.exists()){
			try {
				// Only the sample is written here; the cache stays empty until getConnectionInfo
				// loads the new file lazily.
				createDefaultConfig();
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
		else if (loadConfig() && !connectionInfos.isEmpty() && JRConnectionInfoProviderService.userFound) { // load all connections info.
			// A file whose entries hold credentials only inside encrypt-sign leaves userFound
			// false and is not rewritten.
			writeConfig();
		}
    }
	    
    /**
     * If the config file has been modified, reload it; the previous connectionInfos are restored if loading fails.
     * */
    public boolean reloadFile(){
		boolean result = false;
    	File file = new File(configPath);
    	long lastModified = file.lastModified();
    	
    	// A deleted file gives a lastModified of 0, which differs from the stored stamp.
    	// loadConfig then fails with FileNotFoundException and stores 0, so later calls skip
    	// reloading until the file reappears.
    	if (lastModified != fileLastModified){
    		// The snapshot lets a failed parse put back the old entries wholesale, discarding any
    		// it cached before failing. The assignment swaps in this copy as the shared table.
    		Hashtable tempTab = new Hashtable(connectionInfos);
    		connectionInfos.clear(); // clear connectionInfos
    		JRConnectionInfoProviderService.userFound = false;
			result = loadConfig();
			if (!result)
				connectionInfos = tempTab;
			else{
				tempTab.clear(); // clear copy
				tempTab = null;
				if (!connectionInfos.isEmpty() && JRConnectionInfoProviderService.userFound)
					writeConfig();
			}
    	}
	
		// Returns false both when the file is unchanged and when the reload failed.
		return result;
    }
    
	private boolean loadConfig(){	
		boolean result = false;
		File configFile = new File(configPath);
		// The stamp is stored before parsing, so a file that fails to parse is not retried until
		// it changes again.
		JRConnectionInfoProviderService.fileLastModified = configFile.lastModified();
		FileInputStream oFileInputStream = null;
		try{
			oFileInputStream = new FileInputStream(configPath);	    	
	    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    	factory.setIgnoringElementContentWhitespace(true);
	    	// do not resolve external entities
	    	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(oFileInputStream);
			rootElement = document.getDocumentElement();
			NodeList list = rootElement.getChildNodes();
			Node node;

			// get all info of every connections.
			for ( int i = 0; i < list.getLength(); i++ ) {
				node = list.item(i);
				// Each element child of the root is one entry. Its element children are matched by
				// tag name ignoring case, and text or comment nodes between them are skipped.
				if ( node instanceof Element ) {
					NodeList nl = node.getChildNodes();
					
					String catalogConnectionName = null;
					String connectionType = null;
					String jndiDatasource = null;
					String url = null;
					String driver = null;
					String user = null;
					String password = null;
					
					Properties ci = new Properties();
					// read one connection info from file.
					for ( int j = 0; j < nl.getLength(); j++ ) {
						// Reusing node is harmless because the outer loop reads list.item(i)
						// afresh on each pass.
						node =  nl.item(j);
						if (node instanceof Element) {
							Element e = (Element)node;
							String name = e.getTagName();
							String value = null;
							Text text;
							// Only the first child's text is used; an empty element yields null.
							text = (Text)e.getFirstChild();
							if ( text != null )
								value = text.getData();
							
							if (name.equalsIgnoreCase(catalogConnectionNameTag)){
								catalogConnectionName = value;
							}
							else if (name.equalsIgnoreCase(connectionTypeTag)){
								connectionType = value;								
							}
							else if (name.equalsIgnoreCase(jndiDatasourceTag)){
								jndiDatasource = value;
							}
							else if (name.equalsIgnoreCase(urlTag)){
								url = value;
							}
							else if (name.equalsIgnoreCase(driverTag)){
								driver = value;
							}
							else if (name.equalsIgnoreCase(userTag)){
								user = value;
								JRConnectionInfoProviderService.userFound = true;
							}
							else if (name.equalsIgnoreCase(passwordTag)){
								password = value;
							}
							else if (name.equalsIgnoreCase("encrypt-sign")){
								// After decoding, two CRLF-separated lines of the form "user=..."
								// and "password=..." are expected, in either order; for example,
								// "user=a" then "password=b" gives user a and password b. Fewer
								// than two lines leave user and password as they were.
								String decodeStr = ServerUtil.decode(value);
								String[] array = (String[]) StringUtil.split(decodeStr, "\r\n");
								if (array!=null&&array.length>1) {
									if (array[0]!=null&&array[0].startsWith("user=")){
										user = array[0].substring("user=".length()); 
									}
									else if (array[0].startsWith("password=")){
										password = array[0].substring("password=".length()); 
									}
									
									if (array[1]!=null&&array[1].startsWith("password=")){
										password = array[1].substring("password=".length()); 
									}
									else if (array[1].startsWith("user=")){
										user = array[1].substring("user=".length()); 
									}
									
									// The literal text "null" becomes null, because writeConfig
									// concatenates a missing password as that text.
									if (password.equalsIgnoreCase("null"))
										password = null;
								}
							}
							else {
								// Unknown tags are logged and otherwise ignored.
								ServiceLogger.logError(2670150, name, 2);
							}
						}
					}
					
					// Entries without a name element are dropped entirely.
					if ( catalogConnectionName != null ) {
						ci.setProperty("jrs.catalog_connection_name", catalogConnectionName);
						if (user != null)
							ci.setProperty("jrs.ds_user", user);
						if (password != null)
							ci.setProperty("jrs.ds_pswd", password);
						if (connectionType != null)
							ci.setProperty("jrs.catalog_connection_type", connectionType);
						
						// An entry without a connection-type element gets no type-specific
						// properties.
						if (this.jndiType.equalsIgnoreCase(connectionType)){
							if (jndiDatasource != null)
								ci.setProperty("jrs.jndi_datasource", jndiDatasource);
						}
						else if (this.jdbcType.equalsIgnoreCase(connectionType)){
							if (url != null)
								ci.setProperty("jrs.jdbc_url", url);
							if (driver != null)
								ci.setProperty("jrs.jdbc_driver", driver);
						}
						
						// cache info into connectionInfos
						connectionInfos.put(catalogConnectionName, ci);
					}
				}
			}
			// Reached only after every entry is cached.
			loaded = true;
			result = true;
			if ( oFileInputStream != null ) {
				oFileInputStream.close();
			}
		}catch ( FileNotFoundException ex ) {
			ServiceLogger.logError(ex);
		}catch ( IOException ex ) {
			// Entries cached before the failure remain in the table; reloadFile restores its
			// snapshot in this case.
			ServiceLogger.logError(2670151, configPath, 2);
		}catch ( ParserConfigurationException ex ) {
			ServiceLogger.logError(ex);
		}catch ( SAXException ex ) {
			ServiceLogger.logError(ex);
		}
		
		return result;
	}
	
	/**
	 * Builds one JNDI sample and one JDBC sample, saves them and records the stamp, but leaves the
	 * cache empty.
	 */
	private void createDefaultConfig() throws IOException{
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();	    	
		DocumentBuilder builder = null;
		try{
			builder = factory.newDocumentBuilder();
		}catch (ParserConfigurationException e) {
			// Rethrown unchecked, so it escapes the constructor's IOException handler.
			JSRuntimeException jsRE = new JSRuntimeException(e.getMessage());
			throw jsRE;
		}
		document = builder.newDocument();
		
		// create root.
		rootElement = document.createElement("datasource-mapping");
        document.appendChild(rootElement);
        
        Comment comment = document.createComment("Specify catalog connection to use JNDI datasource");
        rootElement.appendChild(comment);
        
        // create jndi datasource.
		Element datasource = document.createElement("datasource");
		rootElement.appendChild(datasource);
        
        Element catalogConnectionName = document.createElement(this.catalogConnectionNameTag);
        catalogConnectionName.appendChild(document.createTextNode("connectionName1"));
		datasource.appendChild(catalogConnectionName);
		
		Element connectionType = document.createElement(this.connectionTypeTag);
		connectionType.appendChild(document.createTextNode(this.jndiType));
		datasource.appendChild(connectionType);
        
        Element datasourceElement = document.createElement(this.jndiDatasourceTag);
        datasourceElement.appendChild(document.createTextNode("sample"));
		datasource.appendChild(datasourceElement);
		
		comment = document.createComment("Specify catalog connection to use JDBC datasource");
        rootElement.appendChild(comment);
        
        // create jdbc datasource.
		Element datasource2 = document.createElement("datasource");
		rootElement.appendChild(datasource2);
        
        Element catalogConnectionName2 = document.createElement(this.catalogConnectionNameTag);
        catalogConnectionName2.appendChild(document.createTextNode("connectionName2"));
		datasource2.appendChild(catalogConnectionName2);
		
		Element connectionType2 = document.createElement(this.connectionTypeTag);
		connectionType2.appendChild(document.createTextNode(this.jdbcType));
		datasource2.appendChild(connectionType2);
        
        Element url = document.createElement(this.urlTag);
        url.appendChild(document.createTextNode("jdbc:hsqldb:demo"));
		datasource2.appendChild(url);
		
		Element driver = document.createElement(this.driverTag);
        driver.appendChild(document.createTextNode("org.hsqldb.jdbcDriver"));
		datasource2.appendChild(driver);
		
		Element user = document.createElement(this.userTag);
        user.appendChild(document.createTextNode("sampleuser"));
		datasource2.appendChild(user);
		
		Element password = document.createElement(this.passwordTag);
        password.appendChild(document.createTextNode("1234"));
		datasource2.appendChild(password);
		
		// An IOException here reaches the constructor, which logs it.
		XMLWriter.write(document, configPath);
		
		File configFile = new File(configPath);
		JRConnectionInfoProviderService.fileLastModified = configFile.lastModified();
	}
	
	
	/**
	 * Returns the cached connection info of the given catalog connection,
	 * loading the config file on first use. */
	public Properties getConnectionInfo(String arg0) {
		if (!loaded){
			// loaded is set even when this load fails.
			loadConfig();
			loaded=true;
		}
	
		Properties props = null;
		// Hashtable rejects a null key, so a null name throws NullPointerException; an unknown
		// name returns null.
		props = (Properties) connectionInfos.get(arg0);
		if (props != null) {
			return props;
		}
		else {
			return null;
		}
	}

	/**
	 *write datasource xml file */
	private void writeConfig(){
		Element datasource = null;
		Node lastNode = null;
		
		// getElementsByTagName returns a live DOM list, so name elements added by earlier
		// iterations also join it; a search stops at the first name whose trimmed text equals the
		// key.
		NodeList oldCatalogConnectionNameNodes = document.getElementsByTagName(this.catalogConnectionNameTag);
		Node oldCatalogConnectionNameNode = null;				
		
		Enumeration connectionNameEnum = connectionInfos.keys();
		// write or replace every connections from cached connectionInfos into file.
		while (connectionNameEnum.hasMoreElements()){
			String connectionNameKey = (String) connectionNameEnum.nextElement();
			Properties ci = (Properties) connectionInfos.get(connectionNameKey);
			
			// find existing same catalog connection name from file
			lastNode = null;
			String oldCatalogConnectionNameValue = null;
			Text text = null;
			for (int i = 0; i < oldCatalogConnectionNameNodes.getLength(); i++){
				oldCatalogConnectionNameNode = oldCatalogConnectionNameNodes.item(i);
				String name = oldCatalogConnectionNameNode.getNodeName();
				text = (Text)oldCatalogConnectionNameNode.getFirstChild();
				if ( text != null )
					oldCatalogConnectionNameValue = text.getData();
				if (text != null && oldCatalogConnectionNameValue.trim().equals(connectionNameKey)){
					lastNode = oldCatalogConnectionNameNode.getParentNode();
					break;
				}
			}
			
			// create or replace new datasource element
			datasource = document.createElement("datasource");			
			// if exist same connection node, replace it.
			if (lastNode!=null) {
				// Replacing keeps the entry at its old position; names not found in the file are
				// appended at the end of the root.
				rootElement.replaceChild(datasource,lastNode);
			}
			else{ // append (otherwise).
				rootElement.appendChild(datasource);
			}
			
			// encode ds_user and ds_password.
			String ds_user = (String) ci.getProperty("jrs.ds_user");
			if (ds_user != null){
				// A missing password is concatenated as "password=null". The encrypt-sign property
				// is also added to the cached Properties, so getConnectionInfo returns it from
				// then on.
				String encodingStr = "user=" + ds_user + "\r\n" + "password=" + ci.getProperty("jrs.ds_pswd");
				ci.setProperty("encrypt-sign", ServerUtil.encode(encodingStr));
			}
			
			// write element with its properties name and value.
			Element datasourceElement = null;
			Enumeration ciEnum = ci.keys();
			// The name element comes first, and the remaining properties follow in Hashtable
			// enumeration order.
			datasourceElement = document.createElement(this.catalogConnectionNameTag);
			datasourceElement.appendChild(document.createTextNode(connectionNameKey));
			datasource.appendChild(datasourceElement);
			while (ciEnum.hasMoreElements()){
				String key = (String) ciEnum.nextElement();
				String value = (String) ci.getProperty(key);
				if (key.equalsIgnoreCase("jrs.jndi_datasource")){
					key = this.jndiDatasourceTag;
				}
				else if (key.equalsIgnoreCase("jrs.jdbc_url")){
					key = this.urlTag;
				}
				else if (key.equalsIgnoreCase("jrs.jdbc_driver")){
					key = this.driverTag;
				}
				else if (key.equalsIgnoreCase("jrs.catalog_connection_type")){
					key = this.connectionTypeTag;
					// Any type other than jndi is written as jdbc.
					if (!value.equalsIgnoreCase(this.jndiType)){
						value = this.jdbcType;
					}
				}
				
				// Name, user and password keys are not written as elements, so credentials reach
				// the file only through encrypt-sign, and a password without a user is not written
				// at all. Unmapped keys such as encrypt-sign are written under their own names.
				if (!(key.equalsIgnoreCase("jrs.catalog_connection_name")) && !(key.equalsIgnoreCase("jrs.ds_user")) && !(key.equalsIgnoreCase("jrs.ds_pswd"))){
					datasourceElement = document.createElement(key);
					datasourceElement.appendChild(document.createTextNode(value));
					datasource.appendChild(datasourceElement);
				}
				else{
					continue;
				}				
			}
		}

		try {
			XMLWriter.write(document, configPath);
			
			File configFile = new File(configPath);
			JRConnectionInfoProviderService.fileLastModified = configFile.lastModified();

		} catch (IOException e) {
			// On a failed write the stamp is not refreshed.
			e.printStackTrace();
		}
	}
}
