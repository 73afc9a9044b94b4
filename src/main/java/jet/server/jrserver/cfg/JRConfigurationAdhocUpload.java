package jet.server.jrserver.cfg;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.log.ServiceLogger;

/**
 * What the ad hoc (web report) users may upload: the file types (adhoc.upload.filetypes, a list
 * separated by ',' or ';') and the largest size (adhoc.upload.maxsize, bytes; 0: no limit).
 */
public class JRConfigurationAdhocUpload implements ConfigurationAdhocUpload {

	/**
	 * A failed read is logged and gives empty properties, so every setting falls back to its
	 * default.
	 */
	private ExProperties props() {
		try {
			return ServerEnv.getServerProps();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return new ExProperties();
		}
	}

	public String[] getUploadEnableFileTypes() {
		String types = props().getProperty("adhoc.upload.filetypes", "");
		Vector v = new Vector();
		// Blanks around names and empty entries are dropped: " a;; b ," gives [a, b]. No setting
		// gives an empty array.
		StringTokenizer st = new StringTokenizer(types, ",;");
		while (st.hasMoreTokens()) {
			String t = st.nextToken().trim();
			if (t.length() > 0)
				v.addElement(t);
		}
		return (String[]) v.toArray(new String[v.size()]);
	}

	public long getUploadUpperSize() {
		return props().getProperty("adhoc.upload.maxsize", 0L);
	}
}
