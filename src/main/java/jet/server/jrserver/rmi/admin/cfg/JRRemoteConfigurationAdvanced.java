/*
 * Carries the Advanced settings between RMI clients and the server. Every method forwards to the
 * wrapped ConfigurationAdvanced and returns its value unchanged, with no checks, conversion or
 * state of its own. An instance is exported on the configured RMI port when it is built, and
 * JRRemoteConfigService builds a new one on each getConfigurationAdvanced call, so several
 * wrappers can exist at once. Any unchecked exception from the delegate travels back to the RMI
 * caller.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced;

/**
 * The server side of the Advanced settings for RMI clients: each call goes to the settings it wraps.
 */
public class JRRemoteConfigurationAdvanced extends UnicastRemoteObject implements RemoteConfigurationAdvanced {
	/**
	 * The local settings object behind every call; it is assigned once in the constructor and
	 * never reassigned.
	 */
	private ConfigurationAdvanced delegate = null;

	/**
	 * Exported by the super call on the server's fixed RMI port setting, where 0 lets RMI choose a
	 * port; a RemoteException here means the export failed.
	 */
	public JRRemoteConfigurationAdvanced(ConfigurationAdvanced param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	/**
	 * Timeouts, the port, the priority and the other numeric settings are passed through as given;
	 * no range check happens here, so any validation or unit is the delegate's concern.
	 */
	public void setUserSessionTimeout(int timeout) throws RemoteException {
		delegate.setUserSessionTimeout(timeout);
	}

	public int getUserSessionTimeout() throws RemoteException {
		return delegate.getUserSessionTimeout();
	}

	public void setViewReportTimeout(int timeout) throws RemoteException {
		delegate.setViewReportTimeout(timeout);
	}

	public int getViewReportTimeout() throws RemoteException {
		return delegate.getViewReportTimeout();
	}

	public void setAdminPort(int port) throws RemoteException {
		delegate.setAdminPort(port);
	}

	public int getAdminPort() throws RemoteException {
		return delegate.getAdminPort();
	}

	/**
	 * Result life is a long, unlike the int timeouts above, and the value crosses RMI unchanged.
	 */
	public void setReportResultLife(long life) throws RemoteException {
		delegate.setReportResultLife(life);
	}

	public long getReportResultLife() throws RemoteException {
		return delegate.getReportResultLife();
	}

	public void setEnginePriority(int priority) throws RemoteException {
		delegate.setEnginePriority(priority);
	}

	public int getEnginePriority() throws RemoteException {
		return delegate.getEnginePriority();
	}

	public void setEnableSecurityCheck(boolean enable) throws RemoteException {
		delegate.setEnableSecurityCheck(enable);
	}

	public boolean getEnableSecurityCheck() throws RemoteException {
		return delegate.getEnableSecurityCheck();
	}

	public void setEnablePublishTempToVersion(boolean enable) throws RemoteException {
		delegate.setEnablePublishTempToVersion(enable);
	}

	public boolean getEnablePublishTempToVersion() throws RemoteException {
		return delegate.getEnablePublishTempToVersion();
	}

	public void setConnectionKeepAlive(boolean enable) throws RemoteException {
		delegate.setConnectionKeepAlive(enable);
	}

	public boolean getConnectionKeepAlive() throws RemoteException {
		return delegate.getConnectionKeepAlive();
	}

	public void setScheduleShouldRun(boolean shouldRun) throws RemoteException {
		delegate.setScheduleShouldRun(shouldRun);
	}

	public boolean getScheduleShouldRun() throws RemoteException {
		return delegate.getScheduleShouldRun();
	}

	public void setEngineDefaultLanguage(String language) throws RemoteException {
		delegate.setEngineDefaultLanguage(language);
	}

	public String getEngineDefaultLanguage() throws RemoteException {
		return delegate.getEngineDefaultLanguage();
	}

	/**
	 * Reloading properties is forwarded with no return value. Values a client read before the call
	 * are not refreshed on its side, so the client must call the getters again to see reloaded
	 * values.
	 */
	public void loadProperties() throws RemoteException {
		delegate.loadProperties();
	}

	public void setMaxCompletedRecordCount(int count) throws RemoteException {
		delegate.setMaxCompletedRecordCount(count);
	}

	public int getMaxCompletedRecordCount() throws RemoteException {
		return delegate.getMaxCompletedRecordCount();
	}

	public boolean isEnableMultipleLogin() throws RemoteException {
		return delegate.isEnableMultipleLogin();
	}

	public void setEnableMultipleLogin(boolean enable) throws RemoteException {
		delegate.setEnableMultipleLogin(enable);
	}

	public boolean isEnableDynamicResource() throws RemoteException {
		return delegate.isEnableDynamicResource();
	}

	public void setEnableDynamicResource(boolean enable) throws RemoteException {
		delegate.setEnableDynamicResource(enable);
	}

	/**
	 * The three setEnableDisplay...PermissionUI setters pair with the
	 * isEnableDispaly...PermissionUI getters further down; search for both spellings when tracing
	 * one setting.
	 */
	public void setEnableDisplayUserPermissionUI(boolean enable) throws RemoteException {
		delegate.setEnableDisplayUserPermissionUI(enable);
	}

	public void setEnableDisplayRolePermissionUI(boolean enable) throws RemoteException {
		delegate.setEnableDisplayRolePermissionUI(enable);
	}

	public void setEnableDisplayGroupPermissionUI(boolean enable) throws RemoteException {
		delegate.setEnableDisplayGroupPermissionUI(enable);
	}

	/**
	 * The delegate stores role-based authorization and the permission algorithm type; this layer
	 * passes the int type through with no check that it names a known algorithm.
	 */
	public void setEnableRoleBasedAuthorization(boolean enable) throws RemoteException {
		delegate.setEnableRoleBasedAuthorization(enable);
	}

	public boolean isEnableRoleBasedAuthorization() throws RemoteException {
		return delegate.isEnableRoleBasedAuthorization();
	}

	public boolean isEnableDispalyUserPermissionUI() throws RemoteException {
		return delegate.isEnableDispalyUserPermissionUI();
	}

	public boolean isEnableDispalyRolePermissionUI() throws RemoteException {
		return delegate.isEnableDispalyRolePermissionUI();
	}

	public boolean isEnableDispalyGroupPermissionUI() throws RemoteException {
		return delegate.isEnableDispalyGroupPermissionUI();
	}

	public int getPermissionAlgorithmType() throws RemoteException {
		return delegate.getPermissionAlgorithmType();
	}

	public void setPermissionAlgorithmType(int type) throws RemoteException {
		delegate.setPermissionAlgorithmType(type);
	}

	/**
	 * The task-duration switch and its check period are set by separate calls; turning one on does
	 * not set the other here.
	 */
	public boolean isEnableTaskDuration() throws RemoteException {
		return delegate.isEnableTaskDuration();
	}

	public void setEnableTaskDuration(boolean enable) throws RemoteException {
		delegate.setEnableTaskDuration(enable);
	}

	public int getTaskDurationCheckPeriod() throws RemoteException {
		return delegate.getTaskDurationCheckPeriod();
	}

	public void setTaskDurationCheckPeriod(int period) throws RemoteException {
		delegate.setTaskDurationCheckPeriod(period);
	}

	/**
	 * Likewise, the linked-catalog flag and the catalog name are set by two independent calls, in
	 * whatever order the client makes them.
	 */
	public boolean isEnableLinkedCatalog() throws RemoteException {
		return delegate.isEnableLinkedCatalog();
	}

	public void setEnableLinkedCatalog(boolean enable) throws RemoteException {
		delegate.setEnableLinkedCatalog(enable);
	}

	public String getLinkedCatalog() throws RemoteException {
		return delegate.getLinkedCatalog();
	}

	public void setLinkedCatalog(String catalog) throws RemoteException {
		delegate.setLinkedCatalog(catalog);
	}

	/**
	 * Both prompt flags go straight to the delegate, which decides what prompting means when a
	 * queue is full.
	 */
	public boolean isPromptTaskQueueFull() throws RemoteException {
		return delegate.isPromptTaskQueueFull();
	}

	public void setPromptTaskQueueFull(boolean prompt) throws RemoteException {
		delegate.setPromptTaskQueueFull(prompt);
	}

	public boolean isPromptActionQueueFull() throws RemoteException {
		return delegate.isPromptActionQueueFull();
	}

	public void setPromptActionQueueFull(boolean prompt) throws RemoteException {
		delegate.setPromptActionQueueFull(prompt);
	}

	/**
	 * The last pair of plain forwards. A client can reach only methods declared in
	 * RemoteConfigurationAdvanced, so a new setting needs the interface method plus a forward here
	 * written the same way.
	 */
	public void setShowNameWithPostfix(boolean show) throws RemoteException {
		delegate.setShowNameWithPostfix(show);
	}

	public boolean isShowNameWithPostfix() throws RemoteException {
		return delegate.isShowNameWithPostfix();
	}
}
