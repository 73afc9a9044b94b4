package jet.server.service;

/**
 * What a managed service tells of itself.
 */
public interface ServiceSummary
{
}
