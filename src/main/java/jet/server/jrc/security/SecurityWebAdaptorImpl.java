package jet.server.jrc.security;

import jet.server.api.SecurityWebAdaptor;
import jet.server.intf.security.SecurityService;

/**
 * Connects the web tier to the security service of a realm.
 */
public class SecurityWebAdaptorImpl implements SecurityWebAdaptor
{
    private SecurityService securityService;

    /**
     * The service may be null: the toolkit passes whatever the realm lookup returns.
     */
    public SecurityWebAdaptorImpl(SecurityService securityService)
    {
        this.securityService = securityService;
    }
}
