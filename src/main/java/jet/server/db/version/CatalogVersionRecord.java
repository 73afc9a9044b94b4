/*
 * Holds one catalog version: the inherited version id, name, record id, creator and modifier with
 * their times, plus the path of its catalog file.
 */
package jet.server.db.version;

import java.io.Serializable;

/**
 * A version of a catalog; the file is relative to the history folder.
 */
public class CatalogVersionRecord extends AbstractVersionRecord implements Serializable {

	private static final long serialVersionUID = -3370318235312587141L;

	private String catalogFile;

	public CatalogVersionRecord() {
	}

	/**
	 * Sets the fields inherited from AbstractVersionRecord directly, after the no-argument super
	 * constructor.
	 */
	public CatalogVersionRecord(int verId, String verName, int recId, String creator, long crtTime,
			String modifier, long modTime, String catalogFile) {
		super();
		this.verId = verId;
		this.verName = verName;
		this.recId = recId;
		this.creator = creator;
		this.crtTime = crtTime;
		this.modifier = modifier;
		this.modTime = modTime;
		this.catalogFile = catalogFile;
	}

	public String getCatalogFile() {
		return catalogFile;
	}

	public void setCatalogFile(String catalogFile) {
		this.catalogFile = catalogFile;
	}

	public String toString() {
		return super.toString() + ", catalogFile=" + catalogFile;
	}
}
