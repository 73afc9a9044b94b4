package jet.util;

/**
 * A property of a report object; its value is an object.
 */
public interface Propertiable {
	/**
	 * Callers cast the result to the type they expect.
	 */
	public Object getObject();
}
