package jet.server.db;

/**
 * Records which upgrade steps of the tables are done, one name a step (usually the name of an
 * old table whose rows were copied into its successor).
 */
public interface UpdateDetailsTable {

	/**
	 * True when the step of this name is recorded as done.
	 */
	public boolean isUpdating(String name);

	/**
	 * A name with no recorded step yet is added; a recorded one is changed.
	 */
	public void setUpdateDetails(String name, boolean updated);

}
