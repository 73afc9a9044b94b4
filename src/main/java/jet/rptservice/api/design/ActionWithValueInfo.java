package jet.rptservice.api.design;

import java.util.List;

/**
 * An action on a report object that carries the values of the object it was taken on (a link
 * from one report to another).
 */
public interface ActionWithValueInfo
{
	/** The instance name of the object the action was taken on. */
	public String getObjectName();

	/** The values of the object's fields. */
	public List getAvailableValues();

	/** The value of one field of the object, or null. */
	public String getFieldValue(String fieldName);

	/**
	 * Lets go of the values the action carries.
	 */
	public void clear();
}
