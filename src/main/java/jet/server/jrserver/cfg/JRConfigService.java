/*
 * Gathers the report server's configuration objects behind one service and checks whether a client
 * address refers to this host. Most configuration objects are built once, when the service is
 * created. The mail and advanced ones are built in the constructor because they need the server.
 * The two LDAP objects are built lazily, on first request. Each getter hands out the same instance
 * held in its field, so changes made through it are seen by every caller.
 */
package jet.server.jrserver.cfg;

import java.net.InetAddress;
import java.util.StringTokenizer;

import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.api.admin.cfg.ConfigurationFax;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.admin.cfg.ConfigurationPerformance;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.api.admin.cfg.custom.CustomFieldManager;
import jet.server.jrc.JRDataService;
import jet.server.jrserver.JRRptServer;

/**
 * <p>Title: </p> 配置服务实现类
 */
public class JRConfigService implements ConfigService {
	private JRConfigurationService configurationService = new JRConfigurationService();	
	private JRConfigurationMail configurationMail = null;
	private JRConfigurationCache configurationCache = new JRConfigurationCache();
	private JRConfigurationPerformance configurationPerformance = new JRConfigurationPerformance();
	private JRConfigurationAdvanced configurationAdvanced = null;
	private JRConfigurationLog configurationLog = new JRConfigurationLog();
	private ConfigurationCluster configurationCluster = new JRConfigurationCluster();
	private JRConfigurationFax configurationFax = new JRConfigurationFax();
	private JRConfigurationRMI configurationRMI = new JRConfigurationRMI();
	/**
	 * Both LDAP objects stay null until a getter triggers initLdapConfiguration. They stay null
	 * for good on any server that is not the cluster admin server.
	 */
	JRConfigurationLDAPServer ldapServerConfiguration = null;
    ConfigurationLDAP ldapConfiguration = null;
    private JRDataService dataService = null;
    private JRRptServer server = null;
    private ConfigurationPrecisionMapping precisionMappingConfiguration = new JRConfigurationPrecisionMapping();
    private ConfigurationAdhocUpload adhocUploadConfiguration = new JRConfigurationAdhocUpload();

    /**
     * 构建函数
     * @param server  报表服务器
     */
	public JRConfigService(JRRptServer server) {
        this.server = server;
		// These two need the server, so they cannot be field initialisers. JRConfigurationAdvanced
		// loads its settings source inside its own constructor, so that work happens here, at
		// service creation.
		configurationMail = new JRConfigurationMail(server);
		configurationAdvanced = new JRConfigurationAdvanced(server);		
	}
	
	/**
	 * Creates both LDAP objects together, and only on the cluster admin server. On any other
	 * server nothing is created, so each later LDAP getter call repeats this check and returns
	 * null.
	 */
	private void initLdapConfiguration() {
	    if (ServerEnv.isClusterAdminServer()) {
            ldapServerConfiguration = new JRConfigurationLDAPServer();
            ldapConfiguration = new JRConfigurationLDAP();
        }
	}

	/**
	 * Returns true when the address text is loopback, or when it matches, ignoring case, a host
	 * name or IP of one of this machine's addresses. The argument must not be null, since it is
	 * dereferenced at once.
	 */
	public boolean isLocalRequest(String clientHostAddress) {
		String clientHost = clientHostAddress;
		// These are prefix tests, and the second one lowercases first, so "localhost" and
		// "LOCALHOST" both match before any local address is examined.
		if (clientHost.startsWith("127.0.0.1")
				|| clientHost.toLowerCase().startsWith("localhost"))
			return true;	
		InetAddress[] localAddresses = ServerEnv.getHostAddrs();
		for (int i = 0; i < localAddresses.length; i++) {
			// 逐一比较本机地址中"/"分隔的主机名和IP
			String localHost = localAddresses[i].toString();
			StringTokenizer tokens = new StringTokenizer(localHost, "/");
			while (tokens.hasMoreTokens()) {
				localHost = tokens.nextToken().toString();
				if (clientHost.equalsIgnoreCase(localHost))
					return true;
			}
		}
		// Reached when no loopback prefix matched and no token of any local address equalled the
		// client text.
		return false;
	}

	public ConfigurationService getConfigurationService() {
		return configurationService;
	}

	public ConfigurationMail getConfigurationMail() {
		return configurationMail;
	}

	public ConfigurationCache getConfigurationCache() {
		return configurationCache;
	}

	public ConfigurationPerformance getConfigurationPerformance() {
		return configurationPerformance;
	}

	public ConfigurationAdvanced getConfigurationAdvanced() {
		return configurationAdvanced;
	}
	
	public ConfigurationLog getConfigurationLog() {
		return configurationLog;
	}
	
	/**
	 * Builds the LDAP objects on the first call. Outside the cluster admin server this returns
	 * null.
	 */
	public ConfigurationLDAPServer getConfigurationLDAPServer() {
	    if (ldapServerConfiguration == null)
	        initLdapConfiguration();
		return ldapServerConfiguration;
	}
	
	public ConfigurationLDAP getConfigurationLDAP() {
	    if (ldapConfiguration == null)
	        initLdapConfiguration();
		return ldapConfiguration;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigService#getConfigurationCluster()
	 */
	public ConfigurationCluster getConfigurationCluster() {
		return configurationCluster;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigService#getConfigurationFax()
	 */
	public ConfigurationFax getConfigurationFax() {
		return configurationFax;
	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigService#getConfigurationRMI()
	 */
	public ConfigurationRMI getConfigurationRMI() {
		return configurationRMI;
	}
	
	public ConfigurationPrecisionMapping getConfigurationPrecisionMapping() {
	    return this.precisionMappingConfiguration;
	}
	
    public ConfigurationAdhocUpload getConfigurationAdhocUpload() {
        return adhocUploadConfiguration;
    }
    
    /**
     * The manager is not held here; each call asks the server for it, so the result is whatever
     * the server currently holds.
     */
    public CustomFieldManager getCustomFieldManager() {
        return server.getCustomFieldManager();
    }
}
