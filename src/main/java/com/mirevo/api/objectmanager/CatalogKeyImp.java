package com.mirevo.api.objectmanager;

/**
 * The catalog key of a catalog (or of a report that carries its own catalog) of the resource tree.
 */
public class CatalogKeyImp implements CatalogKey {
	private static final long serialVersionUID = 8270398826014434512L;

	private String path;
	private long lastModified;
	private int versionNumber;

	public CatalogKeyImp(String path, long lastModified, int versionNumber) {
		this.path = path;
		this.lastModified = lastModified;
		this.versionNumber = versionNumber;
	}

	public String getPath() {
		return path;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public long getLastModified() {
		return lastModified;
	}

	/**
	 * Equal to any catalog key of the same path, version and time.
	 */
	public boolean equals(Object obj) {
		// Compares with any CatalogKey implementation through its getters, not only with
		// CatalogKeyImp.
		if (!(obj instanceof CatalogKey))
			return false;
		CatalogKey key = (CatalogKey) obj;
		return versionNumber == key.getVersionNumber() && lastModified == key.getLastModified()
				&& (path == null ? key.getPath() == null : path.equals(key.getPath()));
	}

	/**
	 * Folds the long time into an int by xoring its halves: 0x100000001 gives 1 ^ 1 = 0. A null
	 * path counts as 0.
	 */
	public int hashCode() {
		return (path == null ? 0 : path.hashCode()) * 31 * 31 + versionNumber * 31 + (int) (lastModified ^ (lastModified >>> 32));
	}

	public String toString() {
		return "{path:" + path + ",ver:" + versionNumber + ",last:" + lastModified + "}";
	}
}
