/*
 * Manages the process-wide RMI setup through static state. init resolves a shared secret, creates
 * or finds a registry on the given port and binds one authenticating proxy under a fixed name.
 * Other objects are registered with the proxy and are optionally also bound straight into the
 * registry. Clients fetch an object through a proxy, passing this process's secret, either locally
 * or by looking up a remote proxy at //host:port. quit unbinds the names, releases the proxy and
 * clears the RPC dispatcher. Callers must run init before register, unregister or getRemoteObject.
 * init does nothing while the factory is started.
 */
package jet.server.rmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.security.SecureRandom;
import java.util.Vector;

import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.rmi.rpc.JRRpcDispatcher;
import jet.server.rmi.rpc.RpcDispatcher;
import jet.server.rmi.rpc.RpcHandler;

/**
 * 
 * The class is used to manage remote object.
*/
public class RemoteObjectFactory
{
	private static final String AUTH_FILE_PROPERTY = "jrs.rmi.auth_file";
	private static final String AUTH_STRING_PROPERTY = "jrs.rmi.auth_string";
	/**
	 * Default secret file name, looked for under the install home's bin directory.
	 */
	private static String AUTH_FILE_NAME = "rmi.auth";
	/**
	 * Set by setAuthFile; it must be set before init or initAuthInfo to have any effect.
	 */
	private static String authFile = null;
	private static final int BUFFER_SIZE = 1024;
	
	private static RemoteObjectProxyImpl proxy = null;
	private static Registry registry = null;
	private static Object authInfo = null;
	private static boolean started = false;
	private static Vector boundNames = null;
	private static boolean monitorServer = false;
	private static JRRpcDispatcher rpcDispatcher = null;
	
	/**
	 * Creates a 32-byte random token and stores it in the proxy as a one-use pass for a
	 * MonitorCounter lookup. The proxy must exist, so this needs a prior init.
	 */
	public static String getRandomAuthString()
	{
		byte buffer[] = new byte[32];
		SecureRandom random = new SecureRandom();
		random.nextBytes(buffer);
            	        
		// bytes -> string
		String authString = bytesToString(buffer);
            
		proxy.addPendingAuth(authString);
        
		return authString;			
	}
	
	/**
	 * Joins the signed decimal values with commas; bytes {5, -3} become "5,-3".
	 */
	private static String bytesToString(byte[] buffer)
	{
		StringBuffer string = new StringBuffer();
		for (int i = 0; i < buffer.length; i++)
		{
			string.append(buffer[i]);
			string.append(",");
		}
		if ( string.length() > 0 )
			return string.substring(0, string.length() - 1 );
		else
			return "";		
	}

	/**
	 * Sources are tried in order: the string system property, the file named by the file property,
	 * the path given to setAuthFile, and then installHome/bin/rmi.auth. Each step runs only if the
	 * earlier ones produced nothing, including when a named file could not be read. The result is
	 * null if all of them fail.
	 */
	private static Object resolveAuthInfo(String installHome)
	{
		byte[] auth = null;
            
		// if can get rmi.auth from system properties, use that 
		String authString = System.getProperty(AUTH_STRING_PROPERTY);
		if (authString == null)
		{
			String authFile = System.getProperty(AUTH_FILE_PROPERTY);
			if (authFile != null)
				auth = readAuthFile(authFile);
		}
		else
		{
			// covert string to byte[]
			try
			{
				// ISO-8859-1 maps each char below 256 to one byte of the same value.
				auth = authString.getBytes("ISO-8859-1");
			}
			catch (UnsupportedEncodingException e)
			{
				if ( ServiceLogger.isLoggable(2, 3) )
					ServiceLogger.logError(e, 3);
			}			            			
		}
			
		// try to get rmi.auth from config file path
		if ( auth == null && authFile != null )
			auth = readAuthFile(authFile);
		
		// use [install_home]/bin/rmi.auth as default
		if ( auth == null )
		{
			if (!installHome.endsWith(File.separator))
				installHome += File.separator;
			auth = readAuthFile(installHome + "bin" + File.separator + AUTH_FILE_NAME);
		}
		
		return auth;
	}
	
	/**
	 * Takes only the bytes returned by a single read, at most BUFFER_SIZE. A missing file, an
	 * empty file or a read error gives null.
	 */
	private static byte[] readAuthFile(String authFile)
	{
		byte[] auth = null;
		
		File file = new File(authFile);
		if ( !file.exists() || !file.isFile())
		{
			if ( ServiceLogger.isLoggable(2, 3) )
				ServiceLogger.logError(3670005, authFile, 3);
		}
        else
        {
        	try
        	{
        		FileInputStream fis = new FileInputStream(file);
       			byte[] buffer = new byte[BUFFER_SIZE];
       			int len = fis.read(buffer);
       			if ( len != -1 )
       			{
       				if ( len < BUFFER_SIZE )
       				{
        				auth = new byte[len] ;
        				System.arraycopy(buffer, 0, auth, 0, len);
       				}
       				else                
       					auth = buffer;           	        	            			        			    
       			}
        	}
        	catch (Exception e)
        	{
        		if (ServiceLogger.isLoggable(2, 3) )
        			ServiceLogger.logError(e, 3);
        	}
        }
        
        return auth;
	}

	public static void initAuthInfo(String installHome)
	{
		// The secret is read again whenever the factory is stopped or holds none.
		if (!started || authInfo == null)
		{
			authInfo = resolveAuthInfo(installHome);
		}
	}
	/**
	 * Return value indicate if init successfully.
	*/
	public static boolean init(int port, String installHome)
	{
		if (started)
			return true;
            
		initAuthInfo(installHome);  
		proxy = RemoteObjectProxyImpl.newInstance(authInfo, monitorServer); 
		try
		{						
			try
			{
				// Creating the registry fails if one already runs on the port. Only a server that
				// is not standalone then falls back to the existing registry.
				registry = LocateRegistry.createRegistry(port);
			}
			catch (Exception e)
			{
				if ( !HttpUtil.isStandaloneServer())
					registry = LocateRegistry.getRegistry(port);
			}				
			
			// list() forces a call to the registry, so a missing or unreachable one fails here and
			// makes init return false.
			registry.list(); 
			// Binding fails if the name is already bound, which also makes init return false.
			registry.bind("JReportRemoteObjectProxy", proxy);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e, 1);
			return false;
		}
            
		boundNames = new Vector();                
		started = true;
		
		try
		{
		    rpcDispatcher = new JRRpcDispatcher();
		    // The dispatcher is reachable only through the proxy, not by its own registry name;
		    // getRpcDispatcher fetches it that way.
		    register("RpcDispatcher", rpcDispatcher);
		}
		catch (Exception e)
		{
		    ServiceLogger.logError(e, 1);
		}
		
		return true;
	}
    
	public static boolean isStartedRMI()
	{
		return started;
	}
    
	public static void quit()
	{            
		// The secret is cleared even when the factory was never started.
		authInfo = null;
		if (!started)
			return; 
		try
		{
			registry.unbind("JReportRemoteObjectProxy");
			// The first failed unbind skips the remaining names, but the cleanup below still runs.
			for (int i = 0; i < boundNames.size(); i++)
			{
				registry.unbind((String)boundNames.elementAt(i));
			}            
		}
		catch (Exception e)
		{     
			if (ServiceLogger.isLoggable(2, 3) )
				ServiceLogger.logError(e, 3);
		}
		
		proxy = null;
		// Releasing the proxy also unexports every object registered with it.
		RemoteObjectProxyImpl.releaseInstance();
		registry = null;        
		boundNames.removeAllElements();
		boundNames = null;;        
		rpcDispatcher.clearHandlers();
		rpcDispatcher = null;
		started = false;
	}
    
	public static void register(String name, Remote obj)
	{
		register(name, obj, false);
	}
	
	/**
	 * Ignored unless the factory is started. With bindInNaming the object is also bound under its
	 * own name in the registry, and that name is recorded so quit unbinds it.
	 */
	public static void register(String name, Remote obj, boolean bindInNaming)
	{              
		if (started)
		{      
			proxy.register(name, obj);
			if (bindInNaming)
			{
				try
				{
					registry.bind(name, obj);
					boundNames.addElement(name);
				}
				catch (Exception e)
				{
					ServiceLogger.logError(e);
				}
			}                
		}
	}
    
	/**
	 * Needs a prior init, since proxy and boundNames are dereferenced.
	 */
	public static void unregister(String name)
	{
		proxy.unregister(name);
		if (boundNames.contains(name))
		{
			try
			{
				registry.unbind(name);
			}
			catch (Exception e)
			{
				if (ServiceLogger.isLoggable(2, 2) )
					ServiceLogger.logError(e, 2);
			}
		}
	}
            
	/**
	 * Local lookup with this process's own secret; a name that is not registered gives a
	 * RemoteException.
	 */
	public static Remote getRemoteObject(String name) throws RemoteException
	{
		Remote obj = proxy.getRemoteObject(name, authInfo);
		if ( obj == null )
			throw new RemoteException( "No such remote object: " + name);                
    
		return obj;
	}

	/**
	 * For host "h" and port 1099 the lookup URL is "//h:1099/JReportRemoteObjectProxy". The remote
	 * side accepts only when its secret equals this process's secret byte for byte.
	 */
	public static Remote getRemoteObject(String host, int port, String name) throws MalformedURLException, NotBoundException, RemoteException
	{
		StringBuilder surl = new StringBuilder();
		surl.append("//");
		surl.append(host);
		surl.append(":");
		surl.append(port);
		surl.append("/");
		surl.append("JReportRemoteObjectProxy");

		RemoteObjectProxy stub = (RemoteObjectProxy) Naming.lookup(surl.toString());
		Remote obj = stub.getRemoteObject(name, authInfo);

		if ( obj == null )
			throw new NotBoundException("//" + host + ":" + port + "/" + name);

		return obj;
	}
	
	public static void setAuthFile(String authFile)
	{
		RemoteObjectFactory.authFile = authFile;
	}
	
	public static void setIsMonitorServer(boolean isMonitor)
	{
		RemoteObjectFactory.monitorServer = isMonitor;
	}

    public static RpcHandler registerRpcHandler(String name, Object handlerObject)
    {
        if (started)
        {
            return rpcDispatcher.registerHandler(name, handlerObject);
        }
        else
        {
            return null;
        }
    }
    
    public static RpcDispatcher getRpcDispatcher(String host, int port) throws MalformedURLException, RemoteException, NotBoundException
    {
        return (RpcDispatcher) getRemoteObject(host, port, "RpcDispatcher");
    }
}
