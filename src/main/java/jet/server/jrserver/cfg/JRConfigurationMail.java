package jet.server.jrserver.cfg;

import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.jrserver.JRRptServer;
import jet.server.schedule.SchdTools;

/**
 * The mail settings of the server, as the scheduler keeps them (SchdTools.getMailConfig).
 */
public class JRConfigurationMail implements ConfigurationMail {

	private JRRptServer server;

	public JRConfigurationMail(JRRptServer server) {
		this.server = server;
	}

	/**
	 * The SMTP server the mails go through; null when none is set.
	 */
	public String getMailServer() {
		// The key is the JavaMail name of the SMTP host.
		return SchdTools.getMailConfig().getProperty("mail.smtp.host");
	}
}
