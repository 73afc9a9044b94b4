package jet.server;
import java.io.File;
import java.util.Vector;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;

/**
 * Server-side environment that holds the server's property set and the list of property names the
 * server recognises. Reads of the linked-catalog and priority settings accept alternate key
 * spellings and apply fallbacks.
 */
public class ServerEnv extends ReportEnv
{
	private static String cacheEngineRefClass = null;
	private static final String cacheLoadedCatalogs = "/help/userguide/server/index.htm";
	public static final String LINKED_CATALOG = null;
	/**
	 * Computed once, when the class is initialised, from homePath at that moment; later changes to
	 * homePath are not reflected. The pieces are joined directly, so no separator is inserted
	 * between homePath and "bin".
	 */
	public static final String DEFAULT_SSL_KEYSTORE = homePath+"bin"+File.separator+"keystore";
	private static ExProperties get;
	// Fills in default SSL settings for keys that are not configured.
	private static void cacheEngineRefClass()
	{
		// Each default is written only when its key is absent. A value already present is kept,
		// whatever its content, because the test is containsKey and not the value. Every key set
		// here is also in the known-key list, so isServerPropertyKey accepts it.
		if(!get.containsKey("httpserver.ssl.enable"))
			get.setProperty("httpserver.ssl.enable", false);
		
		if(!get.containsKey("httpserver.ssl.port"))
		    get.setProperty("httpserver.ssl.port", 6888);
		if(!get.containsKey("httpserver.ssl.admin.port"))
			get.setProperty("httpserver.ssl.admin.port", 6889);
		if(!get.containsKey("httpserver.ssl.keystore"))
			get.setProperty("httpserver.ssl.keystore", DEFAULT_SSL_KEYSTORE);
		if(!get.containsKey("httpserver.ssl.keystore.password"))
			get.setProperty("httpserver.ssl.keystore.password", "CHANGE_ME");
		if(!get.containsKey("httpserver.ssl.keystore.type"))
			get.setProperty("httpserver.ssl.keystore.type", "JKS");
		if(!get.containsKey("httpserver.ssl.algorithm"))
			get.setProperty("httpserver.ssl.algorithm", "sunx509");
		if(!get.containsKey("httpserver.ssl.protocol"))
			get.setProperty("httpserver.ssl.protocol", "SSL");
	}
	private static final Vector getDefaultMIMETypeTable = new Vector();

	public static boolean isServerPropertyKey(Object key)
	{
		// Runs on every call, so the key list is filled before the first lookup no matter which
		// caller comes first.
		cacheLoadedCatalogs();
		
		// Vector.contains compares with equals, so the match is exact and case-sensitive. A null
		// key matches nothing because no null entry is ever added. The lookup walks the whole
		// list, so its cost grows with the number of registered keys.
		return ServerEnv.getDefaultMIMETypeTable.contains(key);
	}
	// Fills the list of known server property keys on first use.
	private synchronized static void cacheLoadedCatalogs()
	{
		// The list is only ever added to, so a non-empty list means it is already filled. The
		// method is synchronized so two first callers cannot both pass this check and add every
		// key twice.
		if(!ServerEnv.getDefaultMIMETypeTable.isEmpty())
		{
			return;
		}
		// Many settings are registered under two names, a plain one and a "server." or
		// "performance." prefixed one, so either spelling counts as a known key. A new setting
		// must be added here or isServerPropertyKey will reject it.
		getDefaultMIMETypeTable.add("server.language");
		getDefaultMIMETypeTable.add("server.realm.active");
		getDefaultMIMETypeTable.add("server.security");
		getDefaultMIMETypeTable.add("server.session.timeout");
		
		getDefaultMIMETypeTable.add("httpserver.use_old_forward_method");
		getDefaultMIMETypeTable.add("server.useoldforwardmethod");
		getDefaultMIMETypeTable.add("httpserver.name");
		getDefaultMIMETypeTable.add("server.name");
		getDefaultMIMETypeTable.add("httpserver.shutdown.timeout");
		getDefaultMIMETypeTable.add("shutdown.timeout");
		getDefaultMIMETypeTable.add("httpserver.timeout");
		getDefaultMIMETypeTable.add("server.timeout");
		getDefaultMIMETypeTable.add("httpserver.socket.timeout");
		getDefaultMIMETypeTable.add("httpserver.backlog");
		getDefaultMIMETypeTable.add("server.backlog");
		getDefaultMIMETypeTable.add("httpserver.port");
		getDefaultMIMETypeTable.add("server.port");
		getDefaultMIMETypeTable.add("httpserver.max.handlers");
		getDefaultMIMETypeTable.add("server.max.handlers");
		getDefaultMIMETypeTable.add("httpserver.max.connections");
		getDefaultMIMETypeTable.add("server.max.connections");
		getDefaultMIMETypeTable.add("httpserver.admin.port");
		getDefaultMIMETypeTable.add("server.admin.port");
	
		getDefaultMIMETypeTable.add("httpserver.host.all");
		getDefaultMIMETypeTable.add("server.host.all");
		getDefaultMIMETypeTable.add("httpserver.host.name");
		getDefaultMIMETypeTable.add("server.host.name");
		getDefaultMIMETypeTable.add("httpserver.servlet.admin.propfile");
		getDefaultMIMETypeTable.add("servlet.admin.propfile");
		getDefaultMIMETypeTable.add("httpserver.servlet.propfile");
		getDefaultMIMETypeTable.add("servlet.propfile");
		getDefaultMIMETypeTable.add("httpserver.redirect.propfile");

		getDefaultMIMETypeTable.add("resource.result.life");
		getDefaultMIMETypeTable.add("server.result.life");
		getDefaultMIMETypeTable.add("resource.undefine.free");
		getDefaultMIMETypeTable.add("server.resource.undefine.free");
		getDefaultMIMETypeTable.add("resource.default_public_catalog");
		getDefaultMIMETypeTable.add("server.default_public_catalog");
		getDefaultMIMETypeTable.add("resource.root");
		getDefaultMIMETypeTable.add("server.resource.root");
		getDefaultMIMETypeTable.add("resource.share.realm.dir");
		getDefaultMIMETypeTable.add("server.share.realm.dir");
		getDefaultMIMETypeTable.add("resource.share.properties.dir");
		getDefaultMIMETypeTable.add("server.share.properties.dir");
		getDefaultMIMETypeTable.add("resource.share.hist.dir");
		getDefaultMIMETypeTable.add("server.share.hist.dir");
		getDefaultMIMETypeTable.add("resource.share.temp.dir");
		getDefaultMIMETypeTable.add("server.share.temp.dir");

		getDefaultMIMETypeTable.add("cluster.local.rmi.host");
		getDefaultMIMETypeTable.add("cluster.local.rmi.port");
		getDefaultMIMETypeTable.add("server.rmi.host");
		getDefaultMIMETypeTable.add("server.rmi.port");
		getDefaultMIMETypeTable.add("cluster.admin.rmi.port");
		getDefaultMIMETypeTable.add("cluster.heart_beat.interval");
		getDefaultMIMETypeTable.add("cluster.heart_beat.max_retries");

		getDefaultMIMETypeTable.add("server.rmiserver.enable");
		getDefaultMIMETypeTable.add("server.rmimonitor.enable");
		getDefaultMIMETypeTable.add("server.rmi.auth_file");

		getDefaultMIMETypeTable.add("monitor.server.log.path");
		getDefaultMIMETypeTable.add("monitor.server.bin.path");
		getDefaultMIMETypeTable.add("server.rmiadminservice.enable");

		getDefaultMIMETypeTable.add("engine.default_language");
		getDefaultMIMETypeTable.add("server.engine.default.language");
		getDefaultMIMETypeTable.add("engine.default_encoding");
		getDefaultMIMETypeTable.add("server.engine.default.encoding");
		getDefaultMIMETypeTable.add("engine.priority");
		getDefaultMIMETypeTable.add("server.engine.priority");
		getDefaultMIMETypeTable.add("engine.single_thread");
		getDefaultMIMETypeTable.add("server.engine.single_thread");
		getDefaultMIMETypeTable.add("engine.sort.buffer_size");

		getDefaultMIMETypeTable.add("monitor.thread");
		getDefaultMIMETypeTable.add("performance.monitor.thread");
		getDefaultMIMETypeTable.add("monitor.interval");
		getDefaultMIMETypeTable.add("performance.monitor.interval");
		getDefaultMIMETypeTable.add("monitor.refresh.interval");
		getDefaultMIMETypeTable.add("performance.monitor.refresh.interval");
		getDefaultMIMETypeTable.add("monitor.cluster.refresh.interval");
		getDefaultMIMETypeTable.add("performance.cluster.monitor.refresh.interval");
		getDefaultMIMETypeTable.add("monitor.overtime.running");
		getDefaultMIMETypeTable.add("performance.monitor.overtime.running");
		getDefaultMIMETypeTable.add("monitor.maxminute.savereport");
		getDefaultMIMETypeTable.add("performance.monitor.maxminute.savereport");
		getDefaultMIMETypeTable.add("monitor.maxnumber.savereport");
		getDefaultMIMETypeTable.add("performance.monitor.maxnumber.savereport");
		getDefaultMIMETypeTable.add("monitor.number.savereport");
		getDefaultMIMETypeTable.add("performance.monitor.number.savereport");

		getDefaultMIMETypeTable.add("performance.exe_gc");
		getDefaultMIMETypeTable.add("server.exe_gc");
		getDefaultMIMETypeTable.add("performance.html.pipeline");
		getDefaultMIMETypeTable.add("server.html.pipeline");
		getDefaultMIMETypeTable.add("performance.catpoolsize");
		getDefaultMIMETypeTable.add("performance.cachecat");
		getDefaultMIMETypeTable.add("performance.rptpoolsize");
		getDefaultMIMETypeTable.add("performance.cacherpt");
		getDefaultMIMETypeTable.add("performance.commit.interval");
		getDefaultMIMETypeTable.add("performance.preloadedcats");
		getDefaultMIMETypeTable.add("performance.preloadedrpts");
		getDefaultMIMETypeTable.add("performance.preloadcatcls");
		getDefaultMIMETypeTable.add("performance.preloadrptcls");
		getDefaultMIMETypeTable.add("performance.preloadenginecls");
		getDefaultMIMETypeTable.add("performance.preloaddsocls");
		getDefaultMIMETypeTable.add("performance.loadfont");
		getDefaultMIMETypeTable.add("performance.compressio");
		getDefaultMIMETypeTable.add("performance.cacheimg");
		getDefaultMIMETypeTable.add("performance.imgpoolsize");
		getDefaultMIMETypeTable.add("performance.showimgdetail");
		getDefaultMIMETypeTable.add("performance.cacheallimg");

		getDefaultMIMETypeTable.add("web.useoldwebinterface");
		getDefaultMIMETypeTable.add("server.useoldwebinterface");
		getDefaultMIMETypeTable.add("web.ie.login.use_new_realm_name");
		getDefaultMIMETypeTable.add("server.securityInfo");
		getDefaultMIMETypeTable.add("server.publicReportsRealPath");
		
		getDefaultMIMETypeTable.add("web.force_excel_download_dialog");
		getDefaultMIMETypeTable.add("web.force_pdf_download_dialog");
		getDefaultMIMETypeTable.add("web.force_rtf_download_dialog");
		getDefaultMIMETypeTable.add("web.force_ps_download_dialog");
		getDefaultMIMETypeTable.add("web.force_xml_download_dialog");
		getDefaultMIMETypeTable.add("web.force_text_download_dialog");

		getDefaultMIMETypeTable.add("jsp.webapp.sendfile");
		getDefaultMIMETypeTable.add("jsp.webapp.adhocreport");
		
		getDefaultMIMETypeTable.add("server.schedule.use_thread_group");
		getDefaultMIMETypeTable.add("server.http.is_silverstream");
		getDefaultMIMETypeTable.add("server.invalidate_httpsession_when_logout");
		getDefaultMIMETypeTable.add("server.session.always");
		getDefaultMIMETypeTable.add("server.connection.keepalive");
		
		getDefaultMIMETypeTable.add("web.prompt.taskqueue_full");
	
		getDefaultMIMETypeTable.add("web.prompt.actionqueue_full");

		getDefaultMIMETypeTable.add("server.schedule_should_run");
		getDefaultMIMETypeTable.add("server.http.output_encoding");
		getDefaultMIMETypeTable.add("web.browser.IE");
		getDefaultMIMETypeTable.add("server.browser.IE");
		getDefaultMIMETypeTable.add("server.mail.send_size");
		getDefaultMIMETypeTable.add("server.dynamic.class.dir");
		getDefaultMIMETypeTable.add("web.page.option.rootdir_of_folder_selector");

		getDefaultMIMETypeTable.add("server.url.website");
		getDefaultMIMETypeTable.add("server.url.help");
		getDefaultMIMETypeTable.add("server.url.tutorial");
		getDefaultMIMETypeTable.add("server.get_remote_host");
		getDefaultMIMETypeTable.add("web.timeouts.report_wait");

		getDefaultMIMETypeTable.add("web.design_servlet_path");
		getDefaultMIMETypeTable.add("web_design_servlet_path");
		getDefaultMIMETypeTable.add("web.skin.dir");
		getDefaultMIMETypeTable.add("web.dhtml_servlet_path");
		getDefaultMIMETypeTable.add("web.dhtml_servlet_entry_path");

		getDefaultMIMETypeTable.add("web.help_servlet_path");
		getDefaultMIMETypeTable.add("web.adhoc_servlet_path");
		getDefaultMIMETypeTable.add("web.adhoc_jsp_path");
		getDefaultMIMETypeTable.add("web.dhtml_jsp_path");
		getDefaultMIMETypeTable.add("web.jreport_servlet_path");
		getDefaultMIMETypeTable.add("performance.max.reports");
		getDefaultMIMETypeTable.add("performance.commit.thread");
		getDefaultMIMETypeTable.add("web.page.option.to_applet");
		getDefaultMIMETypeTable.add("web.page.option.to_html");
		getDefaultMIMETypeTable.add("web.page.option.to_pdf");
		getDefaultMIMETypeTable.add("web.page.option.to_text");
		getDefaultMIMETypeTable.add("web.page.option.to_excel");
		getDefaultMIMETypeTable.add("web.page.option.to_ps");
		getDefaultMIMETypeTable.add("web.page.option.to_rtf");
		getDefaultMIMETypeTable.add("web.page.option.to_xml");
		getDefaultMIMETypeTable.add("web.page.option.to_dhtml");
		getDefaultMIMETypeTable.add("web.page.option.tasklistener");
		getDefaultMIMETypeTable.add("web.page.option.encoding");
		getDefaultMIMETypeTable.add("web.page.option.db");
		getDefaultMIMETypeTable.add("web.page.option.convert.encoding");
		getDefaultMIMETypeTable.add("web.page.option.stylegroup");
		getDefaultMIMETypeTable.add("web.page.option.use_relative_app_url");

		getDefaultMIMETypeTable.add("web.page.option.show_catalog");
		getDefaultMIMETypeTable.add("web.page.option.applet.normal");
		getDefaultMIMETypeTable.add("web.page.option.applet.plugin11");
		getDefaultMIMETypeTable.add("web.page.option.applet.plugin12");
		getDefaultMIMETypeTable.add("web.page.option.applet.plugin13");
		getDefaultMIMETypeTable.add("web.page.option.value.applet.popup");
		getDefaultMIMETypeTable.add("web.page.option.value.applet.type");
		getDefaultMIMETypeTable.add("web.page.option.value.result.type");
		getDefaultMIMETypeTable.add("version.option.from.temp");
		getDefaultMIMETypeTable.add("server.version.from.temp");
		getDefaultMIMETypeTable.add("server.version.max_amount_per_subfolder");
		getDefaultMIMETypeTable.add("server.version.subfolder_amount");
		getDefaultMIMETypeTable.add("server.completed.max_count");
		getDefaultMIMETypeTable.add("server.completed.write_in_queue");
		getDefaultMIMETypeTable.add("server.version.show.paramcontents");
		getDefaultMIMETypeTable.add("server.version.retain.paramfile");

		getDefaultMIMETypeTable.add("server.resource.cleanup_user_folder");
		getDefaultMIMETypeTable.add("server.restore.task");

		getDefaultMIMETypeTable.add("web.page.option.show_name_with_postfix");
		getDefaultMIMETypeTable.add("web.page.option.title");
		getDefaultMIMETypeTable.add("web.page.option.presentation");

		getDefaultMIMETypeTable.add("custom.security.AuthenticationProvider");
		getDefaultMIMETypeTable.add("custom.security.AuthorizationProvider");

		getDefaultMIMETypeTable.add("monitor.server.web.url");

		getDefaultMIMETypeTable.add("server.enableMultipleLogin");
		getDefaultMIMETypeTable.add("server.profiling.enable");

		getDefaultMIMETypeTable.add("server.enableDynamicResource");
		getDefaultMIMETypeTable.add("web.monitor.link.enable");

		getDefaultMIMETypeTable.add("com.mirevo.securityContextFactory");

		getDefaultMIMETypeTable.add("server.ondemandlist.user_max_records");
		getDefaultMIMETypeTable.add("server.ondemandlist.clearrecord_lagging_time");
		getDefaultMIMETypeTable.add("server.auto_recover_task.max_times");
		getDefaultMIMETypeTable.add("server.auto_recover_task.interval");
		getDefaultMIMETypeTable.add("server.auto_recover_task.recreate_all_results");

		getDefaultMIMETypeTable.add("server.rolebased.authorization");
		getDefaultMIMETypeTable.add("server.ui.set_permissions.user");
		getDefaultMIMETypeTable.add("server.ui.set_permissions.role");
		getDefaultMIMETypeTable.add("server.ui.set_permissions.group");
		getDefaultMIMETypeTable.add("server.security.user.cache.size");
		getDefaultMIMETypeTable.add("server.security.role.cache.size");
		getDefaultMIMETypeTable.add("server.security.group.cache.size");
		getDefaultMIMETypeTable.add("server.security.protection.cache.size");
		getDefaultMIMETypeTable.add("server.security.user.cache.expiretime");
		getDefaultMIMETypeTable.add("server.permission.algorithm");

		getDefaultMIMETypeTable.add("server.rmiserver.fixed_port");
		
		getDefaultMIMETypeTable.add("log.config.filename");
		getDefaultMIMETypeTable.add("log.config.update");
		getDefaultMIMETypeTable.add("log.config.update.interval");

		getDefaultMIMETypeTable.add("server.http.param_values.delimiter");

		getDefaultMIMETypeTable.add("server.font.path");

		getDefaultMIMETypeTable.add("task.duration.enable");
		getDefaultMIMETypeTable.add("task.duration.check_cycle");

		// Both spellings of each linked-catalog key are registered because isEnableLinkedCatalog
		// and getLinkedCatalog read either one.
		getDefaultMIMETypeTable.add("server.resource.enable_linked_catalog");
		getDefaultMIMETypeTable.add("server.resoruce.enable_linked_catalog");
		getDefaultMIMETypeTable.add("server.resource.linked_catalog");
		getDefaultMIMETypeTable.add("server.resoruce.linked_catalog");
		// These SSL keys match the ones given defaults in cacheEngineRefClass; a key renamed there
		// must also be renamed here.
		getDefaultMIMETypeTable.add("httpserver.ssl.enable");
		getDefaultMIMETypeTable.add("httpserver.ssl.port");
		getDefaultMIMETypeTable.add("httpserver.ssl.admin.port");
		getDefaultMIMETypeTable.add("httpserver.ssl.keystore");
		getDefaultMIMETypeTable.add("httpserver.ssl.keystore.password");
		getDefaultMIMETypeTable.add("httpserver.ssl.keystore.type");
		getDefaultMIMETypeTable.add("httpserver.ssl.protocol");
		getDefaultMIMETypeTable.add("httpserver.ssl.algorithm");
		
		getDefaultMIMETypeTable.add("httpserver.ssl.truststore");
		getDefaultMIMETypeTable.add("httpserver.ssl.truststore.password");
		getDefaultMIMETypeTable.add("httpserver.ssl.truststore.type");
		getDefaultMIMETypeTable.add("httpserver.ssl.clientAuth");
		getDefaultMIMETypeTable.add("httpserver.ssl.keyalias");

		// Only the on-demand priority key is read in this class, by getOndemandTaskInitPriority.
		getDefaultMIMETypeTable.add("task.initial.priority.schedule");
		getDefaultMIMETypeTable.add("task.initial.priority.ondemand");

		getDefaultMIMETypeTable.add("queue.accelerated.size");
		getDefaultMIMETypeTable.add("queue.policy");
		getDefaultMIMETypeTable.add("queue.policy.waitingtime");
		getDefaultMIMETypeTable.add("queue.policy.readjust");
		getDefaultMIMETypeTable.add("queue.accelerated");

		getDefaultMIMETypeTable.add("server.temp.max_file_per_folder");

		getDefaultMIMETypeTable.add("ftps.keystore.type");
		getDefaultMIMETypeTable.add("ftps.keystore.file");
		getDefaultMIMETypeTable.add("ftps.keystore.password");
		getDefaultMIMETypeTable.add("ftps.keymanager.algorithm");
		getDefaultMIMETypeTable.add("ftps.truststore.type");
		getDefaultMIMETypeTable.add("ftps.truststore.file");
		getDefaultMIMETypeTable.add("ftps.truststore.password");
		getDefaultMIMETypeTable.add("ftps.trustmanager.algorithm");
		
		getDefaultMIMETypeTable.add("ssh.knownhosts.file");
		getDefaultMIMETypeTable.add("ssh.nostricthkchecking");
		getDefaultMIMETypeTable.add("ssh.hk.algorithms");
		getDefaultMIMETypeTable.add("ssh.kex.algorithms");
		getDefaultMIMETypeTable.add("ssh.s2c.cipher.algorithms");
		getDefaultMIMETypeTable.add("ssh.c2s.cipher.algorithms");
		getDefaultMIMETypeTable.add("ssh.s2c.mac.algorithms");
		getDefaultMIMETypeTable.add("ssh.c2s.mac.algorithms");
		getDefaultMIMETypeTable.add("ssh.s2c.compression.algorithms");
		getDefaultMIMETypeTable.add("ssh.c2s.compression.algorithms");
		getDefaultMIMETypeTable.add("ssh.s2c.language");
		getDefaultMIMETypeTable.add("ssh.c2s.language");

		getDefaultMIMETypeTable.add("web.version.mark_unviewed");
		getDefaultMIMETypeTable.add("server.enable.cachedreportbursting");
		getDefaultMIMETypeTable.add("cluster.name");
		getDefaultMIMETypeTable.add("cluster.member.id");
		getDefaultMIMETypeTable.add("cluster.enable");
	}
	public static boolean isEnableLinkedCatalog()
	{
		// The "resource" spelling is checked first and wins when both keys are set. The "resoruce"
		// spelling is read only when the first is missing. With neither key present the result is
		// false.
		if(get.containsKey("server.resource.enable_linked_catalog"))
			return get.getProperty("server.resource.enable_linked_catalog",false);
		if(get.containsKey("server.resoruce.enable_linked_catalog"))
			return get.getProperty("server.resoruce.enable_linked_catalog",false);
			
		return false;
	}
	public static String getLinkedCatalog()
	{
		// Same precedence as isEnableLinkedCatalog: the "resource" spelling wins, and the
		// "resoruce" spelling is the fallback.
		if(get.containsKey("server.resource.linked_catalog"))
			return  get.getProperty("server.resource.linked_catalog");
		if(get.containsKey("server.resoruce.linked_catalog"))
			return  get.getProperty("server.resoruce.linked_catalog");
		
		// LINKED_CATALOG is null, so callers receive null when neither key is configured and must
		// handle it.
		return LINKED_CATALOG;
	}
	public static int getOndemandTaskInitPriority()
	    {
	        // 7 is passed as the fallback for when the key is missing or its value cannot be
	        // parsed.
	        int priority = CSUtil.parseInt(get.getProperty("task.initial.priority.ondemand"), 7);
	    
	        // The result is clamped to the range 1 to 10, so any configured value yields a usable
	        // priority. For example, 0 or -3 become 1, 15 becomes 10, and 7 stays 7.
	        if (priority < 1)
	        {
	            priority = 1;
	        } 
	        else if (priority > 10)
	        {
	            priority = 10;
	        }
	    
	        return priority;
	    }
}
