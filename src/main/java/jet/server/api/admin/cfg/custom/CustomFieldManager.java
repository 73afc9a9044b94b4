package jet.server.api.admin.cfg.custom;

/**
 * Keeps the custom fields that resources may be given.
 */
public interface CustomFieldManager
{

}
