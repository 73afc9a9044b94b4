package jet.server.api.db;

/**
 * A unique constraint of a table, over some of its fields.
 */
public interface Unique extends DBObject
{
	/**
	 * The constraint covers the fields in the order they are appended.
	 */
	public abstract void append(Field field);

	public abstract Fields fields();

	public abstract Field fields(int index);
}
