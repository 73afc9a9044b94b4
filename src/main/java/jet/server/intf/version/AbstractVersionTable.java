package jet.server.intf.version;

import java.util.Vector;

import jet.server.db.event.RecordEventListener;

/**
 * The AbstractVersionTable interface defines the operations on the version table. It provides some
 * common methods of access to version table.
 * 
 */
public interface AbstractVersionTable {
	/**
	 * This method returns a specific version of a resource according to its resourceId and version number
	 * 
	 * @param recID resource ID
	 * @param version version number
	 * @return version object
	 */
	public Object getRecord(int recID, int version);

	/**
	 * This method remove a record from vresrion table in database.
	 * 
	 * @param recID resource ID
	 * @param version version number
	 * @return true if the record is deleted, false if not
	 */
	public boolean delRecord(int recID, int version);

	/**
	 * This method deletes all records refered to a resource ID.
	 * 
	 * @param recID resource ID
	 * @return true if the records have been deleted, false if not
	 */
	public boolean delRecords(int recID);

	/**
	 * This method returns all versions of the resource.
	 * 
	 * @param recId resource ID
	 * @return all versions of the resource. If no version is found, the vector's size may be 0
	 */
	public Vector getAllRecords(int recId);

	/**
	 * This method updates the record.
	 * 
	 * @param rec record
	 * @return true if the record is updated, false if not
	 */
	public boolean updateRecord(Object rec);

	/**
	 * This method returns the Version which has the highest version number.
	 * 
	 * @param recID resource ID
	 * @return the version which has the highest version number
	 */
	public Object getLatestVerRec(int recID);

	/**
	 * This method returns the Version with the earliest creation time.
	 * 
	 * @param recID resource ID
	 * @return the version with the earliest creation time
	 */
	public Object getEarliestVerRec(int recID);

	/**
	 * This method returns the version number vector of the resource in a descending order
	 * 
	 * @param recID resource ID
	 * @return the version number vector
	 */
	public Vector getVersionNumbers(int recID);

	/**
	 * This method returns the number of the versions in the repository.
	 * 
	 * @param recID resource ID
	 * @return the number of versions of the resource
	 */
	public int getVersionAmount(int recID);

	/**
	 * This method deletes the earliest version of the given resource.
	 * 
	 * @param recID recID
	 * @return true if the earliest version is deleted, false if not
	 */
	public boolean delEarliestVersion(int recID);

	/**
	 * This method adds listener. It is used for monitoring the events of adding or deleting a
	 * specified recond from database.
	 * 
	 * @param l listener
	 */
	public void addListener(RecordEventListener l);
}
