package jet.server;

import guitools.toolkit.JDebug;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.util.MIMETypeTable;
import jet.util.Base64Ex;

/**
 * Server-side environment built around the static property set props: its built-in defaults,
 * one-time install overrides, locale table, LDAP settings and values pulled from a cluster admin
 * server.
 */
public class ServerEnv extends ReportEnv {

    private static MIMETypeTable mimeTable;

    private static int appendLimit = 60;

    private static String queueId = null;

    private static boolean resourceAndSecurityBuilt = false;

    private static String cacheSize = "2000";

	private static final String skinDirKey = "web.skin.dir";

	private static long recoverInterval = 30L;


    private static boolean existsFlag = false;
    private static ExProperties props;


    private static ExProperties installProps = null;

    private static boolean fetchLdapConfig = false;

	private static String adminServerAddress;

    /**
     * Writes built-in defaults straight into props, so props must already exist. Several keys
     * depend on cluster and licence checks, whose answers must be known before this runs.
     */
    protected static void loadDefProps() {
        props.setProperty("httpserver.port", 8888);
        props.setProperty("httpserver.admin.port", 8889);
        props.setProperty("httpserver.backlog", 50);
        // 30 * 60 * 1000 = 1,800,000, which is thirty minutes when read as milliseconds.
        props.setProperty("server.session.timeout", 30 * 60 * 1000);
        // 24 * 60 * 60 = 86,400, one day in seconds.
        props.setProperty("resource.result.life", 24 * 60 * 60);
        props.setProperty("httpserver.timeout", 500);

        props.setProperty("httpserver.socket.timeout", 0);
        props.setProperty("httpserver.shutdown.timeout", 0);

        props.setProperty("server.url.website", "http://www.vendor.example");
        props.setProperty("server.url.help", "/help/userguide/server/index.htm");
        props.setProperty("server.url.tutorial", "/help/tutorial/index.htm");
        props.setProperty("httpserver.name", "JREntServer/1.1");
        props.setProperty("httpserver.max.handlers",
                          50);
        props.setProperty("server.mail.send_size", "2000");

        props.setProperty("server.dynamic.class.dir", originalHomePath +
                          "dynamicclasses");

        props.setProperty("web.page.option.rootdir_of_folder_selector", "");

        props.setProperty("server.ondemandlist.user_max_records", 100);
        // 5 * 60 = 300, five minutes in seconds.
        props.setProperty("server.ondemandlist.clearrecord_lagging_time", 5L * 60L);

                props.setProperty("server.auto_recover_task.max_times", 0);
                props.setProperty("server.auto_recover_task.interval", 30L);
                props.setProperty("server.auto_recover_task.recreate_all_results", false);
        // The active realm gets a default only outside a cluster.
        // getClusterPropertiesFromAdminServer can set it from the admin server.
        if(!(isClusterEnabled())){
              props.setProperty("server.realm.active", "defaultRealm");
        }

        props.setProperty("httpserver.host.all", "true");

        // The null fallback and trailing separator apply only to the servlet, admin and redirect
        // paths below. The dynamic class dir above uses originalHomePath as it is.
        String origHomePath = originalHomePath;
        if (origHomePath == null){
        	origHomePath = getReportHome();
        }
        if (!origHomePath.endsWith(File.separator)){
        	origHomePath = origHomePath + File.separator;
        }
        props.setProperty("httpserver.servlet.propfile",
                          origHomePath + "bin" +
                          File.separator + "servlet.properties");
        props.setProperty("httpserver.servlet.admin.propfile",
                          origHomePath + "bin" +
                          File.separator + "admin.properties");

        props.setProperty("server.language", "en");

        props.setProperty("httpserver.redirect.propfile",
                          origHomePath + "bin" +
                          File.separator + "redirect.properties");

        File catalogFile = new File(homePath + "jreports" + "/SampleReports/SampleReports.cat");
        if (catalogFile.exists()) {
            props.setProperty("resource.default_public_catalog",
                              "/SampleReports/SampleReports.cat");
        } else {
            props.setProperty("resource.default_public_catalog",
                              "/SampleReports/SampleReports.cat");
        }

      	// Without a cluster licence these two get local defaults.
      	// getClusterPropertiesFromAdminServer can override them with the admin server's values,
      	// falling back to false and 3000 in the same way.
      	if(!hasClusterLicense()){
      		props.setProperty("server.version.from.temp", "false");
      		props.setProperty("server.completed.max_count", 3000);
      	}

        props.setProperty("server.version.max_amount_per_subfolder", 3000);
        props.setProperty("server.version.subfolder_amount", 100);
        props.setProperty("server.version.show.paramcontents", "false");
        props.setProperty("server.version.retain.paramfile", "false");

        props.setProperty("server.resource.cleanup_user_folder", "true");
        props.setProperty("task.duration.enable", false);
        props.setProperty("task.duration.check_cycle", 30);
        props.setProperty("server.resource.enable_linked_catalog", false);
        props.setProperty("web.page.option.show_name_with_postfix", "true");
        props.setProperty("performance.html.pipeline", "false");
       	props.setProperty("server.restore.task", "false");

        props.setProperty("web.page.option.to_applet", "true");
        props.setProperty("web.page.option.to_html", "true");
        props.setProperty("web.page.option.to_pdf", "true");
        props.setProperty("web.page.option.to_text", "true");
        props.setProperty("web.page.option.to_excel", "true");
        props.setProperty("web.page.option.to_ps", "true");
        props.setProperty("web.page.option.to_rtf", "true");
        props.setProperty("web.page.option.to_xml", "true");
 		props.setProperty("web.page.option.to_dhtml", "true");

        props.setProperty("web.page.option.encoding", "true");
        props.setProperty("web.page.option.db", "true");
        props.setProperty("web.page.option.convert.encoding", "true");
        props.setProperty("web.page.option.stylegroup", "true");
        props.setProperty("web.page.option.use_relative_app_url", "true");
        props.setProperty("web.page.option.show_catalog", "false");
        props.setProperty("web.page.option.tasklistener", "true");
        props.setProperty("web.ie.login.use_new_realm_name", "false");

        // cluster.enable is true only when the server property file exists. The cluster name is
        // set only in that case, and RMI port 1129 only under a cluster licence.
        if(hasClusterLicense()){
        	String servPropName = getServPropName();
    		if(new File(servPropName).exists()){
            props.setProperty("cluster.enable", "true");
            props.setProperty("cluster.name", clusterName());
    		}else{
          props.setProperty("cluster.enable", "false");
    		}
        	props.setProperty("server.rmi.port", String.valueOf(1129));
        }
        props.setProperty("server.rmiserver.enable", "false");
        props.setProperty("server.rmiadminservice.enable", "false");
        props.setProperty("server.rmimonitor.enable", "true");
        props.setProperty("monitor.server.web.url","http://localhost:8848/monitor/index.jsp");

        props.setProperty("task.initial.priority.ondemand",String.valueOf(7));
        props.setProperty("task.initial.priority.schedule",String.valueOf(5));

        props.setProperty("queue.accelerated.size",String.valueOf(0));

        props.setProperty("queue.policy",String.valueOf(0));
        props.setProperty("queue.policy.waitingtime", String.valueOf(1200));
        props.setProperty("queue.policy.readjust", String.valueOf(4));

        props.setProperty("queue.accelerated", String.valueOf("10,9"));

        props.setProperty("server.enableDynamicResource", "false");
        props.setProperty("server.rolebased.authorization", "false");
        props.setProperty("ftps.keystore.type", "");
        props.setProperty("ftps.keystore.file", "");
        props.setProperty("ftps.keystore.password", "");
        props.setProperty("ftps.keymanager.algorithm", "");
        props.setProperty("ftps.truststore.type", "");
        props.setProperty("ftps.truststore.file", "");
        props.setProperty("ftps.truststore.password", "");
        props.setProperty("ftps.trustmanager.algorithm", "");
        props.setProperty("ssh.knownhosts.file", "");
        props.setProperty("ssh.nostricthkchecking", "");
        props.setProperty("ssh.hk.algorithms", "");
        props.setProperty("ssh.kex.algorithms", "");
        props.setProperty("ssh.s2c.cipher.algorithms", "");
        props.setProperty("ssh.c2s.cipher.algorithms", "");
        props.setProperty("ssh.s2c.mac.algorithms", "");
        props.setProperty("ssh.c2s.mac.algorithms", "");
        props.setProperty("ssh.s2c.compression.algorithms", "");
        props.setProperty("ssh.c2s.compression.algorithms", "");
        props.setProperty("ssh.s2c.language", "");
        props.setProperty("ssh.c2s.language", "");
        
        props.setProperty("web.version.mark_unviewed", true);

		props.setProperty("server.enable.cachedreportbursting", true);
    }

    /**
     * Fixed name that loadDefProps writes to cluster.name when clustering is enabled.
     */
    private static String clusterName(){
      return "jreport-cluster";
    }

    // Copies selected settings from bin/install.server.properties, then deletes that file.
    private static void loadInstallProps(){
    	String installFilePath = ReportEnv.homePath;
        if (!installFilePath.endsWith(File.separator))
        	installFilePath += File.separator;
        installFilePath += "bin" + File.separator+"install.server.properties";
        File installFile = new File(installFilePath);
        // The file is deleted only after every key below is copied. If anything throws first, the
        // error is logged and the file stays in place for the next call.
        if(installFile.exists()){
        	FileInputStream strm = null;
        	try {
				// Set before loading, so getInstallProps returns non-null whenever the file
				// existed, even if loading then failed. With no file it stays null.
				installProps = new ExProperties();
				strm = new FileInputStream(installFile);
				installProps.load(strm);
				// Only the keys listed here are copied, and any others in the file are ignored.
				// The two flags are passed through CSUtil.getBoolean with false as the fallback.
				// The cluster and load-balance values are copied as strings under the same key.
				if(installProps.containsKey("server.enableDynamicResource")){
					boolean enab = CSUtil.getBoolean(installProps.getProperty("server.enableDynamicResource"), false);
					props.setProperty("server.enableDynamicResource", String.valueOf(enab));
				}
				if(installProps.containsKey("server.enableMultipleLogin")){
					boolean multi = CSUtil.getBoolean(installProps.getProperty("server.enableMultipleLogin"), false);
					props.setProperty("server.enableMultipleLogin", String.valueOf(multi));
				}

				if(installProps.containsKey("cluster.storage.history.copy_number"))
					props.put("cluster.storage.history.copy_number",
							installProps.getProperty("cluster.storage.history.copy_number",Integer.toString(2)));

				 if(installProps.containsKey("cluster.storage.realm.copy_number"))
					 props.put("cluster.storage.realm.copy_number",
						   installProps.getProperty("cluster.storage.realm.copy_number",Integer.toString(2)));
					if(installProps.containsKey("cluster.storage.crd.result.copy_number"))
					 props.put("cluster.storage.crd.result.copy_number",
						   installProps.getProperty("cluster.storage.crd.result.copy_number",Integer.toString(2)));
				 if(installProps.containsKey("cluster.share_memory.node_number"))
					 props.put("cluster.share_memory.node_number",
							   installProps.getProperty("cluster.share_memory.node_number",Integer.toString(2)));
				 if(installProps.containsKey("cluster.scheduler.lease.enabled"))
					 props.put("cluster.scheduler.lease.enabled",
							   installProps.getProperty("cluster.scheduler.lease.enabled",Boolean.toString(false)));
				 if(installProps.containsKey("cluster.scheduler.lease.valid_time"))
					 props.put("cluster.scheduler.lease.valid_time",
							   installProps.getProperty("cluster.scheduler.lease.valid_time",Long.toString(300L)));
				if(installProps.containsKey("cluster.scheduler.lease.active_time"))
					 props.put("cluster.scheduler.lease.active_time",
							   installProps.getProperty("cluster.scheduler.lease.active_time",Integer.toString(2)));
				 if(installProps.containsKey("cluster.scheduler.lease.check_interval"))
					 props.put("cluster.scheduler.lease.check_interval",
							   installProps.getProperty("cluster.scheduler.lease.check_interval", Long.toString(30L)));
				 if(installProps.containsKey("loadbalance.type"))
					 props.put("loadbalance.type",
							   installProps.getProperty("loadbalance.type",Integer.toString(1)));
				if (installProps.containsKey("cluster.enable_notify_server_down"))
					props.put("cluster.enable_notify_server_down",
							Boolean.toString(installProps.getProperty("cluster.enable_notify_server_down", false)));
				if (installProps.containsKey("cluster.notify_server_down_address"))
					props.put("cluster.notify_server_down_address",
							installProps.getProperty("cluster.notify_server_down_address", ""));

				    strm.close();
				    installFile.delete();
			}  catch (Exception e) {
				ServiceLogger.logError(e);
			}
        }
    }

    public static ExProperties getInstallProps() {
		return installProps;
	}

    private Hashtable localeMap = new Hashtable();
    private static int databaseInfo;

    /**
     * Rebuilds localeMap from bin/locale.properties. Each line is lowercased and split at its
     * first underscore into language and country, so "zh_TW" is stored under "zh_tw" as
     * Locale("zh", "tw"). Lines with no underscore, or with one at position 0, are skipped, and a
     * repeated line keeps its first entry. Read errors are logged, and whatever was read so far is
     * kept.
     */
    public void loadLocaleData(){
		String binPath = ServerEnv.binPath;
		if (!binPath.endsWith(File.separator))
			binPath += File.separator;
		String _localePath = binPath + "locale.properties";
		localeMap.clear();
		File localFile = new File(_localePath);
		if (localFile.exists() && (!localFile.isDirectory())){
	    	try {
	    		LineNumberReader lineReader = new LineNumberReader(new FileReader(localFile));
	    		String line = null;
	    		String keyStr = null;
	    		while ((line = lineReader.readLine()) != null){
	    			keyStr = line.toLowerCase();
	    			if (localeMap.get(keyStr) == null) {
	    				String language = null;
	    				String country = null;
	    				Locale locale = null;
	    				int pos = keyStr.indexOf("_");
	    				if (pos > 0) {
	    					language = keyStr.substring(0, pos);
	    					country = keyStr.substring(pos + 1);
	    					locale = new Locale(language, country);
	    					localeMap.put(keyStr, locale);
	    				}
	    			}
	    		}
	    	} catch (FileNotFoundException e) {
	    		ServiceLogger.logError(2670098,_localePath,2);
	    		JDebug.INFO("File " + _localePath + " not found!");
	    	} catch (IOException e){
	    		ServiceLogger.logError(2670099,_localePath,2);
	    		JDebug.INFO("Reading file " + _localePath + " failed!");
	    	}
	    }

		// en_us is always present after this call, which gives getLocale a non-null fallback.
		if (localeMap.get("en_us") == null){
			localeMap.put("en_us", new Locale("en", "US"));
		}
    }

    /**
     * Keys are stored lowercase, so "en_US" misses and falls back to en_us. This returns null only
     * if loadLocaleData has not run yet.
     */
    public Locale getLocale(String localeName){
        if (localeMap.get(localeName) == null){
            return (Locale)localeMap.get("en_us");
        }
        return (Locale)localeMap.get(localeName);
    }


  	public  static boolean isSpecialUser()
  {
  	// The result mirrors bQueueID().
  	if(bQueueID())
  		return true;
  	else
  		return false;

  }

  /**
   * Copies the LDAP keys from the given set into the static props; the parameter shadows the
   * field, hence the explicit ServerEnv.props. It then writes the whole property set to the server
   * property file. Missing keys are stored as empty strings, and authentication is always stored
   * as Simple. A failed save is only logged, and the in-memory values stay changed.
   */
  public static void saveLdapConfiguration(ExProperties props) {
    ServerEnv.props.setProperty("ldaprealm.enable_ldap_support",props.getProperty("ldaprealm.enable_ldap_support", ""));
    ServerEnv.props.setProperty("ldaprealm.url",props.getProperty("ldaprealm.url", ""));
    ServerEnv.props.setProperty("ldaprealm.port",props.getProperty("ldaprealm.port", ""));
    ServerEnv.props.setProperty("ldaprealm.root",props.getProperty("ldaprealm.root", ""));
    ServerEnv.props.setProperty("ldaprealm.authentication","Simple");
    ServerEnv.props.setProperty("ldaprealm.principal",props.getProperty("ldaprealm.principal", ""));
    byte[] encondeBt = Base64Ex.encode(props.getProperty("ldaprealm.credential", ""));
    String encodeStr;
	try {
		// The Base64 bytes become a string with the URL encoding if one is set, else ISO-8859-1.
		// An unsupported encoding name falls back to the platform default charset.
		if (CSUtil.getUrlEncoding() != null)
			encodeStr = new String(encondeBt, CSUtil.getUrlEncoding());
		else
			encodeStr = new String(encondeBt, "ISO-8859-1");
	} catch (UnsupportedEncodingException e) {
		encodeStr = new String(encondeBt);
	}
    // getLdapConfig strips this wrapper by position, so its prefix and closing brace must keep
    // their exact length.
    ServerEnv.props.setProperty("ldaprealm.credential","{encode:" + encodeStr + "}");
    ServerEnv.props.setProperty("ldaprealm.ssl",props.getProperty("ldaprealm.ssl", ""));
    ServerEnv.props.setProperty("ldaprealm.running_mode",props.getProperty("ldaprealm.running_mode", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.user.user_id",props.getProperty("ldaprealm.scheme.user.user_id", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.user.common_name",props.getProperty("ldaprealm.scheme.user.common_name", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.user.distinguish_name",props.getProperty("ldaprealm.scheme.user.distinguish_name", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.user.password",props.getProperty("ldaprealm.scheme.user.password", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.user.search_filter",props.getProperty("ldaprealm.scheme.user.search_filter", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.group.common_name",props.getProperty("ldaprealm.scheme.group.common_name", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.group.distinguish_name",props.getProperty("ldaprealm.scheme.group.distinguish_name", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.group.search_filter",props.getProperty("ldaprealm.scheme.group.search_filter", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.group.member_type",props.getProperty("ldaprealm.scheme.group.member_type", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.group.admin_group",props.getProperty("ldaprealm.scheme.group.admin_group", ""));
    String servPropName = getServPropName();
    try {
      ServerEnv.props.save(servPropName, "comment");
    } catch (IOException e) {
      ServiceLogger.logError(e);
    }
  }

	/**
	 * Builds a new set from the stored LDAP keys, leaving out any key that is absent or blank
	 * after trimming. Keys that saveLdapConfiguration stored as empty strings therefore do not
	 * appear.
	 */
	public static ExProperties getLdapConfig() {
		ExProperties ldapConfig = new ExProperties();
		String str;
		String key;

		str = (String) ServerEnv.props.get("ldaprealm.enable_ldap_support");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.enable_ldap_support",	(String) ServerEnv.props.get(	"ldaprealm.enable_ldap_support"));

		str = (String) ServerEnv.props.get("ldaprealm.url");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.url", str);

		str = (String) ServerEnv.props.get("ldaprealm.port");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.port", str);

		str = (String) ServerEnv.props.get("ldaprealm.root");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.root", str);

		str = (String) ServerEnv.props.get("ldaprealm.authentication");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.authentication", str);

		str = (String) ServerEnv.props.get("ldaprealm.principal");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.principal", str);

		str = (String) ServerEnv.props.get("ldaprealm.credential");
		// Reverses the wrapper written by saveLdapConfiguration. The stored form is "{encode:" +
		// Base64 + "}", so the substring drops an 8-character prefix and a 1-character suffix; for
		// example "{encode:abc=}" gives "abc=". A decoding error leaves an empty credential and
		// does not fail the call.
		if (str != null && str.trim().length() > 0) {
			// strip the "{encode:" prefix and the closing "}"
			key = str.substring(8, str.length() - 1);
			// Decoded bytes become text with the URL encoding when one is set, else ISO-8859-1.
			// This is the same choice saveLdapConfiguration makes, so keep the two in step or the
			// stored password will not come back unchanged.
			try {
				byte[] byteBlob = Base64Ex.decode(key);
				if (CSUtil.getUrlEncoding() != null)
					str = new String(byteBlob, CSUtil.getUrlEncoding());
				else
					str = new String(byteBlob, "ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				str = "";
			} catch (IOException e) {
				str = "";
			}
			ldapConfig.setProperty("ldaprealm.credential", str);
		}


		str = (String) ServerEnv.props.get("ldaprealm.ssl");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.ssl", str);

		str = (String) ServerEnv.props.get("ldaprealm.running_mode");
		if (str != null && str.trim().length() > 0) 
			ldapConfig.setProperty("ldaprealm.running_mode", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.user.user_id");
		if (str != null && str.trim().length() > 0) 
			ldapConfig.setProperty("ldaprealm.scheme.user.user_id", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.user.common_name");
		if (str != null && str.trim().length() > 0) 
			ldapConfig.setProperty("ldaprealm.scheme.user.common_name", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.user.distinguish_name");
		if (str != null && str.trim().length() > 0) 
			ldapConfig.setProperty("ldaprealm.scheme.user.distinguish_name", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.user.password");
		if (str != null && str.trim().length() > 0) 
			ldapConfig.setProperty("ldaprealm.scheme.user.password", str);

		str = (String) ServerEnv.props	.get("ldaprealm.scheme.user.search_filter");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.scheme.user.search_filter", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.group.common_name");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.scheme.group.common_name", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.group.distinguish_name");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.scheme.group.distinguish_name",str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.group.search_filter");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.scheme.group.search_filter", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.group.member_type");
		if (str != null && str.trim().length() > 0) 
			ldapConfig.setProperty("ldaprealm.scheme.group.member_type", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.group.admin_group");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.scheme.group.admin_group", str);

		return ldapConfig;
	}

  /**
   * Pulls shared settings from the admin server's MemberMonitor and overrides the local values for
   * active realm, security, version.from.temp and completed.max_count. When the admin server does
   * not supply the last three, the defaults are true, false and 3000. Any failure is only logged,
   * and keys set before the failure stay applied.
   */
  public static void getClusterPropertiesFromAdminServer(String serverName, int port) {
    try {
      MemberMonitor monitor = (MemberMonitor)RemoteObjectFactory.getRemoteObject(serverName,
        port, "MemberMonitor");
      ExProperties commonProps = monitor.getCommonProps();
      ServerEnv.props.setProperty("server.realm.active", commonProps.getProperty("server.realm.active"));
      ServerEnv.props.setProperty("server.security", commonProps.getProperty("server.security", true));
      ServerEnv.props.setProperty("server.version.from.temp", commonProps.getProperty("server.version.from.temp", false));
      ServerEnv.props.setProperty("server.completed.max_count", commonProps.getProperty("server.completed.max_count",  3000));

      // Mail settings are saved before the LDAP step, so they persist even if reading the LDAP
      // config then fails.
      SchdTools.saveMailConfig(monitor.getMailConfig());

      // LDAP keys are copied as given only when fetchLdapConfig is set, and they replace any local
      // value with the same key.
      if (fetchLdapConfig) {
        Properties ldapConfig = monitor.getLdapConfig();
        Enumeration keysEnu = ldapConfig.keys();
        while (keysEnu.hasMoreElements()) {
          String key = (String)keysEnu.nextElement();
          ServerEnv.props.put(key, ldapConfig.get(key));
        }
      }
    }
    catch (Exception e) {
      ServiceLogger.logError(e);
    }
  }
}
