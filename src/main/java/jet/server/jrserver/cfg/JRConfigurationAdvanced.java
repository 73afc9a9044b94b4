/*
 * Reads and writes the server's advanced settings under fixed property keys. These cover session
 * and report timeouts, the admin port, result life, engine priority, permission and UI flags, task
 * duration checks, the linked catalog and queue prompts. Each setter stores its value twice, in
 * the file-backed properties and in storedProperties, and then persists it. Standalone mode writes
 * the whole server properties file, while cluster mode registers values with ServerEnv and the
 * shared props table. Getters read only storedProperties and fall back to the matching ServerEnv
 * value. Errors during loading and saving are logged rather than thrown.
 */
package jet.server.jrserver.cfg;

import java.util.Enumeration;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;

/**
 * <p>Title: </p> 高级配置功能实现类
 */
public class JRConfigurationAdvanced implements ConfigurationAdvanced {
	/**
	 * In standalone mode this mirrors the server properties file: it is loaded at construction and
	 * written back whole on each save. In cluster mode it is never loaded, but the setters still
	 * update it.
	 */
	private ExProperties properties  = new ExProperties();
	private String serverPropName = ServerEnv.getServPropName();
	/**
	 * Holds only the values set through this object since it was created. Every getter reads here
	 * first, so until a setter runs, each getter returns the ServerEnv value.
	 */
	private Properties storedProperties = new Properties();
    
    JRRptServer server = null;
    
    /**
     * Stays null in standalone mode; only the cluster branches of saveProperty use it.
     */
    PropsTable propsTable = null;
    
    /**
     * Read once, when the object is built. Field initialisers run before the constructor body, so
     * the constructor's test already sees this value.
     */
    boolean clusterEnabled = ServerEnv.isClusterEnabled();
    
	public JRConfigurationAdvanced(JRRptServer server) {
        this.server = server;	
        // Cluster mode keeps settings in the shared props table, so the file is not loaded.
        // Standalone mode loads the file now, so later saves write back its existing entries along
        // with the new ones.
        if(clusterEnabled)
            propsTable = GlobalDataService.getInstance().getPropsTable();
        else
            loadProperties();
		
	}

    /**
     * A load failure is logged and swallowed, leaving properties with whatever it held before.
     */
    public void loadProperties() {
    	try {
    		properties.load(serverPropName);
    	} catch (Exception e) {
    		ServiceLogger.logError(e);
    	}
    }
	
    /**
     * In cluster mode this updates the running server's registry and this one key's entry under
     * "server.properties" in the props table. In standalone mode the key and value are ignored and
     * the whole properties object is written. That object already holds the value, because every
     * setter stores it there first.
     */
    public void saveProperty(String key, String value) {
    	try {
    	    if(clusterEnabled){
    	        ServerEnv.registerProperty(key, value);
    	        propsTable.updateProp("server.properties", key, value);
    	    }
    	    else
    	        saveProperty();
    	} catch (Exception e) {
    		ServiceLogger.logError(e);
    	}
    }
    
    /**
     * Writes the whole properties object to the server properties file. In cluster mode, where
     * the file was never loaded, the values set through this object go to the props table instead.
     */
    public void saveProperty() {
    	try {
    	    if(clusterEnabled){
    	        // Each key is saved by its own call, which catches its own errors, so one failing
    	        // key does not stop the rest. Every key set since creation is rewritten, not only
    	        // the latest one.
    	        Enumeration names = storedProperties.propertyNames();
    	        while(names.hasMoreElements()){
    	            String key = (String)names.nextElement();
    	            saveProperty(key, storedProperties.getProperty(key));
    	        }
    	    }
    	    else
    	        properties.save(serverPropName, null);
    	} catch (Exception e) {
    		ServiceLogger.logError(e);
    	}
    }
    
	/**
	 * The setters share one pattern: put the value in properties for the file, put it in
	 * storedProperties for the getters, then persist. For example, setUserSessionTimeout(600)
	 * stores "600" under server.session.timeout, and getUserSessionTimeout then returns 600
	 * instead of the ServerEnv value.
	 */
	public void setUserSessionTimeout(int second) {
	    String key = "server.session.timeout";
		properties.setProperty(key, second);
		storedProperties.put(key, String.valueOf(second));
		saveProperty();
	}

	public int getUserSessionTimeout() {
		// CSUtil parses the stored text, with the ServerEnv value as the default used while
		// nothing has been stored. The other numeric getters below work the same way.
		return CSUtil.parseInt(storedProperties.getProperty("server.session.timeout"), ServerEnv.getSessionTimeout());
	}

	public void setViewReportTimeout(int second) {
        String key = "web.timeouts.report_wait";
        properties.setProperty(key, second);
        storedProperties.put(key, String.valueOf(second));
        saveProperty();

	}

	public int getViewReportTimeout() {
	    return CSUtil.parseInt(storedProperties.getProperty("web.timeouts.report_wait"), ServerEnv.getViewReportTimeout());
	}

	public void setAdminPort(int port) {
        String key = "httpserver.admin.port";
        properties.setProperty(key, port);
        storedProperties.put(key, String.valueOf(port));
        saveProperty();

	}

	public int getAdminPort() {
        return CSUtil.parseInt(storedProperties.getProperty("httpserver.admin.port"), ServerEnv.getAdminPort());
	}

	public void setReportResultLife(long life) {
	    String key = "resource.result.life";
	    // Values under ServerEnv.MIN_RESULT_LIFE are raised to it, and the raised value is the one
	    // stored and later returned.
	    long l = (life < ServerEnv.MIN_RESULT_LIFE) ? ServerEnv.MIN_RESULT_LIFE : life;
        properties.setProperty(key, l);
        storedProperties.put(key, String.valueOf(l));
        saveProperty();

	}

	public long getReportResultLife() {
	    return CSUtil.parseLong(storedProperties.getProperty("resource.result.life"), ServerEnv.getResultLife());
	}

	public void setEnginePriority(int priority) {
	    String key = "engine.priority";
        properties.setProperty(key, priority);
        storedProperties.put(key, String.valueOf(priority));
        saveProperty();
	}

	public int getEnginePriority() {
	    return CSUtil.parseInt(storedProperties.getProperty("engine.priority"), ServerEnv.getInternalEnginePriority());
	}

	public void setEnableJSP(boolean enable) {
	}

	public boolean getEnableJSP() {
		return true;
	}
	public void setEnableSecurityCheck(boolean enable) {
        String key = "server.security";
        properties.setProperty(key, enable);
        storedProperties.put(key, String.valueOf(enable));
        // Unlike most setters, this one saves only its own key. In cluster mode only
        // server.security is pushed to the props table, while standalone mode still writes the
        // whole file.
        saveProperty(key, String.valueOf(enable));
	}

	public boolean getEnableSecurityCheck() {
		// Boolean flags follow the same pattern: CSUtil.getBoolean reads the stored text, and
		// ServerEnv supplies the default.
		return CSUtil.getBoolean(storedProperties.getProperty("server.security"), ServerEnv.needSecurity());	
	}

	public void setEnablePublishTempToVersion(boolean enable) {
        String key = "server.version.from.temp";
        properties.setProperty(key, enable);
        storedProperties.put(key, String.valueOf(enable));
        // Saves only this key, in the same way as the security flag.
        saveProperty(key, String.valueOf(enable));
	}

	public boolean getEnablePublishTempToVersion() {
		return CSUtil.getBoolean(storedProperties.getProperty("server.version.from.temp"), ServerEnv.isPublishTempToVersion());
	}

	public void setConnectionKeepAlive(boolean enable) {
        String key = "server.connection.keepalive";
        properties.setProperty(key, enable);
        storedProperties.put(key, String.valueOf(enable));
        saveProperty();
	}

	public boolean getConnectionKeepAlive() {
        return CSUtil.getBoolean(storedProperties.getProperty("server.connection.keepalive"), ServerEnv.keepAlive());
	}

	public void setScheduleShouldRun(boolean enable) {
        String key = "server.schedule_should_run";
        properties.setProperty(key, enable);
        storedProperties.put(key, String.valueOf(enable));
        saveProperty();
	}

	public boolean getScheduleShouldRun() {
        return CSUtil.getBoolean(storedProperties.getProperty("server.schedule_should_run"), ServerEnv.shouldSchedule());
	}

    public void setEngineDefaultLanguage(String lang) {
        String key = "engine.default_language";
        properties.setProperty(key, lang);
        storedProperties.put(key, String.valueOf(lang));
        saveProperty();
    }

    public String getEngineDefaultLanguage() {
        String value = (String)storedProperties.get("engine.default_language");
        // Blank or whitespace-only text, such as "  ", counts as unset and falls back to the
        // server default.
        if (value == null || value.trim().length() <= 0) {
            value = ServerEnv.getEngineDefaultLanguage();
        }
        return value;
    }

    public void setMaxCompletedRecordCount(int count) {
        String key = "server.completed.max_count";
        properties.setProperty(key, count);
        storedProperties.put(key, String.valueOf(count));
        // Saves only this key, like the security flag, so in cluster mode other stored keys are
        // not re-sent.
        saveProperty(key, String.valueOf(count));
    }

    public int getMaxCompletedRecordCount() {
        return CSUtil.parseInt(storedProperties.getProperty("server.completed.max_count"), ServerEnv.getMaxCompletedRecordCount());
    }

    public boolean isEnableMultipleLogin() {
    	return CSUtil.getBoolean(storedProperties.getProperty("server.enableMultipleLogin"), ServerEnv.isEnableMultipleLogin());
    }

    public void setEnableMultipleLogin(boolean enable) {
    	String key = "server.enableMultipleLogin";
        properties.setProperty(key, enable); 	
        storedProperties.put(key, String.valueOf(enable));
        saveProperty();
    }
    
    public boolean isEnableDynamicResource() {
        return CSUtil.getBoolean(storedProperties.getProperty("server.enableDynamicResource"), ServerEnv.isEnableDynamicResource());    
    }

    public void setEnableDynamicResource(boolean enable) {
        String key = "server.enableDynamicResource";
        properties.setProperty(key, enable);
        storedProperties.put(key, String.valueOf(enable));
        // Saves only this key, like the security flag.
        saveProperty(key, String.valueOf(enable));
    }
    
    public void setEnableRoleBasedAuthorization(boolean enable) {
        String key = "server.rolebased.authorization";
        properties.setProperty(key, enable);
        storedProperties.put(key, String.valueOf(enable));
        saveProperty();
    }

    public void setEnableDisplayUserPermissionUI(boolean enable) {
        String key = "server.ui.set_permissions.user";
        properties.setProperty(key, enable);
        storedProperties.put(key, String.valueOf(enable));
        saveProperty();
    }

    public void setEnableDisplayRolePermissionUI(boolean enable) {
        String key = "server.ui.set_permissions.role";
        properties.setProperty(key, enable);
        storedProperties.put(key, String.valueOf(enable));
        saveProperty();
    }

    public void setEnableDisplayGroupPermissionUI(boolean enable) {
        String key = "server.ui.set_permissions.group";
        properties.setProperty(key, enable);
        storedProperties.put(key, String.valueOf(enable));
        saveProperty();
    }

    public boolean isEnableRoleBasedAuthorization() {
        return CSUtil.getBoolean(storedProperties.getProperty("server.rolebased.authorization"), ServerEnv.isEnableRoleBasedAuthorization());
    }

    public boolean isEnableDispalyUserPermissionUI() {
        return CSUtil.getBoolean(storedProperties.getProperty("server.ui.set_permissions.user"), ServerEnv.isEnableDispalyUserPermissionUI());
    }

    public boolean isEnableDispalyRolePermissionUI() {
        return CSUtil.getBoolean(storedProperties.getProperty("server.ui.set_permissions.role"), ServerEnv.isEnableDispalyRolePermissionUI());
    }

    public boolean isEnableDispalyGroupPermissionUI() {
        return CSUtil.getBoolean(storedProperties.getProperty("server.ui.set_permissions.group"), ServerEnv.isEnableDispalyGroupPermissionUI());
    }

    public int getPermissionAlgorithmType() {
        return CSUtil.parseInt(storedProperties.getProperty("server.permission.algorithm"), ServerEnv.getPermissionAlgorithmType());
    }

    public void setPermissionAlgorithmType(int type) {
        // 只接受0和1, 其它值按0处理
        if(type != 0 && 
            type != 1)
            type = 0;
        // After the check above, setPermissionAlgorithmType(2) or (-1) stores "0", and
        // getPermissionAlgorithmType then returns 0.
        String key = "server.permission.algorithm";
        properties.setProperty(key, type);
        storedProperties.put(key, String.valueOf(type));
        saveProperty();
    }
	
    public boolean isEnableTaskDuration() {
        return CSUtil.getBoolean(storedProperties.getProperty("task.duration.enable"), ServerEnv.isEnableTaskDuration());
    }
    
    public void setEnableTaskDuration(boolean enable) {
        String key = "task.duration.enable";
        properties.setProperty(key, enable); 
        storedProperties.put(key, String.valueOf(enable));
        saveProperty();
    }

    public int getTaskDurationCheckPeriod() {
        return CSUtil.parseInt(storedProperties.getProperty("task.duration.check_cycle"), ServerEnv.getTimeoutsCheckCycle());
    }

    public void setTaskDurationCheckPeriod(int period) {
        String key = "task.duration.check_cycle";
        // The period is stored as given; no range is applied here.
        properties.setProperty(key, period); 
        storedProperties.put(key, String.valueOf(period));
        saveProperty();
    }
    
    public boolean isEnableLinkedCatalog() {
        return CSUtil.getBoolean(storedProperties.getProperty("server.resource.enable_linked_catalog"), ServerEnv.isEnableLinkedCatalog());
    }
    
    public void setEnableLinkedCatalog(boolean enable) {
        String key = "server.resource.enable_linked_catalog";
        properties.setProperty(key, enable); 
        storedProperties.put(key, String.valueOf(enable));
        saveProperty();        
    }
    
    public String getLinkedCatalog() {
        String value = (String)storedProperties.get("server.resource.linked_catalog");
        // Blank text falls back to ServerEnv.getLinkedCatalog(), the same way as the engine
        // language.
        if (value == null || value.trim().length() <= 0) {
            value = ServerEnv.getLinkedCatalog();
        }
        return value;
    }
    
    public void setLinkedCatalog(String catalogName) {
        // Passing null removes the key from both stores, so getLinkedCatalog reverts to the
        // ServerEnv value.
        if(catalogName == null) {
            properties.remove("server.resource.linked_catalog");
            storedProperties.remove("server.resource.linked_catalog");
        }
        else {
            properties.setProperty("server.resource.linked_catalog", catalogName);
            storedProperties.put("server.resource.linked_catalog", catalogName);
        }
        saveProperty();
    }
    
    public boolean isPromptTaskQueueFull() {
        // The two prompt flags have separate keys and separate ServerEnv defaults, so each can be
        // set on its own.
        return CSUtil.getBoolean(storedProperties.getProperty("web.prompt.taskqueue_full"), ServerEnv.isPromptTaskQueueFull());
    }

    public boolean isPromptActionQueueFull() {
        return CSUtil.getBoolean(storedProperties.getProperty("web.prompt.actionqueue_full"), ServerEnv.isPromptActionQueueFull());
    }

    public void setPromptTaskQueueFull(boolean isPromptTaskQueueFull) {
        String key = "web.prompt.taskqueue_full";
        properties.setProperty(key, isPromptTaskQueueFull); 
        storedProperties.put(key, String.valueOf(isPromptTaskQueueFull));
        saveProperty();
    }

    public void setPromptActionQueueFull(boolean isPromptActionQueueFull) {
        String key = "web.prompt.actionqueue_full";
        properties.setProperty(key, isPromptActionQueueFull); 
        storedProperties.put(key, String.valueOf(isPromptActionQueueFull));
        saveProperty();
    }

    public boolean isShowNameWithPostfix() {
        return CSUtil.getBoolean(storedProperties.getProperty("web.page.option.show_name_with_postfix"), ServerEnv.isShowNameWithPostfix());
    }

    public void setShowNameWithPostfix(boolean isShowNameWithPostfix) {
        String key = "web.page.option.show_name_with_postfix";
        // Like every flag here, isShowNameWithPostfix reads this value back from storedProperties,
        // not from the file.
        properties.setProperty(key, isShowNameWithPostfix); 
        storedProperties.put(key, String.valueOf(isShowNameWithPostfix));
        saveProperty();
    }

}
