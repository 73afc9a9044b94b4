package jet.cs;

import java.util.Enumeration;
import java.util.Properties;

/**
 * One mail setting of a published task: its "jrs.mail..." entries.
 */
public class JRMail {
	private Properties settings;

	public JRMail(Properties settings) {
		// Null gives empty settings. The given object itself is kept, so later changes to it show
		// here.
		this.settings = settings == null ? new Properties() : settings;
	}

	/**
	 * The entries added to props, or to new properties when props is null.
	 */
	public Properties toProperties(Properties props) {
		if (props == null)
			props = new Properties();
		for (Enumeration e = settings.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			// An entry of props under the same key is replaced.
			props.put(key, settings.get(key));
		}
		return props;
	}
}
