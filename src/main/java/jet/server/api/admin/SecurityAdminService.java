package jet.server.api.admin;

/**
 * The administration of the security service.
 */
public interface SecurityAdminService
{
	/**
	 * The same question ConfigurationService.getActiveRealm answers in the configuration.
	 */
	public abstract String getActiveRealm();
}
