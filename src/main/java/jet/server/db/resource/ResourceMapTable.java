package jet.server.db.resource;

import java.util.Vector;

/**
 * Numbers for the resources that have no node (the resources found under the real path of a
 * folder), so that their versions can be kept like those of the nodes.
 */
public interface ResourceMapTable {

	/**
	 * Gives the resource a new number and returns it; -1 when it can not be stored.
	 */
	public int addRecord(String resource, int resourceType);

	/**
	 * The number of the resource; -1 when it has none.
	 */
	public int getResNumber(String resource);

	/**
	 * The path of the resource of the number; null when there is none.
	 */
	public String getResource(int resNumber);

	/**
	 * The ResourceMapRecord of the resource; null when there is none.
	 */
	public Object getRecord(String resource);

	/**
	 * The paths of all resources that have a number.
	 */
	public Vector getAllResources();

	/**
	 * False when no row has the number or when the delete fails.
	 */
	public boolean deleteRecord(int resNumber);

}
