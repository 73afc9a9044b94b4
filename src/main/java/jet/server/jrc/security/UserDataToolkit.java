package jet.server.jrc.security;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.cs.jacl.SecurityData;
import jet.dataservice.api.JDataService;
import jet.objectman.ObjectManager;
import jet.server.ServerEnv;
import jet.server.api.SecurityWebAdaptor;
import jet.server.api.UserMailList;
import jet.server.api.http.HttpRptServer;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.intf.resource.NLSManager;
import jet.server.intf.security.SecurityAdapter;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.AdhocResourceManagerImpl;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.resource.nls.NLSManagerImpl;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.config.SecurityProvidersManagerImpl;
import jet.server.jrc.version.PlsResultManagerImpl;
import jet.server.jrc.version.VersionControllerImpl;
import jet.server.jrserver.service.JRServiceManager;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

/**
 * Builds and hands out the services of each realm as the server joins them: the realm's data
 * service (its database), its security data and security service, and its resource tree (with the
 * version controller over the realm's version tables). Each is made once and kept; clearMem lets
 * them go.
 */
public class UserDataToolkit
{
    /**
     * The security questions other servers and the scheduler ask; set once the security of the
     * active realm is built.
     */
    public static SecurityAdapter securityAdapter = null;

    /**
     * Keyed by realm name. Each is filled on first ask under the class lock and emptied by
     * clearMem.
     */
    private static Hashtable dataServices = new Hashtable();
    private static Hashtable securityDatas = new Hashtable();
    private static Hashtable securityServices = new Hashtable();
    private static Hashtable resourceManagers = new Hashtable();
    private static Hashtable webAdaptors = new Hashtable();

    private static NLSManager nlsManager = null;
    private static PlsResultManagerImpl plsResultManager = null;
    private static AdhocResourceManager adhocResourceManager = null;
    private static ObjectManager objectManager = null;
    private static JRServiceManager serviceManager = null;
    private static UserMailList mailList = null;

    /**
     * Builds the data service of the active realm and, on the node that holds the shared memory,
     * its security and resource tree.
     * @param buildTree whether the resource tree is loaded as well
     */
    public static void buildResourceAndSecurity(boolean buildTree, boolean shareMemoryNode, ExProperties props)
    {
        String realm = ServerEnv.getActiveRealm();
        ServiceLogger.logDebug("build the resource and security of realm " + realm);
        // Nothing more is built when the data service cannot be made; getDataService has already
        // logged why. A node without the shared memory builds only the data service.
        if(getDataService(realm) == null)
            return;
        if(shareMemoryNode)
        {
            getSecurityService(realm);
            if(buildTree)
                getResourceManager(realm);
            try
            {
                securityAdapter = new SecurityAdapterImpl();
            }
            catch(RemoteException e)
            {
                // On failure the adapter keeps whatever it held before.
                ServiceLogger.logError(e);
            }
        }
    }

    /**
     * A failed build is logged and not stored, and null is returned, so the next call tries again.
     */
    public static synchronized JRDataService getDataService(String realm)
    {
        JRDataService dataService = (JRDataService)dataServices.get(realm);
        if(dataService == null)
        {
            try
            {
                dataService = new JRDataService(realm);
                dataServices.put(realm, dataService);
            }
            catch(Exception e)
            {
                ServiceLogger.logError(e);
            }
        }
        return dataService;
    }

    public static synchronized CachedSecurityDataImpl getSecurityData(String realm)
    {
        CachedSecurityDataImpl securityData = (CachedSecurityDataImpl)securityDatas.get(realm);
        if(securityData == null)
        {
            JRDataService dataService = getDataService(realm);
            if(dataService == null)
                return null;
            // The providers manager adds the realm's built-in principals when they are missing, so
            // the first ask for a realm can write to its database.
            securityData = new CachedSecurityDataImpl(realm, new SecurityProvidersManagerImpl(realm, dataService));
            securityDatas.put(realm, securityData);
        }
        return securityData;
    }

    /**
     * @return the security data of the active realm
     */
    public static SecurityData getSecurityData()
    {
        return getSecurityData(ServerEnv.getActiveRealm());
    }

    public static synchronized SecurityService getSecurityService(String realm)
    {
        SecurityService securityService = (SecurityService)securityServices.get(realm);
        if(securityService == null)
        {
            CachedSecurityDataImpl securityData = getSecurityData(realm);
            if(securityData == null)
                return null;
            // This returns the data service that getSecurityData has just stored.
            securityService = new SecurityServiceImpl(realm, getDataService(realm), securityData);
            securityServices.put(realm, securityService);
        }
        return securityService;
    }

    /**
     * The resource tree of the realm, loaded from its tables; a realm without a tree gets the
     * default one.
     */
    public static synchronized ResourceTreeManagerImpl getResourceManager(String realm)
    {
        ResourceTreeManagerImpl resourceManager = (ResourceTreeManagerImpl)resourceManagers.get(realm);
        if(resourceManager == null)
        {
            // The data service and the security service must both exist before the tree; without
            // either, nothing is stored and null is returned.
            JRDataService dataService = getDataService(realm);
            SecurityService securityService = getSecurityService(realm);
            if(dataService == null || securityService == null)
                return null;

            VersionControllerImpl versionController = new VersionControllerImpl(dataService);
            versionController.setVersionFolderManager(ServerEnv.getLocalRMIHost());
            resourceManager = new ResourceTreeManagerImpl(dataService, new JRVersionService(versionController)
                                                          , securityService, realm);
            try
            {
                resourceManager.initTree();
                if(resourceManager.getRoot() == null)
                    resourceManager.loadDefaultTree();
            }
            catch(Exception e)
            {
                // A failed load is still stored, so later calls return this manager without
                // loading it again.
                ServiceLogger.logError(e);
            }
            resourceManagers.put(realm, resourceManager);
        }
        return resourceManager;
    }

    public static synchronized SecurityWebAdaptor getSecurityWebAdaptor(String realm)
    {
        SecurityWebAdaptor adaptor = (SecurityWebAdaptor)webAdaptors.get(realm);
        if(adaptor == null)
        {
            // A null security service is wrapped and stored like any other.
            adaptor = new SecurityWebAdaptorImpl(getSecurityService(realm));
            webAdaptors.put(realm, adaptor);
        }
        return adaptor;
    }

    /**
     * Reloads the resource trees of all realms from their tables.
     */
    public static synchronized void reloadAllResourceTree()
    {
        for(Enumeration e = resourceManagers.elements(); e.hasMoreElements();)
        {
            try
            {
                ((ResourceTreeManagerImpl)e.nextElement()).reloadTree();
            }
            catch(Exception ex)
            {
                ServiceLogger.logError(ex);
            }
        }
    }

    /**
     * Makes the security adapter of this node the one other servers reach, when this node takes
     * over the shared memory or serves RMI clients.
     */
    public static void promoteSecurityAdapter() throws RemoteException
    {
        if(securityAdapter == null)
            securityAdapter = new SecurityAdapterImpl();
        // Registered under the name "securityAdapter". A RemoteException from making or
        // registering it reaches the caller, and the adapter made here stays set.
        RemoteObjectFactory.register("securityAdapter", securityAdapter);
    }

    public static synchronized NLSManager getNLSManager()
    {
        if(nlsManager == null)
            nlsManager = new NLSManagerImpl();
        return nlsManager;
    }

    public static PlsResultManagerImpl getPlsResultManager()
    {
        // Null until setPlsResultManager is called, and again after clearMem.
        return plsResultManager;
    }

    public static void setPlsResultManager(PlsResultManagerImpl manager)
    {
        plsResultManager = manager;
    }

    public static synchronized AdhocResourceManager getAdhocResourceManager(HttpRptServer server)
    {
        if(adhocResourceManager == null)
            adhocResourceManager = new AdhocResourceManagerImpl(server);
        return adhocResourceManager;
    }

    public static void setObjectManager(ObjectManager manager)
    {
        objectManager = manager;
    }

    public static void setServiceManager(JRServiceManager manager)
    {
        serviceManager = manager;
    }

    /**
     * @return the data service the service manager runs, null before it runs one
     */
    public static JDataService getJDataService()
    {
        if(serviceManager == null)
            return null;
        List services = serviceManager.listServices("jet.dataservice.api.JDataService");
        if(services == null || services.size() == 0)
            return null;
        // When the service manager runs several, the first one listed is used.
        return (JDataService)services.get(0);
    }

    /**
     * The mail list set for the server, else one that reads the mail addresses of the realm's
     * users.
     */
    public static synchronized UserMailList getMailList()
    {
        // A mail list set on the server always wins. The one built here is made once and kept
        // until clearMem.
        if(ServerEnv.mailList != null)
            return ServerEnv.mailList;
        if(mailList == null)
            mailList = new SecurityMailList();
        return mailList;
    }

    /**
     * Lets the services of every realm go; they are built anew when asked for.
     */
    public static synchronized void clearMem()
    {
        for(Enumeration e = resourceManagers.elements(); e.hasMoreElements();)
            ((ResourceTreeManagerImpl)e.nextElement()).quit();
        resourceManagers.clear();
        webAdaptors.clear();
        securityServices.clear();
        securityDatas.clear();
        dataServices.clear();
        nlsManager = null;
        plsResultManager = null;
        adhocResourceManager = null;
        objectManager = null;
        securityAdapter = null;
        mailList = null;
    }

    /**
     * The mail addresses of the users of a realm, of the users of a group (and its sub-groups) and
     * of a role (and its sub-roles and groups).
     */
    private static class SecurityMailList implements UserMailList
    {
        public String getMailAddress(String realm, String userName)
        {
            // Null when the realm has no security data or does not know the user.
            CachedSecurityDataImpl data = getSecurityData(realm);
            User user = data == null ? null : (User)data.getUser(userName);
            return user == null ? null : user.getEmail();
        }

        public Enumeration getGroupMailAddresses(String realm, String groupName)
        {
            Vector users = new Vector();
            try
            {
                users = new SecurityAdapterImpl().getAllContainedUserNamesByGroup(realm, groupName);
            }
            catch(Exception e)
            {
                // If collecting names fails, the error is logged and the result holds no
                // addresses.
                ServiceLogger.logError(e, 3);
            }
            return toAddresses(realm, users);
        }

        public Enumeration getRoleMailAddresses(String realm, String roleName)
        {
            Vector users = new Vector();
            try
            {
                users = new SecurityAdapterImpl().getAllUserNamesByReferedRole(realm, roleName);
            }
            catch(Exception e)
            {
                ServiceLogger.logError(e, 3);
            }
            return toAddresses(realm, users);
        }

        private Enumeration toAddresses(String realm, Vector users)
        {
            Vector addresses = new Vector();
            for(int i = 0; i < users.size(); i ++)
            {
                String address = getMailAddress(realm, (String)users.elementAt(i));
                // Users with no address or an empty one are skipped. The users' order is kept, and
                // an address shared by two users appears twice.
                if(address != null && address.length() != 0)
                    addresses.addElement(address);
            }
            return addresses.elements();
        }
    }
}
