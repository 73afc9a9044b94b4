package jet.server.intf.version;

/**
 * The versions of the catalogs of a realm, one record for each stored catalog file.
 */
public interface CatalogVersionTable extends AbstractVersionTable {
	/**
	 * Created and modified times are long values, while User keeps its times as Dates.
	 */
	public int addRecord(String versionName, int resourceID, String creator, long createdTime, String modifier,
			long modifiedTime, String catalogFile);
}
