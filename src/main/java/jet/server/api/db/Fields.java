package jet.server.api.db;

/**
 * The fields of a table or a unique constraint.
 */
public interface Fields extends DBCollection
{
	/**
	 * The fields in the order the collection holds them.
	 */
	public abstract Field[] toArray();

	/**
	 * One FieldValue for each field, in the same order as toArray.
	 */
	public abstract FieldValue[] values();
}
