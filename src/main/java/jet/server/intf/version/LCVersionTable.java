package jet.server.intf.version;

/**
 * The LCVersionTable interface provides service to operate list calendar version table.
 * 
 */
public interface LCVersionTable extends AbstractVersionTable {
	/**
	 * This method creates a version for a list calendar.
	 * 
	 * @param lcID ID of list calendar
	 * @param version version number
	 * @param desc description
	 * @param createdTime create time
	 * @param creator creator
	 */
	public int addRecord(String lcID, int version, String desc, long createdTime, String creator);
}
