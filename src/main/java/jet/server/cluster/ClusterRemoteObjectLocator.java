/*
 * Keeps one process-wide locator that resolves named RMI objects on the cluster's default
 * share-memory node and caches each found object by name. initInstance must run before getInstance
 * returns anything other than null. On every view change the cache is swapped for an empty table,
 * so later lookups resolve again. Registered listeners are told only when the local server goes
 * from not being a share-memory node to being one.
 */
package jet.server.cluster;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.MemberListenerAdapter;
import jet.server.cluster.core.MemberService;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

/**
 * Finds the shared services of the cluster, registered by name on the default share-memory node.
 * The remote objects found are kept until the view changes. When the local server becomes a
 * share-memory node, its listeners are told.
 */
public class ClusterRemoteObjectLocator extends MemberListenerAdapter
{
	private static ClusterRemoteObjectLocator instance;

	private MemberService memberService;
	/**
	 * Volatile, so a lookup on another thread sees the fresh table that viewAccepted installs.
	 */
	private volatile Hashtable remoteObjects = new Hashtable();
	private Vector listeners = new Vector();
	/**
	 * The share-memory state seen at the last view, used to detect the change from false to true.
	 */
	private boolean shareMemoryNode;

	private ClusterRemoteObjectLocator(MemberService memberService)
	{
		this.memberService = memberService;
		// Taken at construction, so a server that is already a share-memory node at start does not
		// rebuild at its first view.
		this.shareMemoryNode = memberService.isShareMemoryNode();
	}

	public static synchronized void initInstance(MemberService memberService)
	{
		instance = new ClusterRemoteObjectLocator(memberService);
	}

	public static synchronized ClusterRemoteObjectLocator getInstance()
	{
		return instance;
	}

	public void addListener(ClusteredServerChangeListener listener)
	{
		// Each listener is kept once, as compared by equals.
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public Remote getRemoteObject(String name) throws MalformedURLException, NotBoundException,
			RemoteException
	{
		// The table reference is read once, so the get and put below hit the same table even if a
		// view change replaces it meanwhile.
		Hashtable cache = remoteObjects;
		Remote obj = (Remote) cache.get(name);
		if (obj == null)
		{
			// The node is asked of memberService on each miss, so after a view change lookups go
			// to whichever node is the default then.
			JRMember node = memberService.getDefaultShareMemoryNode();
			obj = RemoteObjectFactory.getRemoteObject(node.getHost(), CSUtil.parseInt(node.getPort()), name);
			cache.put(name, obj);
		}
		return obj;
	}

	public void viewAccepted(JRView view)
	{
		remoteObjects = new Hashtable();
		boolean isShareMemoryNode = memberService.isShareMemoryNode();
		if (isShareMemoryNode && !shareMemoryNode)
		{
			for (Enumeration e = listeners.elements(); e.hasMoreElements();)
			{
				try
				{
					((ClusteredServerChangeListener) e.nextElement()).rebuildShareMemoryNode();
				}
				catch (Throwable t)
				{
					// A failing listener is logged and the remaining listeners are still told.
					ServiceLogger.logError(t);
				}
			}
		}
		// Stored on every view, so a server that stops being a share-memory node and later becomes
		// one again fires the listeners again.
		shareMemoryNode = isShareMemoryNode;
	}
}
