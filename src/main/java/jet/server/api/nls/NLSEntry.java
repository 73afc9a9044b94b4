package jet.server.api.nls;

import java.io.Serializable;

/**
 * One entry of the global NLS library: a translated text (TextNLSEntry) or a mapped font
 * (FontNLSEntry). Entries are copied to the cluster map and across RMI, so they are serializable.
 * Two entries are equal when they stand for the same original text or font, whatever their target.
 */
public abstract class NLSEntry implements Serializable
{
	/**
	 * A fixed ID lets copies sent between members and across RMI be read back while the class
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
}
