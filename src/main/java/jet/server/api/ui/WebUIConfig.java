package jet.server.api.ui;

/**
 * The settings of the server's web user interface.
 */
public interface WebUIConfig
{

}
