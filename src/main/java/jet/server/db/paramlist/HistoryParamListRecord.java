package jet.server.db.paramlist;

import java.io.Serializable;

/**
 * The parameter values a user of a realm used, as the bytes of an XML document.
 */
public class HistoryParamListRecord implements Serializable {

	private static final long serialVersionUID = 2993760240934017581L;

	private String realm;
	private String user;
	private byte[] file;

	public HistoryParamListRecord(String realm, String user, byte[] file) {
		this.realm = realm;
		this.user = user;
		// The array is kept as given, so a later change to it by the caller shows in this record.
		this.file = file;
	}

	public String getRealm() {
		return realm;
	}

	public String getUser() {
		return user;
	}

	public byte[] getFile() {
		return file;
	}
}
