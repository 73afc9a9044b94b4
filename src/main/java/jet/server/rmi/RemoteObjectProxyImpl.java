/*
 * Holds a name-to-Remote table inside one exported RMI object and returns an entry only after an
 * authentication check. Most names need the caller's bytes to equal the configured secret. Names
 * that start with MonitorCounter need a one-use token that was added earlier with addPendingAuth.
 * A single instance is kept through newInstance and releaseInstance. Releasing it unexports every
 * registered object and the proxy itself.
 */
package jet.server.rmi;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * 
 * The class is used to implements the RemoteObjectProxy interface. 
 * Also we should keep special remote object in private hashtable.
 * When getting the remote object from client call, this class will
 * query the remote object by name and authInfo. If matched, return
 * the remote object.
*/
public class RemoteObjectProxyImpl extends UnicastRemoteObject implements RemoteObjectProxy
{
	private static final long serialVersionUID = 1600477764005861940L;
	
	private byte[] authInfo = null;
	private Hashtable remotes = null;
	private Vector pendingAuths = null;
	
	private static final String MONITOR_COUNTER_PREFIX = "MonitorCounter";
	private static RemoteObjectProxyImpl instance = null;
	
	/**
	 * Returns the existing instance whatever the arguments. If construction throws, the error is
	 * logged and null is returned.
	 */
	public static RemoteObjectProxyImpl newInstance(Object authInfo, boolean isMonitor)
	{
		if ( instance == null )
		{
			try
			{
                if (isMonitor)
                	instance = new RemoteObjectProxyImpl(authInfo, isMonitor);
                else
                    instance = new RemoteObjectProxyImpl(authInfo);
			}
			catch (RemoteException e)
			{
				ServiceLogger.logError(e);
			}
		}

		return instance;
	}

    public static void releaseInstance()
    {
        if ( instance != null )
        {
            instance.quit();
            instance = null;
        }
    }

    private RemoteObjectProxyImpl(Object authInfo) throws RemoteException
    {
    	// Exports on the port number parsed from the server setting, with 0 as the fallback; port
    	// 0 lets RMI choose any free port.
    	super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

        remotes = new Hashtable(12);
        pendingAuths = new Vector();
        // The secret must be a byte array or null, or the cast throws.
        this.authInfo = (byte[])authInfo;
    }
    
    /**
     * The implicit super() exports this object on an RMI-chosen port.
     */
    private RemoteObjectProxyImpl(Object authInfo, boolean isMonitor) throws RemoteException
    {
        remotes = new Hashtable(12);
        pendingAuths = new Vector();
        this.authInfo = (byte[])authInfo;
    }
    
    public void register(String name, Remote remote)
    {
        remotes.put(name, remote);
    }

    public void unregister(String name)
    {
        remotes.remove(name);
    }


    public Remote getRemoteObject(String name, Object authInfo) throws RemoteException
    {
		if ( isPassed(name, authInfo))
            return (Remote)remotes.get(name);
        else
            throw new RemoteException("Fail to pass authInfo check");
	}

	private boolean isPassed(String name, Object authInfo)
	{
		boolean passed = false;

		// check MonitorCounter
		if ( name.startsWith(MONITOR_COUNTER_PREFIX))
		{
            // The token is matched with equals and then removed, so a second lookup with the same
            // token fails.
            if ( pendingAuths.contains(authInfo))
            {
                passed = true;
                pendingAuths.remove(authInfo);
            }
		}
		// non MonitorCounter, check auth string
		else if ( this.authInfo == null )
		{
			// With no configured secret, only a null caller value passes.
			passed = (authInfo == null);
		}
		else if ( authInfo != null )
		{
    		try
    		{
               	byte[] auth = (byte[])authInfo;
    			if ( this.authInfo.length == auth.length )
    			{
           			int i = 0;
           			while ( i < auth.length )
           			{
               			if ( this.authInfo[i] != auth[i] )
                   			break;
               			i++;
           			}

           			// Passes only when the lengths are equal and the loop reached the end with no
           			// mismatching byte.
           			passed = (i >= auth.length);
               	}
    		}
    		catch (ClassCastException e)
    		{
       			if ( ServiceLogger.isLoggable(2, 3))
					ServiceLogger.logError(e, 3);
    		}
		}

		return passed;
	}

    void addPendingAuth(Object authInfo)
    {
        pendingAuths.addElement(authInfo);
    }

	private void quit()
	{
        Enumeration names = null;
		if ( remotes != null)
		{
			names = remotes.keys();
			while ( names.hasMoreElements())
            {
				String name = (String)names.nextElement();
				Remote remote = (Remote)remotes.get(name);
                try
                {
                    // Forced unexport drops the object even while calls are in progress. An object
                    // that is already unexported is logged at debug level, and the loop continues.
                    UnicastRemoteObject.unexportObject(remote, true);
                }
                catch (NoSuchObjectException e)
				{
    		  		ServiceLogger.logDebug(4670124, remote, 4);
				}
            }
		}

        try
        {
            UnicastRemoteObject.unexportObject(this, true);
        }
        catch (NoSuchObjectException e)
        {
    		ServiceLogger.logDebug(4670124, this, 4);
        }

        // Clearing the singleton lets the next newInstance build and export a new proxy.
        instance = null;
        authInfo = null;

		remotes.clear();
		remotes = null;

		if ( pendingAuths != null)
		{
			pendingAuths.clear();
			pendingAuths = null;
		}
	}
}
