package jet.server.jrc.security;

/**
 * The protection of a realm's resource tree, made by the tree manager for its realm.
 */
public class ResourceProtector
{
    /**
     * The realm is fixed when the protector is made.
     */
    private String realmName;

    public ResourceProtector(String realmName)
    {
        this.realmName = realmName;
    }
}
