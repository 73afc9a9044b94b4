/*
 * Entry point of administration: each getter hands back one sub-service, for configuration,
 * connection information, security administration or the connection pool.
 */
package jet.server.api.admin;

import jet.server.api.admin.cfg.ConfigService;

/**
 * The administration service of the server.
 */
public interface AdminService
{
	public abstract ConfigService getConfigService();

	public abstract ConnectionInfoProviderService getConnectionInfoProviderService();

	public abstract SecurityAdminService getSecurityAdminService();

	public abstract ConnectionPoolManager getConnectionPoolManager();
}
