package jet.server.api;

/**
 * Information on one report result.
 */
public interface RstResultInfo
{

}
