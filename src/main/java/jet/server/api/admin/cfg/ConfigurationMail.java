package jet.server.api.admin.cfg;

/**
 * The mail settings of the server.
 */
public interface ConfigurationMail
{
	/**
	 * The mail server is given as text.
	 */
	public abstract String getMailServer();
}
