package jet.server.jrserver.ui;

import jet.server.api.ui.WebUIConfig;

/**
 * The settings of the server's web pages.
 */
public class JRWebUIConfig implements WebUIConfig {

	/**
	 * The constructor is empty and there is no state to set up.
	 */
	public JRWebUIConfig() {
	}
}
