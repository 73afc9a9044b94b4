package jet.server.db.model;

import java.io.Serializable;

/**
 * A row with an id and a data version; an update or delete matches both, so a row changed by
 * another writer in between is left as it is.
 */
public abstract class DataVersionModel implements Serializable {

	private static final long serialVersionUID = -4735109920315271638L;

	private int id;

	/**
	 * This must hold the version as it was read; otherwise the update or delete matches no row.
	 */
	private int dataVersion;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(int dataVersion) {
		this.dataVersion = dataVersion;
	}
}
