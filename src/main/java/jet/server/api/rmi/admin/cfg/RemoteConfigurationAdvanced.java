package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The Interface RemoteConfigurationAdvanced.
 */
public interface RemoteConfigurationAdvanced extends Remote
{	
	/**
	 * Sets the user session timeout.
	 * 
	 * @param timeout
	 *            The new user session timeout.
	 * @throws RemoteException
	 */
	void setUserSessionTimeout( int timeout ) throws RemoteException;

	/**
	 * Gets the user session timeout.
	 * 
	 * @return the user session timeout
	 * @throws RemoteException
	 */
	int getUserSessionTimeout( ) throws RemoteException;

	/**
	 * Sets the view report timeout.
	 * 
	 * @param timeout
	 *            The timeout.
	 * @throws RemoteException
	 */
	void setViewReportTimeout( int timeout ) throws RemoteException;

	/**
	 * Gets the view report timeout.
	 * 
	 * @return the view report timeout
	 * @throws RemoteException
	 */
	int getViewReportTimeout( ) throws RemoteException;

	/**
	 * Sets the admin port.
	 * 
	 * @param port
	 *            The port.
	 * @throws RemoteException
	 */
	void setAdminPort( int port ) throws RemoteException;

	/**
	 * Gets the admin port.
	 * 
	 * @return the admin port
	 * @throws RemoteException
	 */
	int getAdminPort( ) throws RemoteException;

	/**
	 * Sets the report result life.
	 * 
	 * @param life
	 *            The new report result life.
	 * @throws RemoteException
	 */
	void setReportResultLife( long life ) throws RemoteException;

	/**
	 * Gets the report result life.
	 * 
	 * @return the report result life
	 * @throws RemoteException
	 */
	long getReportResultLife( ) throws RemoteException;

	/**
	 * Sets the engine priority.
	 * 
	 * @param priority
	 *            The engine priority.
	 * @throws RemoteException
	 */
	void setEnginePriority( int priority ) throws RemoteException;

	/**
	 * Gets the engine priority.
	 * 
	 * @return the engine priority
	 * @throws RemoteException
	 */
	int getEnginePriority( ) throws RemoteException;

	/**
	 * Sets the security check.
	 * 
	 * @param enable
	 * 			True to enable security check
	 * @throws RemoteException
	 */
	void setEnableSecurityCheck( boolean enable ) throws RemoteException;

	/**
	 * Gets the security check.
	 * 
	 * @return true if security check is enable.
	 * @throws RemoteException
	 */
	boolean getEnableSecurityCheck( ) throws RemoteException;

	/**
	 * Sets whether it is to publish temp to version control.
	 * 
	 * @param enable
	 * 			True to publish temp to version control.			
	 * @throws RemoteException
	 */
	void setEnablePublishTempToVersion( boolean enable ) throws RemoteException;

	/**
	 * Checks if the it is to publish temp to version control.
	 * 
	 * @return true, if is to publish temp to version control.
	 * @throws RemoteException
	 */
	boolean getEnablePublishTempToVersion( ) throws RemoteException;

	/**
	 * Sets the connection keep alive.
	 * 
	 * @param enable
	 *            True to keep alive.
	 * @throws RemoteException
	 */
	void setConnectionKeepAlive( boolean enable ) throws RemoteException;

	/**
	 * Gets the keep alive of connection.
	 * 
	 * @return true if is keep alive.
	 * @throws RemoteException
	 */
	boolean getConnectionKeepAlive( ) throws RemoteException;

	/**
	 * Sets the schedule should run state.
	 * 
	 * @param shouldRun
	 *            True to set the state should run.
	 * @throws RemoteException
	 */
	void setScheduleShouldRun( boolean shouldRun ) throws RemoteException;

	/**
	 * Gets the schedule should run state.
	 * 
	 * @return true if the state should be run for the schedule.
	 * @throws RemoteException
	 */
	boolean getScheduleShouldRun( ) throws RemoteException;

	/**
	 * Sets the engine default language.
	 * 
	 * @param language
	 *            The language to be set for engine.
	 * @throws RemoteException
	 */
	void setEngineDefaultLanguage( String language ) throws RemoteException;

	/**
	 * Gets the engine default language.
	 * 
	 * @return the engine default language
	 * @throws RemoteException
	 */
	String getEngineDefaultLanguage( ) throws RemoteException;

	/**
	 * Load properties.
	 * 
	 * @throws RemoteException
	 */
	void loadProperties( ) throws RemoteException;

	/**
	 * Sets the number of completed record.
	 * 
	 * @param count
	 *            The new number of Max completed record.
	 * @throws RemoteException
	 */
	void setMaxCompletedRecordCount( int count ) throws RemoteException;

	/**
	 * Gets the number of completed record.
	 * 
	 * @return the number of completed record.
	 * @throws RemoteException
	 */
	int getMaxCompletedRecordCount( ) throws RemoteException;

	/**
	 * Checks if is enable multiple login.
	 * 
	 * @return true if is enable multiple login
	 * @throws RemoteException
	 */
	boolean isEnableMultipleLogin( ) throws RemoteException;

	/**
	 * Sets the enable multiple login.
	 * 
	 * @param enable
	 *            True to enable multiple login.
	 * @throws RemoteException
	 */
	void setEnableMultipleLogin( boolean enable ) throws RemoteException;

	/**
	 * Checks if is enable dynamic resource loading.
	 * 
	 * @return true if is enable dynamic resource loading
	 * @throws RemoteException
	 */
	boolean isEnableDynamicResource( ) throws RemoteException;

	/**
	 * Sets the enable dynamic resource loading.
	 * 
	 * @param enable
	 *            True to enable dynamic resource.
	 * @throws RemoteException
	 */
	void setEnableDynamicResource( boolean enable ) throws RemoteException;


	/**
	 * Sets the enable display user permission ui.
	 * 
	 * @param enable
	 *            True to enable display user permission ui.
	 * @throws RemoteException
	 */
	void setEnableDisplayUserPermissionUI( boolean enable ) throws RemoteException;


	/**
	 * Sets the enable display role permission ui.
	 * 
	 * @param enable
	 *            True to enable display role permission ui.
	 * @throws RemoteException
	 */
	void setEnableDisplayRolePermissionUI( boolean enable ) throws RemoteException;


	/**
	 * Sets the enable display group permission ui.
	 * 
	 * @param enable
	 *            True to enable display group permission ui.
	 * @throws RemoteException
	 */
	void setEnableDisplayGroupPermissionUI( boolean enable ) throws RemoteException;


	/**
	 * Sets the enable role based authorization.
	 * 
	 * @param enable
	 *            True to enable role based authorization.
	 * @throws RemoteException
	 */
	void setEnableRoleBasedAuthorization( boolean enable ) throws RemoteException;

	/**
	 * Checks if is role based authorization enabled.
	 * 
	 * @return true if is role based authorization enabled
	 * @throws RemoteException
	 */
	boolean isEnableRoleBasedAuthorization( ) throws RemoteException;

	/**
	 * Checks if user permission ui is enabled.
	 * 
	 * @return true, if is user permission ui is enabled
	 * @throws RemoteException
	 */
	boolean isEnableDispalyUserPermissionUI( ) throws RemoteException;

	/**
	 * Checks if is role permission enabled.
	 * 
	 * @return true, if is role permission enabled
	 * @throws RemoteException
	 */
	boolean isEnableDispalyRolePermissionUI( ) throws RemoteException;

	/**
	 * Checks if Group permission ui is enabled.
	 * 
	 * @return true, if is group permission ui is enabled
	 * @throws RemoteException
	 */
	boolean isEnableDispalyGroupPermissionUI( ) throws RemoteException;
	
	/**
	 * Gets the permission algorithm type.
	 * 
	 * @return
	 * 			Returns the algorithm of permission checking
	 * 
	 * @throws RemoteException
	 */
	int getPermissionAlgorithmType( ) throws RemoteException;

	/**
	 * Sets the permission algorithm type.
	 * @param type
	 * 			The algorithm of permission checking.
	 * 
	 * @throws RemoteException
	 */
	void setPermissionAlgorithmType( int type ) throws RemoteException;
	
	/**
	 * Returns true if task duration is enabled.
	 * @return true, if task duration is enabled
	 * @throws RemoteException
	 */
	boolean isEnableTaskDuration( ) throws RemoteException;

	/**
	 * Set enable task duration.
	 * @param enable
	 * 			True to enable task duration.
	 * @throws RemoteException
	 */
	void setEnableTaskDuration( boolean enable ) throws RemoteException;
	
	/**
	 * Get task duration check period.
	 * @return the value of period to check task duration.
	 * @throws RemoteException
	 */
	int getTaskDurationCheckPeriod( ) throws RemoteException;
	
	/**
	 * Set task duration check period.
	 * @param period
	 * 			to check the task duration.
	 * @throws RemoteException
	 */
	void setTaskDurationCheckPeriod( int period ) throws RemoteException;
	
	/**
	 * Returns true if enable linked catalog.
	 * @return  true if enable linked catalog.
	 * @throws RemoteException
	 */
	boolean isEnableLinkedCatalog( ) throws RemoteException;

	/**
	 * Set enable linked catalog.
	 * @param enable
	 * 			True to enable linked catalog.
	 * @throws RemoteException
	 */
	void setEnableLinkedCatalog( boolean enable ) throws RemoteException;
	
	/**
	 * Get linked catalog.
	 * @return the name of linked catalog.
	 * @throws RemoteException
	 */
	String getLinkedCatalog( ) throws RemoteException;
	
	/**
	 * Set linked catalog.
	 * @param catalog
	 * 			The linked catalog to be set.
	 * @throws RemoteException
	 */
	void setLinkedCatalog( String catalog ) throws RemoteException;
	
	
	/**
	 * Checks if is prompted when the system's task queue is full.
	 * @return true, if is prompted when the system's task queue is full.
	 * @throws RemoteException
	 */
	boolean isPromptTaskQueueFull() throws RemoteException;
	
	/**
	 * Sets the prompt for the system's task queue is full.
	 * @param prompt
	 * 			If set prompted when the system's task queue is full.
	 * @throws RemoteException
	 */
	void setPromptTaskQueueFull( boolean prompt ) throws RemoteException;
	
	/**
	 * Checks if is prompted when the system's action queue is full.
	 * @return true, if is prompted when the system's action queue is full.
	 * @throws RemoteException
	 */
	boolean isPromptActionQueueFull( ) throws RemoteException;
	
	/**
	 * Sets the prompt for the system's action queue is full.
	 * @param prompt
	 * 			If set to prompt when the system's action queue is full.
	 * @throws RemoteException
	 */
	void setPromptActionQueueFull( boolean prompt ) throws RemoteException;
	
	/**
	 * Sets whether it is to show name with postfix.
	 * @param show
	 * 			True to show name with postfix.
	 * @throws RemoteException
	 */
	void setShowNameWithPostfix( boolean show ) throws RemoteException;
	
	/**
	 * Checks whether it is to show name with postfix.
	 * @return True to show name with postfix.
	 * @throws RemoteException
	 */
	boolean isShowNameWithPostfix( ) throws RemoteException;
}
