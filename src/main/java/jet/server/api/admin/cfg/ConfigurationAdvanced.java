/*
 * Advanced server settings, exposed as getter and setter pairs. They cover session and report-view
 * timeouts, the admin port, report result life, engine thread priority, several feature switches
 * and the default engine language. A later group of extended keys covers completed records, login,
 * permission UI, authorization, task duration, linked catalog and queue-full prompts. Time values
 * are plain int or long numbers; only setViewReportTimeout (parameter minute) and
 * setTaskDurationCheckPeriod (parameter seconds) hint at units. loadProperties is the only member
 * that is not an accessor.
 */
package jet.server.api.admin.cfg;

/**
 * Boolean switches before the extended-key group are read with get methods, and every boolean
 * switch after it is read with an is method.
 */
public abstract interface ConfigurationAdvanced
{
	/**
	 * 设置用户session的过期时间
	 * @param time 用户session的过期时间
	 */
	public abstract void setUserSessionTimeout(int time);
	
	/**
	 * 获得用户session的过期时间
	 * @return 用户session的过期时间
	 */
	public abstract int getUserSessionTimeout();
	
	/**
	 * 设置查看报表的超时时间
	 * @param minute 查看报表的超时时间
	 */
	public abstract void setViewReportTimeout(int minute);
	
	/**
	 * 获得查看报表的超时时间
	 * @return 查看报表的超时时间
	 */
	public abstract int getViewReportTimeout();
	
	/**
	 * 设置服务器管理端口
	 * @param port 服务器管理端口
	 */
	public abstract void setAdminPort(int port);
	
	/**
	 * 获得服务器管理端口
	 * @return 服务器管理端口
	 */
	public abstract int getAdminPort();
	
	/**
	 * 设置报表查询结果的存活时间
	 * @param time 报表查询结果的存活时间
	 */
	public abstract void setReportResultLife(long time);
	
	/**
	 * 获得报表查询结果的存活时间
	 * @return 报表查询结果的存活时间
	 */
	public abstract long getReportResultLife();
	
	/**
	 * 设置服务器执行线程的优先级
	 */
	public abstract void setEnginePriority(int priority);
	
	/**
	 * 获得服务器执行线程的优先级
	 */
	public abstract int getEnginePriority();
	
	/**
	 * 设置是否允许JSP引擎
	 */
	public abstract void setEnableJSP(boolean enable);
	
	/**
	 * 获得是否允许JSP引擎
	 */
	public abstract boolean getEnableJSP();
	
	/**
	 * 设置是否允许进行安全性检查
	 */
	public abstract void setEnableSecurityCheck(boolean enable);
	
	/**
	 * 获得是否允许进行安全性检查
	 */
	public abstract boolean getEnableSecurityCheck();
	
	/**
	 * 设置是否允许将中间语义文档对应的结果文档加入到版本管理器
	 */
	public abstract void setEnablePublishTempToVersion(boolean enable);
	
	/**
	 * 获得是否允许将中间语义文档对应的结果文档加入到版本管理器
	 */
	public abstract boolean getEnablePublishTempToVersion();
	
	/**
	 * 设置连接是否保持
	 */
	public abstract void setConnectionKeepAlive(boolean enable);
	
	/**
	 * 获得连接是否保持
	 */
	public abstract boolean getConnectionKeepAlive();
	
	/**
	 * 设置在报表服务器启动时，是否需要自动运行计划任务
	 */
	public abstract void setScheduleShouldRun(boolean run);
	
	/**
	 * 获得在报表服务器启动时，是否需要自动运行计划任务
	 */
	public abstract boolean getScheduleShouldRun();
	
	/**
	 * 设置引擎默认语种
	 */
	public abstract void setEngineDefaultLanguage(String language);
	
	/**
	 * 获得引擎默认语种
	 */
	public abstract String getEngineDefaultLanguage();
	
	/**
	 * 加载配置属性
	 */
	public abstract void loadProperties();
	
	//Server extended key
	public abstract void setMaxCompletedRecordCount(int count);
	
	/**
	 * Read side of setMaxCompletedRecordCount. This interface fixes no range for the int count.
	 */
	public abstract int getMaxCompletedRecordCount();
	
	/**
	 * From here on each boolean switch is a pair of an is getter and a set setter, listed in
	 * either order.
	 */
	public abstract boolean isEnableMultipleLogin();
	
	public abstract void setEnableMultipleLogin(boolean enable);
	
	public abstract boolean isEnableDynamicResource();
	
	public abstract void setEnableDynamicResource(boolean enable);
	
	/**
	 * These three display setters are read back by the isEnableDispaly getters below, whose names
	 * keep that spelling, so search for both spellings when renaming.
	 */
	public abstract void setEnableDisplayUserPermissionUI(boolean display);
	
	public abstract void setEnableDisplayRolePermissionUI(boolean display);
	
	public abstract void setEnableDisplayGroupPermissionUI(boolean display);
	
	public abstract void setEnableRoleBasedAuthorization(boolean enable);
	
	public abstract boolean isEnableRoleBasedAuthorization();
	
	public abstract boolean  isEnableDispalyUserPermissionUI();
	
	public abstract boolean  isEnableDispalyRolePermissionUI();
	
	public abstract boolean  isEnableDispalyGroupPermissionUI();
	
	/**
	 * The permission algorithm is chosen by an int code whose valid values are not listed in this
	 * interface.
	 */
	public abstract int getPermissionAlgorithmType();
	
	public abstract void setPermissionAlgorithmType(int type);
	
	public abstract boolean isEnableTaskDuration();
	
	public abstract void setEnableTaskDuration(boolean enable);
	
	/**
	 * Check period for task duration, in seconds as the setter's parameter name says; it is kept
	 * apart from the isEnableTaskDuration switch.
	 */
	public abstract int getTaskDurationCheckPeriod();
	
	public abstract void setTaskDurationCheckPeriod(int seconds);
	
	public abstract boolean isEnableLinkedCatalog();
	
	public abstract void setEnableLinkedCatalog(boolean enable);
	
	/**
	 * The linked catalog path and its enable switch have separate setters, so a path can be stored
	 * while the switch is off.
	 */
	public abstract String getLinkedCatalog();
	
	public abstract void setLinkedCatalog(String path);
	
	/**
	 * Task queue and action queue prompts are two independent switches, and either can be on
	 * without the other.
	 */
	public abstract boolean isPromptTaskQueueFull();
	
	public abstract void setPromptTaskQueueFull(boolean enable);
	
	public abstract boolean isPromptActionQueueFull();
	
	public abstract void setPromptActionQueueFull(boolean enable);
	
	public abstract void setShowNameWithPostfix(boolean enable);
	
	public abstract boolean isShowNameWithPostfix();
}
