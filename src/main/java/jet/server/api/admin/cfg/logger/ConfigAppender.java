package jet.server.api.admin.cfg.logger;

/**
 * An appender of a logger of the server log settings.
 */
public interface ConfigAppender
{

}
